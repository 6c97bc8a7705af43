package ralvelor.com.healthadviser.customview;

import android.support.v4.view.ViewPager;
import android.view.View;

public class MyPageTransformer implements ViewPager.PageTransformer {

    /**
     * Equals 1 - 1/15, the scale reached at position ±1, so pages beyond one step match the edge
     * size.
     */
    public static float defaultScale=0.93333334F;

    @Override
    public void transformPage(View view, float position) {

        if (position < -1) {    //[-Infinity,-1) 页面已经划出看不见
            //This page is way off-screen to the left.
            view.setScaleX(defaultScale);
            view.setScaleY(defaultScale);

        } else if (position <= 0) { // [-1,0]
            // Scale falls linearly from 1 at the centre to 14/15 at ±1. For example, position -0.5
            // gives about 0.967.
            view.setScaleX(position/15+1);
            view.setScaleY(position/15+1);

        } else if (position <= 1) { // (0,1]
            view.setScaleX(1-position/15);
            view.setScaleY(1-position/15);

        } else { // (1,+Infinity]
            //This page is way off-screen to the right.
            view.setScaleX(defaultScale);
            view.setScaleY(defaultScale);
        }
    }
}
