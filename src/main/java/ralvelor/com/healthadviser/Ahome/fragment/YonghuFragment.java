/*
 * Shows an expert's user reviews in four tabs, one per satisfaction level, with a Fragment_all
 * child for each tab. Each child gets the shared hmid and a "type" argument from 0 to 3. onCreate
 * reads hmid and builds the four children but adds only the first. onClick maps each tab row to an
 * index, and replaceFragment hides the current child, shows or lazily adds the chosen one, then
 * recolors the labels; currentFragmrnt and list are the state these steps share, and list order
 * must match the tab indexes. Once the activity exists, loadNetWork fetches the four review counts
 * and writes them into the tabs' number labels.
 */
package ralvelor.com.healthadviser.Ahome.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

/**
 * 专家的用户评价页，按满意程度分四个标签
 */
public class YonghuFragment extends MyBase implements View.OnClickListener{
    /**
     * Index into list of the child now showing. It starts at 0 because initFragment adds tab 0
     * first, and replaceFragment moves it after each commit.
     */
    private int currentFragmrnt=0;
    /**
     * Expert id read from the arguments in onCreate. It is copied into every child's bundle and
     * into the request URL, so it must be set before initFragment and loadNetWork run.
     */
    int hmid =0;
    LinearLayout line_all;
    LinearLayout line_hen;
    LinearLayout line_jiben;
    LinearLayout line_no;
    TextView tv_all_yonghu;
    TextView tv_hen_yonghu;
    TextView tv_jiben_yonghu;
    TextView tv_no_yonghu;
    TextView tv_all_num;
    TextView tv_hen_num;
    TextView tv_jiben_num;
    TextView tv_no_num;

