/*
 * Shows the activity_my_popup layout as a plain Activity whose onCreate does nothing beyond
 * calling the superclass and setting that content view.
 */
package ralvelor.com.healthadviser.aCircleHealth.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import ralvelor.com.healthadviser.R;

public class MyPopup extends Activity {
    EditText edit_add;
    TextView btn_send;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_popup);
    }
}
