/*
 * Stand-in for the server's Java API (com.wm.*), which no registry serves: a named node of the
 * namespace. It is not the server's code and is left out of the package's jar.
 */
package com.wm.lang.ns;

/**
 * A namespace node: its name and the package that holds it.
 */
public abstract class NSNode {
  /** the package that holds the node, may be <i>null</i> */
  private final NSPackage m_package;
  /** the node's name */
  private final NSName m_name;

  //-----------------------------------------------------------------------------
  /**
   * Creates a node.
   * 
   * @param i_package the package that holds the node.
   * @param i_name the node's name.
   */
  protected NSNode(NSPackage i_package, NSName i_name) {
    m_package = i_package;
    m_name = i_name;
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the node's name.
   * 
   * @return the node's name.
   */
  public NSName getNSName() {
    return m_name;
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the package that holds the node.
   * 
   * @return the package, or <i>null</i>.
   */
  public NSPackage getPackage() {
    return m_package;
  }
}
