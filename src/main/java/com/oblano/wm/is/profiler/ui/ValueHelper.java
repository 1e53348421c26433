package com.oblano.wm.is.profiler.ui;

import com.oblano.amabr.util.Time;

public class ValueHelper {

    /**
     * Drops zero days, zero hours and one leading zero: "0 00:05:12.34" becomes "5:12.34", "0
     * 03:05:12.34" becomes "3:05:12.34"; nonzero days stay untouched.
     */
    public static String getTrimmedTime(Time time) {
        String xResult = time.toString();
        // default Time.toString() returns 0 00:00:00.00 and we don't want the 0 (for days: "day.time.fraction")
        int xCount = 0;
        // check for days
        if (xResult.substring(0, 2).equals("0 ")) {
            xCount += 2;
            // check for hours
            if (xResult.substring(xCount, xCount + 2).equals("00")) {
                xCount += 3;
                // check for minutes
                if (xResult.substring(xCount, xCount + 2).equals("00")) {
                    xCount += 3;
                }
            }
        }
        // The leading zero is stripped only after a zero day has been removed.
        if (xCount > 0) {
            xResult = xResult.substring(xCount);
            // if (h)hh
            if (xResult.startsWith("0")) {
                xResult = xResult.substring(1);
            }
        }
        return xResult;
    }
}
