/*
 * Example, left out of the package's jar: plays the server with the stand-in in stubs/, starts the
 * package as the server would and prints one line for each of the package's jobs. It runs in the
 * server's working folder and takes the repository's config folder:
 *   java -cp ... ProfilerExample <repository>/config        (the README's command does this)
 */
import com.oblano.amabr.util.Time;
import com.oblano.profiler.tracer.SnapshotParameters;
import com.oblano.wm.is.profiler.ServiceProfiler;
import com.oblano.wm.is.profiler.Startup;
import com.oblano.wm.is.profiler.ui.BRSScriptHelper;
import com.oblano.wm.is.profiler.ui.BSScriptHelper;
import com.oblano.wm.is.profiler.ui.ServiceCommentsViewer;
import com.oblano.wm.is.profiler.ui.ValueHelper;
import com.wm.app.b2b.server.ACLManager;
import com.wm.app.b2b.server.BaseService;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.Session;
import com.wm.app.b2b.server.User;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSPackage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

public class ProfilerExample {

  public static void main(String[] i_args) throws Exception {
    // the server installs the package's config folder under packages/
    Path xSource = Paths.get(i_args[0]);
    try (Stream<Path> xPaths = Files.walk(xSource)) {
      for (Path xPath : (Iterable<Path>)xPaths::iterator) {
        Path xTarget = Paths.get("packages/WiaServiceProfiler/config", xSource.relativize(xPath).toString());
        if (Files.isDirectory(xPath)) {
          Files.createDirectories(xTarget);
        } else {
          Files.copy(xPath, xTarget, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }

    // Two packages hold services of four types; the invocations and icon lookups below name these
    // services, and only processOrder is given a next service, so only its run nests another
    // invocation.
    NSPackage xOrders = new NSPackage("Orders");
    NSPackage xPartners = new NSPackage("Partners");
    Namespace.register(service(xOrders, "orders.flow:processOrder", "flow", "orders.java:computeTotal"));
    Namespace.register(service(xOrders, "orders.java:computeTotal", "java", null));
    Namespace.register(service(xPartners, "partners.adapter:readPartner", "AdapterService", null));
    Namespace.register(service(xPartners, "partners.xslt:mapPartner", "xsltservice", null));
    // This service puts an allowedACL name and an ExtendedInfo document into its pipeline; the
    // ExtendedInfo's URLTemplate carries a {0} placeholder for the service name, and the ACL named
    // here is the one filled just below.
    Namespace.register(new BaseService(new NSPackage("WiaSvcCommtsVuer"), "wia.svccommtsvuer.issprof:satelliteToolInfo", "java") {
        public void run(IData i_pipeline) {
          IData xExtendedInfo = new IData();
          IDataUtil.put(xExtendedInfo.getCursor(), "URLTemplate", "/WiaSvcCommtsVuer/comments.dsp?service={0}");
          IDataUtil.put(i_pipeline.getCursor(), "allowedACL", "CommentReaders");
          IDataUtil.put(i_pipeline.getCursor(), "ExtendedInfo", xExtendedInfo);
        }
      });
    // alice is also the user that the session below is opened for, so the comments viewer checks
    // at the end run as that list's member.
    ACLManager.setACL("CommentReaders", "alice");

    // The pipeline is not read, so null is enough. The steps run after the config copy and before
    // any invocation, because the invoke hook registered here is what hands each invocation to the
    // active profilers.
    Startup.startup(null);
    print("tool folder installed", () -> Files.exists(Paths.get("serviceprofiler/bin/setenv.sh")));

    // The session is set before the first invocation, so every invocation below runs for alice.
    InvokeState.setCurrentSession(new Session(new User("alice")));
    // computeTotal runs nested inside processOrder on the same pipeline, so its entry names
    // whatever getCallingService gave during that nested run.
    print("invoke orders.flow:processOrder, computeTotal was called by", () -> IDataUtil.getString(
        Service.doInvoke(NSName.create("orders.flow:processOrder"), null).getCursor(), "orders.java:computeTotal"));
    print("invoke partners.adapter:readPartner, called by", () -> IDataUtil.getString(
        Service.doInvoke(NSName.create("partners.adapter:readPartner"), null).getCursor(), "partners.adapter:readPartner"));

    print("library loaded", () -> ServiceProfiler.isLibraryLoaded());
    print("library load error", () -> ServiceProfiler.getLibraryLoadError());
    print("stack trace capable", () -> ServiceProfiler.isStackTraceCapable());
    print("licence", () -> ServiceProfiler.getLicenseInfo());
    // print catches what a call throws, so a refused key or a failed activation is shown as that
    // line's result and the run goes on. The order still matters: licence key, then activation,
    // then snapshots, then deactivation and reset.
    print("setLicenseKey(\"\")", () -> { ServiceProfiler.setLicenseKey(""); return "accepted"; });
    print("setLicenseKey(\"A1B2-C3D4-E5F6\")", () -> { ServiceProfiler.setLicenseKey("A1B2-C3D4-E5F6"); return "accepted"; });
    print("activate(\"Example Server\")", () -> { ServiceProfiler.activate("Example Server"); return "active"; });
    print("activate(\"Example Server 2\", \"nightly\")", () -> { ServiceProfiler.activate("Example Server 2", "nightly"); return "active"; });
    print("server name", () -> ServiceProfiler.getServerName());
    print("active", () -> ServiceProfiler.isActive());
    print("activation name", () -> ServiceProfiler.getActivationName());
    print("takeXmlSnapshot(\"UTF-8\")", () -> ServiceProfiler.takeXmlSnapshot("UTF-8"));
    // Only the inclusion flag is set and reset stays false, so the counts live on until
    // resetCounters below.
    print("takeSnapshot", () -> ServiceProfiler.takeSnapshot(new SnapshotParameters().withServiceCountersIncluded(true)));
    print("deactivate", () -> { ServiceProfiler.deactivate(); return "done"; });
    print("resetCounters", () -> { ServiceProfiler.resetCounters(); return "done"; });

    BRSScriptHelper xBRS = new BRSScriptHelper();
    BSScriptHelper xBS = new BSScriptHelper();
    xBS.setImagesFolder("/WiaServiceProfiler/images/");
    StringBuffer xScript = new StringBuffer();
    xBRS.renderVariableNameDeclarations(xScript);
    System.out.println("BRS declarations:" + BRSScriptHelper.EOL + xScript);
    // The buffer is reused, and clearing it keeps the BRS declarations out of the BS output.
    xScript.setLength(0);
    xBS.renderVariableNameDeclarations(xScript);
    System.out.println("BS declarations:" + BRSScriptHelper.EOL + xScript);

    print("BRS icon of orders.java:computeTotal", () -> xBRS.getIconVariableName("orders.java:computeTotal"));
    print("BRS icon of partners.xslt:mapPartner", () -> xBRS.getIconVariableName("partners.xslt:mapPartner"));
    // No service of that name was registered above.
    print("BRS icon of an unknown service", () -> xBRS.getIconVariableName("nowhere:unknown"));
    print("BS icon of orders.flow:processOrder", () -> xBS.getIconVariableName("orders.flow:processOrder", false));
    print("BS icon of an unlicensed service", () -> xBS.getIconVariableName("orders.flow:processOrder", true));
    print("thread icon, no info", () -> xBRS.getThreadIconVarName(null));
    print("thread icon, deadlocked", () -> xBRS.getThreadIconVarName(threadInfo("IsDeadlocked", "true", "State", "BLOCKED")));
    print("thread icon, blocked on the profiler", () -> xBRS.getThreadIconVarName(
        threadInfo("State", "BLOCKED", "LockName", "com.oblano.profiler.tracer.Lock")));
    print("thread icon, timed waiting", () -> xBRS.getThreadIconVarName(threadInfo("State", "TIMED_WAITING")));
    print("overlay of a false root with exceptions, running", () -> {
        BRSScriptHelper.OverlayState xState = xBRS.getOverlayState();
        xState.setFalseRoot(true);
        xState.setWithExceptions(true);
        xState.setOnStack(true);
        xState.setAtTopOfStack(true);
        return xBRS.getOverlayArrayVariableName(xState.getOverlayState());
      });

    print("comments viewer allowed", () -> ServiceCommentsViewer.isAllowed());
    print("comments viewer URL of \"orders.flow:process order\"", () -> ServiceCommentsViewer.getURL("orders.flow:process order"));
    // Time renders 312340 ms as 0 00:05:12.34 (31234 hundredths), 11112340 ms as 0 03:05:12.34 and
    // 93784050 ms as 1 02:03:04.05, so the three inputs reach minutes, hours and days.
    print("trimmed 312340 ms", () -> ValueHelper.getTrimmedTime(new Time(312340)));
    print("trimmed 11112340 ms", () -> ValueHelper.getTrimmedTime(new Time(11112340)));
    print("trimmed 93784050 ms", () -> ValueHelper.getTrimmedTime(new Time(93784050)));
  }

  /** A service that first invokes the next one, if any, then answers who called it. */
  private static BaseService service(NSPackage i_package, String i_fullName, String i_type, final String i_next) {
    // i_next is captured by the anonymous class, so each registered service keeps its own next
    // name.
    return new BaseService(i_package, i_fullName, i_type) {
      public void run(IData i_pipeline) throws Exception {
        // The next service runs first, so its entry is in the pipeline before this service adds
        // its own. For processOrder, computeTotal's entry comes first, then processOrder's.
        if (null != i_next) {
          Service.doInvoke(NSName.create(i_next), i_pipeline);
        }
        NSService xCaller = Service.getCallingService();
        // Each service writes under its own full name, with nobody when getCallingService returns
        // null.
        IDataUtil.put(i_pipeline.getCursor(), getNSName().toString(), (null == xCaller) ? "nobody" : xCaller.getNSName().toString());
      }
    };
  }

  /** Builds a thread info document from keys and values. */
  private static IData threadInfo(String... i_keysAndValues) {
    IData xInfo = new IData();
    IDataCursor xCursor = xInfo.getCursor();
    // The arguments must come in pairs; an odd count makes xIdx + 1 run past the end on the last
    // key.
    for (int xIdx = 0; xIdx < i_keysAndValues.length; xIdx += 2) {
      IDataUtil.put(xCursor, i_keysAndValues[xIdx], i_keysAndValues[xIdx + 1]);
    }
    return xInfo;
  }

  /** Prints what the call gives back, or the exception's message. */
  private static void print(String i_label, Callable<Object> i_call) {
    Object xResult;
    try {
      // Only Exception is caught, so an Error still ends the run; a null result prints as null.
      xResult = i_call.call();
    } catch (Exception e) {
      // The simple class name comes before the message, so a refused call reads, for example,
      // LicenseException: followed by its text.
      xResult = e.getClass().getSimpleName() + ": " + e.getMessage();
    }
    System.out.println(i_label + ": " + xResult);
  }
}
