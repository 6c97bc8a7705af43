/*
 * Lets the user switch a single container between two list fragments with a pair of radio buttons,
 * keeping both fragments alive and toggling which one is visible instead of replacing them.
 * initView first looks up each fragment by its tag, reusing an instance the fragment manager
 * already holds and creating one otherwise, then shows or adds the first. currentFragment holds
 * the index of the visible fragment; replaceFragment hides it, shows or adds the requested one,
 * then records the new index. Each button click also swaps the buttons' backgrounds and text
 * colours to mark the active side.
 */
package ralvelor.com.healthadviser.Ahome.activity.HealthEdu;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.fragment.CareFragment;
import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.fragment.PerferFragment;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;

public class PreferenceClass extends BaseActivity {

    RadioButton radio_left_edu;
    RadioButton radio_right_edu;
    FrameLayout fragmen_edu_container;
    ImageView rl_bac_preference;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * The tag at index i belongs to fragmentList.get(i); it is what lets findFragmentByTag locate
     * the same fragment again.
     */
    private static final String[] FRAGMENT_TAGS = {"perfer_fragment", "care_fragment"};
    /**
     * Index into fragmentList of the fragment currently shown; it starts at 0 because initView
     * shows the first fragment.
     */
    int currentFragment = 0;
    @Override
    public int getLayoutId() {
        return R.layout.activity_preference_class;
    }

    @Override
    public void initView() {

        // Reusing a fragment the manager already holds avoids adding a second copy into the same
        // container.
        Fragment restoredPerfer = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAGS[0]);
        fragmentList.add(restoredPerfer != null ? restoredPerfer : PerferFragment.newInstance());
        Fragment restoredCare = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAGS[1]);
        fragmentList.add(restoredCare != null ? restoredCare : CareFragment.newInstance());
        rl_bac_preference = (ImageView) findViewById(R.id.rl_bac_preference);
        rl_bac_preference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        radio_left_edu = (RadioButton) findViewById(R.id.radio_left_edu);
        radio_left_edu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // radio_right_edu is only assigned further down, which works because this listener
                // can only run after initView has finished.
                replaceFragment(0);
                radio_left_edu.setBackgroundResource(R.drawable.left);
                radio_right_edu.setBackgroundResource(R.drawable.right);
                radio_left_edu.setTextColor(Color.parseColor("#ffffff"));
                radio_right_edu.setTextColor(Color.parseColor("#5acaca"));
            }
        });
        radio_right_edu = (RadioButton) findViewById(R.id.radio_right_edu);
        radio_right_edu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(1);
                radio_left_edu.setBackgroundResource(R.drawable.left1);
                radio_right_edu.setBackgroundResource(R.drawable.right1);
                radio_left_edu.setTextColor(Color.parseColor("#5acaca"));
                radio_right_edu.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        // Only the first fragment is added here, unless it was restored. The second is added the
        // first time replaceFragment(1) runs.
        FragmentManager manager1 = getSupportFragmentManager();
        FragmentTransaction transaction1 = manager1.beginTransaction();
        if (fragmentList.get(0).isAdded()) {
            transaction1.show(fragmentList.get(0));
            if (fragmentList.get(1).isAdded()) {
                transaction1.hide(fragmentList.get(1));
            }
        } else {
            transaction1.add(R.id.fragmen_edu_container, fragmentList.get(0), FRAGMENT_TAGS[0]);
        }
        transaction1.commit();
    }

    //编辑替换fragment
    private void replaceFragment(int flag_fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // flag_fragment must be 0 or 1. Example: the first right-button click finds fragment 1 not
        // added, so it hides fragment 0 and adds fragment 1 under "care_fragment"; a later left
        // click finds fragment 0 added and just hides 1 and shows 0.
        if (fragmentList.get(flag_fragment).isAdded()) {
            transaction.hide(fragmentList.get(currentFragment)).show(fragmentList.get(flag_fragment));
        } else {
            transaction.hide(fragmentList.get(currentFragment)).add(R.id.fragmen_edu_container, fragmentList.get(flag_fragment), FRAGMENT_TAGS[flag_fragment]);
        }
        transaction.commit();
        // Recorded after the commit so that the next call hides the fragment just shown.
        currentFragment = flag_fragment;
    }
}
