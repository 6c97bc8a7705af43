/*
 * Builds the home tab: a list whose header holds the news carousel, the feature entries and the
 * message badge, with knowledge articles below. onCreateView wires the header and starts two
 * asynchronous requests; their replies arrive off the UI thread, are checked for status 0 and an
 * attached activity, and are handed to the UI thread to fill the carousel or the list adapter. The
 * carousel's image URLs and click targets come from one reply and stay index-aligned in
 * localImages and newsList. The unread badge refreshes whenever the tab becomes visible, and both
 * requests are cancelled by tag when the view is destroyed.
 */
package ralvelor.com.healthadviser.Ahome.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.HealthConsultationActivity;
import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.HealthEdu;
import ralvelor.com.healthadviser.Ahome.activity.employ.Employ;
import ralvelor.com.healthadviser.Ahome.activity.fangan.HealthFangan;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.HealthAdvance;
import ralvelor.com.healthadviser.Ahome.activity.healthassess.HealthAssessThirdEditionActivity;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.BloodPressure;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.HealthRecord;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.Healthproject;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.PressStatus;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.WeightStatus;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.Zxing;
import ralvelor.com.healthadviser.Ahome.activity.mysport.SportMain;
import ralvelor.com.healthadviser.Ahome.activity.sport.HSportDetectionMActivity;
import ralvelor.com.healthadviser.Ahome.adapter.Listmain_adapter;
import ralvelor.com.healthadviser.Ahome.bean.bean.HomeknowBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.MyApplication;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

/**
 * The home tab, the one a guest can use: the news carousel, an entry for each home feature, the
 * message entry with the unread count, and the knowledge list.
 */
public class Homefragment1 extends MyBase implements View.OnClickListener {

    ConvenientBanner banner_home;
    ListView list_home_know;
    TextView tv_message_count;
    Listmain_adapter adapter;
    /**
     * Carousel image URLs, one per news item in newsList order, so a page's position also indexes
     * newsList; both are replaced together on the UI thread.
     */
    List<String> localImages = new ArrayList<>();
    List<JSONObject> newsList = new ArrayList<>();

    public static Homefragment1 newInstance() {
        return new Homefragment1();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The header is inflated with no parent because ListView takes it as a header view and
        // sizes it itself.
        View view = inflater.inflate(R.layout.fragment_home1, container, false);
        View headView = inflater.inflate(R.layout.head_home, null);
        banner_home = (ConvenientBanner) headView.findViewById(R.id.banner_home);
        tv_message_count = (TextView) headView.findViewById(R.id.tv_message_count);
        // Each of these 16 ids has a case in onClick; an id added here without one would leave
        // target null when the Intent is built.
        int[] entries = {R.id.tv_home_adviser, R.id.tv_home_expert, R.id.tv_home_edu, R.id.tv_home_employ,
                R.id.tv_home_fangan, R.id.tv_home_advance, R.id.tv_home_record, R.id.tv_home_scan,
                R.id.tv_home_assess, R.id.tv_home_sport, R.id.tv_home_project, R.id.tv_home_pressure,
                R.id.tv_home_weight, R.id.tv_home_stress, R.id.tv_home_micro, R.id.tv_home_message};
        for (int id : entries) {
            headView.findViewById(id).setOnClickListener(this);
        }
        list_home_know = (ListView) view.findViewById(R.id.list_home_know);
        // The header is added before setAdapter, which older ListView versions require, and it
        // scrolls with the articles instead of staying fixed.
        list_home_know.addHeaderView(headView);
        // The adapter starts with an empty list and is filled later by loadKnowledge.
        adapter = new Listmain_adapter(getContext(), new ArrayList<HomeknowBean.DataBean.KnowledgelistBean>());
        list_home_know.setAdapter(adapter);
        // Both requests start on every view creation and may finish in either order, since each
        // touches different views.
        loadNews();
        loadKnowledge();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge on return from another activity, for example after reading messages.
        showMessageCount();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A tab shown again through hide and show does not get onResume, so the badge is refreshed
        // here as well.
        if (!hidden) {
            showMessageCount();
        }
    }

