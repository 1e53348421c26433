/*
 * Stand-in for the server's Java API (com.wm.*), which no registry serves: a cursor on the
 * stand-in IData. It is not the server's code and is left out of the package's jar.
 */
package com.wm.data;

/**
 * A position in an IData document.
 */
public class IDataCursor {
  /** the document this cursor moves on */
  final IData m_data;
  /** the index of the current pair, -1 before the first move */
  private int m_position = -1;

  //-----------------------------------------------------------------------------
  /**
   * Creates a cursor on the passed document.
   * 
   * @param i_data the document to move on.
   */
  IDataCursor(IData i_data) {
    m_data = i_data;
  }

  //-----------------------------------------------------------------------------
  /**
   * Moves to the first pair with the passed key.
   * 
   * @param i_key the key to look for.
   * @return <i>true</i> if the key was found; otherwise the cursor stays where it was.
   */
  public boolean first(String i_key) {
    int xIdx = m_data.m_keys.indexOf(i_key);
    if (xIdx >= 0) {
      m_position = xIdx;
    }
    return xIdx >= 0;
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the value of the current pair.
   * 
   * @return the value of the current pair, <i>null</i> before the first move.
   */
  public Object getValue() {
    return (m_position < 0) ? null : m_data.m_values.get(m_position);
  }

  //-----------------------------------------------------------------------------
  /**
   * Releases the cursor; the stand-in holds nothing to release.
   */
  public void destroy() {
  }
}
