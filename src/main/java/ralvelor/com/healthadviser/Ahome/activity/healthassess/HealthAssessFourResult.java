/*
 * Shows a health assessment PDF report, either one already saved on the device or one downloaded
 * first. initView reads the "info" extra. The value "location" goes straight to display. Any other
 * value is used as the download URL, and the PDF is saved to a per-user path under the PDF
 * download folder. A finished download, like the "location" case, sends SENDMSG_DOWNFILE_SUCCESS.
 * onHandlerListener handles it by loading that path into the PDFView. onPageChanged then keeps the
 * page counter label current as the user swipes.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;

import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

import ralvelor.com.healthadviser.aPeopleCentre.activity.MyProgressCallBack;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AbsBasicActivity;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FileManager;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;

/**
 * 健康评估结果
 */
public class HealthAssessFourResult extends AbsBasicActivity implements OnPageChangeListener {

    private ImageView mLeftImageView;
    private TextView mCenterTextView, mPagerTextView;
    private static final int SENDMSG_DOWNFILE_SUCCESS = 1;
    /**
     * Static and built with a pool size of one, so every instance of this screen queues its
     * downloads through a single shared executor.
     */
    private static final PriorityExecutor DOWNLOAD_EXECUTOR = new PriorityExecutor(1, true);

    private String url = "",fielname;
    private String filePath ;

    private PDFView mPDFView;
    private ImageView mLoadImageView;
    private TextView mLoadTextView;
    private RelativeLayout mLoadRelativeLayout;

    @Override
    public void initView() {
        Intent intent = getIntent();
        url = intent.getStringExtra("info");
        // The file name comes only from the user id, so each user has one result file that every
        // new download overwrites.
        fielname = UserManager.getInsatance(mContext).getId() + "result.PDF";
        filePath = FileManager.getPDFDownPath() + "/" + fielname;
        mLeftImageView = (ImageView) findViewById(R.id.iv_left);
        mCenterTextView = (TextView) findViewById(R.id.tv_center);
        mPagerTextView = (TextView) findViewById(R.id.tv_pager);
        mLoadImageView = (ImageView) findViewById(R.id.iv_circle);
        mLoadTextView = (TextView) findViewById(R.id.tv_rate);
        mLoadRelativeLayout = (RelativeLayout) findViewById(R.id.view_lodin);
        mPDFView = (PDFView) findViewById(R.id.pdf);
        mLeftImageView.setImageResource(R.drawable.left_finish);
        mLeftImageView.setOnClickListener(this);
        // Any non-null "title" extra selects the medical report title, whatever its value; without
        // it the screen shows the assessment title.
        if(intent.getStringExtra("title") != null) {
            mCenterTextView.setText("我的体检分析报告");
        }else {
            mCenterTextView.setText("健康评估");
        }
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.view_loading_rotate);
        mLoadImageView.startAnimation(animation);
        // Starts with the loading overlay hidden; onStarted shows it only once a download actually
        // begins.
        dissProgress();
        // The "location" path skips the network and relies on a file already stored at filePath.
        if (url.equals("location")) {
            mHandler.sendEmptyMessage(SENDMSG_DOWNFILE_SUCCESS);
        } else {
            LogTools.LogDebug("testtest", "健康评估结果url  " + url);
            // The old file is removed before downloading, so the display step cannot show a
            // previous report when the new download fails.
            File fiel = new File(filePath);
            if (fiel.exists()) {
                fiel.delete();
            }
            // With no network nothing is requested and no message is sent, so the PDF view stays
            // empty apart from the toast.
            if (!isNetWork()) {
                showToast(getString(R.string.please_check_you_network));
            } else {
                RequestParams params = new RequestParams(url);
                params.setMultipart(true);
                // Auto-rename is off so the file lands exactly at filePath, which is the path
                // onHandlerListener later opens.
                params.setAutoRename(false);
                params.setExecutor(DOWNLOAD_EXECUTOR);
                params.setSaveFilePath(filePath);
                x.http().get(params, new MyProgressCallBack<File>() {
                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        super.onLoading(total, current, isDownloading);
                        // total can be zero or negative when the length is unknown, so the guard
                        // avoids dividing by zero. Multiplying by 100 first keeps the long
                        // division precise. For example, current 500000 of total 2000000 gives
                        // 50000000 / 2000000 = 25, shown as "已加载25%".
                        if (total > 0) {
                            mLoadTextView.setText("已加载" + (100 * current / total) + "%");
                        }
                    }

                    @Override
                    public void onStarted() {
                        super.onStarted();
                        LogTools.LogDebug("testtest", "      onStarted   ");
                        showProgress();
                    }

                    @Override
                    public void onSuccess(File result) {
                        super.onSuccess(result);
                        LogTools.LogDebug("testtest", "      onSuccess   ");
                        mHandler.sendEmptyMessage(SENDMSG_DOWNFILE_SUCCESS);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Runs after success and after error alike, so the overlay is hidden
                        // whichever way the request ends.
                        dissProgress();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        LogTools.LogDebug("testtest", "      onError   " + ex.getMessage());
                    }
                });
            }
        }
    }

    @Override
    public void initData() {

    }

    private void showProgress() {
        mLoadRelativeLayout.setVisibility(View.VISIBLE);
    }

    private void dissProgress() {
        mLoadRelativeLayout.setVisibility(View.GONE);
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_health_assess_four_result;
    }


    @Override
    public void doOnClickListener(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {
            case SENDMSG_DOWNFILE_SUCCESS:
                File file = new File(filePath);
                // Needed mainly for the "location" path, where no download has confirmed the file
                // exists; a missing file or a directory leaves the view unloaded.
                if (file.exists() && !file.isDirectory()) {
                    mPDFView.fromFile(new File(filePath))
                            .defaultPage(1)
                            .onPageChange(HealthAssessFourResult.this)
                            .enableSwipe(true)
                            .load();
                }
                break;
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Shows the values exactly as the PDF library reports them, for example "3/10".
        mPagerTextView.setText(page + "/" + pageCount);
    }
}
