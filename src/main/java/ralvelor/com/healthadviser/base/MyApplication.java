package ralvelor.com.healthadviser.base;

import android.app.Application;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.utils.DeviceConfig;

import org.xutils.x;

import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.usermanager.UserToken;

/** The app: initialises the libraries the screens use and keeps the unread message count. */
public class MyApplication extends Application {

    private static MyApplication sInstance;

    /** Debug builds pre-fill the login form and pay one cent; release builds keep false. */
    public boolean isDebug = false;

    private int mNotification;

    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        x.Ext.init(this);
        DeviceConfig.context = this;
        // the token check of the start screen reads the token from memory: give it the stored one
        String token = UserManager.getInsatance(this).getToken();
        if (!token.isEmpty()) {
            UserToken.getInsatance().setToken(token);
        }
    }

    /** Unread messages of the chat with the user's health adviser. */
    public int getChatConversationCount() {
        return EMChatManager.getInstance().getConversation(UserManager.getInsatance(this).getHealtheasemobid())
                .getUnreadMsgCount();
    }

    public int getNotification() {
        return mNotification;
    }

    public void setNotification(int count) {
        mNotification = count;
    }

    public void minusNotification(int count) {
        mNotification = Math.max(0, mNotification - count);
    }
}
