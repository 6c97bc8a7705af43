/*
 * Handles broadcasts from the JPush push library. It logs registration ids, custom messages,
 * arriving notifications, rich-push callbacks and connection changes. When the user taps a
 * notification, it opens a screen chosen by the "type" field of the notification's JSON extra.
 * Every incoming intent is first written to the log through printBundle, before any branch runs.
 * Routing needs a logged-in user according to UserManager; otherwise the login screen opens
 * instead. Most order-like types pass an "orderno" extra to the order detail screen, and
 * unrecognised types fall back to the message list.
 */
package ralvelor.com.healthadviser.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.HealthKnow;
import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.PreferenceClass;
import ralvelor.com.healthadviser.Ahome.activity.employ.bean.EmployPopup;
import ralvelor.com.healthadviser.Ahome.activity.healthassess.HealthAcssess;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.HealthRecord;
import ralvelor.com.healthadviser.Ahome.activity.healthrecord.Healthproject;
import ralvelor.com.healthadviser.Ahome.fragment.MessageNewsActivity;
import ralvelor.com.healthadviser.Ahome.fragment.NewsResultActivity;
import ralvelor.com.healthadviser.aPeopleCentre.activity.ChooseHealth;
import ralvelor.com.healthadviser.aPeopleCentre.activity.MyOrder;
import ralvelor.com.healthadviser.aPeopleCentre.activity.MyorderDetail;
import ralvelor.com.healthadviser.aPeopleCentre.activity.Tijiandetail;
import ralvelor.com.healthadviser.activity.LoginActivity;
import ralvelor.com.healthadviser.usermanager.UserManager;

/**
 * Keeps no per-instance state; each onReceive call does all of its work synchronously, choosing a
 * branch by comparing the intent action with JPush action constants.
 */
