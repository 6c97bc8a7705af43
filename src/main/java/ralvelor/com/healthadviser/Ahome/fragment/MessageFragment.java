package ralvelor.com.healthadviser.Ahome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.HealthKnow;
import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.PreferenceClass;
import ralvelor.com.healthadviser.Ahome.activity.fangan.Fangan;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.AbsBasicFragment;
import ralvelor.com.healthadviser.Ahome.activity.healthassess.HealthAssessThirdEditionActivity;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.HealthRecord;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.Healthproject;
import ralvelor.com.healthadviser.Ahome.activity.sport.TimeTools;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.activity.MyorderDetail;
import ralvelor.com.healthadviser.aPeopleCentre.activity.OpenActivity;
import ralvelor.com.healthadviser.aPeopleCentre.activity.Tijiandetail;
import ralvelor.com.healthadviser.base.MyApplication;
import ralvelor.com.healthadviser.chat.ChatActivity;
import ralvelor.com.healthadviser.chat.ChatType;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;

/**
 * Message centre screen. Each row in mMessageList is a map with "islook" (read flag) and "list"
 * (the raw notification maps of one type). Rows come from server notifications grouped by type,
 * plus one chat row built from the unread chat count.
 */
public class MessageFragment extends AbsBasicFragment {
    
    // 消息
    private ListView mMessageListView;
    private MessageAdapter mAdapter;
    private List<HashMap<String, Object>> mMessageList;
    private HashMap<String, Object> chatRow;
    TextView empty;
    // 请求句柄
    private RequestQueue mRequestQueue;
    /**
     * Codes for mHandler. On fetch success, obj holds the JSONArray. On update success, arg1 holds
     * the clicked row position and obj holds the row's type string.
     */
    private static  final int SENDMSG_GET_NOTIFICATION_SUCCESS = 1;
    private static  final int SENDMSG_GET_NOTIFICATION_FAILE = 2;
    private static  final int SENDMSG_GET_UPDATE_SUCCESS = 3;
    private static  final int SENDMSG_GET_UPDATE_FAILE = 4;
    private List<HashMap<String, Object>> allMessageList; //各种消息的集合
    List<HashMap<String,Object>>classroom = null;//课堂的消息集合
    List<HashMap<String,Object>>friendrequest = null;//申请好友的消息集合
    List<HashMap<String,Object>>healthassessment = null;//健康评估的消息集合
    List<HashMap<String,Object>>knowledge= null;//健康知识的消息集合
    List<HashMap<String,Object>>news= null;//健康阅读的消息集合
    List<HashMap<String,Object>>physicalproject= null;//体检方案的消息集合
    List<HashMap<String,Object>>service= null;//服务记录
    List<HashMap<String,Object>>notification= null;//通知
    List<HashMap<String, Object>> aggree = null;//同意、拒绝身份
    List<HashMap<String, Object>> uInsert = null;//体检报告
    List<HashMap<String, Object>> upgrade = null;//升级会员成功
    List<HashMap<String, Object>> physicalPlan = null;//体检计划申请：
    List<HashMap<String, Object>> healthVisitor = null;//健康顾问
    List<HashMap<String, Object>> homeServier = null;//上门服务
    List<HashMap<String, Object>> menReNew = null;//续费
    List<HashMap<String, Object>> YJModule = null;//医疗服务
    List<HashMap<String, Object>> HealthyAdvice = null;//健康建议
    List<HashMap<String, Object>> EngageHealthy = null;//参加课堂
    List<HashMap<String, Object>> HealthyPlan = null;//健康计划评估到期计划
    List<HashMap<String, Object>> HealthyReport = null;//健康计划评估到期报告
    List<HashMap<String, Object>> HealthyReportTwo = null;//体检

    List<List<HashMap<String,Object>>> typeList = new ArrayList<>();

    @Override
    public int getResourceId() {
        return R.layout.msg_layout;
    }

