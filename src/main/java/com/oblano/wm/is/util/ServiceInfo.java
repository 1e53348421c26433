package com.oblano.wm.is.util;

import com.wm.app.b2b.server.BaseService;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.lang.ns.NSName;

/**
 * Tells facts about the server's registered services.
 */
public class ServiceInfo {
  //-----------------------------------------------------------------------------
  /**
   * Returns the type of a registered service, spelled as the tree icons are: flow, java,
   * AdapterService, webservice, c, xsltservice or blaze.
   * 
   * @param i_serviceFullname the service's full name, e.g. "folder:service".
   * @return the service's type.
   * @throws IllegalArgumentException if no service of that name is registered.
   */
  public static String getServiceType(String i_serviceFullname) {
    BaseService xService = Namespace.getService(NSName.create(i_serviceFullname));
    if (null == xService) {
      throw new IllegalArgumentException("No service is registered as " + i_serviceFullname);
    }
    return xService.getServiceType();
  }
}
