/*
 * Base fragment that inflates the layout named by getResourceId(), keeps both the application
 * context (mContext) and the hosting activity (context), logs the concrete class name and then
 * calls initView() before returning the view. Subclasses get helpers for toasts, an app-wide quit
 * broadcast, one reusable progress dialog and a connectivity check. The dialog helpers share the
 * single mydialog field, and onDestroy dismisses it.
 */
package ralvelor.com.healthadviser.Ahome.activity.mysport;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.AbsBasicMethod;
import ralvelor.com.healthadviser.base.MyDialog;
import ralvelor.com.healthadviser.tools.LogTools;

public abstract class AbsBasicFragment extends Fragment implements View.OnClickListener,AbsBasicMethod {
    public static final String sTAG = "testtest";
    public View mView;
    public Context mContext;
    public  MyDialog mydialog;
    public Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's own root layout parameters are not applied
        // by the inflater.
        mView = inflater.inflate(getResourceId(), null);
        // Toasts and broadcasts use the application context, while isNetWork() reads the activity
        // stored on the next line.
        mContext = getActivity().getApplicationContext();
        context=getActivity();
        LogTools.LogInfo(sTAG," activity : " + getClass().getName());

        initView();


        return mView;
    }




    public void showToast(String tost) {
        // A toast is skipped while the activity is finishing.
        if (!getActivity().isFinishing()){
            Toast.makeText(mContext, tost, Toast.LENGTH_SHORT).show();
        }
    }

    public void quitAPP(){
        Intent intent=new Intent();
        intent.setAction("com.ralvelor.health.reciver.quit");
        // Setting the package limits delivery of the quit broadcast to receivers in this app.
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /**
     * 显示对话框
     */
    public void showAlertDialog() {
        if (!getActivity().isFinishing()) {
            // The dialog is created once and reused, so repeated calls never stack several
            // dialogs.
            if(mydialog==null){
                mydialog = new MyDialog(getActivity(),R.style.mydialog_style);
                mydialog.show();
            }else if(!mydialog.isShowing()){
                mydialog.show();
            }
        }
    }
    /**
     * 关闭对话框
     */
    public void cancleAlertDialog() {
        if (mydialog!=null&&mydialog.isShowing()){
            mydialog.dismiss();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the fragment.
        cancleAlertDialog();
    }



    /**
     * 网络状态判断
     */

    public boolean isNetWork(){
        // context is set in onCreateView, so this must only be called after the view has been
        // created.
        ConnectivityManager cm=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        if (ni != null && ni.isConnected() && ni.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        else{
            return false;
        }
    }
}
