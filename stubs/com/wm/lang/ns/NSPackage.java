/*
 * Stand-in for the server's Java API (com.wm.*), which no registry serves: a server package that
 * holds namespace nodes. It is not the server's code and is left out of the package's jar.
 */
package com.wm.lang.ns;

/**
 * A package of the server, known by its name.
 */
public class NSPackage {
  /** the package's name */
  private final String m_name;

  //-----------------------------------------------------------------------------
  /**
   * Creates a package.
   * 
   * @param i_name the package's name.
   */
  public NSPackage(String i_name) {
    m_name = i_name;
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the package's name.
   * 
   * @return the package's name.
   */
  public String getName() {
    return m_name;
  }
}
