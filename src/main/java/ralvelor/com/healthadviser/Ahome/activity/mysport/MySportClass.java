/*
 * Shows one sport course: the course id comes from the intent, the video player is sized to a
 * 640:440 ratio of the screen width, and the action grid is bound to list_. net() fetches the
 * course asynchronously, and on status 0 the UI thread parses it with Gson, fills the title and
 * description, loads the player, starts playback through the handler 300 ms later and reloads the
 * grid. Status 3 calls quit(). Tapping an action opens SportDetail with the course id and action
 * id, and the player is released on every pause.
 */
package ralvelor.com.healthadviser.Ahome.activity.mysport;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import ralvelor.com.healthadviser.aCircleHealth.adapter.MyGridView;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class MySportClass extends BaseActivity {
    int id;
    String path;
    Context context=this;
    MyGridView recycleview_sportclass;
    TextView tv_sport_title;
    TextView tv_sport_neirong;
    TextView tv_sport_content;
    /**
     * Message 1 starts playback automatically. It is sent 300 ms after the player is set up.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    player_sport.clicAuto();
                    break;
            }
        }
    };

    ImageView image_back;
    SportClass bean;
    Grldview_class adapter;
    FrameLayout fragment_sport;
    /**
     * This list is shared with the grid adapter, and the item click handler indexes into it by
     * position.
     */
    List<SportClass.DataBean.ActionlistBean> list_=new ArrayList<SportClass.DataBean.ActionlistBean>();
    List<String> list=new ArrayList<String>();
    JCVideoPlayer player_sport;
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_sport_class;
    }

    @Override
    public void initView() {
        // The id is 0 when the intent carries no "id" extra.
        id= getIntent().getIntExtra("id",0);
        image_back= (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();//屏幕宽

        int height = wm.getDefaultDisplay().getHeight();//屏幕高

        player_sport= (JCVideoPlayer) findViewById(R.id.player_sport);
        ViewGroup.LayoutParams layoutParams=player_sport.getLayoutParams();
        // Keeps a 640:440 aspect ratio: a width of 1080 gives 1080 * 440 / 640 = 742 pixels, with
        // the integer division dropping the fraction.
        layoutParams.height=width*440/640;
        player_sport.setLayoutParams(layoutParams);
        recycleview_sportclass= (MyGridView)findViewById(R.id.gridview_sportclass);
        tv_sport_title= (TextView) findViewById(R.id.tv_sport_title);
        tv_sport_neirong= (TextView) findViewById(R.id.tv_sport_neirong);
        tv_sport_content= (TextView) findViewById(R.id.tv_sport_content);
        adapter=new Grldview_class(list_,mContext);
        recycleview_sportclass.setAdapter(adapter);
        recycleview_sportclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the course id field, not the row id parameter that shadows it
                Intent intent=new Intent(context, SportDetail.class);
                intent.putExtra("cid",MySportClass.this.id);
                // The action id comes from the row at the tapped position.
                intent.putExtra("aid",list_.get(position).getId());
                startActivity(intent);
            }
        });
        net();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released on every pause, so it has to be set up again before it can play.
        player_sport.release();
    }

    private void net() {
        // The request passes the course id and the user's token as the ut query parameter.
        final String url = Contract.sportsCourseinfo+"?id="+id+"&ut="+ UserManager.getInsatance(mContext).getToken();
        // the token is left out of the log
        LogUtils.i("SportDetail", Contract.sportsCourseinfo+"?id="+id);
        OkHttpClientHelper.getDataAsync(mContext, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }
            @Override
            public void onResponse(Response response) throws IOException {

                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {

                        // The body is read on OkHttp's background thread, before the UI work is
                        // posted.
                        final String dat = body.string();
                        LogUtils.i("sportclass", dat);
                        try {
                            final JSONObject jsonObject = new JSONObject(dat);
                            // Views may only be touched on the main thread, so the result is
                            // handled inside runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // optInt returns 0 when "status" is missing, so such a
                                    // response takes the success branch.
                                    switch (jsonObject.optInt("status")){
                                        case 0:
                                            bean = getListFromData1(dat);
                                            // String concatenation turns a null title into the
                                            // text "null" instead of passing null.
                                            tv_sport_title.setText(""+bean.getData().getTitle());
                                            tv_sport_content.setText(""+bean.getData().getDesc());
                                            // The video address is a constant. The course title
                                            // from the response labels the player.
                                            path="http://video.example/upload/CircleMiVideo/26/cf923b4b-31a1-4310-9e83-a4e65a80e5b6.33359009-85c9-43cc-bf3b-c899d47b8d_baofeng.mp4";
                                            player_sport.setUp(path,bean.getData().getTitle(),null);
                                            // The delay gives the freshly set-up player time
                                            // before message 1 starts it.
                                            handler.sendEmptyMessageDelayed(1,300);
                                            List<SportClass.DataBean.ActionlistBean> _list = bean.getData().getActionlist();
                                            adapter.reLoadListView(_list,false);
                                            break;
                                        case 3:
                                            quit();
                                            break;

                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // An unsuccessful response's body is closed here. On success, body.string()
                    // reads and closes it.
                    response.body().close();
                }

            }

        },"sportsCourseinfo");
    }

    private SportClass getListFromData1(String data) {
        Gson gson = new Gson();
        // The TypeToken of a non-generic class resolves to the same type as SportClass.class.
        SportClass bean_detail = gson.fromJson(data, new TypeToken<SportClass>() {
        }.getType());
        return bean_detail;
    }
}
