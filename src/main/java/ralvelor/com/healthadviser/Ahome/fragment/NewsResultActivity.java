/*
 * Shows one news article in a WebView and lets the user share it through the Umeng share board.
 * initView reads the id and title extras set by the news list, uses the title for the header and
 * share text, and loads the page when the network is available. loadWebView opens a token-bearing
 * URL and keeps a token-free copy in url as the share link. The share button opens a four-platform
 * board, and its listener builds a platform-specific ShareAction with a snapshot of the rendered
 * page. onActivityResult passes results on to UMShareAPI.
 */
package ralvelor.com.healthadviser.Ahome.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AbsBasicActivity;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;

/**
 * 新闻
 *
 */
public class NewsResultActivity extends AbsBasicActivity {
	private WebView mResultWebView;
	private TextView mCenterTextView;
	private ImageView mLeftImageView, mRightImageView;
	private String mTitle;
	private int mId;

	// umeng--分享图文信息
	private String url = "", content = "", title = "新闻";
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

			// Every platform share attaches a snapshot of the full rendered page when one can be taken.
			Bitmap snapshot = captureWebView(mResultWebView);
			// A failed snapshot gives a null image, so the share goes out with text and link only.
			UMImage image = snapshot == null ? null : new UMImage(mContext, snapshot);
			switch (share_media) {
			case WEIXIN:
				new ShareAction(NewsResultActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withText(content)
						.withTitle(title).withTargetUrl(url).setCallback(umlistener).withMedia(image).share();
				break;

			case WEIXIN_CIRCLE:
				new ShareAction(NewsResultActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(content)
						.withTitle(title).withTargetUrl(url).setCallback(umlistener).withMedia(image).share();
				break;

			case SINA:
				// Sina gets the link appended to the text and no separate title or target URL.
				new ShareAction(NewsResultActivity.this).setPlatform(SHARE_MEDIA.SINA).withText(content + url)
						.setCallback(umlistener).withMedia(image).share();
				break;

			case QQ:
				new ShareAction(NewsResultActivity.this).setPlatform(SHARE_MEDIA.QQ).withText(content)
						.withTitle(title).withTargetUrl(url).setCallback(umlistener).withMedia(image).share();
				break;

			case QZONE:
				new ShareAction(NewsResultActivity.this).setPlatform(SHARE_MEDIA.QZONE).withText(content)
						.withTitle(title).withTargetUrl(url).setCallback(umlistener).withMedia(image).share();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Only success gives feedback, a toast naming the platform; errors and cancels are silent.
	 */
	UMShareListener umlistener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(NewsResultActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	@Override
	public void initView() {
		mResultWebView = (WebView) findViewById(R.id.wv_result);
		mCenterTextView = (TextView) findViewById(R.id.tv_center);
		mLeftImageView = (ImageView) findViewById(R.id.iv_left);
		mRightImageView = (ImageView) findViewById(R.id.iv_right);

		// Expects the extras bundle with id and title as set by NewsFragment's click handler.
		mId = getIntent().getExtras().getInt("id");
		mTitle = getIntent().getExtras().getString("title");

		// umeng--分享图文信息
		content = mTitle;
		title = mTitle;

		if (!isNetWork()) {
			showToast(getString(R.string.please_check_you_network));
		} else {
			// The dialog shown here is closed in onPageFinished.
			showAlertDialog();
			loadWebView(mId);
		}
		mLeftImageView.setImageResource(R.drawable.left_finish);
		mRightImageView.setImageResource(R.drawable.right_share);
		mCenterTextView.setText(mTitle);
		mLeftImageView.setOnClickListener(this);
		mRightImageView.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	/**
	 * 加载数据
	 * 
	 * @param id
	 *            id
	 */
	private void loadWebView(int id) {
		// For id 42 the page loads sLOAD_NEWSRESULT + "?Id=42&ut=" + token.
		String url = Contract.sLOAD_NEWSRESULT + "?Id=" + id + "&ut="
				 + UserManager
						.getInsatance(mContext).getToken();
		LogTools.LogDebug("testtest", "新闻详情 url : " + Contract.sLOAD_NEWSRESULT + "?Id=" + id);
		// The shared link keeps the id but leaves out the user token.
		this.url = Contract.sLOAD_NEWSRESULT + "?Id=" + id;
		mResultWebView.loadUrl(url);
		mResultWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this WebView rather than another app; returning true marks the
				// load as handled.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				cancleAlertDialog();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each navigation shows the dialog again, and the next onPageFinished closes it.
				showAlertDialog();
			}
		});
	}

	@Override
	public int getResourceId() {
		return R.layout.activity_news_result;
	}

	@Override
	public void onHandlerListener(Message msg) {

	}

	@Override
	public void doOnClickListener(View v) {
		switch (v.getId()) {
		case R.id.iv_right:
			// The board lists four platforms; the listener above builds the matching ShareAction
			// for each.
			SHARE_MEDIA[] displaylist = new SHARE_MEDIA[4];
			displaylist[0] = SHARE_MEDIA.WEIXIN;
			displaylist[1] = SHARE_MEDIA.WEIXIN_CIRCLE;
			displaylist[2] = SHARE_MEDIA.SINA;
			displaylist[3] = SHARE_MEDIA.QQ;
			new ShareAction(this).setDisplayList(displaylist).withText(content).withTitle(title).withTargetUrl(url)
					.setShareboardclickCallback(shareBoardlistener).open();
			break;
		case R.id.iv_left:
			finish();
			break;
		}

	}

	/**
	 * Draws the whole page content into an ARGB_8888 bitmap at 4 bytes per pixel, so a 1080 by
	 * 5000 page needs about 21.6 MB. It returns null when nothing is laid out yet or the
	 * allocation runs out of memory.
	 */
	private Bitmap captureWebView(WebView webView) {
		Picture snapShot = webView.capturePicture();
		if (snapShot.getWidth() <= 0 || snapShot.getHeight() <= 0) {
			return null;
		}

		Bitmap bmp;
		try {
			bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			return null;
		}
		Canvas canvas = new Canvas(bmp);
		snapShot.draw(canvas);
		return bmp;
	}

	// umeng图文分享操作
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to Umeng so it can finish a share that went through another app.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
