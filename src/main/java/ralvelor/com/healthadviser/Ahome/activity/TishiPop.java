/*
 * Shows the activity_tishi_pop layout and closes itself when tv_iknow is tapped. It keeps no state
 * and returns no result to its caller.
 */
package ralvelor.com.healthadviser.Ahome.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ralvelor.com.healthadviser.R;

public class TishiPop extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tishi_pop);
        TextView tv_iknow = (TextView)findViewById(R.id.tv_iknow);
        tv_iknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
