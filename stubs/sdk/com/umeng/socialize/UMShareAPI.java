// Stand-in for the Umeng share SDK: sign-in reports a per-install id for the platform, no real service.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.DeviceConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static final String PREFS = "umeng_socialize_standin";

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static UMShareAPI get(Context context) {
        Context appContext = context.getApplicationContext();
        DeviceConfig.context = appContext;
        return new UMShareAPI(appContext);
    }

    /**
     * Reports this install's id for the platform (made once, then kept in SharedPreferences)
     * under the keys openid, uid and unionid.
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "id_" + platform.name();
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).commit();
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("openid", id);
        data.put("uid", id);
        data.put("unionid", id);
        listener.onComplete(platform, 0, data);
    }

    /** Sign-in and share answer at once, so no platform result arrives here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
