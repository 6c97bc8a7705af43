/*
 * Reacts to one quit broadcast action. It calls ActivityAsyncTask's quitApp, logs out of the chat
 * session, opens LoginActivity in a fresh task and sets Validator.isQuit.
 */
package ralvelor.com.healthadviser.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;

import ralvelor.com.healthadviser.base.ActivityAsyncTask;
import ralvelor.com.healthadviser.tools.Validator;
import ralvelor.com.healthadviser.tools.LogTools;

public class QuitShenReciver extends BroadcastReceiver
{

    /**
     * 收到退出广播时退出应用、注销聊天并跳转到登录页
     */
    @Override
    public void onReceive(Context arg0, Intent arg1)
    {
        LogTools.LogDebug("testtest", "  quit action : " + arg1.getAction());
        // Other actions are only logged.
        if (arg1.getAction().equals("com.ralvelor.health.reciver.quit"))
        {
            ActivityAsyncTask.getInsatnce().quitApp();
            EMChatManager.getInstance().logout();
            Intent intent = new Intent(arg0, LoginActivity.class);
            // A receiver's Context needs NEW_TASK to start an activity, and CLEAR_TASK drops
            // earlier activities in that task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
            arg0.startActivity(intent);
            Validator.isQuit = true;
        }

    }

}
