package ralvelor.com.healthadviser.base;

import android.app.Activity;

import java.util.Stack;

/** The stack of open screens that BaseActivity and the popups add themselves to. */
public class AppManager {

    private static final AppManager sInstance = new AppManager();
    private final Stack<Activity> mActivities = new Stack<>();

    public static AppManager getAppManager() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    /** Takes the last added screen off the stack and finishes it unless it is finishing already. */
    public void finishActivity() {
        if (!mActivities.isEmpty()) {
            Activity activity = mActivities.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
