/*
 * Stand-in for the server's Java API (com.wm.*), which no registry serves: a named user or group.
 * It is not the server's code and is left out of the package's jar.
 */
package com.wm.app.b2b.server;

/**
 * A user or group, known by its name.
 */
public abstract class UGClass {
  /** the name */
  private final String m_name;

  //-----------------------------------------------------------------------------
  /**
   * Creates a user or group.
   * 
   * @param i_name the name.
   */
  protected UGClass(String i_name) {
    m_name = i_name;
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the name.
   * 
   * @return the name.
   */
  public String getName() {
    return m_name;
  }
}
