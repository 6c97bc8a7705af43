/*
 * Shows the activity_shang_chuanjilu layout and nothing else.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ralvelor.com.healthadviser.R;

public class ShangChuanjilu extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shang_chuanjilu);
    }
}
