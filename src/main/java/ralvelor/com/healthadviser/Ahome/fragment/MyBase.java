package ralvelor.com.healthadviser.Ahome.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import ralvelor.com.healthadviser.usermanager.UserManager;

/** Base of the app's support fragments. */
public class MyBase extends Fragment {

    /**
     * Runs action on the UI thread of the activity this fragment is attached to. A network reply
     * that comes back after the fragment was detached finds no activity, and its action is dropped.
     */
    public void runOnUiThread(Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    /** The token was refused: the stored user is cleared and the app starts again from its launcher. */
    public void quit() {
        Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
        UserManager.getInsatance(getActivity()).clearUserInfo();
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
