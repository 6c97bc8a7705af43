/*
 * Static helpers that convert between epoch milliseconds and date strings in several patterns, and
 * format a duration as hh:mm:ss. Each call creates its own SimpleDateFormat, so no formatter is
 * shared between callers. Conversions use the default time zone. The yyyy-MM-dd string from
 * getUndreLineFormat is the date key for StepCountDB rows.
 */
package ralvelor.com.healthadviser.Ahome.activity.sport;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeTools {

	/**
	 * 24 × 60 × 60 × 1000.
	 */
	public static long OneDay = 86400000;//一天的ms
	/**
	 * 获取当前系统时间毫秒数
	 * @return
	 */
	public static long getCurrentTime(){
		long currentTime = System.currentTimeMillis();
		return currentTime;
	}


	/**
	 * 将毫秒数转换成中文格式日期
	 */
	public static String getChinaFormat(long time){
		SimpleDateFormat simpel = new SimpleDateFormat("yyyy年MM月dd日");
		Date date ;
		date = new Date(time);
		String formartTime = simpel.format(date);
		return formartTime;
	}

	/**
	 * 将中文格式日期转换成毫秒数
	 * @param time
	 * @return
	 * @throws ParseException
	 */
	public static long getLongByChinaFormat(String time) throws ParseException {
		SimpleDateFormat simpel = new SimpleDateFormat("yyyy年MM月dd日");
		Date date ;
		// Throws ParseException when the text does not match the pattern.
		date = simpel.parse(time);
		return date.getTime();
	}

	public static long getLongByUnderLineFormat(String time) throws ParseException {
		SimpleDateFormat simpel = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		Date date ;
		date = simpel.parse(time);
		return date.getTime();
	}

	public static String getUndreLineFormat(long time) {
		SimpleDateFormat simpel = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		Date date = new Date(time);
		return simpel.format(date);
	}
	public static String getUnderLineTime(long time) {
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date(time);
		return simple.format(date);
	}
	public static long getLongByService(String time) throws ParseException {
		 // Keeps the first 11 characters, a yyyy-MM-dd prefix plus the T. The parse reads from the
		 // start and ignores text after the match.
		 if(time.contains("T")){
			 time = time.substring(0,11);
		 }
		return TimeTools.getLongByUnderLineFormat(time);
	}
	public static String getSlashData(long data){
		SimpleDateFormat  simple = new SimpleDateFormat("yyyy/MM/dd",Locale.getDefault());
		Date date = new Date(data);
		return  simple.format(date);
	}



	public static String getDurationTime(long  duration){
		DecimalFormat timeFormat = new DecimalFormat("00");
		// Hours come from whole division. For example, 3725000 ms gives hh = 1, mm = 125000 /
		// 60000 = 2 and ss = 5000 / 1000 = 5, which prints 01:02:05. Values of 100 hours or more
		// print with more digits.
		String hh = timeFormat.format(duration/(1000*60*60));
		String mm = timeFormat.format((duration-Integer.parseInt(hh) * (1000*60*60)) /(1000*60));
		String ss = timeFormat.format((duration - (Integer.parseInt(hh) * (1000*60*60)) - (Integer.parseInt(mm) * (1000*60)))/1000);
		 return  hh + ":" + mm + ":" +ss;
	}

}
