package com.oblano.amabr.util;

/**
 * A duration, shown as <tt>d hh:mm:ss.ff</tt>: days, hours, minutes, seconds and hundredths.
 */
public class Time {
  /** the duration in milliseconds */
  private final long m_milliseconds;

  //-----------------------------------------------------------------------------
  /**
   * Creates a duration.
   * 
   * @param i_milliseconds the duration in milliseconds.
   */
  public Time(long i_milliseconds) {
    m_milliseconds = i_milliseconds;
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the duration as <tt>d hh:mm:ss.ff</tt>, e.g. <tt>0 00:05:12.34</tt>.
   * 
   * @return the duration as <tt>d hh:mm:ss.ff</tt>.
   */
  public String toString() {
    long xHundredths = m_milliseconds / 10;
    return String.format("%d %02d:%02d:%02d.%02d", xHundredths / 8640000, xHundredths / 360000 % 24,
                         xHundredths / 6000 % 60, xHundredths / 100 % 60, xHundredths % 100);
  }
}
