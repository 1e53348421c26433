/*
 * Checks how elapsed times in milliseconds are shortened for display, as the sums in the examples
 * show.
 */
package com.oblano.wm.is.profiler.ui;

import static org.junit.Assert.assertEquals;

import com.oblano.amabr.util.Time;

import org.junit.Test;

public class ValueHelperTest {

  @Test
  public void zeroDaysHoursAndOneLeadingZeroAreDropped() {
    assertEquals("5:12.34", ValueHelper.getTrimmedTime(new Time(312340)));
    assertEquals("3:05:12.34", ValueHelper.getTrimmedTime(new Time(11112340)));
    assertEquals("15:00:00.00", ValueHelper.getTrimmedTime(new Time(54000000)));
    // 2345 shows as 2.34, so the third decimal is cut, and with zero minutes no minute field or
    // colon remains.
    assertEquals("2.34", ValueHelper.getTrimmedTime(new Time(2345)));
    // 93784050 is one day, 2 h, 3 min and 4.05 s; with days present the hours keep their leading
    // zero.
    assertEquals("1 02:03:04.05", ValueHelper.getTrimmedTime(new Time(93784050)));
  }
}
