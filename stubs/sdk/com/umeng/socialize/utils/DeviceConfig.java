// Stand-in for the Umeng share SDK: holds the application context, set by UMShareAPI.get.
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {

    public static Context context;
}
