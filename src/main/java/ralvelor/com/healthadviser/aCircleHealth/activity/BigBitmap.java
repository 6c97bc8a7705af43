/*
 * Shows one image full screen in a zoom-enabled PhotoView, loaded by Glide from a local file or
 * from a URL according to the launching intent.
 */
package ralvelor.com.healthadviser.aCircleHealth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;

import java.io.File;

import ralvelor.com.healthadviser.R;

public class BigBitmap extends Activity {
    PhotoView photoView_big;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_bitmap);
        photoView_big = (PhotoView) findViewById(R.id.photoView_big);
        photoView_big.enable();
        Intent intent = getIntent();
        // Any non-null "type" extra, whatever its value, means the "string" extra holds a local
        // file path; without it the "url" extra goes to Glide as is.
        if (intent.getStringExtra("type")!=null){
            String url = intent.getStringExtra("string");
            Glide.with(this)
                    .load(new File(url))
                    .into(photoView_big);
        }else {
            String url = intent.getStringExtra("url");
            Glide.with(this)
                    .load(url)
                    .into(photoView_big);
        }

    }
}
