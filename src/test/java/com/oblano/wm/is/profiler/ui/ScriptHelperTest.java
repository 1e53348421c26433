/*
 * Checks the JavaScript variable declarations that the tree script helpers render, and the
 * variable names they hand out for service icons, thread icons and overlay arrays. Icon images
 * become i variables and overlay images become o variables. Each combination of overlays becomes
 * an a variable numbered by the bit sum of its overlays. The name lookups use tables built while
 * rendering, so each test renders a helper before asking it for names.
 */
package com.oblano.wm.is.profiler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.wm.app.b2b.server.BaseService;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSPackage;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScriptHelperTest {

  @BeforeClass
  public static void registerServices() {
    // One service has a type that has an icon and one has a type with no icon; both stay
    // registered for every test in the class.
    register("icons.test:flowService", "flow");
    register("icons.test:oddService", "odd");
  }

  private static void register(String i_fullName, String i_type) {
    Namespace.register(new BaseService(new NSPackage("IconTests"), i_fullName, i_type) {
        public void run(IData i_pipeline) {}
      });
  }

  private static String render(AbstractTreeScriptHelper i_helper) {
    StringBuffer xScript = new StringBuffer();
    i_helper.renderVariableNameDeclarations(xScript);
    return xScript.toString();
  }

  /**
   * Keys and values come in alternating order, and an odd count would index past the array's end.
   */
  private static IData threadInfo(Object... i_keysAndValues) {
    IData xInfo = new IData();
    for (int xIdx = 0; xIdx < i_keysAndValues.length; xIdx += 2) {
      IDataUtil.put(xInfo.getCursor(), (String)i_keysAndValues[xIdx], i_keysAndValues[xIdx + 1]);
    }
    return xInfo;
  }

  @Test
  public void declarationsNumberTheSortedNamesAndEveryOverlayCombination() {
    BRSScriptHelper xBRS = new BRSScriptHelper();
    // The folder is put in front of each image file name; the BS helper below, given no folder,
    // uses images/.
    xBRS.setImagesFolder("img/");
    String xScript = render(xBRS);
    // Icon names are numbered in sorted order, and the capital letter in AdapterService sorts
    // before the lower-case names, so it gets i0.
    assertTrue(xScript.contains("var i0='img/tree_AdapterService.gif';"));
    assertTrue(xScript.contains("var i13='img/tree_xsltservice.gif';"));
    assertTrue(xScript.contains("var o0='img/tree_ovl_exception.gif';"));
    // Combination a0 holds no overlay and is declared as an empty string.
    assertTrue(xScript.contains("var a0='';"));
    // Eleven is binary 1011, so a11 lists overlays o0, o1 and o3; four overlays give the sixteen
    // combinations a0 to a15.
    assertTrue(xScript.contains("var a11=new Array(o0,o1,o3);"));
    assertTrue(xScript.contains("var a15=new Array(o0,o1,o2,o3);"));
    assertFalse(xScript.contains("var a16"));

    xScript = render(new BSScriptHelper());
    assertTrue(xScript.contains("var i5='images/tree_unlicensed.gif';"));
    // The BS helper has two overlays, so its combinations stop at a3.
    assertTrue(xScript.contains("var a3=new Array(o0,o1);"));
    assertFalse(xScript.contains("var a4"));

    AbstractTreeScriptHelper xOneOverlay = new AbstractTreeScriptHelper() {};
    // The overlay names are set directly on an anonymous helper to check that a single overlay
    // yields a1 holding just o0.
    xOneOverlay.mNodeIconOverlayBaseNames = new String[] {"exception"};
    assertTrue(render(xOneOverlay).contains("var a1=new Array(o0);"));
  }

  @Test
  public void serviceIconsFollowTheTypeAndFallBackToTheWarningIcon() {
    BRSScriptHelper xBRS = new BRSScriptHelper();
    render(xBRS);
    assertEquals("i3", xBRS.getIconVariableName("icons.test:flowService"));
    // A type that has no icon maps to the same variable as a service that is not registered at
    // all.
    assertEquals("i11", xBRS.getIconVariableName("icons.test:oddService"));
    assertEquals("i11", xBRS.getIconVariableName("icons.test:unknownService"));

    BSScriptHelper xBS = new BSScriptHelper();
    render(xBS);
    assertEquals("i3", xBS.getIconVariableName("icons.test:flowService", false));
    // With the flag set, the flow service gets i5, the unlicensed icon declared above.
    assertEquals("i5", xBS.getIconVariableName("icons.test:flowService", true));
    assertEquals("i6", xBS.getIconVariableName("icons.test:unknownService", false));
  }

  @Test
  public void threadIconsFollowTheStatePrecedence() {
    BRSScriptHelper xBRS = new BRSScriptHelper();
    render(xBRS);
    // A null thread info gets the same icon as a runnable thread.
    assertEquals("i5", xBRS.getThreadIconVarName(null));
    // Deadlock wins over suspension, and suspension wins over the BLOCKED state.
    assertEquals("i8", xBRS.getThreadIconVarName(threadInfo("IsSuspended", "true", "IsDeadlocked", Boolean.TRUE)));
    assertEquals("i9", xBRS.getThreadIconVarName(threadInfo("IsSuspended", "true", "State", "BLOCKED")));
    // A thread blocked on the profiler's own lock class gets i7, an icon distinct from that of a
    // thread blocked on any other lock.
    assertEquals("i7", xBRS.getThreadIconVarName(threadInfo("State", "BLOCKED",
                                                            "LockName", "com.oblano.profiler.tracer.Lock")));
    assertEquals("i6", xBRS.getThreadIconVarName(threadInfo("State", "BLOCKED", "LockName", "java.lang.Object")));
    assertEquals("i10", xBRS.getThreadIconVarName(threadInfo("State", "TIMED_WAITING")));
    assertEquals("i5", xBRS.getThreadIconVarName(threadInfo("State", "RUNNABLE")));
  }

  @Test
  public void overlaySumsNameTheirArrays() {
    BRSScriptHelper xBRS = new BRSScriptHelper();
    // Asking for an overlay state before any rendering fails with IllegalStateException.
    assertThrows(IllegalStateException.class, () -> xBRS.getOverlayState());
    render(xBRS);
    BRSScriptHelper.OverlayState xState = xBRS.getOverlayState();
    xState.setFalseRoot(true);
    xState.setWithExceptions(true);
    xState.setOnStack(true);
    xState.setAtTopOfStack(true);
    // With all four flags set the sum is 11, the same combination as a11 in the declarations.
    assertEquals("a11", xBRS.getOverlayArrayVariableName(xState.getOverlayState()));
    xState = xBRS.getOverlayState();
    xState.setOnStack(true);
    // Each call returns a fresh state, so only onStack counts here and it gives 4.
    assertEquals(4, xState.getOverlayState());
    xState = xBRS.getOverlayState();
    xState.setAtTopOfStack(true);
    // atTopOfStack set alone adds nothing to the sum.
    assertEquals(0, xState.getOverlayState());

    BSScriptHelper xBS = new BSScriptHelper();
    render(xBS);
    BSScriptHelper.OverlayState xBSState = xBS.getOverlayState();
    xBSState.setFalseRoot(true);
    // In the BS helper falseRoot alone gives 2, and adding withExceptions makes 3, which is named
    // a3.
    assertEquals(2, xBSState.getOverlayState());
    xBSState.setWithExceptions(true);
    assertEquals("a3", xBS.getOverlayArrayVariableName(xBSState.getOverlayState()));
  }
}
