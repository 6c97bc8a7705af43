package ralvelor.com.healthadviser.Ahome.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import ralvelor.com.healthadviser.usermanager.UserManager;

/** Base of the app's support fragments. */
public class MyBase extends Fragment {

    /** The token was refused: the stored user is cleared and the app starts again from its launcher. */
    public void quit() {
        Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
        UserManager.getInsatance(getActivity()).clearUserInfo();
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
