/*
 * Shows one day's sports result and shares a snapshot of it. The result is a SportsDetection read
 * from the intent extra "sports": steps against the goal, distance, calories, rank text, and the
 * user's avatar and nickname from UserManager. A click on a share button draws the sv_share
 * ScrollView into a compressed bitmap. WeChat, WeChat Moments and Sina share through UMeng's
 * ShareAction and report to umShareListener. QQ shares through the Tencent SDK from a JPEG written
 * to sharePath, which iuIlistener deletes once QQ reports completion. onActivityResult forwards
 * results to UMShareAPI so the UMeng callbacks are delivered.
 */
package ralvelor.com.healthadviser.Ahome.activity.sport;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AbsBasicActivity;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FileManager;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.tools.CircleImageView;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;

public class SportsShareActivity extends AbsBasicActivity {


    private ImageView mLeftIamgeView , mShareWXImageView , mShareWXCircleImageView, mShareSinaImageView, mShareQQImageView;
    private CircleImageView mHeader2ImageView;
    private TextView mCenterTextView;
    private TextView mNickNameTextView,mNickName2TextView,mDateTextView,mStepTextView,mCaloreTextView,mTargetStepTextView,mDescriptionTextView,mTargetTextView;
    private RoundProgressBar mRoundProgressBar;
    private CircleImageView mHeaderCImageView;
    private SportsDetection mSportsDetection = null;
    private Tencent mTencent ;

    private ImageLoader mImageLoader ;

    /**
     * The name is fixed, so each QQ share overwrites the previous image file.
     */
    private String sharePath ;


    /**
     * Used only for QQ. Only onComplete removes the shared file; after an error or a cancel the
     * file stays until the next QQ share overwrites it.
     */
    private IUiListener iuIlistener = new IUiListener() {
        @Override
        public void onError(UiError uiError) {
            LogTools.LogDebug("testtest", "QQ分享error  " + uiError.errorMessage);

        }

        @Override
        public void onComplete(Object response) {
            LogTools.LogDebug("testtest", "QQ分享success  " + response.toString());
            File file = new File(sharePath);
            if (file.exists()){
                file.delete();
            }
        }

        @Override
        public void onCancel() {
            LogTools.LogDebug("testtest", "QQ分享取消  ");

        }
    };

