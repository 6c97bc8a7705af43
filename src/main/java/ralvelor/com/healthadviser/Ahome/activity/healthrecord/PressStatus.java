/*
 * Shows the activity_press_status layout through BaseActivity's layout hook, and sets up no views
 * or listeners.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthrecord;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;

public class PressStatus extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_press_status;
    }
    @Override
    public void initView() {


    }
}
