/*
 * Shows one dietary guidance record. initView reads the record id from the launching intent and
 * starts a Volley GET. The response listener hands a successful "data" object to mHandler as
 * SENDMSG_GET_GUIDE_DETAILS_SUCCESS, and onHandlerListener uses it to fill the assessment text, a
 * numbered guideline list and a recommended-food grid. mBitImageUrl is shared by the handler,
 * which refills it in food order, and the grid click listener, which opens the image at the tapped
 * position in BigBitmap. The request queue is created in initView and stopped in onDestroy.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.aCircleHealth.adapter.MyGridView;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AbsBasicActivity;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.activity.BigBitmap;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.customview.MyListView;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;

/**
 * 膳食指导详情 页面
 */
public class FoodGuideForDetailsActivity extends AbsBasicActivity {
    private ImageView ib_left;
    private TextView tv_title, tv_right_a_a;
    /**
     * Filled from the "advid" extra; it stays -1 when the extra is absent and is then sent to the
     * server as advid=-1.
     */
    private int avid = -1;//膳食指导id
    private TextView mEatingRecordTextView;
    private GuidelinesAdapter mGuideLinesAdapter;
    private MyListView myListView;
    private RequestQueue mRequestQueue;
    /**
     * Holds one map per food with the keys foodname, imagepath and thumbpath, and is handed to the
     * grid adapter.
     */
    private List<HashMap<String, Object>> mGuideDeatilList;
    private List<String> mGuidLinedsList;
    private MyGridView myGridView;
    private FoodGuideForDetailsGridViewAdapter mGridViewAdapter;


    /**
     * Message codes posted from the response listener and matched in onHandlerListener.
     */
    private static final int SENDMSG_GET_GUIDE_DETAILS_FAILE = 0;
    private static final int SENDMSG_GET_GUIDE_DETAILS_SUCCESS = 1;
    /**
     * Full-size image paths kept in the same order as mGuideDeatilList, so grid position i maps to
     * the i-th food's imagepath.
     */
    private List<String> mBitImageUrl = new ArrayList<>();

