/*
 * Shows a screen and waits for a tap on image_choose, which opens MyorderDetail with the "orderno"
 * extra from the launching intent and then finishes this activity.
 */
package ralvelor.com.healthadviser.Ahome.activity.employ.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.activity.MyorderDetail;

public class EmployPopup extends Activity {
    Context context = this;
    ImageView image_choose;
    String order;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Intent intent = getIntent();
        if(intent.getStringExtra("orderno")!= null  ){
        }
        // This is null when the launching intent carries no "orderno", and it is passed on to
        // MyorderDetail as it is.
        order = intent.getStringExtra("orderno");
        image_choose = (ImageView) findViewById(R.id.image_choose);
        image_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,MyorderDetail.class);
                intent.putExtra("orderno",order);
                startActivity(intent);
                // Finishing here means Back from the order detail does not return to this screen.
                finish();
            }
        });


    }

}
