/*
 * Hosts two child screens, ZixunFragment and FuFragment, inside frame_dingdan and switches between
 * them with two radio buttons. onCreateView throws away any pair left from an earlier view,
 * creates a fresh pair in fragmentList, adds only the first one and marks it current. After that,
 * onClick restyles both buttons and calls replaceFragment. replaceFragment hides the current entry
 * and shows or adds the target, so a child keeps its state once it has been added. currentFragment
 * is the index into fragmentList that these methods share, and it must match the child that is
 * visible.
 */
package ralvelor.com.healthadviser.aOrder.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.fragment.MyBase;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.activity.FuFragment;
import ralvelor.com.healthadviser.aPeopleCentre.activity.ZixunFragment;

public class OrderFragment extends MyBase implements View.OnClickListener{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public static OrderFragment newInstance(){
        OrderFragment orderFragment=new OrderFragment();
        return orderFragment;
    }

    /**
     * Index into fragmentList of the child now shown: 0 is ZixunFragment and 1 is FuFragment.
     */
    int currentFragment = 0;//当前Fragment的标记
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_order,container,false);
        frame_dingdan=(FrameLayout)view.findViewById(R.id.frame_dingdan);

        btn_zixun=(RadioButton) view.findViewById(R.id.btn_zixun);
        btn_fuwu=(RadioButton) view.findViewById(R.id.btn_fuwu);

        // Transactions go through the activity's fragment manager, not a child manager, so
        // children from an earlier view of this fragment can still be attached there. They are
        // removed before new ones are made so the container does not stack duplicates.
        if (!fragmentList.isEmpty()) {
            FragmentTransaction cleanup=getActivity().getSupportFragmentManager().beginTransaction();
            for (Fragment old : fragmentList) {
                if (old.isAdded()) {
                    cleanup.remove(old);
                }
            }
            cleanup.commit();
            fragmentList.clear();
        }
        fragment=new ZixunFragment();
        fragment1=new FuFragment();

        btn_fuwu.setOnClickListener(this);
        btn_zixun.setOnClickListener(this);

        fragmentList.add(fragment);
        fragmentList.add(fragment1);

        FragmentManager manager=getActivity().getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        // Only index 0 is added here; index 1 is added later by replaceFragment the first time the
        // user switches to it.
        transaction.add(R.id.frame_dingdan,fragmentList.get(0));
        transaction.commit();
        currentFragment = 0;
        btn_fuwu.setChecked(false);
        btn_zixun.setChecked(true);
        btn_fuwu.setTextColor(Color.parseColor("#53cac3"));
        btn_zixun.setTextColor(Color.parseColor("#ffffff"));

        return view;
    }
    ZixunFragment fragment;
    FuFragment fragment1;
    List<Fragment> fragmentList=new ArrayList<>();
    //实现挂起替换Fragment的方法
    private void replaceFragment(int flag_fragment) {
        FragmentManager manager=getActivity().getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        // A child that is already added is simply shown again, keeping its state; otherwise it is
        // added to the container. For example, on the first tap of btn_fuwu with currentFragment
        // 0, index 1 is not yet added, so index 0 is hidden, index 1 is added, and currentFragment
        // becomes 1.
        if (fragmentList.get(flag_fragment).isAdded()) {
            transaction.hide(fragmentList.get(currentFragment)).show(fragmentList.get(flag_fragment));
        } else {
            transaction.hide(fragmentList.get(currentFragment)).add(R.id.frame_dingdan, fragmentList.get(flag_fragment));
        }
        transaction.commit();
        currentFragment = flag_fragment;
    }
    RadioButton btn_fuwu,btn_zixun;
    FrameLayout frame_dingdan;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_zixun:
                // The guard skips restyling and the transaction when the requested child is
                // already current, so a repeated tap does not hide and re-show the same fragment.
                if (currentFragment != 0) {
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
