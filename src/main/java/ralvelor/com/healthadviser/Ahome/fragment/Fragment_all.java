/*
 * Lists the comments for one health master as a paged list, with pull-to-refresh and load-more on
 * scroll. onCreateView binds the adapter to an empty list and reads hmid and type from the
 * arguments. It also wires a refresh listener that resets pageindex to 1, and a scroll listener
 * that moves to the next page when the list comes to rest at its bottom. loadNetWork fetches the
 * current page with OkHttp, parses it with Gson, and hands the items to the adapter on the UI
 * thread. pageindex is the shared state that both listeners change and both callbacks read.
 */
package ralvelor.com.healthadviser.Ahome.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.adapter.YuejianDetailAdapter;
import ralvelor.com.healthadviser.Ahome.bean.YuejianComments;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class Fragment_all extends MyBase {

    SwipeRefreshLayout swipe_all;
    ListView listView_all;
    YuejianDetailAdapter adapter = null;
    /**
     * Overwritten by the hmid argument in onCreateView; a missing key there gives 0, not this
     * value.
     */
    int hmid = 2029;
    int pageindex = 1;
    int sftype = 0;
    /**
     * Written by onScroll and read by onScrollStateChanged.
     */
    boolean isBottom = false;
    Bundle bundle = null;
    List<YuejianComments.DataBean.CommentlistBean.ItemsBean> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmen_all, container, false);
        swipe_all = (SwipeRefreshLayout) view.findViewById(R.id.swipe_all);
        listView_all = (ListView) view.findViewById(R.id.listView_all);
        // The adapter is set before any data arrives, so the list starts empty.
        adapter = new YuejianDetailAdapter(getContext(), list);
        listView_all.setAdapter(adapter);
        bundle = getArguments();
        // getArguments() must be non-null here.
        hmid = bundle.getInt("hmid");
        sftype = bundle.getInt("type");
        swipe_all.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Resetting to 1 sends the reply to the first-page branch of onResponse.
                pageindex = 1;
                loadNetWork();
                // The refresh spinner is stopped when the reply or the failure arrives, not here.
                swipe_all.clearAnimation();
            }
        });

        listView_all.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Loading waits until scrolling stops, so one fling to the bottom asks for one
                // page rather than one per onScroll call.
                if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    // The page is incremented before the request; onFailure takes it back.
                    pageindex++;
                    loadNetWork();

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // True when the last item is on screen. With firstVisibleItem 5 and
                // visibleItemCount 6 out of 11 rows, 5 + 6 == 11. An empty list gives 0 + 0 == 0,
                // so it is true as well.
                isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);

            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadNetWork();
    }

    private void loadNetWork() {

        // The query carries hmid, the current pageindex and the type taken from the arguments.
        OkHttpClientHelper.getDataAsync(getContext(), Contract.sDOMAIN + "HealthMaster/Gethmcomment?Hmid=" + hmid + "&Pageindex=" + pageindex + "&Sfytpe=" + sftype, new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failed page is asked for again by the next scroll to the bottom.
                        if (pageindex > 1) {
                            pageindex--;
                        }
                        swipe_all.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String data = body.string();
                        YuejianComments bean = getListFromData1(data);
                        // Only the items under data.commentlist are used.
                        final List<YuejianComments.DataBean.CommentlistBean.ItemsBean> list1 = bean.getData().getCommentlist().getItems();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // pageindex is read when the runnable runs: the first page passes
                                // true to reLoadListView and every later page passes false.
                                if (pageindex == 1) {
                                    adapter.reLoadListView(list1, true);
                                } else {
                                    adapter.reLoadListView(list1, false);
                                }
                                swipe_all.setRefreshing(false);
                            }
                        });

                    }
                } else {
                    // A non-2xx reply only closes the body; pageindex and the spinner are left as
                    // they are.
                    response.body().close();
                }
            }
        }, "Gethmcomment");
    }


    /**
     * Gson maps the whole JSON reply onto YuejianComments through a TypeToken.
     */
    private YuejianComments getListFromData1(String data) {
        Gson gson = new Gson();
        YuejianComments bean_detail = gson.fromJson(data, new TypeToken<YuejianComments>() {
        }.getType());
        return bean_detail;
    }
}
