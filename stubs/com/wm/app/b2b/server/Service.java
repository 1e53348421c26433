/*
 * Stand-in for the server's Java API (com.wm.*), which no registry serves: invokes registered
 * services. It is not the server's code and is left out of the package's jar.
 */
package com.wm.app.b2b.server;

import com.wm.app.b2b.server.invoke.InvokeManager;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSService;

/**
 * Invokes services and tells the calling thread's service context.
 */
public class Service {
  //-----------------------------------------------------------------------------
  /**
   * Runs the named registered service on the calling thread's invoke stack, through the
   * processors registered with the invoke manager.
   * 
   * @param i_serviceName the service's name.
   * @param i_input the input pipeline, or <i>null</i> for an empty one.
   * @return the pipeline with the service's output.
   * @throws Exception if the service is not registered, or it or a processor fails.
   */
  public static IData doInvoke(NSName i_serviceName, IData i_input) throws Exception {
    BaseService xService = Namespace.getService(i_serviceName);
    if (null == xService) {
      throw new Exception("Service not found: " + i_serviceName);
    }
    IData xPipeline = (null == i_input) ? new IData() : i_input;
    InvokeState.push(xService);
    try {
      InvokeManager.getDefault().invoke(xService, xPipeline);
    } finally {
      InvokeState.pop();
    }
    return xPipeline;
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the service that invoked the one running now.
   * 
   * @return the calling service, or <i>null</i> for a top-level invoke.
   */
  public static NSService getCallingService() {
    return InvokeState.serviceBelowTop(1);
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the calling thread's session.
   * 
   * @return the session, or <i>null</i>.
   */
  public static Session getSession() {
    return InvokeState.getCurrentSession();
  }
}
