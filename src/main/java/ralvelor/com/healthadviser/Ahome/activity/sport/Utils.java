/*
 * Static helpers with no shared state: today's date as text, a local IPv4 address, a device
 * identifier with a fallback, the screen height in pixels, and the whole years until a date. Each
 * call builds its own formatter or does its own system lookup.
 */
package ralvelor.com.healthadviser.Ahome.activity.sport;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /** Today as yyyy-MM-dd. */
    public static String getStringDateShort() {
        // Each call makes its own formatter, so no SimpleDateFormat, which is not thread-safe, is
        // shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** The device's first non-loopback IPv4 address, or "127.0.0.1". */
    public static String getIP(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped, and the first match in interface order wins.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing interfaces falls through to the loopback string below.
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The phone's IMEI; systems that keep it from apps give the device id instead. */
    public static String getIMEITELEPHONE(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (imei != null) {
                return imei;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return getDeviceID(context);
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /** Whole years from today until the date (yyyy-MM-dd); 0 when it is less than a year away or past. */
    public static int getYears(String endDate) {
        try {
            Calendar end = Calendar.getInstance();
            end.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(endDate));
            Calendar now = Calendar.getInstance();
            // Subtracts calendar years, then takes one off if the end's day of the year is still
            // before today's. For example, ends three calendar years out on day 100, when today is
            // day 200, give 2.
            int years = end.get(Calendar.YEAR) - now.get(Calendar.YEAR);
            if (end.get(Calendar.DAY_OF_YEAR) < now.get(Calendar.DAY_OF_YEAR)) {
                years--;
            }
            return Math.max(0, years);
        } catch (Exception e) {
            // A null or unparsable date also gives 0.
            return 0;
        }
    }
}
