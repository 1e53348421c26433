package com.oblano.wm.is.profiler;

import com.wm.app.b2b.server.BaseService;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.Session;
import com.wm.app.b2b.server.User;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSService;
import com.oblano.profiler.data.snapshot.ProfilingDataSample;
import com.oblano.profiler.tracer.AbstractInvocationProfiler;
import com.oblano.profiler.tracer.AbstractInvocationProfiler.LicenseInfo;
import com.oblano.profiler.tracer.LicenseException;
import com.oblano.profiler.tracer.SnapshotParameters;
import com.oblano.tracy.aspects.IMethodCallData;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static entry point around one shared profiler instance. Every method delegates to it, so all
 * callers in the JVM see the same activation, license and counter state. The private constructor
 * keeps the class from being instantiated.
 */
public class ServiceProfiler {
  /**
   * Created once when the class loads. Per its constructor doc, the product name is what the base
   * class matches against license data.
   */
  private static final ServiceInvocationProfilerImpl m_serviceProfilerImpl
             = new ServiceInvocationProfilerImpl("ISSPROF");
  
  //-----------------------------------------------------------------------------
  /**
   * Simple (default) constructor.
   * 
   */
  private ServiceProfiler() {}
  
  //-----------------------------------------------------------------------------
  /**
   * Returns <i>true</i> if the profiler singleton is currently actively collecting
   * statistics.
   * 
   * @return <i>true</i> if the profiler singleton is currently actively collecting 
   *         statistics.
   */
  public static final boolean isActive() {
    return m_serviceProfilerImpl.isActive();
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns this object's activation name.
   * 
   * @return this object's activation name.
   */
  public static final String getActivationName() {
    return m_serviceProfilerImpl.getActivationName();
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns <i>true</i> if the profiler library has been loaded.
   * 
   * @return <i>true</i> if the profiler library has been loaded.
   * @see getLibraryLoadError
   */
  public static final boolean isLibraryLoaded() {
    return AbstractInvocationProfiler.isLibraryLoaded();
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the exception thrown upon library loading. Can be used to obtain more
   * precise insight in the load failure reason. 
   * 
   * @return the exception thrown upon library loading.
   * @see isLibraryLoaded
   */
  public static final java.lang.Throwable getLibraryLoadError() {
    return AbstractInvocationProfiler.getLibraryLoadError();
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the license info structure instance detailing the status of the
   * currently enforced licensed.
   * 
   * @return the license info structure instance detailing the status of the
   * currently enforced licensed.
   */
  public static LicenseInfo getLicenseInfo() {
    return m_serviceProfilerImpl.getLicenseInfo();
  }

  //-----------------------------------------------------------------------------
  /**
   * This method returns <i>true</i> if and only if the profiler is capable of
   * getting stack traces.
   * 
   * @return <i>true</i> if and only if the profiler is capable of getting stack traces.
   */
  public static boolean isStackTraceCapable() {
    return AbstractInvocationProfiler.isStackTraceCapable();
  }

  //-----------------------------------------------------------------------------
  /**
   * Sets a new license key on the singleton component.
   * 
   * @param i_newLicenseKey the new activation key to use.
   * @throws LicenseException if the key cannot be applied.
   * @see getLicenseInfo
   */
  public static void setLicenseKey(String i_newLicenseKey) throws LicenseException {
    m_serviceProfilerImpl.setLicenseKey(i_newLicenseKey);
  }
  
  //-----------------------------------------------------------------------------
  /**
   * Retrieves the name of the currently active server.
   * 
   * @return the name of the currently active server.
   */
  public static final String getServerName() {
    return m_serviceProfilerImpl.getServerName();
  }

  //-----------------------------------------------------------------------------
  /**
   * Sets the server name.
   * 
   * @param i_newName the new server name.
   */
  public static final void setServerName(String i_newName) {
    m_serviceProfilerImpl.setServerName(i_newName);
  }

  //-----------------------------------------------------------------------------
  /**
   * Sets the server name and activates the profiling facility.
   * 
   * @param i_serverName the new server's name to use.
   * @throws LicenseException if inappropriate activation is attempted.
   */
  public static final void activate(String i_serverName) throws LicenseException {
    // The server name is stored before activation is attempted, so it stays changed even when
    // activate throws LicenseException.
    m_serviceProfilerImpl.setServerName(i_serverName);
    m_serviceProfilerImpl.activate();
  }

  //-----------------------------------------------------------------------------
  /**
   * Sets the server name and activates the profiling facility under the given
   * activation name.
   * 
   * @param i_serverName the new server's name to use.
   * @param i_transientActivationName a transient name for the activation interval.
   * @throws LicenseException if inappropriate activation is attempted.
   */
  public static final void activate(String i_serverName, String i_transientActivationName) throws LicenseException {
    // Same order as the one-argument form: the new name is kept even if the named activation is
    // refused.
    m_serviceProfilerImpl.setServerName(i_serverName);
    m_serviceProfilerImpl.activate(i_transientActivationName);
  }

  //-----------------------------------------------------------------------------
  /**
   * Deactivates the profiling facility.
   * 
   */
  public static final void deactivate() {
    m_serviceProfilerImpl.deactivate();
  }

  //-----------------------------------------------------------------------------
  /**
   * Resets all counters.
   * 
   */
  public static final void resetCounters() {
    m_serviceProfilerImpl.resetCounters();
  }

  //-----------------------------------------------------------------------------
  /**
   * Takes a snapshot of the current data.
   * 
   * @param i_parameters the snapshot parameters to use.
   * @return the snapshot of the collected data.
   * @throws LicenseException if the snapshot cannot be taken due to a license
   *                          issue.
   */
  public static final ProfilingDataSample takeSnapshot(SnapshotParameters i_parameters)
                                          throws LicenseException {
    return m_serviceProfilerImpl.takeSnapshot(i_parameters);
  }

  //-----------------------------------------------------------------------------
  /**
   * Helper method, see {@link #takeXmlSnapshot(String, SnapshotParameters)}.
   * 
   * Note: you always get service invocation counters included in the snapshot.
   * 
   * @param i_xmlEncoding the name of the XML encoding to use.
   * @param i_resetCounters If <i>true</i>, counters will be reset.
   * @return an inputstream to the obtained data.
   * @throws IOException if any data transcoding problem occurs internally.
   * @throws LicenseException if the snapshot cannot be taken due to a license
   *                          issue.
   */
  public static final InputStream takeXmlSnapshot(String i_xmlEncoding, boolean i_resetCounters)
        throws IOException, LicenseException
  {
    // Service counters are always requested here; only the reset flag follows the caller.
    return takeXmlSnapshot(i_xmlEncoding,
                           new SnapshotParameters()
                               .withServiceCountersIncluded(true)
                               .withServiceCountersReset(i_resetCounters)
                          );
  }                                                                 
    
  //-----------------------------------------------------------------------------
  /**
   * Helper method, see {@link #takeXmlSnapshot(String, SnapshotParameters)}. 
   * <b>Important:</b> for services, the counters will not be reset.
   * 
   * @param i_xmlEncoding the name of the XML encoding to use.
   * @return an inputstream to the obtained data.
   * @throws IOException if any data transcoding problem occurs internally.
   * @throws LicenseException if the snapshot cannot be taken due to a license
   *                          issue.
   */
  public static final InputStream takeXmlSnapshot(String i_xmlEncoding)
        throws IOException, LicenseException
  {
    // Same as passing false, so repeated calls through this overload never clear the service
    // counters.
    return takeXmlSnapshot(i_xmlEncoding, false);
  }                                                                 
    
  //-----------------------------------------------------------------------------
  /**
   * Takes a snapshot of the current runtime data, streams it out as XML and
   * returns it to the caller as an inputstream.
   * 
   * @param i_xmlEncoding the name of the XML encoding to use.
   * @param i_parameters object defining which snapshot components to transmit to
   *                     the caller, and which options to use during collection.
   * @return an inputstream to the obtained data.
   * @throws IOException if any data transcoding problem occurs internally.
   * @throws LicenseException if the snapshot cannot be taken due to a license
   *                          issue.
   */
  public static final InputStream takeXmlSnapshot(String i_xmlEncoding, SnapshotParameters i_parameters)
        throws IOException, LicenseException
  {
    return m_serviceProfilerImpl.takeXmlSnapshot(i_xmlEncoding, i_parameters);    
  }                                                                 
    
  //-----------------------------------------------------------------------------
  /**
   * Service invocation profiler. Keeps counters on service invocation.
   */
  private final static class ServiceInvocationProfilerImpl extends AbstractInvocationProfiler {
    //-----------------------------------------------------------------------------
    /**
     * This is the sole constructor of this class.
     * 
     * @param i_productName the product name to use for matching with license data.
     */
    protected ServiceInvocationProfilerImpl(String i_productName) {
      super(i_productName);
    }

    //-----------------------------------------------------------------------------
    /**
     * Computes a unique service key from the passed service.
     * 
     * @param i_service the service object which's key is to be computed.
     * @return the key that now uniquely identifies the passed service.
     */
    protected static final String serviceKey(NSService i_service) {
      // Keys have the form package/nsName; e.g. package "Pkg" with name "x" gives "Pkg/x". A null
      // service gives null rather than a key, which is what a call without a parent service ends
      // up with.
      if (null == i_service) { return null; }
      
      String xPackageName = null;
      
      // A BaseService reports its package name directly. Any other service must also be an NSNode,
      // or the cast throws ClassCastException.
      if (i_service instanceof BaseService) {
        xPackageName = ((BaseService)i_service).getPackageName();
      } else {
        NSPackage xPkg = ((NSNode)i_service).getPackage();
        // A node without a package yields a null name here.
        xPackageName = (null == xPkg) ? null : xPkg.getName();
      }
      
      // String.valueOf turns a null package name into the text "null", so such a service keys as
      // "null/x" instead of failing.
      return new StringBuffer(String.valueOf(xPackageName))
                  .append("/")
                  .append(((NSNode)i_service).getNSName())
                  .toString();
    }
    
    //-----------------------------------------------------------------------------
    /**
     * Returns the call signature extracted from the passed call data.
     * 
     * @param i_callData the call data to extract the call signature from.
     * @return the parsed call signature.
     */
    protected AbstractInvocationProfiler.CallSignature getCallSignature(IMethodCallData i_callData) {
      // Precondition: the first intercepted argument is the BaseService being invoked; anything
      // else throws ClassCastException.
      Object[] xArguments = i_callData.getArguments();

      BaseService xCalledService = (BaseService)xArguments[0]; 
      NSService xParentService = null;
      
      // Identity comparison. If the invoke state already points at the called service, its caller
      // is looked up; otherwise the current service itself is the caller. A null parent gives a
      // null parent key.
      NSService xCurService = InvokeState.getCurrentService();
      if (xCalledService == xCurService) {
        xParentService = Service.getCallingService();
      } else {
        xParentService = xCurService; 
      }
      
      // Calls without a session, or whose session has no user, are attributed to the user name
      // "Default".
      Session xCurrentSession = Service.getSession();
      User xUser = null;
      
      if (null != xCurrentSession) {
        xUser = xCurrentSession.getUser();
      }
      
      String xUserName;
      
      if (null == xUser) {
        xUserName = "Default";
      } else {
        xUserName = xUser.getName();
      }
      
      return new AbstractInvocationProfiler.CallSignature(serviceKey(xParentService),
                                                          serviceKey(xCalledService),
                                                          xUserName
                                                         );
    }

    //-----------------------------------------------------------------------------
    /**
     * Returns a call signature key for the passed calldata, formatted as
     * <tt>package/serviceName</tt>.
     * 
     * @param i_callData the calldata to derive the key from.
     * @return the corresponding signature key.
     */
    protected String getSignatureKey(IMethodCallData i_callData) {
      // Same argument precondition as getCallSignature. The format matches serviceKey for a
      // BaseService, including "null" for a missing package name.
      Object[] xArguments = i_callData.getArguments();

      BaseService xCalledService = (BaseService)xArguments[0]; 
      return new StringBuffer(String.valueOf(xCalledService.getPackageName())).append("/")
                                                                              .append(xCalledService.getNSName())
                                                                              .toString();
    }
  }
}
