/*
 * Stand-in for the server's Java API (com.wm.*), which no registry serves: a namespace node that
 * is a service. It is not the server's code and is left out of the package's jar.
 */
package com.wm.lang.ns;

/**
 * A service node of the namespace.
 */
public abstract class NSService extends NSNode {
  //-----------------------------------------------------------------------------
  /**
   * Creates a service node.
   * 
   * @param i_package the package that holds the service.
   * @param i_name the service's name.
   */
  protected NSService(NSPackage i_package, NSName i_name) {
    super(i_package, i_name);
  }
}
