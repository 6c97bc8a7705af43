/*
 * Shows one sport video's detail screen, driven by the cid and aid values in the launching intent.
 * initView builds a header view holding the video player, back button, title and four text views,
 * attaches it to the list, and then calls net(). net() fetches JSON asynchronously and moves all
 * view updates onto the UI thread. On status 0 it loads and auto-starts the video, fills the four
 * text views with newline-joined lists, and gives the image list to the adapter. On status 3 it
 * calls quit().
 */
package ralvelor.com.healthadviser.Ahome.activity.mysport;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.videoview.JCVideoPlayer;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class SportDetail extends BaseActivity {

    ImageView image_back;
    /**
     * Course id taken from the cid extra; together with aid it forms the query string built in
     * net().
     */
    int id;
    int aid;
    JCVideoPlayer jvc_sport;
    //消息1: 自动开始播放视频
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    jvc_sport.clicAuto();
                    break;
            }
        }
    };
    SportDetailAdapter sportDetailAdapter;
    ListView listview_sportdetail;
    SportRecycleAdapter adapter;
    TextView tv_sportdetail_title, tv_yaodian, tv_yaodian_huxi, tv_yaodian_dongzuo, tv_yaodian_cuowu;
    String path;
    SportDetailBean bean;
    /**
     * list1 to list4 start empty and are replaced by the bean's mainpoint, breath, action and
     * commonproblem lists when a status 0 response arrives.
     */
    List<String> list1 = new ArrayList<>();
    List<String> list2 = new ArrayList<>();
    List<String> list3 = new ArrayList<>();
    List<String> list4 = new ArrayList<>();
    /**
     * Image entries shown as rows below the header; replaced by the bean's imglist before the
     * adapter is created.
     */
    List<SportDetailBean.DataBean.ImglistBean> list_sportdetail = new ArrayList<>();
    ArrayList<String> list_ = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_sport_detail;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Both extras fall back to 1, so a bare intent still requests cid=1&aid=1.
        id = intent.getIntExtra("cid", 1);
        aid = intent.getIntExtra("aid", 1);

        // Inflated with a null parent as a detached header, which is why its children are looked
        // up through view.findViewById rather than the activity.
        View view = getLayoutInflater().inflate(R.layout.head_sportdetail, null);
        jvc_sport = (JCVideoPlayer) view.findViewById(R.id.jvc_sport);


        //设置视频播放位置的大小  (高度按照 400:640 的比例计算)
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = jvc_sport.getLayoutParams();
        // Multiplication happens before division, so integer truncation occurs once: for example,
        // width 1080 gives 1080*400 = 432000, and 432000/640 = 675 pixels high.
        layoutParams.height = width * 400 / 640;
        jvc_sport.setLayoutParams(layoutParams);
        jvc_sport.setLayoutParams(layoutParams);

        //后退键
        image_back = (ImageView) view.findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //视频标题
        tv_sportdetail_title = (TextView) view.findViewById(R.id.tv_sportdetail_title);

        //健身要点
        tv_yaodian = (TextView) view.findViewById(R.id.tv_yaodian);
        tv_yaodian_huxi = (TextView) view.findViewById(R.id.tv_yaodian_huxi);
        tv_yaodian_dongzuo = (TextView) view.findViewById(R.id.tv_yaodian_dongzuo);
        tv_yaodian_cuowu = (TextView) view.findViewById(R.id.tv_yaodian_cuowu);


        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Unlike the header views, the list itself is part of the activity's own layout.
        listview_sportdetail = (ListView) findViewById(R.id.listview_sportdetail);
        //往listview里面加些视图
        listview_sportdetail.addHeaderView(view);

        // Called last because the response callback writes into every view found above.
        net();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    private void net() {
        // cid and aid come from the intent; each falls back to 1 when its extra is missing.
        String url = Contract.sportsActionDetail + "?cid=" + id + "&aid=" + aid;
        LogUtils.i("SportDetail>>>>>", url);
        OkHttpClientHelper.getDataAsync(mContext, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Only a successful response is read; for a failed one the body is just closed,
                // and nothing on screen changes.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {

                        // string() reads the whole body here on the network thread; the same text
                        // is parsed twice, by JSONObject for the status and by Gson for the data.
                        final String dat = body.string();
                        try {
                            final JSONObject jsonObject = new JSONObject(dat);
                            // The OkHttp callback is not on the UI thread, so every view change is
                            // posted through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override

                                public void run() {
                                    // optInt returns 0 when status is absent, so a response
                                    // without it takes the success path; statuses other than 0 and
                                    // 3 change nothing.
                                    switch (jsonObject.optInt("status")) {
                                        case 0:
                                            bean = getListFromData1(dat);
                                            path = bean.getData().getVideopath();
                                            // The player is given its source first, and message 1
                                            // then auto-starts playback 300 ms later through the
                                            // handler.
                                            jvc_sport.setUp(path, null, null);
                                            handler.sendEmptyMessageDelayed(1, 300);

                                            list1 = bean.getData().getMainpoint();
                                            String point = null;
                                            // Joins items with newlines, for example ["a","b","c"]
                                            // becomes "a" then "a\nb" then "a\nb\nc"; with an
                                            // empty list point stays null when it is passed to
                                            // setText.
                                            for (int i = 0; i < list1.size(); i++) {
                                                if (i == 0) {
                                                    point = list1.get(0);
                                                } else if (i == list1.size()) {
                                                    point = list1.get(i);
                                                } else {
                                                    point += "\n" + list1.get(i);
                                                }
                                            }
                                            tv_yaodian.setText(point);

                                            // Breath, action and common-problem text are built
                                            // with the same newline join as the main points.
                                            list2 = bean.getData().getBreath();
                                            String breath = null;
                                            for (int i = 0; i < list2.size(); i++) {
                                                if (i == 0) {
                                                    breath = list2.get(0);
                                                } else if (i == list2.size()) {
                                                    breath = list2.get(i);
                                                } else {
                                                    breath = breath + "\n" + list2.get(i);
                                                }
                                            }
                                            tv_yaodian_huxi.setText(breath);

                                            list3 = bean.getData().getAction();
                                            String action = null;
                                            for (int i = 0; i < list3.size(); i++) {
                                                if (i == 0) {
                                                    action = list3.get(0);
                                                } else if (i == list3.size()) {
                                                    action = list3.get(i);
                                                } else {
                                                    action = action + "\n" + list3.get(i);
                                                }
                                            }
                                            tv_yaodian_dongzuo.setText(action);

                                            list4 = bean.getData().getCommonproblem();
                                            String problem = null;
                                            for (int i = 0; i < list4.size(); i++) {
                                                if (i == 0) {
                                                    problem = list4.get(0);
                                                } else if (i == list4.size()) {
                                                    problem = list4.get(i);
                                                } else {
                                                    problem = problem + "\n" + list4.get(i);

                                                }
                                            }
                                            tv_yaodian_cuowu.setText(problem);

                                            list_sportdetail = bean.getData().getImglist();
                                            // A new adapter is built over the bean's image list on
                                            // every successful response rather than refreshing an
                                            // existing one.
                                            sportDetailAdapter = new SportDetailAdapter(mContext, list_sportdetail);
                                            listview_sportdetail.setAdapter(sportDetailAdapter);
                                            break;
                                        case 3:
                                            // Status 3 hands control to quit() instead of filling
                                            // the screen.
                                            quit();
                                            break;
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            // Malformed JSON is only printed, and the screen keeps its empty
                            // header.
                            e.printStackTrace();
                        }
                    }
                } else if (response.body() != null) {
                    response.body().close();
                }
            }
        }, "sportsCourseinfo");

    }

    private SportDetailBean getListFromData1(String data) {
        Gson gson = new Gson();
        // The whole response text is mapped onto SportDetailBean; bean.getData() is then read
        // without a null check in net().
        SportDetailBean bean_detail = gson.fromJson(data, new TypeToken<SportDetailBean>(){}.getType());
        return bean_detail;
    }
}
