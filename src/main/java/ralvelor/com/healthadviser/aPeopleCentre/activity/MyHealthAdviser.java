/*
 * Shows the signed-in user's health adviser: the user's own avatar and nickname come from
 * UserManager, the adviser's profile comes from net(), and the adviser's comments come page by
 * page from netList() into a ListView that has an inflated header. Both requests run
 * asynchronously through OkHttpClientHelper and hand their UI changes to the main thread with
 * runOnUiThread. The field pageindex is shared by the scroll listener, onResume and netList:
 * settling at the bottom of the list raises it and loads the next page, and a value of 1 makes the
 * adapter replace its rows instead of appending. When getHealthid() is 0, initView skips both
 * requests and turns the adviser image into a link to OpenActivity or ChooseHealth, while onResume
 * still calls netList.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.adapter.MyhealthadviserAdapter;
import ralvelor.com.healthadviser.aPeopleCentre.bean.PingJiaBean;
import ralvelor.com.healthadviser.activity.Comment;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.chat.ChatActivity;
import ralvelor.com.healthadviser.chat.MyChatUser;
import ralvelor.com.healthadviser.chat.ChatType;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.customview.CustomImageView;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

/**
 * 功能:我的健康顾问
 */
public class MyHealthAdviser  extends BaseActivity implements View.OnClickListener {
    /**
     * The activity itself, used for Glide, for UserManager lookups and for building intents.
     */
    Context context = this;
    TextView tv_myname, tv_healthname, tv_myhealth_about, tv_myhealth_content, tv_myhealth_zixun, tv_myfollow, tv_myzixun;
    CustomImageView image_my, image_health, image_2;
    ListView listview_pingjia;
    /**
     * The 1-based page number sent to the comment endpoint; netList treats 1 as a full reload and
     * any other value as a further page.
     */
    int pageindex = 1;
    ImageView back_advice;
    LinearLayout line_healthzixun, line_none;
    ImageView image_myhealth;
    LinearLayout line_myhealth_head;
    MyhealthadviserAdapter adapter;
    /**
     * Written by onScroll and read by onScrollStateChanged, so the next page loads only after the
     * user stops scrolling at the end of the list.
     */
    boolean isButtom = false;
    /**
     * Handed to the adapter once at construction; every later page goes through
     * adapter.reLoadListView, not through this field.
     */
    List<PingJiaBean.DataBean.CommentlistBean.ItemsBean> list = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_health_adviser;
    }

    @Override
    public void initView() {
        back_advice = (ImageView) findViewById(R.id.back_advice);
        back_advice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The header has no parent yet, so its child views are looked up on view itself rather
        // than through the activity's findViewById.
        final View view = getLayoutInflater().inflate(R.layout.myhealth_head, null);//通过布局填充器拿到view
        image_myhealth = (ImageView) findViewById(R.id.image_myhealth);
        line_myhealth_head = (LinearLayout) view.findViewById(R.id.line_myhealth_head);
        line_myhealth_head.setOnClickListener(this);
        tv_myhealth_zixun = (TextView) findViewById(R.id.tv_myhealth_zixun);
        Animation alphaAnimation;
        image_2 = (CustomImageView) view.findViewById(R.id.image_2);
        Glide.with(context)
                .load(UserManager.getInsatance(context).getHeadimgurl())
                .into(image_2);
        // With REVERSE and INFINITE repeat, the text fades out over one second and back in over
        // the next, for as long as the view is shown.
        alphaAnimation = new AlphaAnimation(1, 0);//第一个参数是开始渲染时的透明度，第二个参数是渲染时最终的透明度，
        alphaAnimation.setDuration(1000);//渲染时间，也就是动画时间
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);//-1一直闪烁
        alphaAnimation.setRepeatMode(Animation.REVERSE);//2是闪一闪停一下,1是闪一闪亮一下
        tv_myfollow = (TextView) findViewById(R.id.tv_myfollow);
        tv_myzixun = (TextView) findViewById(R.id.tv_myzixun);
        line_none = (LinearLayout) findViewById(R.id.line_none);
        line_healthzixun = (LinearLayout) findViewById(R.id.line_healthzixun);
        // An empty or one-character chat id means there is no adviser to chat with: the consult
        // row is hidden, a placeholder image and the empty panel are shown, and the follow and
        // consult buttons get no click listeners.
        if (UserManager.getInsatance(context).getHealtheasemobid().length() < 2) {
            line_healthzixun.setVisibility(View.INVISIBLE);
            image_myhealth.setImageResource(R.drawable.health_none);
            tv_myhealth_zixun.setVisibility(View.GONE);
            line_none.setVisibility(View.VISIBLE);

        } else {
            line_none.setVisibility(View.INVISIBLE);
            tv_myfollow.setOnClickListener(this);
            tv_myzixun.setOnClickListener(this);
        }
        tv_myhealth_zixun.setAnimation(alphaAnimation);
        tv_myname = (TextView) findViewById(R.id.tv_myname);
        tv_healthname = (TextView) findViewById(R.id.tv_healthname);

        tv_myhealth_about = (TextView) view.findViewById(R.id.tv_myhealth_about);
        tv_myhealth_content = (TextView) view.findViewById(R.id.tv_myhealth_content);
        image_my = (CustomImageView) findViewById(R.id.image_my);
        image_health = (CustomImageView) findViewById(R.id.image_health);
        listview_pingjia = (ListView) findViewById(R.id.listview_pingjia);
        // The default click handling for the image is onClick below; when there is no adviser id,
        // the listener set next replaces this one.
        image_myhealth.setOnClickListener(this);
        // Without an adviser id the header row stops taking clicks. The image then sends usertype
        // 0 to OpenActivity and any other user type to ChooseHealth.
        if (UserManager.getInsatance(context).getHealthid() == 0) {
            line_myhealth_head.setClickable(false);
            image_myhealth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInsatance(context).getUsertype() == 0) {
                        Intent intent2 = new Intent(context, OpenActivity.class);
                        startActivity(intent2);
                    } else {
                        Intent intent = new Intent(context, ChooseHealth.class);
                        startActivity(intent);
                    }
                }
            });
        }
        Glide.with(context)
                .load(UserManager.getInsatance(context).getHeadimgurl())
                .into(image_my);
        tv_myname.setText(UserManager.getInsatance(context).getNickname());
        adapter = new MyhealthadviserAdapter(context, list);

        // The header is added before setAdapter because older platform versions reject
        // addHeaderView on a ListView that already has an adapter.
        listview_pingjia.addHeaderView(view);
        listview_pingjia.setAdapter(adapter);
        // The profile and first comment page are requested only when an adviser is assigned.
        if (UserManager.getInsatance(context).getHealthid() != 0) {
            net();
            netList();
        }

        listview_pingjia.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each idle stop at the bottom raises pageindex and sends a request, even if the
                // previous page has not arrived or the server has run out of items.
                if (isButtom == true && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    pageindex++;
                    netList();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The counts include the header row; for example, first 5 + visible 6 == total 11
                // means the last row is on screen.
                isButtom = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });
    }

    private void netList() {
        // sftype is always sent as 0, and hmid is the adviser id held in UserManager.
        String url = Contract.HealthMasterGethmcomment + "?hmid=" + UserManager.getInsatance(context).getHealthid() + "&pageindex=" + pageindex + "&sftype=0";
        LogUtils.i("MyHealthAdviser", url);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {

                if (response.isSuccessful()) {
                    // The body is read on the OkHttp thread; only the JSON parsing and the adapter
                    // update run on the UI thread.
                    final String dat = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(dat);
                                // Status 0 carries comment data and status 3 ends the session
                                // through quit(); other status values are ignored.
                                switch (jsonObject.optInt("status")) {
                                    case 0:
                                        PingJiaBean bean = getListFromData(dat);
                                        List<PingJiaBean.DataBean.CommentlistBean.ItemsBean> _list = bean.getData().getCommentlist().getItems();
                                        //如果是1，则刷新，其他为加载更多
                                        if (pageindex == 1) {
                                            adapter.reLoadListView(_list, true);
                                        } else {
                                            adapter.reLoadListView(_list, false);
                                        }
                                        break;
                                    case 3:
                                        quit();
                                        break;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    });
                } else {
                    // The body of an unsuccessful response is closed so its connection can be
                    // released.
                    response.body().close();
                }
            }
        }, "HealthMasterGethmcomment");
    }

    /**
     * Gson maps the whole response, including status and data, onto PingJiaBean; the caller then
     * walks data → commentlist → items.
     */
    private PingJiaBean getListFromData(String data) {
        Gson gson = new Gson();
        //泛型的转换器
        PingJiaBean bean_detail = gson.fromJson(data, new TypeToken<PingJiaBean>() {
        }.getType());
        return bean_detail;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after initView on first start, and again each time the activity
        // returns to the front, requesting page 1 again so the list starts over rather than
        // getting the current page a second time.
        pageindex = 1;
        netList();
    }

    private void net() {

        // The profile request sends the adviser id and the user's own id.
        String url = Contract.HealthMasterGetHMServiceDetail + "?hmid=" + UserManager.getInsatance(context).getHealthid() + "&uid=" + UserManager.getInsatance(context).getId();
        LogUtils.i("MyHealthAdviser", url);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    final String dat = response.body().string();
                    try {

                        // The JSON is parsed on the network thread, so a JSONException is caught
                        // here and nothing is posted to the UI thread.
                        final JSONObject jsonObject = new JSONObject(dat);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (jsonObject.optInt("status") == 0) {
                                    JSONObject json = jsonObject.optJSONObject("data");
                                    // The head image is loaded only if an adviser id is still set
                                    // and this screen is not closing when the reply arrives.
                                    if (UserManager.getInsatance(context).getHealthid() != 0 && !isFinishing()) {
                                        // The image is loaded as a Bitmap into a SimpleTarget so
                                        // it can be cropped before it is shown, not placed
                                        // straight into the view.
                                        Glide.with(context)
                                                .load(json.optString("headimgpath"))
                                                .asBitmap()
                                                .into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                        // Keeps the top-left 147×147 pixels, or the whole
                                                        // dimension where the loaded image is smaller than that.
                                                        Bitmap bitmap = Bitmap.createBitmap(resource, 0, 0, Math.min(147, resource.getWidth()), Math.min(147, resource.getHeight()));
                                                        image_health.setImageBitmap(bitmap);
                                                    }
                                                });
                                    }
                                    // optString returns an empty string for a missing key, so a
                                    // missing field clears the text instead of showing "null".
                                    tv_healthname.setText("" + json.optString("healthname"));
                                    tv_myhealth_about.setText("" + json.optString("abouthm"));
                                    tv_myhealth_content.setText("" + json.optString("servicecontent"));
                                }
                            }
                        });


                    } catch (JSONException e) {
                        e.printStackTrace();

                    }


                } else {
                    response.body().close();
                }
            }
        }, "HealthMasterGetHMServiceDetail");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_myhealth:
                // Chat opens only when the chat id is longer than three characters. An id of two
                // or three characters keeps the consult row visible after initView, but tapping
                // the image then does nothing.
                if (UserManager.getInsatance(context).getHealtheasemobid().length() > 3) {
                    Intent chatIntent = new Intent(context, ChatActivity.class);
                    Bundle bundle = new Bundle();
                    // "chattype" and "chatType" are separate Bundle keys because keys are
                    // case-sensitive, so ChatActivity receives both values.
                    bundle.putInt("chattype", ChatType.HEALTH_MANAGER_CHAT);
                    bundle.putInt("chatType", 1);
                    bundle.putString("userId", UserManager.getInsatance(context).getHealtheasemobid());
                    bundle.putString("name", "私人健康顾问");
                    // The MyChatUser singleton is pointed at the adviser's chat id with an empty
                    // name before the chat screen starts.
                    MyChatUser chatUser = MyChatUser.getInsatance();
                    chatUser.setUserid(UserManager.getInsatance(context).getHealtheasemobid());
                    chatUser.setName("");
                    bundle.putString("type", "0");
                    chatIntent.putExtras(bundle);
                    startActivity(chatIntent);
                    break;
                }
                break;
            case R.id.tv_myfollow:
                Intent intent = new Intent(context, Myguanzhu.class);
                startActivity(intent);
                break;
            case R.id.tv_myzixun: {
                Intent intent2 = new Intent(context, FuwuOrder.class);
                startActivity(intent2);
                break;
            }
            // Tapping the header sends usertype 0 to OpenActivity; any other user type opens
            // Comment, with the adviser id passed as a string extra named hmid.
            case R.id.line_myhealth_head:
                if (UserManager.getInsatance(context).getUsertype() == 0) {
                    Intent intent2 = new Intent(context, OpenActivity.class);
                    startActivity(intent2);
                } else {
                    Intent intent1 = new Intent(context, Comment.class);
                    intent1.putExtra("hmid", UserManager.getInsatance(context).getHealthid() + "");
                    startActivity(intent1);
                }

                break;
        }


    }
}
