/*
 * Lists circle posts fetched page by page from the FriendsMyCollect endpoint for the current user,
 * with a title dropdown for moving to related screens. initView builds both popups, wires the list
 * to an adapter and requests page 1 through net(). When scrolling stops with the last row visible,
 * pageindex grows and net() fetches the next page. The rows are parsed with Gson and handed to the
 * adapter on the UI thread, with true for page 1 and false otherwise. A transport failure or an
 * unparseable body rolls pageindex back, and onDestroy cancels any pending request by its tag.
 */
package ralvelor.com.healthadviser.aCircleHealth.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import ralvelor.com.healthadviser.aCircleHealth.adapter.MyCollectadapter;
import ralvelor.com.healthadviser.aCircleHealth.bean.CircleBean;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class MyCollent extends BaseActivity implements View.OnClickListener {
    TextView tv_title, popup_guanzhu, popup_fensi, popup_shoucang, popup_fabu;
    PopupWindow popupWindow;
    PopupWindow popupWindow_comment;
    ImageView image_xia, iv_back_myguanzhu;
    EditText edit_duihua;
    Button button_duihua;
    MyCollectadapter adapter;
    ListView list_mycollect;
    Context context = this;
    /**
     * 1-based number of the last page requested; raised by the scroll listener and lowered only by
     * rollBackPage.
     */
    int pageindex = 1;
    /**
     * Handed to the adapter at construction; later pages reach the adapter through reLoadListView
     * rather than through this field.
     */
    List<CircleBean.DataBean> list = new ArrayList<>();
    /**
     * Set on every scroll callback to whether the last row is on screen, and read when scrolling
     * stops.
     */
    boolean isbuttom = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_collent;
    }

    @Override
    public void initView() {
        View view_popup = getLayoutInflater().inflate(R.layout.popup_collect, null);
        popup_guanzhu = (TextView) view_popup.findViewById(R.id.popup_guanzhu);
        popup_fensi = (TextView) view_popup.findViewById(R.id.popup_fensi);
        popup_shoucang = (TextView) view_popup.findViewById(R.id.popup_shoucang);
        popup_fabu = (TextView) view_popup.findViewById(R.id.popup_fabu);
        popup_fabu.setOnClickListener(this);
        popup_guanzhu.setOnClickListener(this);
        popup_fensi.setOnClickListener(this);
        popup_shoucang.setOnClickListener(this);
        popupWindow = new PopupWindow(view_popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Restores the down arrow however the dropdown closes: title tap, outside touch or menu
        // choice. image_xia is assigned further down, but before any dismiss can fire.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                image_xia.setImageResource(R.drawable.xia);
            }
        });
        popupWindow.setOutsideTouchable(true);
        // The dropdown is non-focusable, while the comment popup below is focusable so its
        // EditText can take keyboard input.
        popupWindow.setFocusable(false);

        View view1 = getLayoutInflater().inflate(R.layout.popup_duihua, null);
        edit_duihua = (EditText) view1.findViewById(R.id.edit_duihua);
        button_duihua = (Button) view1.findViewById(R.id.button_duihua);
        button_duihua.setOnClickListener(this);
        edit_duihua.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // normally.
                return false;
            }
        });
        edit_duihua.setFocusable(true);
        edit_duihua.setFocusableInTouchMode(true);
        edit_duihua.requestFocus();
        popupWindow_comment = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow_comment.setOutsideTouchable(true);
        popupWindow_comment.setFocusable(true);
        popupWindow_comment.setBackgroundDrawable(new BitmapDrawable());
        image_xia = (ImageView) findViewById(R.id.image_xia);


        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setOnClickListener(this);
        iv_back_myguanzhu = (ImageView) findViewById(R.id.iv_back_myguanzhu);
        iv_back_myguanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new MyCollectadapter(context, list, this);
        list_mycollect = (ListView) findViewById(R.id.list_mycollect);
        list_mycollect.setAdapter(adapter);
        list_mycollect.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading waits until scrolling settles while the last row was visible, so one
                // fling to the bottom asks for one page.
                if (isbuttom && scrollState == SCROLL_STATE_IDLE) {
                    pageindex++;
                    net();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // First visible 15 plus 5 visible rows equals a total of 20, so the bottom is
                // reached; with an empty list 0 + 0 == 0 is true as well.
                isbuttom = ((firstVisibleItem + visibleItemCount) == totalItemCount);

            }
        });
        net();

    }

    /**
     * 底部软件盘
     */
    public void popup() {

        // Works as a toggle. When the popup is showing, the keyboard is hidden through the
        // EditText's window token before the popup is dismissed; otherwise the popup is anchored
        // to the bottom of the root layout and the keyboard is requested for the EditText.
        if (popupWindow_comment.isShowing()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edit_duihua.getWindowToken(), 0);
            popupWindow_comment.setFocusable(true);
            popupWindow_comment.dismiss();

        } else {

            popupWindow_comment.showAtLocation((View) findViewById(R.id.activity_my_collent), Gravity.BOTTOM, 0, 0);
            popupWindow_comment.setFocusable(true);
            InputMethodManager inputManager = (InputMethodManager) edit_duihua.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(edit_duihua, 0);
        }
    }

    //网络请求
    private void net() {
        // The page number is captured before the async call so rollBackPage can tell whether this
        // request's page is still the current one.
        final int requestedPage = pageindex;
        final String url = Contract.FriendsMyCollect + "?uid=" + UserManager.getInsatance(context).getId() + "&pageindex=" + pageindex + "&ut=" + UserManager.getInsatance(context).getToken();
        // the token is left out of the log
        LogUtils.i("MyCollent", "net: >>>>>" + url.substring(0, url.lastIndexOf("&ut=")));
        // The tag passed last is the one onDestroy cancels.
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.i("MyCollent", "onFailure: >>" + e);
                rollBackPage(requestedPage);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String data = response.body().string();
                    LogUtils.i("MYcollect", "onResponse: >>" + data);
                    try {
                        JSONObject json = new JSONObject(data);
                        // The body is parsed twice: once as a JSONObject to check status, then by
                        // Gson into CircleBean for the rows. A non-zero status changes neither the
                        // list nor pageindex.
                        if (json.optInt("status") == 0) {
                            CircleBean bean = getListFromData(data);
                            final List<CircleBean.DataBean> _list = bean.getData();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This reads pageindex when the runnable runs, not
                                    // requestedPage, so true is passed only while the current page
                                    // is 1.
                                    if (pageindex == 1) {
                                        adapter.reLoadListView(_list, true);
                                    } else {
                                        adapter.reLoadListView(_list, false);
                                    }
                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Only a parse failure or a transport failure rolls the page back; an
                        // unsuccessful HTTP status just closes the body.
                        rollBackPage(requestedPage);
                    }
                } else {
                    response.body().close();
                }
            }
        }, "FriendsMyCollect");
    }

    private CircleBean getListFromData(String data) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass gives Gson CircleBean as the target type.
        CircleBean bean_detail = gson.fromJson(data, new TypeToken<CircleBean>() {
        }.getType());
        return bean_detail;
    }

    /**
     * Runs on the UI thread, the same thread as the scroll listener that raises pageindex. It
     * steps back only if no later page has been requested since, and never below 1. A failed page
     * 3 while pageindex is 3 makes it 2, but nothing changes if the user has already moved on to 4
     * or if the failed page was 1.
     */
    private void rollBackPage(final int requestedPage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pageindex == requestedPage && pageindex > 1) {
                    pageindex--;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still running under the tag used in net().
        OkHttpClientHelper.cancelCall("FriendsMyCollect");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                // The title toggles the dropdown beneath itself and switches the arrow to the up
                // icon; the dismiss listener switches it back.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAsDropDown(tv_title);
                    image_xia.setImageResource(R.drawable.shang);
                }
                break;
            case R.id.popup_guanzhu:
                // The first entry only closes the dropdown and finishes, returning to the screen
                // below in the back stack.
                popupWindow.dismiss();
                finish();
                break;
            case R.id.popup_fensi:
                // Each remaining entry darkens its own text to #333333, greys the other three to
                // #666666, starts its screen and then finishes this one.
                popup_fabu.setTextColor(Color.parseColor("#666666"));
                popup_shoucang.setTextColor(Color.parseColor("#666666"));
                popup_fensi.setTextColor(Color.parseColor("#333333"));
                popup_guanzhu.setTextColor(Color.parseColor("#666666"));
                Intent intent_fans = new Intent(context, MyFans.class);
                startActivity(intent_fans);
                popupWindow.dismiss();
                finish();
                break;
            case R.id.popup_shoucang:
                popup_fabu.setTextColor(Color.parseColor("#666666"));
                popup_shoucang.setTextColor(Color.parseColor("#333333"));
                popup_fensi.setTextColor(Color.parseColor("#666666"));
                popup_guanzhu.setTextColor(Color.parseColor("#666666"));
                Intent intent_collect = new Intent(context, MyFollow.class);
                startActivity(intent_collect);
                popupWindow.dismiss();
                finish();
                break;
            case R.id.popup_fabu:
                popup_fabu.setTextColor(Color.parseColor("#333333"));
                popup_shoucang.setTextColor(Color.parseColor("#666666"));
                popup_fensi.setTextColor(Color.parseColor("#666666"));
                popup_guanzhu.setTextColor(Color.parseColor("#666666"));
                Intent intent_fabu = new Intent(context, MySend.class);
                startActivity(intent_fabu);
                popupWindow.dismiss();
                finish();
                break;
        }
    }
}
