/*
 * Shows the health-assessment screen: a count fetched from the server, a link to the user's
 * assessment report PDF, and a button that loads past results. getCount fills tv_acssess and runs
 * again on every onResume. getisHas writes pdfUrl and ishasPDF, and the report click handler reads
 * them. Until that request succeeds, pdfUrl stays empty and ishasPDF false, so a tap only shows
 * the "no report" toast. The button checks the user's type and age, then calls getHistoryResult,
 * which passes the raw response on to HealthAssessFourEditionResultActivity. The request tags are
 * the keys that onDestroy uses to cancel calls.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthassess.acssess.DownPDF;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.usermanager.PdfManager;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * 健康评估
 */
public class HealthAcssess extends BaseActivity {
    ImageView iv_back_acssess;
    Context context = this;
    TextView imag_acssess;
    Button btn_acssess;
    TextView tv_acssess;
    /**
     * Last value parsed from the people-count response; it is written in the network callback and
     * read inside the runOnUiThread runnable that shows it.
     */
    int count = 0;
    /**
     * Starts empty and is replaced only when getisHas sees status 0 and a true "nohas" flag; the
     * same value is also stored in the PdfManager singleton.
     */
    String pdfUrl = "";
    String filename = "";
    /**
     * Set from the "nohas" boolean in getisHas; it decides whether the click handler offers a
     * download when no local file exists.
     */
    boolean ishasPDF = false;
    private static final int SEDNMSG_GET_PEOPLE_COUNT_SUCCESS =1;
    private static final int SENDMSG_GET_HISTORY_RESULT_SUCCESS = 2;
    private static final int SENDMSG_GET_HISTORY_RESULT_FAILE = 3;
    @Override
    public int getLayoutId() {
        return R.layout.activity_health_acssess;
    }

