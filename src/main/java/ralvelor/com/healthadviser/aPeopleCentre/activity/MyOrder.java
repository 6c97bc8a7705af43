/*
 * Switches the order screen between two fragments, ZixunFragment and FuFragment, in frame_dingdan
 * using a pair of radio buttons. Both fragments are created once in initView, but only the first
 * is added at startup; the second is added on the first switch, and after that switching only
 * hides and shows, so neither fragment is rebuilt. currentFragment records which index is on
 * screen and keeps repeat taps from starting a transaction.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.content.Context;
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

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;

/**
 * 功能:个人中心--》我的订单-》
 */
public class MyOrder extends BaseActivity implements View.OnClickListener {
    Context context = this;
    RadioButton btn_zixun, btn_fuwu;
    ZixunFragment fragment;
    FuFragment fragment1;

    FrameLayout frame_dingdan;
    ImageView iv_back_register_cons;

    /**
     * Index 0 is the ZixunFragment and index 1 the FuFragment; replaceFragment and onClick use
     * these positions.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    int currentFragment = 0;
    int net = 0;

    @Override
    public int getLayoutId() {
        return  R.layout.activity_my_order;
    }

    @Override
    public void initView() {
        frame_dingdan = (FrameLayout) findViewById(R.id.frame_dingdan);
        iv_back_register_cons = (ImageView) findViewById(R.id.iv_back_register_cons);
        iv_back_register_cons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_zixun = (RadioButton) findViewById(R.id.btn_zixun);
        btn_fuwu = (RadioButton) findViewById(R.id.btn_fuwu);
        fragment = new ZixunFragment();
        fragment1 = new FuFragment();
        btn_fuwu.setOnClickListener(this);
        btn_zixun.setOnClickListener(this);
        fragmentList.add(fragment);
        fragmentList.add(fragment1);
        FragmentManager manager1 = getSupportFragmentManager();
        FragmentTransaction transaction1 = manager1.beginTransaction();
        // Only the first fragment is attached at startup, so replaceFragment finds the second one
        // not yet added on the first switch.
        transaction1.add(R.id.frame_dingdan, fragmentList.get(0));
        transaction1.commit();
        currentFragment = 0;
        btn_fuwu.setChecked(false);
        btn_zixun.setChecked(true);
        // The selected tab gets white text and the other gets the accent colour; initView sets no
        // backgrounds, so the starting backgrounds come from the layout.
        btn_fuwu.setTextColor(Color.parseColor("#53cac3"));
        btn_zixun.setTextColor(Color.parseColor("#ffffff"));
    }
    /**
     * The current fragment is hidden and the target is shown, or added if it is not attached yet.
     * For example, the first tap on btn_fuwu runs hide(0).add(1), and later taps run hide/show, so
     * each fragment keeps its view state.
     */
    private void replaceFragment(int flag_fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (fragmentList.get(flag_fragment).isAdded()) {
            transaction.hide(fragmentList.get(currentFragment)).show(fragmentList.get(flag_fragment));
        } else {
            transaction.hide(fragmentList.get(currentFragment)).add(R.id.frame_dingdan, fragmentList.get(flag_fragment));
        }
        transaction.commit();
        currentFragment = flag_fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_zixun:
                // The guard stops replaceFragment from hiding and showing the same fragment in one
                // transaction when the active tab is tapped again.
                if (currentFragment != 0) {
                    // Backgrounds and text colours are swapped together so the selected tab always
                    // has the filled half-shape and white text.
                    btn_fuwu.setBackgroundResource(R.drawable.corner_half_gray);
                    btn_zixun.setBackgroundResource(R.drawable.corner_zuohalf);

                    btn_zixun.setTextColor(Color.parseColor("#ffffff"));
                    btn_fuwu.setTextColor(Color.parseColor("#53cac3"));
                    replaceFragment(0);
                }
                break;
            case R.id.btn_fuwu:
                if (currentFragment != 1) {
                    btn_fuwu.setBackgroundResource(R.drawable.corner_half);
                    btn_zixun.setBackgroundResource(R.drawable.corner_zuohalf_gray);
                    btn_fuwu.setTextColor(Color.parseColor("#ffffff"));
                    btn_zixun.setTextColor(Color.parseColor("#53cac3"));
                    replaceFragment(1);
                }
                break;
        }
    }
}
