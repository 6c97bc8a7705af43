// Stand-in for the Umeng share SDK: records what would be shared and reports it shared, no real service.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAction {

    /** Everything share() was asked to send, oldest first. */
    public static final List<Shared> SHARED = Collections.synchronizedList(new ArrayList<Shared>());

    /** One recorded share. */
    public static class Shared {
        public final SHARE_MEDIA platform;
        public final String text;
        public final String title;
        public final String targetUrl;
        public final UMImage media;

        Shared(SHARE_MEDIA platform, String text, String title, String targetUrl, UMImage media) {
            this.platform = platform;
            this.text = text;
            this.title = title;
            this.targetUrl = targetUrl;
            this.media = media;
        }
    }

    private final Activity activity;
    private SHARE_MEDIA[] displayList;
    private SHARE_MEDIA platform;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    /** Shows the platforms in a list dialog and hands the picked one to the share board listener. */
    public void open() {
        final SHARE_MEDIA[] platforms = displayList == null || displayList.length == 0
                ? SHARE_MEDIA.values() : displayList;
        final String[] labels = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            labels[i] = label(platforms[i]);
        }
        // Shows a plain system list dialog of text labels, where the Umeng SDK opens its own share
        // board panel of platform icons.
        new AlertDialog.Builder(activity)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SHARE_MEDIA picked = platforms[which];
                        if (boardListener != null) {
                            boardListener.onclick(new SnsPlatform(picked, labels[which]), picked);
                        } else {
                            setPlatform(picked).share();
                        }
                    }
                })
                .show();
    }

    /** Records the share and reports it done for the platform. */
    public void share() {
        if (platform == null) {
            if (callback != null) {
                callback.onError(null, new IllegalStateException("no platform set"));
            }
            return;
        }
        // Nothing is sent: the share is only appended to SHARED and onResult follows at once,
        // where the Umeng SDK first hands the content to the platform's app or page.
        SHARED.add(new Shared(platform, text, title, targetUrl, media));
        if (callback != null) {
            callback.onResult(platform);
        }
    }

    private static String label(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            case SINA:
                return "新浪微博";
            case QQ:
                return "QQ";
            default:
                return "QQ空间";
        }
    }
}
