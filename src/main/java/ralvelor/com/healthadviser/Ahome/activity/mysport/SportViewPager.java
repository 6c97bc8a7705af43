/*
 * Shows a user's daily sport records as swipeable pages, one fragment per day, and lets the user
 * share the day on screen as a screenshot. initView wires the controls and calls net with today's
 * date. net posts the user id, token and date, parses the reply into SportBean and rebuilds the
 * pager from the left days, the current day and the right days. The calendar pop-up, the arrow
 * buttons and page swipes all keep currentnum pointing at the displayed day. The share board reads
 * content and title, which are filled from the day at currentnum just before the board opens.
 */
package ralvelor.com.healthadviser.Ahome.activity.mysport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.CalendarView;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.TimeTools;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class SportViewPager extends BaseActivity implements View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.activity_sport_view_pager;
    }


    RelativeLayout rl_bac_healthedu;
    LinearLayout activity_sport_view_pager;
    ScrollView scrollview_sport;
    ViewPager viewPager_sport;
    ImageView iv_back_register_cons;
    ImageView sport_left;
    ImageView sport_right;
    String calorie;
    String distances;
    String title;
    String content;
    // The day is shared as a picture, with no page to link to.
    String url = "";

    /**
     * Binds the views and their listeners, then starts the first load for the current time.
     * Calling it again, as onActivityResult does, adds one more page listener and reloads today's
     * data.
     */
    @Override
    public void initView() {
        rl_bac_healthedu = (RelativeLayout) findViewById(R.id.rl_bac_healthedu);
        activity_sport_view_pager = (LinearLayout) findViewById(R.id.activity_sport_view_pager);
        sport_left = (ImageView) findViewById(R.id.sport_left);
        sport_right = (ImageView) findViewById(R.id.sport_right);
        sport_left.setOnClickListener(this);
        sport_right.setOnClickListener(this);
        viewPager_sport = (ViewPager) findViewById(R.id.viewPager_sport);
        viewPager_sport.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // a swipe or an arrow: the share and the arrows follow the day on screen
                currentnum = position;
            }
        });
        iv_back_register_cons = (ImageView) findViewById(R.id.iv_back_register_cons);
        iv_back_register_cons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The pager stays empty until this request answers with status 0.
        net(TimeTools.getUndreLineFormat(System.currentTimeMillis()));
    }

    /**
     * Rebuilt on every successful load, over the fragments in list, which is cleared and refilled
     * at the same time.
     */
    PagersportAdapter adapter;
    List<Fragment> list = new ArrayList<>();
    List<Map<String, String>> list_self = new ArrayList<>();
    Map<String, String> map_self = new HashMap<>();

    /**
     * Posts uid, todate and ut to the sports rank endpoint and fills the pager from the reply. A
     * failed request or a non-2xx reply leaves the current pages as they were.
     */
    private void net(String date) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + UserManager.getInsatance(mContext).getId());
        map.put("todate", date);
        map.put("ut", UserManager.getInsatance(mContext).getToken());
        LogUtils.i("1234568", ">>>>>>url" + map.toString());
        OkHttpClientHelper.postKeyValuePairAsync(mContext, Contract.sPOST_SPORTS_RANK, map, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body can be read only once, so it is kept in dat for both the status
                    // check and the Gson parse.
                    String dat = response.body().string();
                    if (dat != null) {
                        LogUtils.i("data<<<<<<<", dat);
                        try {
                            JSONObject jsonObject = new JSONObject(dat);
                            // The reply arrives off the main thread, but the pager and its adapter
                            // must be changed on it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only status 0 is handled. Any other status leaves the pager
                                    // unchanged.
                                    switch (jsonObject.optInt("status")) {
                                        case 0:
                                            SportBean bean = getListFromData1(dat);
                                            rightBean = bean.getData().getRightdays();
                                            leftBean = bean.getData().getLeftdays();
                                            if (bean.getData().getCurrday() != null) {
                                                currentBean = bean.getData().getCurrday();
                                                List<SportBean.DataBean.LeftdaysBean> _list = new ArrayList<>();
                                                _list.add(currentBean);
                                                // Appending the current day to the end of the left
                                                // days puts it between the earlier and later days
                                                // once allBean is filled.
                                                leftBean.add(currentBean);
                                                LogUtils.i("current<<<", currentBean.toString());
                                            }
                                            // each load (the first, a calendar pick) replaces the
                                            // days shown before
                                            allBean.clear();
                                            list.clear();
                                            allBean.addAll(leftBean);
                                            allBean.addAll(rightBean);
                                            if (bean.getData().getCurrday() != null) {
                                                int num = bean.getData().getLeftdays().size() + bean.getData().getRightdays().size();
                                                LogUtils.i("size<<<<", "" + allBean.size());
                                                for (int i = 0; i < num; i++) {
                                                    SportsFragment fragment = SportsFragment.newInstance(allBean.get(i), SportViewPager.this);
                                                    list.add(fragment);
                                                }
                                                adapter = new PagersportAdapter(getSupportFragmentManager(), list);
                                                viewPager_sport.setAdapter(adapter);
                                                // currentnum follows the page on screen, swiped
                                                // to or chosen through the arrow buttons. leftBean
                                                // ends with the current day.
                                                viewPager_sport.setCurrentItem(leftBean.size() - 1);
                                                currentnum = leftBean.size() - 1;
                                            } else {
                                                int num = bean.getData().getLeftdays().size() + bean.getData().getRightdays().size();
                                                LogUtils.i("size<<<<", "" + allBean.size());
                                                for (int i = 0; i < num; i++) {
                                                    SportsFragment fragment = SportsFragment.newInstance(allBean.get(i), SportViewPager.this);
                                                    list.add(fragment);
                                                }
                                                adapter = new PagersportAdapter(getSupportFragmentManager(), list);
                                                viewPager_sport.setAdapter(adapter);
                                                // With no current day the first right day is
                                                // selected. Example: 3 left days and 2 right days
                                                // make 5 pages, and page 3 is selected.
                                                viewPager_sport.setCurrentItem(leftBean.size());
                                                currentnum = leftBean.size();
                                            }
                                            break;
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.body().close();
                }
            }
        }, "sPOST_SPORTS_RANK");
    }

    /**
     * leftBean and rightBean are replaced by the lists of each parsed reply. allBean is one list,
     * kept and refilled in order: left days first, then right days. Pager positions and currentnum
     * index into it.
     */
    List<SportBean.DataBean.LeftdaysBean> rightBean = new ArrayList<>();
    List<SportBean.DataBean.LeftdaysBean> allBean = new ArrayList<>();
    List<SportBean.DataBean.LeftdaysBean> leftBean = new ArrayList<>();

    /**
     * 解析数据
     */
    private SportBean getListFromData1(String data) {
        // Maps the whole response body, status included, onto SportBean.
        Gson gson = new Gson();
        SportBean bean_detail = gson.fromJson(data, new TypeToken<SportBean>() {
        }.getType());
        return bean_detail;
    }

    /**
     * 得到给定日期往前 num 天的日期
     */
    public static Date getNextDay(Date date, int num) {
        // Despite its name, this subtracts num days. Day 10 with num 3 gives day 7, and a negative
        // num moves forward instead.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -num);
        return calendar.getTime();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == 4) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NewApi")
    private void showTimePopupWindow() {
        // The pop-up is built only once. Later calls show the same window again, with the month it
        // was left on and its listeners already attached.
        if (mTimePopupWindow == null) {
            mTimePopupWindow = new PopupWindow(mContext);
            mTimePopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_calendar, null);
            ImageView mLeftImage = (ImageView) view.findViewById(R.id.iv_lefts);
            ImageView mRightImage = (ImageView) view.findViewById(R.id.iv_rights);
            mCanlendarView = (CalendarView) view.findViewById(R.id.cv_calendar);
            mTimePP = (TextView) view.findViewById(R.id.tv_time_center);
            mCanlendarView.setSelected(false);
            // The calendar and its header both open on the month of the current time.
            mCanlendarView.setCalendarData(new Date(System.currentTimeMillis()));
            mTimePP.setText(mSimpleDateFormat.format(new Date(System.currentTimeMillis())));
            mLeftImage.setOnClickListener(this);
            mRightImage.setOnClickListener(this);
            mTimePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.popupwindow_background));
            mTimePopupWindow.setFocusable(true);
            mTimePopupWindow.setContentView(view);
            mTimePopupWindow.showAsDropDown(rl_bac_healthedu);
            mCanlendarView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
                @Override
                public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                    // checkType records that this reload came from a calendar pick.
                    checkType = CheckType.CLICKLOOK;

                    // The picked day is sent as yyyy-MM-dd for todate. The reply replaces all
                    // pages, and the pop-up closes without waiting for it.
                    net(mSimpleDateFormat2.format(downDate));
                    dissTimePopupWindow();

                }
            });
        } else {
            mTimePopupWindow.showAsDropDown(rl_bac_healthedu);
        }

    }

    private void dissTimePopupWindow() {
        // Calling this before the pop-up exists, or while it is hidden, does nothing.
        if (mTimePopupWindow != null && mTimePopupWindow.isShowing()) {
            mTimePopupWindow.dismiss();
        }
    }

    /**
     * Used for the calendar header (year and month); mSimpleDateFormat2 gives the request date.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy年MM月");
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mSimpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
    private CalendarView mCanlendarView;
    private SharedPreferences mSharePrefernces;
    private TextView mTimePP;
    private PopupWindow mTimePopupWindow;
    /**
     * Starts at 0 and is updated by onPageSelected, by net after each load and by setCurrentPager.
     */
    int currentnum;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_up_day:
                // Steps one day back or forward. setCurrentPager ignores a step past either end.
                setCurrentPager(currentnum - 1);
                break;
            case R.id.tv_next_day:
                setCurrentPager(currentnum + 1);
                break;
            case R.id.iv_right3:
                showTimePopupWindow();
                break;
            case R.id.iv_lefts:
                // The month arrows move the calendar and retitle its header from the returned
                // string.
                setCurrentTime(mCanlendarView.clickLeftMonth());
                break;
            case R.id.iv_rights:
                setCurrentTime(mCanlendarView.clickRightMonth());
                break;
            case R.id.sport_left:
                showTimePopupWindow();
                break;


            case R.id.sport_right:
                //配置分享面板中显示的平台
                SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.QQ
                };
                // currentnum indexes allBean. Before the data has loaded, or after the request
                // failed, allBean is empty and there is nothing to share yet.
                if (currentnum >= allBean.size()) {
                    break;
                }
                // content and title must be set here, before the board opens, because
                // shareBoardlistener reads these fields when a platform is tapped.
                content = allBean.get(currentnum).getSelf().getNickname();
                title = allBean.get(currentnum).getCalorie() + "卡路里";

                new ShareAction(this).setDisplayList(displaylist)
                        .withText(content)
                        .withTitle(title)
                        .setShareboardclickCallback(shareBoardlistener)
                        .open();

                break;
        }

    }


    /**
     * Captures the whole window from the decor view's drawing cache and crops the status bar off
     * the top. Example: a 1080×1920 display with a 63-pixel status bar gives a 1080×1857 bitmap
     * taken from y = 63.
     */
    public Bitmap myShot(Activity activity) {
        // 获取windows中最顶层的view
        View view = activity.getWindow().getDecorView();
        view.buildDrawingCache();
        // 获取状态栏高度
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int statusBarHeights = rect.top;
        Display display = activity.getWindowManager().getDefaultDisplay();
        // 获取屏幕宽和高
        int widths = display.getWidth();
        int heights = display.getHeight();
        // 允许当前窗口保存缓存信息
        view.setDrawingCacheEnabled(true);
        // 去掉状态栏
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0,
                statusBarHeights, widths, heights - statusBarHeights);
        // 销毁缓存信息
        view.destroyDrawingCache();
        return bmp;
    }

    /**
     * 在日历标题上显示年月
     */
    private void setCurrentTime(String currentTime) {

        // Expects at least two parts separated by dashes, year then month. With fewer, dats[1]
        // throws ArrayIndexOutOfBoundsException.
        String[] dats = currentTime.split("-");

        mTimePP.setText(dats[0] + "年" + dats[1] + "月");
    }

    /**
     * 切换到指定页
     */
    private void setCurrentPager(int position) {
        // Moves to the page without animation and keeps currentnum in step. Positions outside
        // allBean are ignored. Example: with 5 days, a next-day step from 4 asks for 5 and nothing
        // happens.
        if (allBean != null && allBean.size() > 0) {
            if (position >= 0 && position < allBean.size()) {
                viewPager_sport.setCurrentItem(position, false);
                currentnum = position;
            }
        }

    }

    /**
     * Attached to each share through setCallback, and reports the outcome per platform in a toast.
     */
    UMShareListener umlistener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(SportViewPager.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(SportViewPager.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(SportViewPager.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // A fresh screenshot is taken on each tap, so the image shows the screen at that
            // moment.
            Bitmap bitmap = myShot(SportViewPager.this);
            UMImage image = new UMImage(mContext, bitmap);
            switch (share_media) {
                case WEIXIN:
                    new ShareAction(SportViewPager.this).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withText(content)
                            .withTitle(title)
                            .withTargetUrl(url)
                            .setCallback(umlistener)

                            .withMedia(image)
                            .share();
                    break;
                case WEIXIN_CIRCLE:
                    new ShareAction(SportViewPager.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withText(content)
                            .withTitle(title)
                            .withTargetUrl(url)
                            .setCallback(umlistener)
                            .withMedia(image)
                            .share();
                    break;
                case SINA:
                    // This platform gets the text with url appended and no title or target URL.
                    new ShareAction(SportViewPager.this).setPlatform(SHARE_MEDIA.SINA)
                            .withText(content + url)
                            .setCallback(umlistener)
                            .withMedia(image)
                            .share();
                    break;
                case QQ:
                    new ShareAction(SportViewPager.this).setPlatform(SHARE_MEDIA.QQ)
                            .withText(content)
                            .withTitle(title)
                            .withTargetUrl(url)
                            .setCallback(umlistener)
                            .withMedia(image)
                            .share();
                    break;
                case QZONE:
                    new ShareAction(SportViewPager.this).setPlatform(SHARE_MEDIA.QZONE)
                            .withText(content)
                            .withTitle(title)
                            .withTargetUrl(url)
                            .setCallback(umlistener)
                            .withMedia(image)
                            .share();
                    break;
                default:
                    break;
            }
        }
    };
    enum CheckType {
        SLIDINGLOOK,
        CLICKLOOK
    }

    /**
     * Set to CLICKLOOK when a calendar pick triggers a reload.
     */
    CheckType checkType;
    SportBean.DataBean.LeftdaysBean currentBean;

    /**
     * Request code matched in onActivityResult.
     */
    private static final int SEDNMSG_CHENGGONG = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SEDNMSG_CHENGGONG:
                // Only result code 3 for this request re-runs initView, which reloads today's days
                // and resets the pager.
                if (resultCode == 3) {
                    this.initView();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
