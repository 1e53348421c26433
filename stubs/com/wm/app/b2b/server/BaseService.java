/*
 * Stand-in for the server's Java API (com.wm.*), which no registry serves: a service that the
 * stand-in can run. It is not the server's code and is left out of the package's jar.
 */
package com.wm.app.b2b.server;

import com.wm.data.IData;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSService;

/**
 * A runnable service of a package, with its type (flow, java, AdapterService, ...).
 */
public abstract class BaseService extends NSService {
  /** the service's type */
  private final String m_type;

  //-----------------------------------------------------------------------------
  /**
   * Creates a service; Namespace.register makes it known to the server.
   * 
   * @param i_package the package that holds the service.
   * @param i_fullName the service's full name, e.g. "folder:service".
   * @param i_type the service's type, e.g. "flow" or "java".
   */
  protected BaseService(NSPackage i_package, String i_fullName, String i_type) {
    super(i_package, NSName.create(i_fullName));
    m_type = i_type;
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the name of the package that holds the service.
   * 
   * @return the package's name, or <i>null</i> for a service without a package.
   */
  public String getPackageName() {
    return (null == getPackage()) ? null : getPackage().getName();
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the service's type.
   * 
   * @return the service's type.
   */
  public String getServiceType() {
    return m_type;
  }

  //-----------------------------------------------------------------------------
  /**
   * Runs the service; it reads its input from the pipeline and puts its output there.
   * 
   * @param i_pipeline the pipeline.
   * @throws Exception if the service fails.
   */
  public abstract void run(IData i_pipeline) throws Exception;
}
