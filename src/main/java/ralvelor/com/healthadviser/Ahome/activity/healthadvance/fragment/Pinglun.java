/*
 * Fragment that lists the comments of one service, whose id comes from the "sid" argument, and
 * loads further pages as the user scrolls. The first page is requested when the view is created.
 * onScroll records whether the last row is visible, and a stop there with no request in flight and
 * no empty page seen advances pageindex and calls net(). On failure net() steps the page back and
 * shows a toast. On a status-0 reply it updates noMore and, when the total comment count is
 * non-zero, reloads the adapter. loading and noMore are written from the callback and read on the
 * UI thread.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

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

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter.Listcommentadapter;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.CommentBean;
import ralvelor.com.healthadviser.Ahome.fragment.MyBase;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class Pinglun extends MyBase{
    LinearLayout line_myhealth_head;
    ListView list_pinglun;
    /**
     * The service whose comments are listed (the "sid" argument), sent as the sid query parameter.
     */
    int sid=1;
    Listcommentadapter listcommentadapter;
    /**
     * 1-based page number; the scroll listener increments it before each further request, and a
     * failure steps it back.
     */
    int pageindex=1;
    boolean isbuttom=false;
    volatile boolean loading=false;
    volatile boolean noMore=false;
    List<CommentBean.DataBean.CommentlistBean> list=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.pinglun_fragment,container,false);
        Bundle bundle=getArguments();
        // getArguments() must hold a bundle here; Bundle.getInt returns 0 when "sid" is missing.
        sid=bundle.getInt("sid");
        list_pinglun=view.findViewById(R.id.list_pinglun);
        listcommentadapter=new Listcommentadapter(getContext(),list);
        list_pinglun.setAdapter(listcommentadapter);
        list_pinglun.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑到底部并停止时加载下一页
                if(isbuttom&&scrollState==SCROLL_STATE_IDLE&&!loading&&!noMore){
                    // Each idle stop at the bottom advances the page by one once the previous
                    // request has finished, until a page comes back empty.
                    pageindex++;
                    net();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible position is the last item, e.g. 0 + 8 == 8 for a list
                // that fits on screen.
                isbuttom=firstVisibleItem+visibleItemCount==totalItemCount;
            }

        });
        net();
        return view;
    }



    private void net() {
        // Captured so the reply is matched to the page it asked for, even if pageindex has changed
        // since.
        final int page=pageindex;
        loading=true;
        String url= Contract.MerchantSerCommentList+"?sid="+sid+"&pageindex="+pageindex+"&ut="+ UserManager.getInsatance(getContext()).getToken();
        LogUtils.i("list>>>>>",url);
        OkHttpClientHelper.getDataAsync(getContext(), url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Cleared before the detached check, so the flag is released even when the early
                // return skips the rollback and toast.
                loading=false;
                final Activity activity=getActivity();
                // A detached fragment has no activity; pageindex then stays advanced.
                if(activity==null){
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Steps back from the current pageindex on the UI thread: a failed page 3
                        // leaves 2, so the next bottom stop asks for 3 again. Page 1 stays 1.
                        if(pageindex>1){
                            pageindex--;
                        }
                        Toast.makeText(activity,"网络连接失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Cleared before parsing, so another load may start while this reply is still
                // being applied.
                loading=false;
                if(response.isSuccessful()){
                    ResponseBody body=response.body();
                    if(body!=null){
                        final String dat=body.string();
                        try {
                            final JSONObject jsonObject=new JSONObject(dat);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch (jsonObject.optInt("status")){
                                        case 0:
                                            CommentBean bean=getListFromData1(dat);
                                            // Decided before the totalcomment check, so an empty
                                            // page stops further loads even when the adapter is
                                            // left untouched.
                                            noMore=bean.getData().getCommentlist()==null||bean.getData().getCommentlist().isEmpty();
                                            // With totalcomment 0 the adapter is not called, so
                                            // rows already shown stay as they are.
                                            if(bean.getData().getTotalcomment()!=0){
                                                List<CommentBean.DataBean.CommentlistBean> _list=bean.getData().getCommentlist();
                                                // page is the index captured when the request was
                                                // sent.
                                                if (page==1) {

                                                    listcommentadapter.reLoadListView(_list, true);
                                                }else {
                                                    listcommentadapter.reLoadListView(_list,false);
                                                }

                                            }
                                            break;
                                        case 3:
                                            quit();
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            });
                        } catch (JSONException e) {
                            // Unparseable JSON is only logged; pageindex keeps its advanced value.
                            e.printStackTrace();
                        }
                    }
                }else {
                    // A non-success status only closes the body, with no page rollback or toast.
                    response.body().close();
                }
            }
        },"MerchantSerCommentList");
    }

    /**
     * Maps the whole response into CommentBean with Gson; the caller reads the comment list and
     * totalcomment from getData().
     */
    private CommentBean getListFromData1(String data) {

        Gson gson=new Gson();

        CommentBean bean_detail=gson.fromJson(data,new TypeToken<CommentBean>(){}.getType());

        return bean_detail;

    }
}
