/*
 * Shows the blood-pressure page in a WebView, passing the current user's id and type=1 as query
 * parameters.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthrecord;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.UserManager;

/**
 * 血压测试
 *
 */
public class BloodPressure extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_blood_pressure;
    }
    WebView webView_blood ;
    @Override
    public void initView() {
        webView_blood = (WebView) findViewById(R.id.webView_blood);
        // A plain WebViewClient keeps page navigation inside this view rather than handing links
        // to a browser.
        webView_blood.setWebViewClient(new WebViewClient());
        webView_blood.setWebChromeClient(new WebChromeClient());
        webView_blood.getSettings().setJavaScriptEnabled(true);
        webView_blood.loadUrl(Contract.sWEB_BLOOD_PRESURE+"?uid="+UserManager.getInsatance(mContext).getId()+"&type=1");
    }

}
