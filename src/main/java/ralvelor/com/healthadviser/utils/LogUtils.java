package ralvelor.com.healthadviser.utils;

import android.util.Log;

public class LogUtils {

    public static boolean isLog = true;

    /** Callers pass extras that may be missing: a null message is logged as "null". */
    public static void i(String tag, String msg) {
        if (isLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