    private void showMessageCount() {
        // a logged-in user's badge counts the unread chat with the adviser
        if (!UserManager.getInsatance(getContext()).isYouke()) {
            MyApplication.getInstance().setNotification(MyApplication.getInstance().getChatConversationCount());
        }
        // The badge shows the number and hides at 0: a count of 3 shows "3", a count of 0 hides
        // it.
        int count = MyApplication.getInstance().getNotification();
        tv_message_count.setText("" + count);
        tv_message_count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Stays null until a case matches.
        Class<?> target = null;
        switch (v.getId()) {
            case R.id.tv_home_adviser:
            case R.id.tv_home_expert:
                target = HealthConsultationActivity.class;
                break;
            case R.id.tv_home_edu:
                target = HealthEdu.class;
                break;
            case R.id.tv_home_employ:
                target = Employ.class;
                break;
            case R.id.tv_home_fangan:
                target = HealthFangan.class;
                break;
            case R.id.tv_home_advance:
                target = HealthAdvance.class;
                break;
            case R.id.tv_home_record:
                target = HealthRecord.class;
                break;
            case R.id.tv_home_scan:
                target = Zxing.class;
                break;
            case R.id.tv_home_assess:
                target = HealthAssessThirdEditionActivity.class;
                break;
            case R.id.tv_home_sport:
                target = SportMain.class;
                break;
            case R.id.tv_home_project:
                target = Healthproject.class;
                break;
            case R.id.tv_home_pressure:
                target = BloodPressure.class;
                break;
            case R.id.tv_home_weight:
                target = WeightStatus.class;
                break;
            case R.id.tv_home_stress:
                target = PressStatus.class;
                break;
            case R.id.tv_home_micro:
                target = HSportDetectionMActivity.class;
                break;
            case R.id.tv_home_message:
                target = MessageNewsActivity.class;
                break;
        }
        Intent intent = new Intent(getContext(), target);
        if (v.getId() == R.id.tv_home_expert) {
            // any value opens the experts' tab
            intent.putExtra("pay", "1");
        }
        startActivity(intent);
    }

    /** The news carousel: a tap opens the news item. */
    private void loadNews() {
        // OkHttp runs these callbacks on a worker thread, so views are changed only inside
        // runOnUiThread.
        OkHttpClientHelper.getDataAsync(getContext(), Contract.sGET_LOOPER, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String data = response.body().string();
                try {
                    JSONObject json = new JSONObject(data);
                    JSONArray items = json.optJSONArray("data");
                    // The reply is dropped on a status other than 0, a missing data array, or a
                    // fragment no longer attached to an activity.
                    if (json.optInt("status") != 0 || items == null || getActivity() == null) {
                        return;
                    }
                    // The list is built on the worker thread; only the swap into the fields
                    // happens on the UI thread.
                    final List<JSONObject> news = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++) {
                        news.add(items.getJSONObject(i));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // newsList is swapped and localImages rebuilt from the same list in
                            // one UI step, so a click never reads a list out of step with the
                            // pages shown.
                            newsList = news;
                            localImages.clear();
                            for (JSONObject item : news) {
                                localImages.add(item.optString("thumbpath"));
                            }
                            // The carousel is rebuilt from scratch on each successful reply.
                            initBanner();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "sGET_LOOPER");
    }

    /**
     * Gives the carousel one page per URL in localImages, a centred page indicator and a turn
     * every 3000 ms. A tapped page opens the news item at the same index in newsList.
     */
    private void initBanner() {
        banner_home.setPages(new CBViewHolderCreator() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, localImages)
                .setPageIndicator(new int[]{R.drawable.lunbodian2, R.drawable.lunbodian1})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .startTurning(3000)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // position indexes newsList directly because pages were built from
                        // localImages in the same order.
                        JSONObject item = newsList.get(position);
                        Intent intent = new Intent(getContext(), NewsResultActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", item.optInt("id"));
                        bundle.putString("title", item.optString("newstitle"));
                        // type is always 1 for a carousel news item.
                        bundle.putInt("type", 1);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
    }

    /** The knowledge list: articles with their related articles. */
    private void loadKnowledge() {
        OkHttpClientHelper.getDataAsync(getContext(), Contract.NewsGetLoopKnows, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String data = response.body().string();
                try {
                    // The status is checked on a plain JSONObject first, so text that is not JSON
                    // returns here before Gson is used.
                    if (new JSONObject(data).optInt("status") != 0 || getActivity() == null) {
                        return;
                    }
                } catch (JSONException e) {
                    return;
                }
                // Gson maps the whole reply onto HomeknowBean by field name.
                final HomeknowBean bean = new Gson().fromJson(data, HomeknowBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread because the adapter drives the ListView.
                        adapter.reLoadListView(bean.getData().getKnowledgelist(), true);
                    }
                });
            }
        }, "NewsGetLoopKnows");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tags match the ones passed to getDataAsync; replies that still arrive meet the
        // getActivity() check.
        OkHttpClientHelper.cancelCall("sGET_LOOPER");
        OkHttpClientHelper.cancelCall("NewsGetLoopKnows");
    }

    /**
     * One banner page: createView builds the ImageView once, and UpdateUI loads a URL into it, so
     * createView must run first.
     */
    public class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // CENTER_CROP fills the whole page and crops what overflows, whatever the picture's
            // shape.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Glide loads the page's URL from localImages into that page's ImageView.
            Glide.with(context).load(data).into(imageView);
        }
    }
}
