/*
 * Wraps android.util.Log calls behind one static on/off switch, so logging can be silenced
 * app-wide by calling setIsLog(false).
 */
package ralvelor.com.healthadviser.tools;

import android.util.Log;

public class LogTools {

	public static boolean sIsLog = true;

	public static String sTAG = "testtest";

	/**
	 * 设置Log是否打印日志
	 */
	public static void setIsLog(boolean islog) {
		sIsLog = islog;
	}

	/**
	 * Log Debug
	 */
	public static void LogDebug(String tag,String info) {
		// The flag is read on every call, so a change made through setIsLog affects all later log
		// calls.
		if (sIsLog) {
			Log.d(tag,info);
		}
	}

	/**
	 * Log Info
	 */
	public static void LogInfo(String tag,String info) {
		if (sIsLog) {
			Log.i(tag,info);
		}
	}

	/**
	 * Log Error
	 */
	public static void LogError(String tag,String info) {
		if (sIsLog) {
			Log.e(tag,  info);
		}
	}

	/**
	 * Log Warn
	 */
	public static void LogWarn(String tag,String info) {
		if (sIsLog) {
			Log.e(tag, info);
		}
	}

}
