/*
 * Fetches a paged list from the gethmlist endpoint, with pull-to-refresh, load-more on reaching
 * the bottom, and local re-sorting through a popup. onActivityCreated loads page 1; an idle scroll
 * at the bottom bumps page and loads again, while pull-to-refresh and the line_zonghe bar reset
 * page to 1. loadNetWork keeps the page it asked for in requestPage, and its callbacks post
 * adapter updates through runOnUiThread and step page back when a later page fails or comes back
 * empty. The line_dengji and line_jiage bars pick sortFlag and open the popup, whose digao and
 * gaodi entries sort the list field in place.
 */
package ralvelor.com.healthadviser.Ahome.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import ralvelor.com.healthadviser.Ahome.activity.HealthConsultationDetail;
import ralvelor.com.healthadviser.Ahome.activity.zxing.Healadapter;
import ralvelor.com.healthadviser.Ahome.adapter.AdviserAdapter;
import ralvelor.com.healthadviser.Ahome.bean.AdviserBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class Adviser extends MyBase implements View.OnClickListener {
    View view;
    /**
     * Sent as pageindex; starts at 1, and the response handlers step it back only while it still
     * equals the page of the request that failed or came back empty.
     */
    int page = 1;
    //筛选条件
    int stype = 0;

    //获取顾问类型;
    int userType;

    // 排序情况
    int sort = 0;

    /**
     * Picks what the popup's digao and gaodi entries sort by: 1 for getStarleveltotal, set by
     * line_dengji, and 2 for getAdviceprice, set by line_jiage.
     */
    int sortFlag = 1;

    AdviserAdapter adapter;
    Healadapter healadapter;
    /**
     * Recomputed on every onScroll; true when the last row is in view, which also holds for an
     * empty list since 0 + 0 == 0.
     */
    boolean isBottom = false;
    /**
     * True while a page is being loaded; the scroll listener asks for no further page meanwhile.
     */
    boolean isLoading = false;
    boolean pay = false;
    SwipeRefreshLayout swipe_consActivity;
    LinearLayout line_zonghe;
    LinearLayout line_jiage;
    LinearLayout line_dengji;
    ImageView image_dengjidown,image_jiagedown;
    //控件相对于屏幕的坐标
    int[] position = new int[2];

    /**
     * One popup shared by the line_dengji and line_jiage bars; its two entries act on whichever
     * sortFlag was set last.
     */
    PopupWindow popupWindowzonghe;
    View viewzpnghe;

    TextView digao,gaodi,zonghepaixu,fuwurenshu,haopinglv;

    List<Map<String,Integer>> list_paixu = new ArrayList<Map<String,Integer>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userType = UserManager.getInsatance(getContext()).getUsertype();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here rather than in onCreate because the response handlers touch
        // adapter and swipe_consActivity, which onCreateView sets up earlier in the lifecycle.
        loadNetWork();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getArguments();
        view = inflater.inflate(R.layout.fragment_advis,container,false);
        ListView listView_advis = (ListView) view.findViewById(R.id.listView_advis);


        line_zonghe = (LinearLayout) view.findViewById(R.id.line_zonghe);
        line_jiage = (LinearLayout) view.findViewById(R.id.line_jiage);
        line_dengji = (LinearLayout) view.findViewById(R.id.line_dengji);
        image_dengjidown = (ImageView) view.findViewById(R.id.image_dengjidown);
        image_jiagedown = (ImageView) view.findViewById(R.id.image_jiagedown);

        swipe_consActivity = (SwipeRefreshLayout) view.findViewById(R.id.swipe_consActivity);

        setOnlistener();

        listView_advis.setHeaderDividersEnabled(true);
        // The adapter is given the list field, which the item-click handler also indexes and the
        // popup entries sort.
        adapter = new AdviserAdapter(getContext(),list);
        listView_advis.setAdapter(adapter);

        // Inflated without a parent, so its height is unknown until the bar handlers call measure
        // on it.
        viewzpnghe = LayoutInflater.from(getContext()).inflate(R.layout.popup_jiage,null);
        digao = (TextView) viewzpnghe.findViewById(R.id.digao);
        digao.setOnClickListener(this);
        gaodi = (TextView) viewzpnghe.findViewById(R.id.gaodi);
        gaodi.setOnClickListener(this);


        // Width fills the parent and height wraps the content; the last argument makes the popup
        // focusable.
        popupWindowzonghe = new PopupWindow(viewzpnghe, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindowzonghe.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        popupWindowzonghe.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // A new page is requested only once scrolling has stopped, the last row is in view and no
        // request is in flight; e.g. with 20 rows, 14 as the first visible and 6 visible, 14 + 6
        // == 20, so the next idle state loads page + 1.
        listView_advis.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isBottom && !isLoading && scrollState == SCROLL_STATE_IDLE) {
                    page++;
                    loadNetWork();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstvisibleitem索引，visibleitemcount 可见条目个数；totalItemcount总条目个数
                isBottom = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });
        // Replaces the empty dismiss listener set above, since a PopupWindow holds one dismiss
        // listener; however the popup closes, both arrows return to the down image.
        popupWindowzonghe.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                image_jiagedown.setImageResource(R.drawable.consultatio_down);
                image_dengjidown.setImageResource(R.drawable.consultatio_down);
            }
        });
        // Both branches start HealthConsultationDetail with the same extras; hmid is sent as a
        // String built from the int id. The position parameter here hides the position array
        // field.
        listView_advis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.get(position).getHealthclass()==1){
                    Intent intent = new Intent();
                    intent.setClass(getContext(),HealthConsultationDetail.class);
                    intent.putExtra("hmid",""+list.get(position).getId());
                    intent.putExtra("Advicelevel",list.get(position).getAdvicelevel());
                    intent.putExtra("moid",list.get(position).getEasemobid());
                    intent.putExtra("price",list.get(position).getAdviceprice());
                    intent.putExtra("healthclass",list.get(position).getHealthclass());
                    getActivity().startActivity(intent);
                }else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(),HealthConsultationDetail.class);
                    intent.putExtra("hmid",""+list.get(position).getId());
                    intent.putExtra("Advicelevel",list.get(position).getAdvicelevel());
                    intent.putExtra("price",list.get(position).getAdviceprice());
                    intent.putExtra("moid",list.get(position).getEasemobid());
                    intent.putExtra("healthclass",list.get(position).getHealthclass());
                    getActivity().startActivity(intent);
                }

            }
        });
        return view;
    }



    /**
     * Wires the three bars and pull-to-refresh; it runs in onCreateView after the views are found,
     * and the popup the bars open is created later in that method, before any click can arrive.
     */
    private void setOnlistener() {
        line_zonghe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and the popup's measured height are filled in only by the other two
                // bars, so if this bar is tapped first both are 0 and the popup opens at y = 0.
                popupWindowzonghe.showAtLocation(line_zonghe, Gravity.TOP, 0, position[1] - viewzpnghe.getMeasuredHeight());

                // Resets the filter and restarts at page 1; an older response still in flight
                // cannot move page back once it is 1, because its handlers compare page with their
                // own requestPage.
                stype = 0;

                page = 1;
                loadNetWork();
            }
        });

        line_dengji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the bar while the popup shows closes it instead of reopening it.
                if (popupWindowzonghe.isShowing()) {
                    popupWindowzonghe.dismiss();
                    image_jiagedown.setImageResource(R.drawable.consultatio_down);
                    image_dengjidown.setImageResource(R.drawable.consultatio_down);
                } else {
                    // Set before showing, so the popup entries sort by star total.
                    sortFlag = 1;
                    image_dengjidown.setImageResource(R.drawable.up_consultation);
                    line_zonghe.getLocationOnScreen(position);
                    // Measuring first is needed because getMeasuredHeight is 0 until then; e.g.
                    // with the bar's top at y = 300 and a popup 200 high, it opens at y = 100,
                    // directly above the bar.
                    viewzpnghe.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    popupWindowzonghe.showAtLocation(line_zonghe, Gravity.TOP, 0, position[1] - viewzpnghe.getMeasuredHeight());
                }
            }
        });
        line_jiage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindowzonghe.isShowing()) {
                    popupWindowzonghe.dismiss();
                    image_jiagedown.setImageResource(R.drawable.consultatio_down);
                    image_dengjidown.setImageResource(R.drawable.consultatio_down);
                } else {
                    // Same as the line_dengji handler, except the popup entries will sort by
                    // adviceprice and the price arrow flips up.
                    sortFlag = 2;
                    image_jiagedown.setImageResource(R.drawable.up_consultation);
                    line_zonghe.getLocationOnScreen(position);
                    viewzpnghe.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    popupWindowzonghe.showAtLocation(line_zonghe, Gravity.TOP, 0, position[1] - viewzpnghe.getMeasuredHeight());
                }
            }
        });
        swipe_consActivity.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1; the success or failure handler turns the spinner
                // off.
                page = 1;
                loadNetWork();
            }
        });
    }

    private void loadNetWork() {
        // The query carries the current page, stype and sort values as they are when the request
        // is built.
        String url = Contract.sDOMAIN + "healthmaster/gethmlist?pageindex=" + page+"&stype="+stype+"&sort="+sort;
        Log.i("umengsocial", "loadNetWork: >>>>>>" + url);
        // Fixed copy for the callbacks, which use it to choose the reload flag and to decide
        // whether to step page back.
        final int requestPage = page;
        // Set before the request is queued so a bottom scroll during the round trip is ignored; it
        // is cleared after the adapter update or in stopRefreshing.
        isLoading = true;
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Network errors go through stopRefreshing, which clears isLoading and may step
                // page back.
                stopRefreshing(requestPage);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();
                        Log.i("umengsocial", "++++++" + data);
                        AdviserBean bean = getListFromData(data);
                        // Held in a final local so the UI runnable below can capture it.
                        final List<AdviserBean.DataBean.ItemsBean> items = bean.getData().getItems();
                        _list = items;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // requestPage is the page this request was sent for, so a later
                                // page change does not decide which flag is passed.
                                if (requestPage == 1) {
                                    // The flag is true only for a page-1 response, whether that
                                    // came from the first load, a refresh or the line_zonghe bar.
                                    adapter.reLoadListView(items,true);
                                } else {
                                    adapter.reLoadListView(items,false);
                                }
                                // Past the last page, the next scroll to the bottom asks for the
                                // same page again.
                                if (requestPage > 1 && items.isEmpty() && page == requestPage) {
                                    // E.g. page 3 comes back empty while page is still 3, so page
                                    // becomes 2 and the next bottom scroll asks for 3 again; if a
                                    // refresh had set page to 1 meanwhile, page stays 1.
                                    page--;
                                }
                                // Cleared only after the adapter has the new rows, so the scroll
                                // listener cannot ask for another page before this one is shown.
                                isLoading = false;
                                swipe_consActivity.setRefreshing(false);
                            }
                        });
                    }
                } else {
                    // Closes the unread body before reporting the failure, which releases the
                    // response's connection.
                    response.body().close();
                    stopRefreshing(requestPage);
                }
            }
        }, null);
    }

    /**
     * Shared failure path for network errors and unsuccessful HTTP responses; the guard keeps page
     * at 1 or above, e.g. a failed page 2 moves page back to 1, while a failed page 1 leaves it at
     * 1.
     */
    private void stopRefreshing(final int requestPage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed page is asked for again by the next scroll to the bottom.
                if (requestPage > 1 && page == requestPage) {
                    page--;
                }
                isLoading = false;
                swipe_consActivity.setRefreshing(false);
            }
        });
    }
    List<AdviserBean.DataBean.ItemsBean> _list = new ArrayList<AdviserBean.DataBean.ItemsBean>();
    /**
     * The list handed to the adapter in onCreateView; the item-click handler indexes it by
     * position and the popup entries sort it in place.
     */
    List<AdviserBean.DataBean.ItemsBean> list = new ArrayList<AdviserBean.DataBean.ItemsBean>();
    /**
     * Parses the whole response text with Gson; the TypeToken resolves to the plain class since
     * AdviserBean has no type parameters, and malformed JSON throws a JsonSyntaxException out of
     * onResponse.
     */
    private AdviserBean getListFromData(String data) {
        // 解析数据
        Gson gson = new Gson();
        AdviserBean bean_detail = gson.fromJson(data, new TypeToken<AdviserBean>() {}.getType());
        return bean_detail;
    }

    /**
     * Creates the fragment with no arguments bundle.
     */
    public static Adviser newInstance() {
        return new Adviser();
    }

    /**
     * Handles the popup's digao and gaodi entries: digao sorts ascending and gaodi descending, by
     * star total when sortFlag is 1 or by price when it is 2, then redraws and closes the popup.
     * Sorting only reorders the list field locally; no request is made.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.digao:
                switch (sortFlag) {
                    case 1:
                        LogUtils.i("paixu>>>", list.toString());
                        // E.g. star totals 5, 3, 4 become 3, 4, 5; Collections.sort is stable, so
                        // equal totals keep their relative order.
                        Collections.sort(
                                list, new Comparator<AdviserBean.DataBean.ItemsBean>() {
                                    @Override
                                    public int compare(AdviserBean.DataBean.ItemsBean lhs, AdviserBean.DataBean.ItemsBean rhs) {
                                        return lhs.getStarleveltotal() >
                                                rhs.getStarleveltotal() ? 1 : lhs.getStarleveltotal()==
                                                rhs.getStarleveltotal() ? 0 : -1;
                                    }
                                });
                        LogUtils.i("paixu>>>1", list.toString());

                        // The sort changes the list in place without telling the adapter, so this
                        // call is what makes the ListView redraw in the new order.
                        adapter.notifyDataSetChanged();
                        if (popupWindowzonghe.isShowing()) {
                            // Dismissing also runs the dismiss listener, which turns both arrows
                            // back down.
                            popupWindowzonghe.dismiss();
                        }
                        break;
                    case 2:
                        LogUtils.i("paixu>>>", list.toString());
                        Collections.sort(
                                list, new Comparator<AdviserBean.DataBean.ItemsBean>() {
                                    @Override
                                    public int compare(AdviserBean.DataBean.ItemsBean lhs, AdviserBean.DataBean.ItemsBean rhs) {
                                        // Ascending by adviceprice. Comparing instead of subtracting
                                        // avoids int overflow when the values are far apart.
                                        return lhs.getAdviceprice() >
                                                rhs.getAdviceprice() ? 1 : lhs.getAdviceprice() <
                                                rhs.getAdviceprice() ? -1 : 0 ;

                                    }
                                }
                        );
                        LogUtils.i("paixu>>>1", list.toString());
                        adapter.notifyDataSetChanged();
                        if (popupWindowzonghe.isShowing()) {
                            popupWindowzonghe.dismiss();
                        }
                        break;
                }
                break;
            case R.id.gaodi:
                switch (sortFlag) {
                    case 1:
                        // list_ points at the same list object, not a copy, so the log after
                        // sorting prints the sorted order.
                        List<AdviserBean.DataBean.ItemsBean> list_ = list;
                        LogUtils.i("paixu>>>", list.toString());
                        Collections.sort(
                                list, new Comparator<AdviserBean.DataBean.ItemsBean>() {
                                    @Override
                                    public int compare(AdviserBean.DataBean.ItemsBean lhs, AdviserBean.DataBean.ItemsBean rhs) {
                                        // Reversed signs give descending order, e.g. star totals
                                        // 3, 5, 4 become 5, 4, 3.
                                        return lhs.getStarleveltotal() >
                                                rhs.getStarleveltotal() ? -1 : lhs.getStarleveltotal()==
                                                rhs.getStarleveltotal() ? 0 : 1;


                                    }
                                }
                        );

                        adapter.notifyDataSetChanged();
                        LogUtils.i("paixu>>>1", list_.toString());
                        if (popupWindowzonghe.isShowing()) {
                            popupWindowzonghe.dismiss();
                        }
                        break;
                    case 2:
                        // list1 is likewise the same object as list, so the log below shows the
                        // sorted order.
                        List<AdviserBean.DataBean.ItemsBean> list1 = list;
                        LogUtils.i("paixu>>>", list.toString());
                        Collections.sort(
                                list, new Comparator<AdviserBean.DataBean.ItemsBean>() {
                                    @Override
                                    public int compare(AdviserBean.DataBean.ItemsBean lhs, AdviserBean.DataBean.ItemsBean rhs) {
                                        // Descending by adviceprice, with ties kept in their previous
                                        // order.
                                        return lhs.getAdviceprice() >
                                                rhs.getAdviceprice() ? -1 : lhs.getAdviceprice()==
                                                rhs.getAdviceprice() ? 0 : 1;
                                    }
                                }
                        );
                        LogUtils.i("paixu>>>1", list1.toString());
                        adapter.notifyDataSetChanged();
                        if (popupWindowzonghe.isShowing()) {
                            popupWindowzonghe.dismiss();
                        }
                        break;
                }
                break;
        }
    }
}
