/*
 * Stand-in for the server's Java API (com.wm.*), which no registry serves: the registry of the
 * server's services. It is not the server's code and is left out of the package's jar.
 */
package com.wm.app.b2b.server.ns;

import com.wm.app.b2b.server.BaseService;
import com.wm.lang.ns.NSName;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's namespace: the registered services by name.
 */
public class Namespace {
  /** the registered services */
  private static final Map<NSName, BaseService> m_services = new ConcurrentHashMap<NSName, BaseService>();

  //-----------------------------------------------------------------------------
  /**
   * Registers a service, replacing one of the same name.
   * 
   * @param i_service the service.
   */
  public static void register(BaseService i_service) {
    m_services.put(i_service.getNSName(), i_service);
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the service of the passed name.
   * 
   * @param i_name the service's name.
   * @return the service, or <i>null</i> if none is registered under that name.
   */
  public static BaseService getService(NSName i_name) {
    return m_services.get(i_name);
  }
}
