/*
 * Hosts six page fragments under a row of six tab labels and shows one page at a time inside the
 * frame_Fuwuorder container. onCreateView builds the page list in a fixed order, wires every label
 * to onClick and adds page 0 to the container. onClick maps the tapped label to a list index,
 * calls replaceFragment, then restyles all labels so only the tapped one looks selected.
 * replaceFragment hides the page at currentFragment and shows the target page, adding it first if
 * needed. Pages are therefore added on first use and kept alive afterwards. The list and
 * currentFragment fields are the state these methods share.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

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
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.fragment.MyBase;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.fragment.JiaFangFragment;
import ralvelor.com.healthadviser.aPeopleCentre.fragment.OrderallFragment;
import ralvelor.com.healthadviser.aPeopleCentre.fragment.PeizhenFragment;
import ralvelor.com.healthadviser.aPeopleCentre.fragment.PinQingFragment;
import ralvelor.com.healthadviser.aPeopleCentre.fragment.TiJianFragment;
import ralvelor.com.healthadviser.aPeopleCentre.fragment.YuejianFragment;

/**
 * Acts as the single click listener for all six tab labels, telling them apart by view id.
 */
public class FuFragment extends MyBase implements View.OnClickListener{
    /**
     * Page fragments in tab order: 0 OrderallFragment, 1 TiJianFragment, 2 JiaFangFragment, 3
     * PinQingFragment, 4 YuejianFragment, 5 PeizhenFragment. Every index passed to replaceFragment
     * must lie in 0..5 and follow this order.
     */
    List<Fragment> list = new ArrayList<Fragment>();
    /**
     * Index of the page now visible. replaceFragment hides this page before showing the next one,
     * so it must always name a page that has already been added.
     */
    int currentFragment = 0;
    FrameLayout frame_Fuwuorder;
    TextView tv_fuwu_shangmen;
    TextView tv_fuwu_tijian;
    TextView tv_fuwu_jiafang;
    TextView tv_fuwu_guwen;
    TextView tv_fuwu_peizhen;
    TextView tv_fuwu_yuejian;
    ImageView iv_back_register_cons;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to container
        // itself.
        View  view = inflater.inflate(R.layout.fragment_fuwu , container , false);
        // The list and index are reset on every view creation. A recreated view therefore gets
        // fresh page instances and starts on page 0, rather than pointing at pages from an earlier
        // view.
        list.clear();
        currentFragment = 0;
        list.add(new OrderallFragment());
        list.add(new TiJianFragment());
        list.add(new JiaFangFragment());
        list.add(new PinQingFragment());
        list.add(new YuejianFragment());
        list.add(new PeizhenFragment());
        frame_Fuwuorder = (FrameLayout) view.findViewById(R.id.frame_Fuwuorder);

