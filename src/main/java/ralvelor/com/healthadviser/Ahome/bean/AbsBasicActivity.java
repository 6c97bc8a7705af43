/*
 * Base activity that sets a custom title bar, loads the subclass's layout, and registers itself
 * with ActivityAsyncTask on create, unregistering on destroy. It routes clicks to
 * doOnClickListener and handler messages to onHandlerListener. It also offers a reusable loading
 * dialog, a toast helper and a network check. These helpers rely on fields filled in onCreate, so
 * they work only after it has run.
 */
package ralvelor.com.healthadviser.Ahome.bean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.AbsBasicMethod;
import ralvelor.com.healthadviser.base.ActivityAsyncTask;
import ralvelor.com.healthadviser.base.MyDialog;
import ralvelor.com.healthadviser.tools.LogTools;

public abstract class AbsBasicActivity extends Activity implements View.OnClickListener,
        AbsBasicMethod {
    public static final String sTAG = "testtest";
    public Context mContext;
    public MyDialog mydialog;

    public Activity mActivity;
    public Context context;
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
        // The custom title feature must be requested before setContentView, since requesting it
        // afterwards throws. setFeatureInt comes after, to apply the title layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(getResourceId());
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_mytitle);
        LogTools.LogInfo(sTAG, " activity : " + getClass().getName());
        mContext = getApplicationContext();
        context = this;
        mActivity = this;
        ActivityAsyncTask.getInsatnce().addActivity(this);
        // initView runs last, so subclasses can already use context, mContext and mActivity.
        initView();
    }

    public void showToast(String tost) {
        // The toast uses the application context and is skipped while the activity is finishing.
        if (!mActivity.isFinishing()) {
            Toast.makeText(mContext, tost, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        doOnClickListener(v);
    }


    public void showAlertDialog() {
        if (!isFinishing()) {
            // The dialog is created once and then reused. A call while it is already showing does
            // nothing, so repeated calls don't stack dialogs.
            if (mydialog == null) {
                mydialog = new MyDialog(this, R.style.mydialog_style);
                mydialog.show();
            }
            else if (!mydialog.isShowing()) {
                mydialog.show();
            }
        }
    }

    public void cancleAlertDialog() {
        if (mydialog != null && mydialog.isShowing()) {
            mydialog.dismiss();
        }
    }

    public void quitAPP() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving its window.
        cancleAlertDialog();
        ActivityAsyncTask.getInsatnce().removeActivity(this);
    }

    public boolean isNetWork() {
        ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        // With no active network, info is null and the result is false. Otherwise the network must
        // be both connected and in the CONNECTED state.
        return info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED;
    }

}
