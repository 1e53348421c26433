/*
 * Stand-in for the server's Java API (com.wm.*), which no registry serves: a small ordered
 * key/value document. It is not the server's code and is left out of the package's jar.
 */
package com.wm.data;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered document of key/value pairs, read through a cursor and built with IDataUtil.put.
 */
public class IData {
  /** the keys, in document order */
  final List<String> m_keys = new ArrayList<String>();
  /** the value of each key, at the same index */
  final List<Object> m_values = new ArrayList<Object>();

  //-----------------------------------------------------------------------------
  /**
   * Returns a new cursor on this document.
   * 
   * @return a new cursor on this document.
   */
  public IDataCursor getCursor() {
    return new IDataCursor(this);
  }
}
