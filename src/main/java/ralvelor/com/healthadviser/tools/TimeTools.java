/*
 * Converts between epoch milliseconds and date strings in several patterns, and formats a
 * millisecond duration as hours, minutes and seconds. Each method builds its own SimpleDateFormat,
 * so no formatter state is shared between calls or threads, and all conversions use the device's
 * default time zone.
 */
package ralvelor.com.healthadviser.tools;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeTools {
    /**
     * 24*60*60*1000 is 86,400,000, computed in int arithmetic; it stays below the int maximum of
     * 2,147,483,647, so no overflow happens before it widens to long.
     */
    public static long OneDay = 24 * 60 * 60 * 1000;//一天的毫秒值


    /**
     * 获取当前时间，long类型
     */
    public static long getCurrentTime() {
        long currentTime = System.currentTimeMillis();
        return currentTime;
    }

    /**
     * 根据long时间转化成2018年06月06日格式
     */
    public static String getChinaFormat(long time) {
        SimpleDateFormat simpel = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date(time);
        String formartTime = simpel.format(date);
        return formartTime;
    }

    public static long getLongByChinaFormat(String time) throws ParseException {
        SimpleDateFormat simpel = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = simpel.parse(time);
        return date.getTime();
    }

    public static long getLongByUnderLineFormat(String time) throws ParseException {
        SimpleDateFormat simpel = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = simpel.parse(time);
        return date.getTime();
    }

    /**
     * 根据long时间转化成2018－06－06格式
     */
    public static String getUndreLineFormat(long time) {
        SimpleDateFormat simpel = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpel.format(new Date(time));
    }

    /**
     * 根据long时间转化成2018－06－06 12:30格式
     */
    public static String getUnderLineTime(long time) {
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simple.format(new Date(time));
    }

    /**
     * 根据服务器时间转化为long类型
     */
    public static long getLongByService(String time) throws ParseException {
        if (time.contains("T")) {
            // A server string containing a T keeps only its first eleven characters, the date part
            // plus the T; parse ignores text after a full date match, so the result is local
            // midnight of that date. A T-containing string shorter than eleven characters throws
            // StringIndexOutOfBoundsException here.
            time = time.substring(0, 11);
        }
        return getLongByUnderLineFormat(time);
    }

    /**
     * 根据long时间，返回2018/06/06
     */
    public static String getSlashData(long data) {
        SimpleDateFormat simple = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return simple.format(new Date(data));
    }

    /**
     * 根据long型时间获得时长，如20:20:32
     * 参数是ms类型
     */
    public static String getDurationTime(long duration) {
        DecimalFormat timeFormat = new DecimalFormat("00");
        // Example: 3,723,000 ms gives 1 hour, then (3,723,000 - 3,600,000) / 60,000 = 2 minutes,
        // then 3,000 / 1,000 = 3 seconds, so the result is 01:02:03; hours are not wrapped at 24,
        // so 90,000,000 ms gives 25:00:00.
        String hh = timeFormat.format(duration / (1000 * 60 * 60));
        String mm = timeFormat.format((duration - Integer.parseInt(hh) * 1000 * 60 * 60) / (1000 * 60));
        String ss = timeFormat.format((duration - Integer.parseInt(hh) * 1000 * 60 * 60 - Integer.parseInt(mm) * 1000 * 60) / 1000);
        return hh + ":" + mm + ":" + ss;
    }


}
