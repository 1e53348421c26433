/*
 * Stand-in for the server's Java API (com.wm.*), which no registry serves: a namespace name such
 * as "folder.sub:service". It is not the server's code and is left out of the package's jar.
 */
package com.wm.lang.ns;

/**
 * The full name of a namespace node; equal names denote the same node.
 */
public class NSName {
  /** the full name, e.g. "folder.sub:service" */
  private final String m_fullName;

  //-----------------------------------------------------------------------------
  /**
   * Creates a name from its full form.
   * 
   * @param i_fullName the full name.
   */
  private NSName(String i_fullName) {
    m_fullName = i_fullName;
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the name for the passed full name.
   * 
   * @param i_fullName the full name, e.g. "folder.sub:service".
   * @return the name.
   */
  public static NSName create(String i_fullName) {
    return new NSName(i_fullName);
  }

  /** Two names are equal when their full names are. */
  public boolean equals(Object i_other) {
    return (i_other instanceof NSName) && m_fullName.equals(((NSName)i_other).m_fullName);
  }

  /** Hashes the full name. */
  public int hashCode() {
    return m_fullName.hashCode();
  }

  /** Returns the full name. */
  public String toString() {
    return m_fullName;
  }
}