    @Override
    public void initView() {
        // The key "advid" must match the one FoodGuideTheTimeline puts on its intent.
        avid = getIntent().getIntExtra("advid", -1);
        mRequestQueue = Volley.newRequestQueue(mContext);
        tv_title = (TextView) findViewById(R.id.tv_center);
        tv_right_a_a = (TextView) findViewById(R.id.tv_right_a);
        ib_left = (ImageView) findViewById(R.id.iv_left);
        mEatingRecordTextView = (TextView) findViewById(R.id.tv_assessment_contents);

        tv_title.setText("膳食指导");
        tv_right_a_a.setText("饮食记录");
        tv_right_a_a.setTextSize(12);
        ib_left.setImageResource(R.drawable.left_finish);
        ib_left.setOnClickListener(this);
        tv_right_a_a.setOnClickListener(this);

        myListView = (MyListView) findViewById(R.id.lv_guidelines);
        myGridView = (MyGridView) findViewById(R.id.gv_recommend_food);

        // The tapped position indexes mBitImageUrl directly, which works because that list is
        // filled in the same order the grid adapter shows the foods.
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FoodGuideForDetailsActivity.this.context, BigBitmap.class);
                intent.putExtra("url", mBitImageUrl.get(position));
                startActivity(intent);
            }
        });

        // The fetch is started from initView, so it runs once each time the activity is created;
        // nothing else here reloads it.
        getFoodDetails(); //膳食指导详情

    }

    @Override
    public void initData() {


    }


    /**
     * 获取膳食指导详情
     */
    private void getFoodDetails() {
        // Without a connection only a toast is shown, and neither the request nor the dialog is
        // started.
        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
        } else {
            showAlertDialog();
            // uid and ut come from UserManager and advid from the intent, and all are concatenated
            // into the query as they are; the logged copy below leaves out ut.
            String url = Contract.sGET_FOODS_ADVICEDETAIL + "?uid=" + UserManager.getInsatance(mContext).getId() + "&advid=" + avid + "&ut=" + UserManager.getInsatance(mContext).getToken();
            LogTools.LogDebug("testtest", "膳食指导详情 url " + Contract.sGET_FOODS_ADVICEDETAIL + "?uid=" + UserManager.getInsatance(mContext).getId() + "&advid=" + avid);
            StringRequest mStringRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only status 0 with a non-null data object reaches the success path.
                        // Status 0 with no data posts the failure code, and status 3 calls
                        // quitAPP.
                        if (json.optInt("status") == 0) {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                Message message = mHandler.obtainMessage();
                                message.what = SENDMSG_GET_GUIDE_DETAILS_SUCCESS;
                                message.obj = data;
                                mHandler.sendMessage(message);
                            } else {
                                mHandler.sendEmptyMessage(SENDMSG_GET_GUIDE_DETAILS_FAILE);
                            }
                        } else if (json.optInt("status") == 3) {
                           quitAPP();
                        } else {
                            json.optInt("status");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Placed after the try/catch so the dialog is dismissed for every status, and
                    // also when the body is not valid JSON.
                    cancleAlertDialog();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error only dismisses the dialog; no message is posted,
                    // so the screen keeps its previous contents.
                    cancleAlertDialog();
                }
            });
            mRequestQueue.add(mStringRequest);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            // Stops the queue's dispatchers so requests still waiting are not sent after the
            // activity is destroyed.
            mRequestQueue.stop();
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_food_guide_for_details;
    }

    @Override
    public void doOnClickListener(View v) {
        switch (v.getId()) {

            case R.id.tv_right_a:

                Intent eatingRecordIntent = new Intent(mContext, EatingRecordActivity.class);
                startActivity(eatingRecordIntent);

                break;
            case R.id.iv_left: //返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {
            // The failure code is posted, but nothing on screen changes.
            case SENDMSG_GET_GUIDE_DETAILS_FAILE:
                break;
            case SENDMSG_GET_GUIDE_DETAILS_SUCCESS:
                // Cleared before refilling so the indexes line up with the newly built food list
                // instead of being appended to an earlier load.
                mBitImageUrl.clear();
                JSONObject data = (JSONObject) msg.obj;
                // A missing "estimate" shows an empty string rather than "null".
                mEatingRecordTextView.setText(data.optString("estimate",""));
                String guidancedec = data.optString("guidancedec");
                if (!TextUtils.isEmpty(guidancedec)){
                    // split takes a regular expression, and a bare | in one would match the empty
                    // string, so it is escaped. For example, "多喝水|少吃盐" gives two guidelines
                    // numbered 1 and 2.
                    String[] guidlineArr = guidancedec.split("\\|");//正则表达式要用转义
                    mGuidLinedsList = Arrays.asList(guidlineArr);

                    // GuideType.ALL makes the adapter show every guideline without truncation.
                    mGuideLinesAdapter = new GuidelinesAdapter(context, mGuidLinedsList, GuidelinesAdapter.GuideType.ALL);
                    myListView.setAdapter(mGuideLinesAdapter);
                }

                JSONArray foods = data.optJSONArray("foods");
                if (foods != null && foods.length() > 0) {
                    mGuideDeatilList = new ArrayList<>();

                    for (int i = 0; i < foods.length(); i++) {
                        JSONObject food = foods.optJSONObject(i);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("foodname", food.optString("foodname"));
                        map.put("imagepath", food.optString("imagepath"));
                        map.put("thumbpath", food.optString("thumbpath"));
                        // Added in the same loop iteration as the map, so both lists use the same
                        // index for each food.
                        mBitImageUrl.add(food.optString("imagepath"));
                        mGuideDeatilList.add(map);
                    }
                    if (mGuideDeatilList != null && mGuideDeatilList.size() > 0) {
                        mGridViewAdapter = new FoodGuideForDetailsGridViewAdapter(context, mGuideDeatilList);
                        myGridView.setAdapter(mGridViewAdapter);
                    }


                }

                break;
        }
    }
}