public class JiGuangReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle runs for every action, including ones that are handled only by the final
        // else branch.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())){
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // Bundle.getInt returns 0 when the key is absent, so a missing id is logged as 0.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            // The extra is only logged when a notification arrives; routing reads the extra again
            // later, from the intent delivered when that notification is opened.
            String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Log.e(TAG, "接收到的扩展:" + message);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            // Returning here means the extra is never parsed, so this tap routes nowhere even
            // after the user logs in.
            if (UserManager.getInsatance(context).getId() == 0) {//判断用户是否登陆,则无法打开通知的详情
                Intent intent2 = new Intent(context, LoginActivity.class);
                // NEW_TASK is needed because a receiver's Context is not an Activity; CLEAR_TOP
                // finishes any activities above an existing LoginActivity in its task.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent2);
                return;
            }
            // A null extra, or one that trims to empty such as "  ", reaches the empty if-body, so
            // nothing is opened.
            if (bundle.getString(JPushInterface.EXTRA_EXTRA) == null
                    || bundle.getString(JPushInterface.EXTRA_EXTRA).trim().equals("")) {
            }else{
                try {
                    // Text that is not a JSON object, such as "abc", throws here and is caught
                    // below, so no screen opens.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    // optString returns "" when "type" is missing; that matches no branch and ends
                    // in the final else. All comparisons are case-sensitive, and each branch reads
                    // "type" again.
                    if (json.optString("type").equals("HealthyReportTwo")) {//健康报告2
                        Intent HealthyReportTwo = new Intent(context, MyorderDetail.class);
                        // optString gives "" for a missing "orderno", so the screen always
                        // receives the extra, possibly empty.
                        HealthyReportTwo.putExtra("orderno", json.optString("orderno"));
                        HealthyReportTwo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(HealthyReportTwo);
                    } else if (json.optString("type").equals("HealthyReport")) {
                        //健康报告
                        Intent planintent = new Intent(context, Tijiandetail.class);
                        // Only HealthyReport opens Tijiandetail. HealthyReportTwo, HealthyPlan,
                        // HealthyAdvice, YJModule, PhysicalPlanOrder, HealthVisitor and
                        // HomeService all open MyorderDetail with the same orderno extra.
                        planintent.putExtra("orderno",json.optString("orderno"));
                        planintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(planintent);
                    } else if(json.optString("type").equals("HealthyPlan")){
                        //健康方案
                        Intent planintent = new Intent(context, MyorderDetail.class);
                        planintent.putExtra("orderno",json.optString("orderno"));
                        planintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(planintent);
                    }else if(json.optString("type").equals("EngageHealthy")){
                        //通用，雇主弹窗
                        Intent pinintent = new Intent(context, EmployPopup.class);
                        // EmployPopup gets the same orderno extra as the order detail screen.
                        pinintent.putExtra("orderno",json.optString("orderno"));
                        pinintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(pinintent);
                    }else if(json.optString("type").equals("HealthyAdvice")){
                        Intent adviceintent = new Intent(context,MyorderDetail.class);
                        adviceintent.putExtra("orderno",json.optString("orderno"));
                        adviceintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(adviceintent);
                    } else if (json.optString("type").equals("YJModule")) {
                        Intent yjintent = new Intent(context,MyorderDetail.class);//打开详情
                        yjintent.putExtra("orderno",json.optString("orderno"));
                        yjintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(yjintent);
                    }else if(json.optString("type").equals("news")){
                        Intent newsIntent = new Intent(context, NewsResultActivity.class);
                        newsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle1 = new Bundle();
                        // optInt returns 0 when "id" is missing or not numeric, and it converts a
                        // numeric string, so "12" becomes 12. The title is always empty and type
                        // is fixed at 1.
                        bundle1.putInt("id", json.optInt("id"));
                        bundle1.putString("title", "");
                        bundle1.putInt("type", 1);
                        newsIntent.putExtras(bundle1);
                        context.startActivity(newsIntent);
                    } else if (json.optString("type").equals("PhysicalPlan")) {
                        // PhysicalPlan, HealthyAssessment, knowledge and classroom open their
                        // screens with no extras taken from the payload.
                        Intent physicalProjectIntent = new Intent(context, Healthproject.class);
                        physicalProjectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(physicalProjectIntent);
                    } else if (json.optString("type").equals("HealthyAssessment")) {
                        Intent healthAssessIntent = new Intent(context, HealthAcssess.class);
                        healthAssessIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(healthAssessIntent);
                    } else if (json.optString("type").equals("charpush")) {//消息
                        // Both charpush and AgreeOrRefuse open the message list, the same screen
                        // as the final fallback.
                        Intent newsmessage = new Intent(context, MessageNewsActivity.class);
                        newsmessage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(newsmessage);
                    } else if (json.optString("type").equals("knowledge")) {//健康知识
                        Intent healthKnowledgeIntent = new Intent(context, HealthKnow.class);
                        healthKnowledgeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(healthKnowledgeIntent);
                    } else if (json.optString("type").equals("classroom")) {//健教小课
                        Intent educationMiniIntent = new Intent(context, PreferenceClass.class);
                        educationMiniIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(educationMiniIntent);
                    } else if (json.optString("type").equals("AgreeOrRefuse")) {
                        Intent newsmessage = new Intent(context, MessageNewsActivity.class);
                        newsmessage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(newsmessage);
                    } else if (json.optString("type").equals("newfriends")) {

                    } else if (json.optString("type").equals("ServiceLog")) {//打开服务记录
                        Intent serverRecordIntent = new Intent(context, MyOrder.class);
                        serverRecordIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(serverRecordIntent);
                    } else if (json.optString("type").equals("UInsert")) {//上传报告,更新数据
                        // The implicit broadcast with this action string goes out before
                        // HealthRecord starts, so any receiver registered for it is notified
                        // separately from the screen launch.
                        Intent updateIntent = new Intent("com.shexin.health.onlin.record.update");
                        context.sendBroadcast(updateIntent);
                        Intent uInsertIntent = new Intent(context, HealthRecord.class);
                        uInsertIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(uInsertIntent);
                    } else if (json.optString("type").equals("MemUpgrade")) {
                        // Stores user type 1 through UserManager before ChooseHealth is started.
                        UserManager.getInsatance(context).setUsertype(1);
                        Intent pinintent = new Intent(context, ChooseHealth.class);
                        pinintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(pinintent);
                    } else if (json.optString("type").equals("PhysicalPlanOrder")) {
                        Intent pinintent = new Intent(context, MyorderDetail.class);
                        pinintent.putExtra("orderno", json.optString("orderno"));
                        pinintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(pinintent);
                    } else if (json.optString("type").equals("HealthVisitor")) {//服务工单
                        Intent pinintent = new Intent(context, MyorderDetail.class);
                        pinintent.putExtra("orderno", json.optString("orderno"));
                        pinintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(pinintent);
                    } else if (json.optString("type").equals("HomeService")) {//上门巡诊工单
                        Intent pinintent = new Intent(context, MyorderDetail.class);
                        pinintent.putExtra("orderno", json.optString("orderno"));
                        pinintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(pinintent);
                    } else if (json.optString("type").equals("MemRenew")) {

                    } else {
                        // Reached only for types not named above. "newfriends" and "MemRenew"
                        // match earlier empty branches, so those open nothing rather than the
                        // message list.
                        Intent newsmessage = new Intent(context, MessageNewsActivity.class);
                        newsmessage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(newsmessage);
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed; the tap then opens nothing.
                    e.printStackTrace();
                }
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected =
                    intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
        } else {
            // Any other action is only logged.
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }



    /**
     * Builds the same MyorderDetail launch as the order branches, but puts "orderno" through a
     * Bundle; putExtras merges it, so the screen reads the same key. setFlags replaces any flags
     * already on the intent.
     */
    private void startOrderInfo(Context context, String orderno){
        Intent orderInfoIntent = new Intent(context,MyorderDetail.class);
        orderInfoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("orderno", orderno);
        orderInfoIntent.putExtras(bundle);
        context.startActivity(orderInfoIntent);
    }
    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one newline-prefixed line per extra. It chooses a typed getter for each known
        // key, because Bundle.getString returns null for a value stored as int or boolean. An
        // empty bundle yields "".
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id is stored as an int, so it must be read with getInt to show its
            // value.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra string is logged and skipped with continue, so that key adds no
                // line to the result.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each JSON field becomes its own line, with the outer key repeated. For
                    // example, an extra of {"type":"news","id":5} adds two lines, one ending
                    // "[type - news]" and one ending "[id - 5]".
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON drops only this key's lines; the loop still goes on to the
                    // other keys.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Every other key is read as a String, so a value of another type is shown as
                // null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
