// Stand-in for AndroidUtilCode's TimeUtils: date text and time spans in Chinese units.
package com.blankj.utilcode.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {
    private static final long[] UNIT_MILLIS = {86400000L, 3600000L, 60000L, 1000L, 1L};
    private static final String[] UNITS = {"天", "小时", "分钟", "秒", "毫秒"};

    public static String date2String(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    // The span from - to in at most `precision` units counted from days, e.g. (0, 3725000, 4) gives
    // "-1小时2分钟5秒"; units that come out 0 are left out.
    public static String getFitTimeSpan(long from, long to, int precision) {
        long span = from - to;
        // A precision of 0 or less gives "" or throws here, while AndroidUtilCode returns null.
        int count = Math.min(precision, UNITS.length);
        if (span == 0) {
            return "0" + UNITS[count - 1];
        }
        StringBuilder sb = new StringBuilder();
        if (span < 0) {
            sb.append('-');
            span = -span;
        }
        for (int i = 0; i < count; i++) {
            long value = span / UNIT_MILLIS[i];
            span -= value * UNIT_MILLIS[i];
            if (value > 0) {
                sb.append(value).append(UNITS[i]);
            }
        }
        return sb.toString();
    }
}