        tv_fuwu_shangmen = (TextView) view.findViewById(R.id.tv_fuwu_shangmen);
        tv_fuwu_tijian = (TextView) view.findViewById(R.id.tv_fuwu_tijian);
        tv_fuwu_jiafang = (TextView) view.findViewById(R.id.tv_fuwu_jiafang);
        tv_fuwu_guwen = (TextView) view.findViewById(R.id.tv_fuwu_guwen);
        tv_fuwu_peizhen = (TextView) view.findViewById(R.id.tv_fuwu_peizhen);
        tv_fuwu_yuejian = (TextView) view.findViewById(R.id.tv_fuwu_yuejian);
        tv_fuwu_shangmen.setOnClickListener(this);
        tv_fuwu_tijian.setOnClickListener(this);
        tv_fuwu_jiafang.setOnClickListener(this);
        tv_fuwu_guwen.setOnClickListener(this);
        tv_fuwu_peizhen.setOnClickListener(this);
        tv_fuwu_yuejian.setOnClickListener(this);
        // Pages go through the activity's fragment manager, not a child manager, so the activity
        // owns them. Only page 0 is added here; the others are added by replaceFragment the first
        // time they are chosen.
        FragmentManager manager1 = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction1 = manager1.beginTransaction();
        transaction1.add(R.id.frame_Fuwuorder, list.get(0));
        // commit() schedules the transaction, so page 0 appears when the fragment manager runs it,
        // not before this method returns.
        transaction1.commit();
        return view;
    }

    /**
     * Each case selects one page, then restyles all six labels. The tapped label gets #ffffff text
     * on a blue drawable and the rest get #53cac3 text on a white one. tv_fuwu_shangmen always
     * uses the left_ drawables and tv_fuwu_peizhen the right_ ones, so each end label keeps its
     * own pair whichever tab is selected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_fuwu_shangmen:
                // The shangmen label maps to index 0, the page that onCreateView adds up front.
                replaceFragment(0);
                tv_fuwu_shangmen.setTextColor(Color.parseColor("#ffffff"));
                tv_fuwu_shangmen.setBackgroundResource(R.drawable.left_blue);
                tv_fuwu_tijian.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_tijian.setBackgroundResource(R.drawable.middle_white);

                tv_fuwu_jiafang.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_jiafang.setBackgroundResource(R.drawable.middle_white);
                tv_fuwu_guwen.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_guwen.setBackgroundResource(R.drawable.middle_white);
                tv_fuwu_peizhen.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_peizhen.setBackgroundResource(R.drawable.right_white);
                tv_fuwu_yuejian.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_yuejian.setBackgroundResource(R.drawable.middle_white);
                break;
            case R.id.tv_fuwu_tijian:
                // The tijian label maps to index 1, TiJianFragment.
                replaceFragment(1);
                tv_fuwu_shangmen.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_shangmen.setBackgroundResource(R.drawable.left_white);
                tv_fuwu_tijian.setTextColor(Color.parseColor("#ffffff"));
                tv_fuwu_tijian.setBackgroundResource(R.drawable.middle_blue);

                tv_fuwu_jiafang.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_jiafang.setBackgroundResource(R.drawable.middle_white);
                tv_fuwu_guwen.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_guwen.setBackgroundResource(R.drawable.middle_white);
                tv_fuwu_peizhen.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_peizhen.setBackgroundResource(R.drawable.right_white);
                tv_fuwu_yuejian.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_yuejian.setBackgroundResource(R.drawable.middle_white);
                break;
            case R.id.tv_fuwu_jiafang:
                // The jiafang label maps to index 2, JiaFangFragment.
                replaceFragment(2);
                tv_fuwu_shangmen.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_shangmen.setBackgroundResource(R.drawable.left_white);
                tv_fuwu_tijian.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_tijian.setBackgroundResource(R.drawable.middle_white);

                tv_fuwu_jiafang.setTextColor(Color.parseColor("#ffffff"));
                tv_fuwu_jiafang.setBackgroundResource(R.drawable.middle_blue);
                tv_fuwu_guwen.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_guwen.setBackgroundResource(R.drawable.middle_white);
                tv_fuwu_peizhen.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_peizhen.setBackgroundResource(R.drawable.right_white);
                tv_fuwu_yuejian.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_yuejian.setBackgroundResource(R.drawable.middle_white);
                break;
            case R.id.tv_fuwu_guwen:
                // The guwen label maps to index 3, which holds PinQingFragment.
                replaceFragment(3);
                tv_fuwu_shangmen.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_shangmen.setBackgroundResource(R.drawable.left_white);
                tv_fuwu_tijian.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_tijian.setBackgroundResource(R.drawable.middle_white);
                tv_fuwu_jiafang.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_jiafang.setBackgroundResource(R.drawable.middle_white);

                tv_fuwu_guwen.setTextColor(Color.parseColor("#ffffff"));
                tv_fuwu_guwen.setBackgroundResource(R.drawable.middle_blue);
                tv_fuwu_peizhen.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_peizhen.setBackgroundResource(R.drawable.right_white);
                tv_fuwu_yuejian.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_yuejian.setBackgroundResource(R.drawable.middle_white);
                break;
            case R.id.tv_fuwu_yuejian:
                // Index 4 (YuejianFragment) belongs to the yuejian label and index 5
                // (PeizhenFragment) to the peizhen label. This follows the list order, not the
                // order of these cases.
                replaceFragment(4);
                tv_fuwu_shangmen.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_shangmen.setBackgroundResource(R.drawable.left_white);
                tv_fuwu_tijian.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_tijian.setBackgroundResource(R.drawable.middle_white);

                tv_fuwu_jiafang.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_jiafang.setBackgroundResource(R.drawable.middle_white);
                tv_fuwu_guwen.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_guwen.setBackgroundResource(R.drawable.middle_white);
                tv_fuwu_peizhen.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_peizhen.setBackgroundResource(R.drawable.right_white);
                tv_fuwu_yuejian.setTextColor(Color.parseColor("#ffffff"));
                tv_fuwu_yuejian.setBackgroundResource(R.drawable.middle_blue);
                break;
            case R.id.tv_fuwu_peizhen:
                replaceFragment(5);
                tv_fuwu_shangmen.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_shangmen.setBackgroundResource(R.drawable.left_white);
                tv_fuwu_tijian.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_tijian.setBackgroundResource(R.drawable.middle_white);

                tv_fuwu_jiafang.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_jiafang.setBackgroundResource(R.drawable.middle_white);
                tv_fuwu_guwen.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_guwen.setBackgroundResource(R.drawable.middle_white);
                tv_fuwu_peizhen.setTextColor(Color.parseColor("#ffffff"));
                tv_fuwu_peizhen.setBackgroundResource(R.drawable.right_blue);
                tv_fuwu_yuejian.setTextColor(Color.parseColor("#53cac3"));
                tv_fuwu_yuejian.setBackgroundResource(R.drawable.middle_white);
                break;
        }
    }
    /**
     * Switches the visible page to list index flag_fragment in one transaction. It needs
     * onCreateView to have filled the list, and an index outside 0..5 makes list.get throw
     * IndexOutOfBoundsException. Example: with page 0 shown, choosing index 1 for the first time
     * hides page 0 and adds page 1. Choosing 0 again finds page 0 already added, so it only hides
     * page 1 and shows page 0. Pages are never removed, so each keeps its state while hidden.
     */
    private void replaceFragment(int flag_fragment){
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // isAdded() decides between show and add. The fragment manager rejects adding a fragment
        // that is already added, so an added page is only shown.
        if(list.get(flag_fragment).isAdded()){
            transaction.hide(list.get(currentFragment)).show(list.get(flag_fragment));
        }else {
            transaction.hide(list.get(currentFragment)).add(R.id.frame_Fuwuorder , list.get(flag_fragment));
        }
        transaction.commit();
        // Set after commit so that the next switch hides this page.
        currentFragment = flag_fragment;
    }
}
