/*
 * Date helpers built on SimpleDateFormat. One reformats 14-digit server timestamps for display.
 * The others step a yyyy-MM-dd day string one day back or forward through the shared
 * Calendar-based addDays.
 */
package com.branevo.wisdom.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @ClassName: ZagjUtil
 * @Description:日期工具
 */

public class ZagjUtil {

    /**
     * 把服务器的14位时间 yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm:ss
     */
    public static String formatData(String time14) {
        try {
            // A new formatter is built on each call, and it parses leniently by default.
            // Out-of-range fields, such as a month of 13, therefore roll over into the next year
            // instead of raising ParseException.
            Date date = new SimpleDateFormat("yyyyMMddHHmmss").parse(time14);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        } catch (ParseException e) {
            // Text that cannot be parsed is returned exactly as it came in.
            return time14;
        }
    }

    /**
     * 今天, yyyy-MM-dd
     */
    public static String getCurentDay() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 指定日期的前一天
     */
    public static String getSpecifiedDayBefore(String specifiedDay) {
        return addDays(specifiedDay, -1);
    }

    /**
     * 指定日期的后一天
     */
    public static String getSpecifiedDayAfter(String specifiedDay) {
        return addDays(specifiedDay, 1);
    }

    /**
     * Calendar handles month and year boundaries, so stepping past the last day of a month lands
     * on the first day of the next.
     */
    private static String addDays(String specifiedDay, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(specifiedDay));
        } catch (ParseException e) {
            // If the string does not parse, the stack trace is printed and the Calendar keeps the
            // current time, so the result is today shifted by days.
            e.printStackTrace();
        }
        c.add(Calendar.DATE, days);
        return format.format(c.getTime());
    }
}
