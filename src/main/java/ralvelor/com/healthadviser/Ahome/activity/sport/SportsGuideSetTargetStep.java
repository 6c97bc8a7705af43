/*
 * Guide screen that records it has been shown and closes on the first touch. initView writes the
 * "settargetstep" flag into the "sports" preferences. Touching anywhere finishes the activity,
 * while the back key is consumed, so touching is the only way out.
 */
package ralvelor.com.healthadviser.Ahome.activity.sport;

import android.content.SharedPreferences;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.AbsBasicActivityNoTitle;

public class SportsGuideSetTargetStep extends AbsBasicActivityNoTitle {

    private SharedPreferences mShare;
    private SharedPreferences.Editor editor;

    @Override
    public void initView() {
        // commit writes the flag synchronously, so it is stored before the screen can be touched
        // away.
        mShare = getSharedPreferences("sports",MODE_PRIVATE);
        editor = mShare.edit();
        editor.putBoolean("settargetstep",true) ;
        editor.commit();

    }

    @Override
    public void initData() {

    }

    @Override
    public int getResourceId() {
        return R.layout.view_guide_set_targetstep;
    }


    /**
     * Any touch event finishes the screen, including the first press.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    public void doOnClickListener(View v) {

    }

    @Override
    public void onHandlerListener(Message msg) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so back does not close the guide. Other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
