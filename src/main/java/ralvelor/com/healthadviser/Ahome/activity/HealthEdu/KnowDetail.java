/*
 * Shows one health-knowledge article in a WebView and lets the user share it and earn credit for
 * sharing. initView reads the id, content and title extras, loads the article page built from the
 * id, and wires the back and share buttons. Pressing share opens a board of four platforms; the
 * chosen platform goes to shareBoardlistener, which snapshots the WebView through captureWebView
 * and sends a platform-specific ShareAction. A successful share reaches umlistener, which calls
 * addMoney to report the credit to the server. The share path reads url, content and title, so it
 * relies on initView having filled them first.
 */
package ralvelor.com.healthadviser.Ahome.activity.HealthEdu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.IOException;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

public class KnowDetail extends BaseActivity {

    WebView web_knowdetail;
    ImageView iv_back_register_cons;//返回键
    ImageView imag_share_cons;
    /**
     * The activity itself, used as the Context for network and user calls and cast back to
     * Activity when the share board is opened.
     */
    Context context = this;

    @Override
    public int getLayoutId() {
        return R.layout.activity_know_detail;
    }

    /**
     * Set in initView and reused by the share actions as the target link, so it always points at
     * the page this screen loaded.
     */
    String url;
    String content;
    String title;

    @Override
    public void initView() {
        Intent i = getIntent();
        int id = i.getIntExtra("id", 0);
        content = i.getStringExtra("content");
        title = i.getStringExtra("title");
        // A missing id extra falls back to 0, so the page requested ends in 0; for id 15 the URL
        // is the knowledge-info base followed by 15.
        url = Contract.sWEB_HEALTH_KNOWLEDGE_INFO + id;

        iv_back_register_cons = (ImageView) findViewById(R.id.iv_back_register_cons);
        iv_back_register_cons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });        //返回键监听

        imag_share_cons = (ImageView) findViewById(R.id.imag_share_cons);
        imag_share_cons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only these four platforms appear on the board; the listener decides what each
                // one actually shares.
                SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
                        {
                                SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.WEIXIN_CIRCLE,
                                SHARE_MEDIA.SINA,
                                SHARE_MEDIA.QQ
                        };
                new ShareAction((Activity) context).setDisplayList(displaylist)
                        .withText(content).withTitle(title).withTargetUrl(url)
                        .setShareboardclickCallback(shareBoardlistener)
                        .open();
            }
        });

        web_knowdetail = (WebView) findViewById(R.id.web_knowdetail);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        web_knowdetail.setWebViewClient(new WebViewClient());
        web_knowdetail.setWebChromeClient(new WebChromeClient());

        // Lets scripts in the loaded page run; WebView blocks them by default.
        web_knowdetail.getSettings().setJavaScriptEnabled(true);

        Log.i("KnowDetail", "initView: >>>>>" + Contract.sWEB_HEALTH_KNOWLEDGE_INFO + id);
        web_knowdetail.loadUrl(Contract.sWEB_HEALTH_KNOWLEDGE_INFO + id);
    }


    /**
     * Called with the platform picked on the board. The snapshot is taken at click time, so before
     * the page has rendered it is null and the share goes out without an image. Each branch shares
     * text, title and link, except Sina, which gets the link appended to the text and no title or
     * target URL.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(final SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
            Bitmap bitmap = captureWebView(web_knowdetail);
            UMImage image = bitmap == null ? null : new UMImage(mContext, bitmap);
            switch (share_media) {
                case WEIXIN:
                    new ShareAction(KnowDetail.this).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withText(content)
                            .withTitle(title)
                            .withTargetUrl(url)
                            .setCallback(umlistener).withMedia(image)
                            .share();

                    break;
                case WEIXIN_CIRCLE:
                    new ShareAction(KnowDetail.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withText(content)
                            .withTitle(title)
                            .withTargetUrl(url)
                            .setCallback(umlistener).withMedia(image)
                            .share();

                    break;
                case QQ:
                    new ShareAction(KnowDetail.this).setPlatform(SHARE_MEDIA.QQ)
                            .withText(content)
                            .withTitle(title)
                            .withTargetUrl(url)
                            .setCallback(umlistener).withMedia(image)
                            .share();

                    break;
                // QZONE is not in the display list built in initView, so this branch is reached
                // only if the board reports it anyway.
                case QZONE:
                    new ShareAction(KnowDetail.this).setPlatform(SHARE_MEDIA.QZONE)
                            .withText(content)
                            .withTitle(title)
                            .withTargetUrl(url)
                            .setCallback(umlistener).withMedia(image)
                            .share();

                    break;
                case SINA:
                    new ShareAction(KnowDetail.this).setPlatform(SHARE_MEDIA.SINA)
                            .withText(content + url)
                            .setCallback(umlistener).withMedia(image)
                            .share();

                    break;
                // Any other platform shares nothing.
                default:

            }

        }
    };


    /**
     * Result callback for every share branch: a successful share awards credit, while failure and
     * cancellation just show a toast naming the platform.
     */
    UMShareListener umlistener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(KnowDetail.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            //type = 2表示分享,value = 20表示一次分享的积分数为20
            addMoney(2, 20);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(KnowDetail.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(KnowDetail.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Renders the WebView's recorded content, which can be taller than the screen, into a bitmap.
     * Returns null when the picture has no size yet or the bitmap cannot be allocated, and callers
     * pass that null on as the share image.
     */
    private Bitmap captureWebView(WebView webView) {
        Picture snapShot = webView.capturePicture();
        if (snapShot.getWidth() <= 0 || snapShot.getHeight() <= 0) {
            return null;
        }
        Bitmap bmp;
        try {
            // ARGB_8888 takes 4 bytes per pixel, so a 1080 by 5000 page needs about 21.6 MB;
            // catching OutOfMemoryError turns that failure into a share without an image.
            bmp = Bitmap.createBitmap(snapShot.getWidth(),
                    snapShot.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        return bmp;
    }

    /**
     * Reports credit with a GET whose query carries the user id, type and value; uid 7, type 2 and
     * value 20 give ?uid=7&ctype=2&value=20 after the UserInsertCredit base. The local url is
     * separate from the article url field.
     */
    public void addMoney(int type, int value) {
        String url = Contract.UserInsertCredit + "?uid=" + UserManager.getInsatance(context).getId() + "&ctype=" + type + "&value=" + value;

        LogUtils.i("addmoney", url);
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // The failure callback may run off the main thread, so the toast is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(KnowDetail.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {

            }
        }, "UserInsertCredit");

    }

}
