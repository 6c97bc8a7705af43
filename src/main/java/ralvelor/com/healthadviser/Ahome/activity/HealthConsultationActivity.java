/*
 * Two-tab screen hosted in a single FrameLayout: an Adviser fragment at index 0 and a Yuejian
 * fragment at index 1. Two radio buttons switch between the tabs and swap their backgrounds and
 * text colours to mark the active side. When the launching intent carries a "pay" extra, Adviser
 * receives a pay=1 argument and the screen opens on the second tab. Switching hides the visible
 * fragment and then shows or adds the target, and currentFragment records which index is visible
 * so the next switch hides the right one.
 */
package ralvelor.com.healthadviser.Ahome.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.fragment.Adviser;
import ralvelor.com.healthadviser.Ahome.fragment.Yuejian;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;

public class HealthConsultationActivity extends BaseActivity {
    ImageView iv_back_register;
    RadioButton radio_left,radio_right;
    private FrameLayout frameLayout_consultation;
    private FrameLayout frameLayout_container;
    private RadioGroup radioGroup_consultation;
    private List<Fragment> fragmentList;
    Adviser adviser;
    private Context mContext;

    String which;
    int currentFragment=0;//只有改变就设置更新此值
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };
    TabLayout tab_know;
    ViewPager viewpager_know;
    /**
     * Set from the launch intent; it chooses the opening tab and whether Adviser receives the pay
     * argument.
     */
    boolean pay=false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_health_consultation;
    }

    @Override
    public void initView() {

        // Only the presence of the extra matters, not its value.
        if (getIntent().getStringExtra("pay")!=null){
            pay=true;
        }
        iv_back_register= (ImageView) findViewById(R.id.iv_back_register);
        radio_left= (RadioButton) findViewById(R.id.radio_left);
        radio_right= (RadioButton) findViewById(R.id.radio_right);
        iv_back_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        frameLayout_consultation= (FrameLayout) findViewById(R.id.frameLayout_consultation);
        radioGroup_consultation= (RadioGroup) findViewById(R.id.radioGroup_consultation);

        adviser=  new Adviser();
        // List order fixes the indices that replaceFragment and currentFragment use: 0 is Adviser,
        // 1 is Yuejian.
        fragmentList=new ArrayList<>();
        // The argument is attached before Adviser is ever added, so the fragment sees it from its
        // first lifecycle call.
        if (pay){
            Bundle bundle=new Bundle();
            bundle.putInt("pay",1);
            adviser.setArguments(bundle);
        }
        fragmentList.add(adviser);
        fragmentList.add(Yuejian.newInstance());
        radio_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(0);
                radio_left.setBackgroundResource(R.drawable.left);
                radio_right.setBackgroundResource(R.drawable.right);
                radio_left.setTextColor(Color.parseColor("#ffffff"));
                radio_right.setTextColor(Color.parseColor("#5acaca"));

            }
        });

        radio_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(1);
                radio_left.setBackgroundResource(R.drawable.left1);
                radio_right.setBackgroundResource(R.drawable.right1);
                radio_left.setTextColor(Color.parseColor("#5acaca"));
                radio_right.setTextColor(Color.parseColor("#ffffff"));

            }
        });

        if (pay){
            handler.sendEmptyMessageDelayed(0,100);
            // Starting on Yuejian means currentFragment must be 1, so a later replaceFragment(0)
            // hides Yuejian and adds Adviser, which has not been added yet.
            currentFragment=1;
            FragmentManager supportFragmentManager2 = getSupportFragmentManager();
            FragmentTransaction beginTransaction2 = supportFragmentManager2.beginTransaction();
            beginTransaction2.add(R.id.frameLayout_consultation,fragmentList.get(1));
            beginTransaction2.commit();
            radio_left.setBackgroundResource(R.drawable.left1);
            radio_right.setBackgroundResource(R.drawable.right1);
            radio_left.setTextColor(Color.parseColor("#5acaca"));
            radio_right.setTextColor(Color.parseColor("#ffffff"));
        }else{
            // Default start adds Adviser only, and currentFragment keeps its initial 0.
            FragmentManager manager=getSupportFragmentManager();
            FragmentTransaction beginTransaction=manager.beginTransaction();
            beginTransaction.add(R.id.frameLayout_consultation,fragmentList.get(0));
            beginTransaction.commit();
        }



    }
    /**
     * Example: with currentFragment 0, a first call with 1 hides Adviser and adds Yuejian; a later
     * call with 0 hides Yuejian and shows Adviser, because it is already added.
     */
    private void replaceFragment(int flag_fragment){
        //首先得到fragment的管理器
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        //获取事务
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        //判断是添加还是显示
        if(fragmentList.get(flag_fragment).isAdded()){
            beginTransaction.hide(fragmentList.get(currentFragment)).show(fragmentList.get(flag_fragment));
        }else{
            beginTransaction.hide(fragmentList.get(currentFragment)).add(R.id.frameLayout_consultation, fragmentList.get(flag_fragment));
        }
        beginTransaction.commit();
        // Updated after the commit so the next switch hides the fragment shown now.
        currentFragment=flag_fragment;
    }

    @Override
    public void initData() {

    }

}
