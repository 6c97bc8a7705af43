// Stand-in for the QQ SDK (tauth): records what would be shared to QQ and reports it done, no real service.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {

    /** The params of every shareToQQ call that was accepted, oldest first. */
    public static final List<Bundle> SHARED = Collections.synchronizedList(new ArrayList<Bundle>());

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Reports an error when the local image named in the params is missing, otherwise success. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        String imagePath = params.getString("imageLocalUrl");
        if (imagePath != null && !new File(imagePath).isFile()) {
            listener.onError(new UiError(-1, "image not found", imagePath));
            return;
        }
        SHARED.add(new Bundle(params));
        listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
    }
}
