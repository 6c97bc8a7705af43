/*
 * Shows one merchant's detail screen for the merid passed in the Intent. initView builds three
 * ShanghudetailFragment pages, each given the same merid, and pairs them with titles from the
 * arrTitle_shangmen string array. It binds them to a scrollable TabLayout and then starts two
 * asynchronous requests: net() for merchant details and net2() for the comment list. The detail
 * reply fills in the name and hours, the phone number used by the dial button and the image URLs
 * shown in an auto-turning banner, posting every view change to the main thread. mermobile and
 * localImages are written by the network callback and later read on the main thread.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter.ViewPagerAdvanceadapter;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.fragment.ShanghudetailFragment;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

/*商户详情*/
public class ShanghuDetail extends BaseActivity implements View.OnClickListener {
    /**
     * The activity itself, used as the context for the HTTP helper and the token lookup.
     */
    Context context=this;
    ConvenientBanner convient_shuanghudetail;
    ImageView shanghudetail_phone;
    ImageView shanghudetail_bac;
    TextView tv_shanghudetail_name;
    TextView tv_shuanghudetail_time;
    ViewPager viewpager_shanghudetail;
    TabLayout tab_shanghudetail;

    /**
     * net() reads mername, morningtime and afternoontime into same-named locals, so these fields
     * keep their empty defaults; mermobile is the only one assigned.
     */
    String mername="";
    String mermobile="";
    String afternoontime="";
    String merimgpath="";
    String morningtime="";
    /**
     * Set from the Intent in initView; if the launcher passed no merid it is null, which appears
     * as the text null in both query strings.
     */
    String merid="";
    int stype=1;
    /**
     * Fixed query values for the comment request; nothing in this class changes them.
     */
    int pageindex=1;
    int sid=0;
    ViewPagerAdvanceadapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_shanghu_detail;
    }

    @Override
    public void initView() {
        Intent intent=getIntent();
        merid=intent.getStringExtra("merid");
        //标题名称
        String[] arrTitle = getResources().getStringArray(R.array.arrTitle_shangmen);

        shanghudetail_phone= (ImageView) findViewById(R.id.shanghudetail_phone);
        shanghudetail_bac= (ImageView) findViewById(R.id.shanghudetail_bac);
        shanghudetail_phone.setOnClickListener(this);
        shanghudetail_bac.setOnClickListener(this);

        // Each page is its own fragment instance with its own Bundle, all carrying the same merid;
        // they differ only by their position in list.
        ShanghudetailFragment shenghufuwu=new ShanghudetailFragment();
        Bundle bundle1=new Bundle();
        bundle1.putString("merid",merid);
        shenghufuwu.setArguments(bundle1);

        ShanghudetailFragment shanghuPingjia=new ShanghudetailFragment();
        Bundle bundle2=new Bundle();
        bundle2.putString("merid",merid);
        shanghuPingjia.setArguments(bundle2);

        ShanghudetailFragment shnghuBackvisit=new ShanghudetailFragment();
        Bundle bundle3=new Bundle();
        bundle3.putString("merid",merid);
        shnghuBackvisit.setArguments(bundle3);

        // Order here is tab order: indexes 0, 1 and 2 line up with arrTitle entries 0, 1 and 2.
        list.add(shenghufuwu);
        list.add(shanghuPingjia);
        list.add(shnghuBackvisit);

        convient_shuanghudetail = (ConvenientBanner) findViewById(R.id.convient_shuanghudetail);
        tv_shanghudetail_name = (TextView) findViewById(R.id.tv_shanghudetail_name);
        tv_shuanghudetail_time = (TextView) findViewById(R.id.tv_shuanghudetail_time);

        viewpager_shanghudetail= (ViewPager) findViewById(R.id.viewpager_shanghudetail);
        tab_shanghudetail= (TabLayout) findViewById(R.id.tab_shanghudetail);
        adapter=new ViewPagerAdvanceadapter(getSupportFragmentManager(),list,arrTitle);
        // Scrollable mode keeps each tab at its natural width instead of squeezing all tabs to
        // fit.
        tab_shanghudetail.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewpager_shanghudetail.setAdapter(adapter);
        // Binding after setAdapter creates one tab per page.
        tab_shanghudetail.setupWithViewPager(viewpager_shanghudetail);

        // Both requests run at the same time; either may finish first, and neither depends on the
        // other.
        net();
        net2();
    }
    //商户评论列表
    private void net2() {
        // With merid 12 the query is ?merid=12&sid=0&pageindex=1, and the user token is then
        // appended as ut.
        String query= "?merid=" + merid + "&sid=" + sid + "&pageindex=" + pageindex;
        String url= Contract.merchantMerComment+ query + "&ut=" + UserManager.getInsatance(context).getToken();
        Log.i("Shanghudetail", "net: merchantMerComment******" + Contract.merchantMerComment + query);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }
            @Override
            public void onResponse(Response response) throws IOException {
                // The reply is not read; closing the body releases the connection.
                response.body().close();
            }
        },"merchantMerComment");
    }
    //商户详情
    private void net() {
        String query= "?merid="+merid;
        // The URL carries merid and the token as ut; the log line below prints it without the
        // token.
        String url= Contract.merchantMerDetail+query+"&ut="+UserManager.getInsatance(context).getToken();
        Log.i("Shanghudetail", "net: ******"+Contract.merchantMerDetail+query);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // onFailure runs on a background thread, so the toast is posted to the main
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("网络连接失败");
                    }
                });
            }
            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the body on the network thread and closes it, so this path
                    // needs no explicit close.
                    String data=response.body().string();
                    try {
                        final JSONObject jsonObject=new JSONObject(data);
                        // optInt gives 0 for a missing status, which takes the success branch;
                        // statuses 1 and 3 are matched but change nothing.
                        int status=jsonObject.optInt("status");
                        switch (status){
                            case 0:
                                // optJSONObject returns null if data is absent or not an object,
                                // and then nothing on screen changes.
                                JSONObject js=jsonObject.optJSONObject("data");
                                if (js!=null){
                                    // Final locals shadow the fields of the same name so the
                                    // Runnable below can capture them.
                                    final String mername=js.optString("mername");
                                    // The number is read as text, so a missing value
                                    // becomes "".
                                    mermobile=js.optString("mermobile");
                                    final String morningtime=js.optString("morningtime");
                                    final String afternoontime=js.optString("afternoontime");
                                    // A missing or empty merimgpath array adds no URLs, so the
                                    // banner is never started.
                                    JSONArray jsonArray=js.optJSONArray("merimgpath");
                                    if (jsonArray!=null&&jsonArray.length()!= 0){
                                        for (int i=0;i<jsonArray.length();i++){
                                            // localImages is appended here on the network thread
                                            // before initBanner reads it on the main thread.
                                            localImages.add(jsonArray.getString(i));
                                        }
                                    }
                                    // The banner is set up only when at least one URL was
                                    // collected.
                                    if (localImages.size()>0) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                initBanner();
                                            }
                                        });
                                    }
                                    //界面只能在主线程更新
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv_shanghudetail_name.setText(""+mername);
                                            tv_shuanghudetail_time.setText(morningtime+"  "+afternoontime);
                                        }
                                    });
                                }
                                break;
                            case 1:
                                break;
                            case 3:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    response.body().close();
                }
            }
        },"merchantmerchantinfo");
    }

    /**
     * Field initialisers run at construction, before initView, so list and localImages already
     * exist when initView and the callbacks use them, even though they are declared down here.
     */
    List<Fragment> list=new ArrayList<Fragment>();
    List<String> localImages = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shanghudetail_bac:
                finish();
                break;
            case R.id.shanghudetail_phone:
                // mermobile stays empty until the detail reply sets it, so taps before then, or
                // for a merchant with no number, do nothing.
                if (mermobile.length() > 0) {
                    Intent intent = new Intent();
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call.
                    intent.setAction(Intent.ACTION_DIAL);
                    Uri num = Uri.parse("tel:" + mermobile);
                    intent.setData(num);
                    startActivity(intent);
                }
                break;
        }
    }

    private void initBanner() {
        // The creator makes a fresh NetworkImageHolderView for each page, and localImages supplies
        // one URL per page.
        convient_shuanghudetail.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, localImages)
                .setPageIndicator(new int[]{R.drawable.lunbodian2, R.drawable.lunbodian1})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .startTurning(3000)//启动轮播
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                    }
                });

    }

    /**
     * Each holder owns one ImageView: createView makes it with center-crop scaling, and UpdateUI
     * loads that page's URL into it with Glide.
     */
    public class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;
        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }
        @Override
        public void UpdateUI(Context context, int position, String data) {
            Glide.with(context).load(data).into(imageView);

        }
    }
}