    @Override
    public void initView() {
       
        mRequestQueue = Volley.newRequestQueue(mContext);
        mMessageListView = (ListView) mView.findViewById(R.id.lv_msg);
        empty= (TextView) mView.findViewById(R.id.empty);
       mMessageListView.setEmptyView(empty);
       mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
       {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Joins the pids of every item in the clicked row into one comma list with no
               // trailing comma. For example, pids 3, 7 and 9 give "3,7,9". Every row is built
               // from items of one type, so the type left after the loop is the type of the whole
               // row.
               String pids = "";
               String type = "";
               HashMap<String, Object>typeMap = mMessageList.get(position);
               List<HashMap<String, Object>>typelist = (List<HashMap<String, Object>>) typeMap.get("list");
               for (int i = 0;i<typelist.size();i++){
                   HashMap<String,Object>map = typelist.get(i);
                   // The cast holds because pid is always stored as an int, either from optInt or
                   // as the literal 0, and is boxed to Integer.
                   int pid = (Integer) map.get("pid");
                   type = (String)map.get("type");
                   if (i != typelist.size()-1){
                       pids = pids+pid+",";
                   }else {
                       pids = pids+pid;
                   }
               }
               // The chat row is built locally and its items all have pid 0, so it is not sent to
               // the server. It is only flagged as read and opens the chat with the health
               // adviser's chat id.
               if (type.equals("charpush")){
                   typeMap.put("islook",true);
                   Intent chatIntent = new Intent(mContext, ChatActivity.class);
                   Bundle bundle = new Bundle();
                   bundle.putInt("chattype", ChatType.HEALTH_MANAGER_CHAT);
                   bundle.putInt("chatType", 1);
                   bundle.putString("userId", UserManager.getInsatance(mContext).getHealtheasemobid());
                   bundle.putString("name", "");
                   bundle.putString("type", "0");
                   chatIntent.putExtras(bundle);
                   startActivity(chatIntent);
               }else {
                   updateNotification(position,pids,type);
               }
           }
       });
        // The fetch runs once per view creation. The chat row is added separately in onResume.
        getNotificationCount();
    }

    @Override
    public void initData() {
    }

    @Override
    public void doOnClickListener(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each unread chat message becomes one "charpush" item, and all of them go into a single
        // row. For example, 3 unread messages give one row holding 3 items, each with pid 0 and id
        // 0.
        EMConversation conversation = EMChatManager.getInstance().getConversation(UserManager.getInsatance(getContext()).getHealtheasemobid());
        int count = conversation.getUnreadMsgCount();
        LogUtils.i("<<<<<123456<", ""+count);
        if (count >0){
            notification = new ArrayList<>();
            for (int i = 0 ;i<count ;i++){
                HashMap<String,Object>map = new HashMap<>();
                map.put("pid", 0);
                map.put("type", "charpush");
                map.put("alert", "健康管理师为您发来了新消息");
                map.put("title", "通知消息");
                map.put("date", TimeTools.getUndreLineFormat(System.currentTimeMillis()));
                map.put("id", 0);
                map.put("content", "健康管理师为您发来了新消息");
                notification.add(map);
            }
            HashMap<String,Object>map = new HashMap<>();
            map.put("islook", false);
            map.put("list", notification);
            // onResume can run before the notification response arrives, so the list may not exist
            // yet. Whichever of the two paths runs first creates it.
            if (mMessageList ==null){
                mMessageList = new ArrayList<>();
            }
            // the chat row is added once; a later resume refreshes it in place
            if (chatRow == null) {
                chatRow = map;
                mMessageList.add(chatRow);
            }
            chatRow.putAll(map);
            setListAdapter();
        }else {
            if (mMessageList == null){
                mMessageList = new ArrayList<>();
            }
            setListAdapter();
        }
    }

    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {
            case SENDMSG_GET_NOTIFICATION_SUCCESS:
                JSONArray data = (JSONArray) msg.obj;
                // A missing or empty array adds no rows. Only the unread chat count is stored in
                // the app-wide notification counter before the list is refreshed.
                if (data == null || data.length() <=0 ){
                    //判断是否有本地聊天消息
                    EMConversation conversation = EMChatManager.getInstance().getConversation(UserManager.getInsatance(context).getHealtheasemobid());
                    MyApplication.getInstance().setNotification(conversation.getUnreadMsgCount());
                    setListAdapter();
                    return;
                }
                allMessageList = new ArrayList<>();
                if (mMessageList==null){
                    mMessageList = new ArrayList<>();
                }
                for (List<HashMap<String,Object>> group : typeList) {
                    if (group != null) {
                        group.clear();
                    }
                }
                typeList.clear();
                mMessageList.clear();
                if (chatRow != null) {
                    mMessageList.add(chatRow);
                }
                for( int i=0; i<data.length(); i++){
                    JSONObject item = data.optJSONObject(i);
                    HashMap<String, Object> map = new HashMap<>();
                    // optInt and optString give 0 and "" for missing fields. An item whose type
                    // matches no branch below is not added to any group and never appears in the
                    // list.
                    map.put("pid", item.optInt("pid"));
                    map.put("type", item.optString("type"));
                    map.put("alert", item.optString("alert"));
                    map.put("title", item.optString("title"));
                    // The keys date, id, content and orderno exist only when extras is present.
                    // The order-detail branches later read "orderno" from these maps.
                    JSONObject extras = item.optJSONObject("extras");
                    if (extras !=null ){
                        map.put("date", extras.optString("date"));
                        map.put("id", extras.optInt("id"));
                        map.put("content", extras.optString("content"));
                        map.put("orderno", extras.optString("orderno"));
                    }
                    allMessageList.add(map);
                }
                if (allMessageList != null && allMessageList.size()>0){

                    for (int i = 0 ; i<allMessageList.size();i++){
                        HashMap<String, Object> map = allMessageList.get(i);
                        String type = (String) map.get("type");
                        if(type.equals("HealthyReportTwo")){
                            if (HealthyReportTwo == null){
                                HealthyReportTwo = new ArrayList<>();
                            }
                            HealthyReportTwo.add(map);
                        }else if(type.equals("HealthyReport")){
                            if (HealthyReport == null){
                                HealthyReport = new ArrayList<>();
                            }
                            HealthyReport.add(map);
                        }else if(type.equals("HealthyPlan")){
                            if (HealthyPlan == null){
                                HealthyPlan = new ArrayList<>();
                            }
                            HealthyPlan.add(map);
                        }else if(type.equals("EngageHealthy")){
                            if (HealthyAdvice == null){
                                HealthyAdvice = new ArrayList<>();
                            }
                            HealthyAdvice.add(map);
                        }else if(type.equals("HealthyAdvice")){
                            if (EngageHealthy == null){
                                EngageHealthy = new ArrayList<>();
                            }
                            EngageHealthy.add(map);
                        }else if(type.equals("YJModule")) {
                            if (YJModule == null) {
                                YJModule = new ArrayList<>();
                            }
                            YJModule.add(map);
                        }else if(type.equals("classroom")){
                            if (classroom == null) {
                                classroom = new ArrayList<>();
                            }
                            classroom.add(map);//课堂
                        }else if (type.equals("newfriends")){
                            if (friendrequest == null){
                                friendrequest = new ArrayList<>();
                            }
                            friendrequest.add(map);//申请好友
                        }else if (type.equals("HealthyAssessment")){
                            if (healthassessment == null){
                                healthassessment = new ArrayList<>();
                            }
                            healthassessment.add(map);//健康评估
                        }else if(type.equals("knowledge")){
                            if (knowledge == null){
                                knowledge = new ArrayList<>();
                            }
                            knowledge.add(map);//健康知识
                        }else if(type.equals("news")){
                            if (news == null){
                                news = new ArrayList<>();
                            }
                            news.add(map);//健康阅读
                        }else if(type.equals("PhysicalPlan")){
                            if (physicalproject == null){
                                physicalproject = new ArrayList<>();
                            }
                            physicalproject.add(map);//体检方案
                        }else if (type.equals("ServiceLog")){
                            if (service == null){
                                service = new ArrayList<>();
                            }
                            service.add(map);
                        } else if (type.equals("AgreeOrRefuse")) {
                            if (aggree == null){
                                aggree = new ArrayList<>();
                            }
                            aggree.add(map);
                        }else if (type.equals("UInsert")) {
                            if (uInsert == null){
                                uInsert = new ArrayList<>();
                            }
                            uInsert.add(map);
                        }else if (type.equals("MemUpgrade")){
                            if (upgrade == null){
                                upgrade = new ArrayList<>();
                            }
                            upgrade.add(map);
                        }else if (type.equals("PhysicalPlanOrder")){
                            if (physicalPlan == null) {
                                physicalPlan = new ArrayList<>();
                            }
                            physicalPlan.add(map);
                        }else if (type.equals("HealthVisitor")){
                            if (healthVisitor == null){
                                healthVisitor = new ArrayList<>();
                            }
                            healthVisitor.add(map);
                        }else if(type.equals("HomeService")){
                            if (homeServier == null){
                                homeServier = new ArrayList<>();
                            }
                            homeServier.add(map);
                        }else if(type.equals("MemRenew")){
                            if(menReNew == null){
                                menReNew = new ArrayList<>();
                            }
                            menReNew.add(map);
                        }
                    }
                    //把各种消息分类
                    typeList.add(HealthyReportTwo);
                    typeList.add(HealthyReport);
                    typeList.add(HealthyPlan);
                    typeList.add(HealthyAdvice);
                    typeList.add(EngageHealthy);
                    typeList.add(YJModule);
                    typeList.add(classroom);
                    typeList.add(friendrequest);
                    typeList.add(healthassessment);
                    typeList.add(knowledge);
                    typeList.add(news);
                    typeList.add(physicalproject);
                    typeList.add(service);
                    typeList.add(aggree);
                    typeList.add(uInsert);
                    typeList.add(upgrade);
                    typeList.add(physicalPlan);
                    typeList.add(healthVisitor);
                    typeList.add(homeServier);
                    typeList.add(menReNew);

                    // Each non-empty group becomes one row, starting unread. Groups that are null
                    // or empty are passed over.
                    for (int i = 0;i<typeList.size();i++){//把消息加到消息中心列表当中
                        if (typeList.get(i)==null || typeList.get(i).size() <=0){

                        }else {
                            HashMap<String,Object> map = new HashMap<>();
                            map.put("islook", false);
                            map.put("list", typeList.get(i));
                            mMessageList.add(map);
                        }
                    }
                    setListAdapter();
                }
                break;
            case SENDMSG_GET_NOTIFICATION_FAILE:
                setListAdapter();
                break;
            case SENDMSG_GET_UPDATE_SUCCESS:
                // Position is the row index captured when the row was clicked. It is only valid
                // because rows are appended at the end and only removed when the list is fetched again.
                int position = msg.arg1;
                String type = (String)msg.obj;
                HashMap<String,Object> map = mMessageList.get(position);
                map.put("islook",true);
                List<HashMap<String,Object>>list = (List<HashMap<String, Object>>) map.get("list");
                // Lowers the app-wide unread counter by the number of items in the row. For
                // example, a row of 4 notifications subtracts 4.
                MyApplication.getInstance().minusNotification(list.size());
                // Types with no navigation here, and types with no case at all, are only marked as
                // read.
                switch (type) {
                        case "classroom"://课堂
                            Intent educationMiniIntent = new Intent(context, PreferenceClass.class);
                            context.startActivity(educationMiniIntent);
                            break;
                        case "newfriends"://申请好友
                            break;
                        case "knowledge": // 健康知识
                            Intent healthKnowledgeIntent = new Intent(context, HealthKnow.class);
                            context.startActivity(healthKnowledgeIntent);
                            break;

                        case "HealthyAssessment": // 健康评估
                            Intent healthAssessIntent = new Intent(context, HealthAssessThirdEditionActivity.class);//健康评估
                            context.startActivity(healthAssessIntent);
                            break;

                        case "news"://新闻
                            break;
                        case "ServiceLog":
                            break;
                        case "PhysicalPlan"://体检方案
                            Intent physicalProjectIntent = new Intent(context, Healthproject.class);
                            context.startActivity(physicalProjectIntent);
                            break;
                        case "UInsert":
                            Intent uInsertIntent = new Intent(context, HealthRecord.class);//体检报告
                            context.startActivity(uInsertIntent);
                            break;
                        case "AgreeOrRefuse": //同意或者拒绝
                            break;
                        case "MemUpgrade": {
                            //升级会员成功
                            Intent up = new Intent(context, OpenActivity.class);
                            context.startActivity(up);
                        }
                            break;
                        case "PhysicalPlanOrder":
                           // Order-based types open the detail page using the orderno of the first
                           // item in the row. PhysicalPlanOrder goes to Tijiandetail; the others
                           // go to MyorderDetail.
                           startOrderInfo1(list.get(0).get("orderno").toString());
                            break;

                        case "HealthVisitor":
                            startOrderInfo(list.get(0).get("orderno").toString());
                            break;
                        case "HomeService":
                            startOrderInfo(list.get(0).get("orderno").toString());
                            break;
                        case "MemRenew":{
                            //续费
                        Intent up = new Intent(context, OpenActivity.class);
                        context.startActivity(up);
                         }

                            break;



                        case "HealthyAdvice": // 健康建议
                            startOrderInfo(list.get(0).get("orderno").toString());
                            break;
                        case "EngageHealthy":  // 参加课堂
                            startOrderInfo(list.get(0).get("orderno").toString());
                            break;
                        case "YJModule":  // 医疗服务
                            startOrderInfo(list.get(0).get("orderno").toString());
                            break;
                        case "HealthyPlan": // 健康计划评估到期
                            startOrderInfo(list.get(0).get("orderno").toString());
                            break;
                        case "HealthyReport": // 健康计划评估到期报告
                            Intent HealthyReportIntent = new Intent(context, Fangan.class);
                            HealthyReportIntent.putExtra("type", "0");
                            context.startActivity(HealthyReportIntent);
                            break;
                        case "HealthyReportTwo": // 体检
                            Intent HealthyReporttwoIntent = new Intent(context, Fangan.class);
                            context.startActivity(HealthyReporttwoIntent);
                            break;

                    }
                setListAdapter();
                break;
            case SENDMSG_GET_UPDATE_FAILE:
                break;
                
                
        }
    }
 /**
  * Opens MyorderDetail with the order number under the key "orderno".
  */
 private void startOrderInfo(String order){
     Intent orderInfoIntent = new Intent(context, MyorderDetail.class);
     Bundle bundle = new Bundle();
     bundle.putString("orderno", order);
     orderInfoIntent.putExtras(bundle);
     getActivity().startActivity(orderInfoIntent);
 }

    private void startOrderInfo1(String order){
        Intent orderInfoIntent = new Intent(context, Tijiandetail.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderno", order);
        orderInfoIntent.putExtras(bundle);
        getActivity().startActivity(orderInfoIntent);
    }

    /**
     * The adapter is built once, around the mMessageList instance that exists at that moment.
     * Later calls only notify it. mMessageList must therefore be created once and then only
     * changed in place; assigning a new list would leave the adapter showing the old one.
     */
    private synchronized void setListAdapter() {
        if (mAdapter == null) {
            mAdapter = new MessageAdapter(mMessageList, getActivity());
            mMessageListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 更新消息读取状态
     */

    private void updateNotification(final int position ,String pids,final String type){
        if(!isNetWork()){
            showToast(getString(R.string.please_check_you_network));
            return;
        }
            showAlertDialog();
            // The token goes in the ut parameter. pids is the comma list built on click.
            String url = Contract.sGET_UPDATE_NOTIFICATION+"?userid="+ UserManager.getInsatance(mContext).getId()+"&pids="
                    +pids+"&ut="+ UserManager.getInsatance(mContext).getToken();
        // 日志中不输出令牌
        LogTools.LogDebug("testtest", "更新消息状态URL  "+Contract.sGET_UPDATE_NOTIFICATION+"?userid="
                + UserManager.getInsatance(mContext).getId()+"&pids="+pids);
            StringRequest mstringrequest = new StringRequest(url,new Response.Listener<String>(){
                @Override
                public void onResponse(String response) {
                    LogTools.LogDebug("testtest", "更新消息状态 success  "+response);
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.optInt("status") == 0){
                            if (json.optString("data").equals("1")){
                                Message message = mHandler.obtainMessage();
                                message.what = SENDMSG_GET_UPDATE_SUCCESS;
                                message.arg1 = position;
                                message.obj = type;
                                mHandler.sendMessage(message);
                            }else {
                                mHandler.sendEmptyMessage(SENDMSG_GET_UPDATE_FAILE);
                            }
                        }else if(json.optInt("status") == 3) {
                            quitAPP();
                        }else {
                            mHandler.sendEmptyMessage(SENDMSG_GET_UPDATE_FAILE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This sits after the catch, so the dialog is dismissed even when the reply is
                    // not valid JSON.
                    cancleAlertDialog();
                }
            },new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogTools.LogDebug("testtest","更新消息状态 error  "+error.getMessage());
                    cancleAlertDialog();
                    showToast(getString(R.string.loader_faile));
                }
            });
            mRequestQueue.add(mstringrequest);

    }



    /**
     * Fetches the notification list for this user and registration date. Every path through the
     * callbacks dismisses the dialog. Parse errors and network errors both post the failure code,
     * which refreshes the list with whatever it already holds.
     */
    private void getNotificationCount(){
        if(!isNetWork()){
            showToast(getString(R.string.please_check_you_network));
            return;
        }
        
            showAlertDialog();
            String url = Contract.sGET_NOTIFICATION_COUNT+"?userid="+
                    UserManager.getInsatance(mContext).getId()+
                    "&regDate="+UserManager.getInsatance(mContext).getRegistrationtime();
        LogTools.LogDebug("testtest", "获取消息通知数量  url   "+url);
            StringRequest stringRequest = new StringRequest(url,new Response.Listener<String>(){
                @Override
                public void onResponse(String response) {
                    LogTools.LogDebug("testtest","获取消息通知数量success   "+response);
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.optInt("status") == 0){
                            // Without a "data" array this is null, and the handler treats null the
                            // same as an empty array.
                            JSONArray data = json.optJSONArray("data");
                            Message message = new Message();
                            message.obj = data;
                            message.what = SENDMSG_GET_NOTIFICATION_SUCCESS;
                            mHandler.sendMessage(message);
                        }else if (json.optInt("status")==3){
                            quitAPP();
                        } else {
                            mHandler.sendEmptyMessage(SENDMSG_GET_NOTIFICATION_FAILE);
                        }

                    } catch (JSONException e){
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(SENDMSG_GET_NOTIFICATION_FAILE);
                    }
                    cancleAlertDialog();

                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogTools.LogDebug("testtest","获取消息通知数量error   "+error.getMessage());
                    mHandler.sendEmptyMessage(SENDMSG_GET_NOTIFICATION_FAILE);
                    cancleAlertDialog();

                }
            });
            mRequestQueue.add(stringRequest);
        }
    }
