/*
 * Stand-in for the server's Java API (com.wm.*), which no registry serves: typed reads from and
 * writes to the stand-in IData. It is not the server's code and is left out of the package's jar.
 */
package com.wm.data;

/**
 * Reads and writes values of an IData through a cursor.
 */
public class IDataUtil {
  //-----------------------------------------------------------------------------
  /**
   * Sets the value of the first pair with the key, or appends a new pair.
   * 
   * @param i_cursor a cursor on the document to write to.
   * @param i_key the key.
   * @param i_value the new value.
   */
  public static void put(IDataCursor i_cursor, String i_key, Object i_value) {
    int xIdx = i_cursor.m_data.m_keys.indexOf(i_key);
    if (xIdx < 0) {
      i_cursor.m_data.m_keys.add(i_key);
      i_cursor.m_data.m_values.add(i_value);
    } else {
      i_cursor.m_data.m_values.set(xIdx, i_value);
    }
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the key's value if it is a string.
   * 
   * @param i_cursor a cursor on the document to read.
   * @param i_key the key.
   * @return the string value, or <i>null</i> if the key is missing or holds no string.
   */
  public static String getString(IDataCursor i_cursor, String i_key) {
    Object xValue = i_cursor.first(i_key) ? i_cursor.getValue() : null;
    return (xValue instanceof String) ? (String)xValue : null;
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the key's value if it is a document.
   * 
   * @param i_cursor a cursor on the document to read.
   * @param i_key the key.
   * @return the document, or <i>null</i> if the key is missing or holds no document.
   */
  public static IData getIData(IDataCursor i_cursor, String i_key) {
    Object xValue = i_cursor.first(i_key) ? i_cursor.getValue() : null;
    return (xValue instanceof IData) ? (IData)xValue : null;
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the key's value as a boolean; a Boolean or a string such as "true" is read.
   * 
   * @param i_cursor a cursor on the document to read.
   * @param i_key the key.
   * @param i_default the value for a missing key or one that holds neither.
   * @return the boolean value.
   */
  public static boolean getBoolean(IDataCursor i_cursor, String i_key, boolean i_default) {
    Object xValue = i_cursor.first(i_key) ? i_cursor.getValue() : null;
    if (xValue instanceof Boolean) {
      return ((Boolean)xValue).booleanValue();
    }
    return (xValue instanceof String) ? Boolean.valueOf((String)xValue).booleanValue() : i_default;
  }
}
