/*
 * Shows short or long toasts by posting them to a Handler on the main looper, so it can be called
 * from any thread. The toast is built with the application context.
 */
package ralvelor.com.healthadviser.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void toastS(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastL(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    /** Some callers are on OkHttp's threads: the toast is always shown from the main thread. */
    private static void show(final Context context, final String msg, final int duration) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // This runs later on the main thread. The caller's context is used only to reach
                // the application context.
                Toast.makeText(context.getApplicationContext(), msg, duration).show();
            }
        });
    }
}