    @Override
    public void initView() {

        sharePath = FileManager.getShareImagePath() + "share.jpg";
        mImageLoader = ImageLoader.getInstance();
        // Both reads use the key "sports". The second assignment is the one that stays, and it is
        // null when the intent has no such extra.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mSportsDetection = (SportsDetection) bundle.getSerializable("sports");
        }
        mSportsDetection = (SportsDetection) getIntent().getSerializableExtra("sports");
        mCenterTextView = (TextView) findViewById(R.id.tv_center);
        mNickNameTextView = (TextView) findViewById(R.id.tv_name);
        mDateTextView = (TextView) findViewById(R.id.tv_date);
        mStepTextView = (TextView) findViewById(R.id.tv_step);
        mCaloreTextView = (TextView) findViewById(R.id.tv_calore);
        mTargetStepTextView = (TextView) findViewById(R.id.tv_target_step);
        mLeftIamgeView = (ImageView) findViewById(R.id.iv_left);
        mShareWXImageView = (ImageView) findViewById(R.id.iv_share_weixin);
        mShareWXCircleImageView = (ImageView) findViewById(R.id.iv_share_weixin_circle);
        mShareSinaImageView = (ImageView) findViewById(R.id.iv_share_sina);
        mShareQQImageView = (ImageView) findViewById(R.id.iv_share_qq);
        mHeaderCImageView = (CircleImageView) findViewById(R.id.civ_header);
        mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundPBar);

        mHeader2ImageView = (CircleImageView) findViewById(R.id.iv_p_lista);
        mNickName2TextView = (TextView) findViewById(R.id.tv_movement_name);
        mDescriptionTextView = (TextView) findViewById(R.id.tv_signature);
        mTargetTextView = (TextView) findViewById(R.id.tv_rank);


        mLeftIamgeView.setImageResource(R.drawable.left_finish);
        mCenterTextView.setText("运动分享");
        mLeftIamgeView.setOnClickListener(this);
        mShareWXImageView.setOnClickListener(this);
        mShareWXCircleImageView.setOnClickListener(this);
        mShareSinaImageView.setOnClickListener(this);
        mShareQQImageView.setOnClickListener(this);

        mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER",this);

        // Runs after all findViewById calls because initData writes into those views.
        initData();


    }

    @Override
    public void initData() {
        // With no detection the views keep their layout defaults. The goal is passed to setMax
        // unchanged here, so a goal of zero reaches the progress bar as is.
        if (mSportsDetection != null) {
            mRoundProgressBar.setMax(mSportsDetection.getSelfGoalSetp());
            mRoundProgressBar.setProgress((int) mSportsDetection.getSelfStep());
            Glide.with(context).load(UserManager.getInsatance(mContext).getHeadimgurl()).into(mHeaderCImageView);
            mNickNameTextView.setText(UserManager.getInsatance(mContext).getNickname());
            mDateTextView.setText(mSportsDetection.getSelfDateStr());
            mStepTextView.setText(mSportsDetection.getSelfStep() + "");
            mCaloreTextView.setText(mSportsDetection.getDistances() + "米 | " + mSportsDetection.getCalorie() + "千卡");

            Glide.with(context).load(UserManager.getInsatance(mContext).getHeadimgurl()).into(mHeader2ImageView);
            mNickName2TextView.setText(UserManager.getInsatance(mContext).getNickname());
            // The signature line shows the detection's changed-rank text, and the tv_rank view
            // shows the step count.
            mDescriptionTextView.setText(mSportsDetection.getChangedrank());
            mTargetTextView.setText(mSportsDetection.getSelfStep() + "");
            mTargetStepTextView.setText(mSportsDetection.getSelfGoalSetp() + "");
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_sports_share;
    }

    /**
     * Reports the result of the three UMeng shares with a toast; the QQ share does not use it.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogTools.LogDebug("testtest", "分享onResult  " + platform);
            Toast.makeText(SportsShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogTools.LogDebug("testtest", "分享onError  " + platform+"　throwable "+t.getMessage());
            Toast.makeText(SportsShareActivity.this, "分享失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogTools.LogDebug("testtest", "分享onCancel  " + platform);
            Toast.makeText(SportsShareActivity.this, "分享取消", Toast.LENGTH_LONG).show();

        }
    };

    @Override
    public void doOnClickListener(View v) {
        // The snapshot is rendered only for share buttons. For the back arrow, mbitmp and image
        // stay null and the activity just finishes.
        Bitmap mbitmp = null;
        UMImage image = null;
        if (v.getId() != R.id.iv_left) {
            mbitmp = getViewBitamp((ScrollView) findViewById(R.id.sv_share));
            image  = new UMImage(this, mbitmp);
        }
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_share_weixin:
                new ShareAction(this)
                        .setCallback(umShareListener)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(image)
                        .share();
                break;
            case R.id.iv_share_weixin_circle:
                new ShareAction(this)
                        .setCallback(umShareListener)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(image)
                        .share();
                break;
            case R.id.iv_share_sina:
                new ShareAction(this)
                        .setCallback(umShareListener)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .withText("健康365#分享运动")
                        .withMedia(image)
                        .share();
                break;
            case R.id.iv_share_qq:
                // The QQ request takes a local file path rather than a bitmap, so the snapshot is
                // saved first. If saving fails, the error is only printed and the share still
                // points at sharePath.
                saveFile(mbitmp,sharePath);
                final Bundle params = new Bundle();

                params.putString("imageLocalUrl", sharePath);
                params.putString("appName", getString(R.string.app_name));
                params.putInt("req_type", 5);
                mTencent.shareToQQ(mActivity, params, iuIlistener);
                break;

        }
    }


        /**
         * Creates the file if it is missing, then writes the bitmap as JPEG at quality 100. IO
         * errors are printed and not rethrown, so the caller cannot tell a failed save. A null
         * bitmap throws NullPointerException, which these catches do not cover.
         */
        private void saveFile(Bitmap response,String fileName){
            try {
                File file = new File(fileName);
                if (file.exists() != true){
                    file.createNewFile();
                }
                response.compress(Bitmap.CompressFormat.JPEG,100,new FileOutputStream(file));
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    /**
     * Adds up the children's heights so the bitmap covers the whole scrolled content, not just the
     * visible part. For example, a 1080-wide view whose child is 2400 tall gives a 1080×2400
     * bitmap even when less is on screen. Each child gets the activity background colour so the
     * snapshot has a solid background, and that colour stays on the views afterwards. A null view
     * returns null.
     */
    @SuppressLint("ResourceAsColor")
    private Bitmap getViewBitamp(ScrollView view) {
        int h = 0;
        Bitmap bitmp = null;
        Bitmap result = null;
        if (view != null) {
            for (int i = 0; i < view.getChildCount(); ++i) {
                h += view.getChildAt(i).getHeight();
                view.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.activity_background));
            }
            bitmp = Bitmap.createBitmap(view.getWidth(), h, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmp);
            view.draw(canvas);
            // The full-size drawing goes through both CompressImageUtils steps, comp and then
            // compressImage, each given 32, and only the compressed bitmap is returned.
            result = CompressImageUtils.compressImage(CompressImageUtils.comp(bitmp, 32), 32);
        }
        return result;
    }

    /**
     * UMeng's share callbacks arrive only if the activity result is forwarded to UMShareAPI.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHandlerListener(Message msg) {

    }
}