    /**
     * The four children in tab order. Index 0 to 3 matches the "type" argument, the "yonghu_tab"
     * tag suffix and the indexes onClick passes.
     */
    List<Fragment> list=new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation this re-applies the hidden or shown flag saved under "state_is_hidden", so
        // a fragment that was hidden before the restart stays hidden.
        if (savedInstanceState != null) {
            boolean isHidden = savedInstanceState.getBoolean("state_is_hidden");
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
        // getArguments must not be null, so callers have to supply a bundle; a missing "hmid" key
        // yields 0. This read comes before initFragment because the child bundles copy hmid.
        hmid = getArguments().getInt("hmid");
        initFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view=inflater.inflate(R.layout.fragment_yonghu, container, false);
        line_all = (LinearLayout) view.findViewById(R.id.line_all);
        line_hen = (LinearLayout) view.findViewById(R.id.line_hen);
        line_jiben = (LinearLayout) view.findViewById(R.id.line_jiben);
        line_no = (LinearLayout) view.findViewById(R.id.line_no);

        line_all.setOnClickListener(this);
        line_hen.setOnClickListener(this);
        line_jiben.setOnClickListener(this);
        line_no.setOnClickListener(this);
        tv_all_yonghu = (TextView) view.findViewById(R.id.tv_all_yonghu);
        tv_hen_yonghu = (TextView) view.findViewById(R.id.tv_hen_yonghu);
        tv_jiben_yonghu = (TextView) view.findViewById(R.id.tv_jiben_yonghu);
        tv_no_yonghu = (TextView) view.findViewById(R.id.tv_no_yonghu);
        tv_all_num = (TextView) view.findViewById(R.id.tv_all_num);
        tv_hen_num = (TextView) view.findViewById(R.id.tv_hen_num);
        tv_jiben_num = (TextView) view.findViewById(R.id.tv_jiben_num);
        tv_no_num = (TextView) view.findViewById(R.id.tv_no_num);

        // Tab 0 starts highlighted to match the child initFragment shows first. The other labels
        // keep their layout colors until replaceFragment resets them.
        tv_all_yonghu.setTextColor(Color.parseColor("#5acaca"));
        tv_all_num.setTextColor(Color.parseColor("#5acaca"));
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each tab row maps to its list index; any other view id is ignored.
        switch (v.getId()){
            case R.id.line_all:
                replaceFragment(0);
                break;
            case R.id.line_hen:
                replaceFragment(1);
                break;
            case R.id.line_jiben:
                replaceFragment(2);
                break;
            case R.id.line_no:
                replaceFragment(3);
                break;
        }
    }
    /**
     * Builds four children that differ only in their "type" value. In one transaction it then
     * removes any child already registered under the same tags, such as ones the activity's
     * fragment manager restored after recreation, so they do not pile up under the new instances.
     * Only tab 0 is added here; the others wait until first selected.
     */
    private void initFragment() {
        Bundle bundle0=new Bundle();
        Bundle bundle1=new Bundle();
        Bundle bundle2=new Bundle();
        Bundle bundle3=new Bundle();
        bundle0.putInt("type",0);//参数是要传递的内容，和对应的传递内容的key
        bundle0.putInt("hmid",hmid);//参数是要传递的内容，和对应的传递内容的key
        bundle1.putInt("type",1);//参数是要传递的内容，和对应的传递内容的key
        bundle1.putInt("hmid",hmid);//参数是要传递的内容，和对应的传递内容的key
        bundle2.putInt("type",2);//参数是要传递的内容，和对应的传递内容的key
        bundle2.putInt("hmid",hmid);//参数是要传递的内容，和对应的传递内容的key
        bundle3.putInt("type",3);//参数是要传递的内容，和对应的传递内容的key
        bundle3.putInt("hmid",hmid);//参数是要传递的内容，和对应的传递内容的key
        Fragment_all fragment0=new Fragment_all();
        Fragment_all fragment1=new Fragment_all();
        Fragment_all fragment2=new Fragment_all();
        Fragment_all fragment3=new Fragment_all();

        fragment0.setArguments(bundle0);
        fragment1.setArguments(bundle1);
        fragment2.setArguments(bundle2);
        fragment3.setArguments(bundle3);

        list.add(fragment0);
        list.add(fragment1);
        list.add(fragment2);
        list.add(fragment3);

        FragmentManager manager= getActivity().getSupportFragmentManager();
        FragmentTransaction transaction= manager.beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            Fragment restored = manager.findFragmentByTag("yonghu_tab" + i);
            if (restored != null) {
                transaction.remove(restored);
            }
        }
        // The tag follows the same "yonghu_tab" plus index scheme replaceFragment uses, which is
        // how the removal loop above finds every child on a later recreation.
        transaction.add(R.id.fragment_contain_yonghu,list.get(0),"yonghu_tab0");
        transaction.commit();
    }

    /**
     * 作用，跳转fragment页面的处理
     * @param flag_fragment flag控制fragment的不同index，从0开始
     */
    private void replaceFragment(int flag_fragment){
        // Example: with tab 0 showing, clicking line_jiben passes 2. list.get(2) is not added yet,
        // so child 0 is hidden and child 2 is added under "yonghu_tab2"; a later return to tab 2
        // only hides and shows. An index outside 0 to 3 throws from list.get before anything is
        // committed.
        FragmentManager manager= getActivity().getSupportFragmentManager();
        FragmentTransaction transaction= manager.beginTransaction();
        //实现隐藏，显示操作
        if (list.get(flag_fragment).isAdded()) {
            transaction.hide(list.get(currentFragmrnt)).show(list.get(flag_fragment));
        }else{
            transaction.hide(list.get(currentFragmrnt)).add(R.id.fragment_contain_yonghu,list.get(flag_fragment),"yonghu_tab"+flag_fragment);
        }
        //恢复各个textView状态，为灰色
        tv_all_yonghu.setTextColor(Color.parseColor("#666666"));
        tv_all_num.setTextColor(Color.parseColor("#666666"));
        tv_hen_yonghu.setTextColor(Color.parseColor("#666666"));
        tv_hen_num.setTextColor(Color.parseColor("#666666"));
        tv_jiben_yonghu.setTextColor(Color.parseColor("#666666"));
        tv_jiben_num.setTextColor(Color.parseColor("#666666"));
        tv_no_yonghu.setTextColor(Color.parseColor("#666666"));
        tv_no_num.setTextColor(Color.parseColor("#666666"));

        // Resetting every label first and then coloring only the chosen pair keeps exactly one tab
        // highlighted, whichever one was highlighted before.
        switch (flag_fragment){
            case 0:
                //设置字颜色
                tv_all_yonghu.setTextColor(Color.parseColor("#5acaca"));
                tv_all_num.setTextColor(Color.parseColor("#5acaca"));

                break;
            case 1:
                tv_hen_yonghu.setTextColor(Color.parseColor("#5acaca"));
                tv_hen_num.setTextColor(Color.parseColor("#5acaca"));
                break;
            case 2:
                tv_jiben_yonghu.setTextColor(Color.parseColor("#5acaca"));
                tv_jiben_num.setTextColor(Color.parseColor("#5acaca"));
                break;
            case 3:
                tv_no_yonghu.setTextColor(Color.parseColor("#5acaca"));
                tv_no_num.setTextColor(Color.parseColor("#5acaca"));
                break;
        }

        transaction.commit();
        // Updated only after the commit, so the next call hides the child that is showing now.
        currentFragmrnt = flag_fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreate so the number labels bound in onCreateView already
        // exist when the reply is written into them.
        loadNetWork();
    }
    private void loadNetWork(){
        // Always asks for page 0 with stype 0, so the request does not vary with the selected tab.
        final String url = Contract.sDOMAIN+"HealthMaster/Gethmcomment?Hmid="+hmid+"&Pageindex=0&stype=0" ;
        Log.i("yonghu", "onResponse: ===="+url);
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback(){

            // On failure the count labels keep their layout text.
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();

                        try {
                            // A body without a "data" object throws here and is caught below,
                            // leaving all four counts unchanged.
                            final JSONObject jsonObject_data = new JSONObject(data).getJSONObject("data");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The four keys are read in order, and a missing key makes
                                    // getString throw. That label and every one after it then stay
                                    // unchanged: a missing "basicsf" sets tv_all_num and
                                    // tv_hen_num but leaves tv_jiben_num and tv_no_num as they
                                    // were.
                                    try {
                                        tv_all_num.setText(""+jsonObject_data.getString("allsf"));
                                        tv_hen_num.setText(""+jsonObject_data.getString("verysf"));
                                        tv_jiben_num.setText(""+jsonObject_data.getString("basicsf"));
                                        tv_no_num.setText(""+jsonObject_data.getString("badsf"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();;
                        }

                    }
                } else {
                    // Unsuccessful replies are not read, only closed.
                    response.body().close();
                }
            }
        },"Gethmcomment");
    }
}