    @Override
    public void initView() {
        iv_back_acssess = (ImageView) findViewById(R.id.iv_back_acssess);
        iv_back_acssess.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                finish();
            }
        });
        imag_acssess = (TextView) findViewById(R.id.imag_acssess);
        imag_acssess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pdfUrl != null) {
                    // Takes the text after the last slash, e.g. a URL ending in "/reports/a.pdf"
                    // gives "a.pdf"; with the initial empty pdfUrl, lastIndexOf returns -1 and
                    // substring(0) gives "", so the path below points at the download folder
                    // itself, isFile is false, and control falls to the ishasPDF check.
                    filename = pdfUrl.
                            substring(pdfUrl.lastIndexOf("/")+1);
                    // A report counts as downloaded only if this exact path under the external
                    // storage "download" folder is a regular file; the open action below rebuilds
                    // the same path from the filename field.
                    File file = new File(Environment.getExternalStorageDirectory() + "/download/" + filename);
                    if (file.isFile()) {
                        new AlertDialog.Builder(context).setTitle("您本地已经下载了评估报告是否打开").setPositiveButton("打开",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/" + filename)), "application/pdf");
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    }else{
                        // No local copy exists, so a download is offered only when the server
                        // reported a report.
                        if (ishasPDF) {
                            new AlertDialog.Builder(context).setTitle("您网络有评估报告，是否下载").setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The service intent carries no extras; the URL it
                                            // concerns was put into PdfManager by getisHas.
                                            context.startService(new Intent(context, DownPDF.class));
                                        }
                                    }).setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .show();
                        }else{
                            ToastUtils.toastS(context,"您还没有评估报告");
                        }
                    }
                }
            }
        });
        tv_acssess = (TextView) findViewById(R.id.tv_acssess);
        btn_acssess = (Button) findViewById(R.id.btn_acssess);
        btn_acssess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only users whose type is 1 may proceed; for them getAge must return a decimal
                // integer string, and an age below 10 asks the user to complete their profile
                // instead of loading results.
                if (UserManager.getInsatance(mContext).getUsertype() == 1) {
                    if (Integer.valueOf(UserManager.getInsatance(mContext).getAge()) >= 10) {
                        getHistoryResult();
                    } else {
                        ToastUtils.toastS(context, "请完善您的个人信息!");
                    }
                }else{
                    ToastUtils.toastS(context,"您未成为365会员，暂时无法使用!");
                }

            }
        });
        // Both requests start when the view is set up; the count is fetched again in onResume so
        // it is current whenever the screen returns.
        getCount();
        getisHas();
    }

    /**
     * 请求历史评估结果
     */
    private void getHistoryResult() {
        // Builds the query from the stored user, e.g. id 42 and memsex 1 give "?uid=42&sextype=1".
        String url = Contract.sGET_GET_STAGE_LIST2 + "?uid=" + UserManager.getInsatance(context).getId() + "&sextype=" + UserManager.getInsatance(context).getMemsex();
        Log.i("HealthAcssess", "getHistoryResult:------ " +url);
        // The final argument is the tag this call is registered under, the same kind of key that
        // cancelCall takes in onDestroy.
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.toastS(context, "网络请求失败，请稍后重试");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        Intent intent = new Intent(context, HealthAssessFourEditionResultActivity.class);
                        // The whole body is forwarded unparsed as the "data" extra, so the result
                        // activity does the JSON parsing; string() consumes the body and can be
                        // read only once.
                        intent.putExtra("data", responseBody.string());
                        startActivity(intent);
                    }
                } else {
                    // A non-2xx body is closed so its connection is released.
                    response.body().close();
                }
            }
        },"sGET_GET_STAGE_LIST2");
    }


    @Override
    protected void onResume() {
        super.onResume();
        getCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending report-check and count requests by the tags they were started with
        // in getisHas and getCount.
        OkHttpClientHelper.cancelCall("sGET_MOILE_VFYQRISK_GETNEWLYRISK");
        OkHttpClientHelper.cancelCall("sGET_PEOPLE_COUNT");
    }

    /**
     * A failure leaves pdfUrl and ishasPDF at their current values. On a 2xx body with status 0,
     * the "data" object supplies the flag and, only when it is true, the "pdfurl" string. Any
     * other status changes nothing.
     */
    public void getisHas() {
        OkHttpClientHelper.getDataAsync(context,
                Contract.sGET_MOILE_VFYQRISK_GETNEWLYRISK + "?uid=" + UserManager.getInsatance(context).getId(), new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        if (response.isSuccessful()) {
                            ResponseBody responseBody = response.body();
                            if (responseBody != null) {
                                final String result = responseBody.string();
                                try {
                                    JSONObject json = new JSONObject(result);
                                    int status = json.optInt("status");
                                    if (status == 0) {
                                        JSONObject json_data = json.optJSONObject("data");
                                        ishasPDF = json_data.optBoolean("nohas");
                                        if (ishasPDF) {
                                            pdfUrl = json_data.optString("pdfurl");
                                            PdfManager pdfManager = PdfManager.getInsatance();
                                            pdfManager.setPdfurl(pdfUrl);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                }
                                            });
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            response.body().close();
                        }
                    }
                }, "sGET_MOILE_VFYQRISK_GETNEWLYRISK");
    }

    /**
     * The count request handles status 0 by storing "data" as an int and showing it. Statuses 1 to
     * 3 each show their own toast. Any other status, a JSON error or a network failure leaves the
     * displayed count unchanged.
     */
    public void getCount() {
        OkHttpClientHelper.getDataAsync(context, Contract.sGET_PEOPLE_COUNT, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        final String result = responseBody.string();
                        try {
                            JSONObject json = new JSONObject(result);
                            int status_post = json.optInt("status");
                            switch (status_post) {
                                case 0:
                                    count = json.optInt("data");

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The int is concatenated into a String because
                                            // TextView.setText(int) would treat the number as a
                                            // string resource id.
                                            tv_acssess.setText("" + count);
                                        }
                                    });
                                    break;
                                case 1:
                                    ToastUtils.toastS(context, "验证失败");
                                    break;
                                case 2:
                                    ToastUtils.toastS(context, "失败");
                                    break;
                                case 3:
                                    ToastUtils.toastS(context, "Token失败");
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.body().close();
                }
            }
        },"sGET_PEOPLE_COUNT");
    }

    /**
     * Returns true only when an active network exists, reports itself connected and is in the
     * CONNECTED state; a null NetworkInfo gives false.
     */
    public boolean isNetWork() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED);
    }
}
