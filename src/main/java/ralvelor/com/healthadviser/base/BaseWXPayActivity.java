/*
 * onCreate drops the title bar, records this as mContext, sets the layout from getResourceId and
 * then calls initView; onClick forwards every click to doOnClickListener, and each message sent to
 * mHandler reaches onHandlerListener.
 */
package ralvelor.com.healthadviser.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

/** Base of the WeChat pay screen: content from getResourceId(), clicks and handler messages to the subclass. */
public abstract class BaseWXPayActivity extends Activity implements View.OnClickListener {

    public Context mContext;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onHandlerListener(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        setContentView(getResourceId());
        initView();
    }

    @Override
    public void onClick(View v) {
        doOnClickListener(v);
    }

    public void showToast(String text) {
        // No toast once the screen is finishing.
        if (!isFinishing()) {
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        }
    }

    protected abstract void initView();

    protected abstract int getResourceId();

    protected abstract void doOnClickListener(View v);

    protected abstract void onHandlerListener(Message msg);
}
