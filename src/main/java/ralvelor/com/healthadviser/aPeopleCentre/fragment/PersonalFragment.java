/*
 * Builds the personal-centre screen and its pop-ups. initView binds the header, nickname,
 * signature and menu rows, sets the fragment as their click listener, and registers a receiver for
 * the VIP status broadcast; onDestroy unregisters that receiver. doOnClickListener dispatches
 * clicks by view id, and onResume refreshes the profile data from UserManager each time the screen
 * returns. The QR icon builds a full-screen popup on its first tap: it encodes a code string as a
 * 600x600 QR bitmap and draws a half-size copy of the header image in its centre. A broadcast or
 * handler message 101 shows a reminder dialog, which closes itself two seconds later.
 */
package ralvelor.com.healthadviser.aPeopleCentre.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Hashtable;

import ralvelor.com.healthadviser.Ahome.activity.fangan.Fangan;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.AbsBasicFragment;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.ImageLoaderHelper;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.activity.FeatureSetActivity;
import ralvelor.com.healthadviser.aPeopleCentre.activity.HealthMoney;
import ralvelor.com.healthadviser.aPeopleCentre.activity.MyCircle;
import ralvelor.com.healthadviser.aPeopleCentre.activity.MyHealthAdviser;
import ralvelor.com.healthadviser.aPeopleCentre.activity.MyOrder;
import ralvelor.com.healthadviser.aPeopleCentre.activity.OpenActivity;
import ralvelor.com.healthadviser.aPeopleCentre.activity.PersonMainActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.customview.CustomImageView;
import ralvelor.com.healthadviser.tools.CircleImageView;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;

public class PersonalFragment extends AbsBasicFragment {
    private RelativeLayout mVipServerRelativeLayout;
    private static final int OPEN_VIP_REQUEST = 0x00;
    private RelativeLayout mHealthServerRelativeLayout;
    private RelativeLayout mHealthFundRelativeLayout;
    private CustomImageView mHeaderCImageView;
    /**
     * Message id that showAlertDailogs posts with a 2000 ms delay; onHandlerListener handles it by
     * dismissing the reminder dialog, so every dialog shown closes on its own.
     */
    private static final int SENDMSG_SUCCESS = 10;

    private LinearLayout mPopupLinearLayout;
    private ImageView mDecodeImageView;
    /**
     * Stays null until the QR icon is first tapped, then keeps the built popup. Later taps reuse
     * it, so the popup's nickname, signature and QR bitmap show the values read at that first
     * build and are not refreshed by onResume.
     */
    private PopupWindow mDecodePopupWindow;
    private ImageView mPPHeaderCImageView;
    private TextView mPPNickNameTextView;
    private TextView mPPSingTextView;
    private ImageView mPPDecodeImageView;
    private ImageLoader mImageLoader;

    private RelativeLayout mPictureRelativeLayout;
    private ImageView shezhi;
    private RelativeLayout mMyHealthMangaerRelativeLayout;
    private RelativeLayout mMySubscribeRecordRelativeLayout;
    private RelativeLayout mConsultRecordRelativeLayout;
    private RelativeLayout mPaidRecordCenterRelativeLayout;
    private RelativeLayout mMoneyRelatvieLayout;
    private RelativeLayout mVoucherRelatviewLayout;
    private TextView mNickNameTextView;
    private TextView mSingTextView;
    private LinearLayout mPersonalLinearLayout;
    private ScrollView mPersonCenterScrollView;
    /**
     * Pixel size used both to encode the matrix and to size the bitmap. The pixel buffer holds
     * QR_WIDTH * QR_HEIGHT ints, so 600 * 600 = 360000 entries.
     */
    private int QR_WIDTH = 600;
    private int QR_HEIGHT = 600;
    /**
     * Created and registered in initView and unregistered in onDestroy, so these two calls must
     * stay paired.
     */
    private UpdateStatusBroad myBroadCaseReceiver;
    private AlertDialog mAlertDialog;
    private TextView tv_vip_name;
    private RelativeLayout rl_health_peizhen;
    ImageView huiyuan;

    @Override
    public void initView() {
        mHeaderCImageView = (CustomImageView) mView.findViewById(R.id.iv_geren);
        mNickNameTextView = (TextView) mView.findViewById(R.id.geren_name);
        mSingTextView = (TextView) mView.findViewById(R.id.tv_sing);
        huiyuan = (ImageView) mView.findViewById(R.id.huiyuan);
        // A user type of 0 hides the member badge. Any other value leaves it as the layout sets
        // it.
        if (UserManager.getInsatance(getContext()).getUsertype() == 0) {
            huiyuan.setVisibility(View.GONE);
        }

        mPictureRelativeLayout = (RelativeLayout) mView.findViewById(R.id.rl_pictures);
        mMyHealthMangaerRelativeLayout = (RelativeLayout) mView.findViewById(R.id.rl_my_healthmanager);
        mMySubscribeRecordRelativeLayout = (RelativeLayout) mView.findViewById(R.id.rl_my_subscribe);
        mConsultRecordRelativeLayout = (RelativeLayout) mView.findViewById(R.id.rl_consult_record);
        mPaidRecordCenterRelativeLayout = (RelativeLayout) mView.findViewById(R.id.rl_paid_cneter);
        mMoneyRelatvieLayout = (RelativeLayout) mView.findViewById(R.id.rl_money);
        mVoucherRelatviewLayout = (RelativeLayout) mView.findViewById(R.id.rl_voucher);
        mPersonalLinearLayout = (LinearLayout) mView.findViewById(R.id.ll_personal);
        mPersonCenterScrollView = (ScrollView) mView.findViewById(R.id.sv_person_center);


        //高级会员
        mVipServerRelativeLayout = (RelativeLayout) mView.findViewById(R.id.rl_vip_serve);
        //健康管理方案
        mHealthServerRelativeLayout = (RelativeLayout) mView.findViewById(R.id.rl_health_project);
        //健康基金
        mHealthFundRelativeLayout = (RelativeLayout) mView.findViewById(R.id.rl_health_fund);
        //健康陪诊
        rl_health_peizhen = (RelativeLayout) mView.findViewById(R.id.rl_health_peizhen);
        mDecodeImageView = (ImageView) mView.findViewById(R.id.iv_decode);
        // Turns off the overscroll edge effect on the scrolling page.
        mPersonCenterScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        shezhi = (ImageView) mView.findViewById(R.id.shezhi);
        shezhi.setOnClickListener(this);
        mPictureRelativeLayout.setOnClickListener(this);
        mMyHealthMangaerRelativeLayout.setOnClickListener(this);
        mMySubscribeRecordRelativeLayout.setOnClickListener(this);
        mConsultRecordRelativeLayout.setOnClickListener(this);
        mPaidRecordCenterRelativeLayout.setOnClickListener(this);
        mMoneyRelatvieLayout.setOnClickListener(this);
        mVoucherRelatviewLayout.setOnClickListener(this);
        //高级会员点击事件
        mVipServerRelativeLayout.setOnClickListener(this);
        //健康服务方案点击事件
        mHealthServerRelativeLayout.setOnClickListener(this);
        //健康基金  点击事件
        mHealthFundRelativeLayout.setOnClickListener(this);

        mHeaderCImageView.setOnClickListener(this);
        rl_health_peizhen.setOnClickListener(this);
        mPersonalLinearLayout.setOnClickListener(this);
        mDecodeImageView.setOnClickListener(this);

        // This ImageLoader singleton is used only by the reminder dialog; the header and the popup
        // load their images with Glide.
        mImageLoader = ImageLoader.getInstance();
        tv_vip_name = (TextView) mView.findViewById(R.id.tv_vip_name);
        myBroadCaseReceiver = new UpdateStatusBroad();
        IntentFilter intentfilter = new IntentFilter("com.ralvelor.health.fragment.update.vip.status");
        // Registered on the hosting activity, so the receiver lives until onDestroy unregisters it
        // from that same activity.
        getActivity().registerReceiver(myBroadCaseReceiver, intentfilter);
    }

    @Override
    public void initData() {
    }

    /**
     * Called from onResume, so a new avatar, nickname or signature saved on another screen appears
     * when the user comes back.
     */
    private void initViewData() {

        Glide.with(context).load(UserManager.getInsatance(context).getHeadimgurl()).into(mHeaderCImageView);
        mNickNameTextView.setText(UserManager.getInsatance(mContext).getNickname());
        // TextUtils.isEmpty is true for both null and "", so a missing signature shows as an empty
        // line rather than being passed to setText as null.
        if (TextUtils.isEmpty(UserManager.getInsatance(mContext).getSign())) {
            mSingTextView.setText("");
        } else {
            mSingTextView.setText(UserManager.getInsatance(mContext).getSign());
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.personal_centerlayout;
    }

    @Override
    public void doOnClickListener(View v) {
        // Each case opens a screen or acts on the popup. Ids with no case fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.shezhi:
                Intent intent_shezhi = new Intent(mContext, FeatureSetActivity.class);
                startActivity(intent_shezhi);
                break;
            case R.id.ll_personal:
                Intent personalMainIntent = new Intent(mContext, PersonMainActivity.class);
                startActivity(personalMainIntent);
                break;
            case R.id.iv_decode:
                showDecodePopupWindow();
                break;
            case R.id.rl_vip_serve:
                //跳转到开通服务
                Intent openVipIntent = new Intent(mContext, OpenActivity.class);
                startActivity(openVipIntent);
                break;
            case R.id.rl_pictures:
                Intent picturesIntent = new Intent(mContext, MyCircle.class);
                startActivity(picturesIntent);
                break;
            case R.id.rl_my_healthmanager:
                Intent healthManagerInfoIntent = new Intent(getActivity(), MyHealthAdviser.class);
                startActivity(healthManagerInfoIntent);
                break;

            case R.id.rl_paid_cneter:
                Intent paidCenterIntent = new Intent(mContext, MyOrder.class);
                startActivity(paidCenterIntent);
                break;
            case R.id.rl_money:
                Intent moneyIntent = new Intent(mContext, HealthMoney.class);
                startActivity(moneyIntent);
                break;
            case R.id.rl_health_project:
                Intent intentfangan = new Intent(mContext, Fangan.class);
                // Passes the string extra "type" = "1" to the plan screen.
                intentfangan.putExtra("type", "1");
                startActivity(intentfangan);
                break;

            // The escort-service row and the health-fund row only show a "not yet available"
            // toast.
            case R.id.rl_health_peizhen:
                showToast("暂未开放，敬请期待");
                break;
            case R.id.rl_health_fund:
                showToast("暂未开放，敬请期待");
                break;
            // ll_popup is the popup's root layout, so a tap anywhere on the popup content closes
            // it.
            case R.id.ll_popup:
                dismissPopupWindow();
                break;
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(19)
    private void showDecodePopupWindow() {
        // First call: inflate the popup, fill in the profile data, build the QR bitmap and show
        // it. Later calls only show the existing window again.
        if (mDecodePopupWindow == null) {
            mDecodePopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            View view = LayoutInflater.from(mContext).inflate(R.layout.popup_person_decode, null);
            mPPHeaderCImageView = (ImageView) view.findViewById(R.id.civ_header_imageview);
            mPPNickNameTextView = (TextView) view.findViewById(R.id.tv_nickname);
            mPPSingTextView = (TextView) view.findViewById(R.id.tv_singe);
            mPPDecodeImageView = (ImageView) view.findViewById(R.id.iv_decode);

            mPopupLinearLayout = (LinearLayout) view.findViewById(R.id.ll_popup);

            Glide.with(context).load(UserManager.getInsatance(context).getHeadimgurl()).into(mPPHeaderCImageView);
            mPPNickNameTextView.setText(UserManager.getInsatance(mContext).getNickname());
            mPPSingTextView.setText(UserManager.getInsatance(mContext).getSign());
            mPopupLinearLayout.setOnClickListener(this);
            // 生成二维码

            String code = Contract.sGET_CODE + UserManager.getInsatance(mContext).getQrcode();
            LogTools.LogDebug("testtest", "二维码信息  : " + code);

            // Enabling the drawing cache lets getDrawingCache return the header view's rendered
            // bitmap, which becomes the centre logo of the QR code.
            mHeaderCImageView.setDrawingCacheEnabled(true);
            Bitmap bitmap2 = mHeaderCImageView.getDrawingCache();

            Bitmap bitmap = careteCode(code, bitmap2);
            // careteCode returns null when the payload is empty or when encoding throws before the
            // output bitmap is created. In that case a toast replaces the image.
            if (bitmap == null) {
                showToast("生成二维码失败!");
            } else {
                mPPDecodeImageView.setImageBitmap(bitmap);
            }

            mDecodePopupWindow.setContentView(view);
            // A background drawable together with focusable and outside-touchable settings lets
            // taps outside the content dismiss the window.
            mDecodePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.popupwindow_background));
            mDecodePopupWindow.setFocusable(true);
            mDecodePopupWindow.setOutsideTouchable(true);
            // Shown centred over the fragment's ll_main view with no offset.
            mDecodePopupWindow.showAtLocation((View) mView.findViewById(R.id.ll_main), Gravity.CENTER, 0, 0);
        } else {
            mDecodePopupWindow.showAtLocation((View) mView.findViewById(R.id.ll_main), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBroadCaseReceiver);
    }

    private void dismissPopupWindow() {
        // Checking both null and isShowing makes this a no-op before the popup exists or after it
        // has closed.
        if (mDecodePopupWindow != null && mDecodePopupWindow.isShowing()) {
            mDecodePopupWindow.dismiss();
        }
    }

    private Bitmap careteCode(String message, Bitmap logoBmp) {
        Bitmap bitmap = null;
        try {
            // Null or empty input skips encoding and returns null.
            if (message != null && !TextUtils.isEmpty(message)) {
                // 配置参数
                Hashtable<EncodeHintType, String> hint = new Hashtable<EncodeHintType, String>();
                // UTF-8 encoding lets non-ASCII text in the payload be written into the code.
                hint.put(EncodeHintType.CHARACTER_SET, "utf-8");

                // 生成二维矩阵, 编码时指定大小
                BitMatrix mBitMatrix = new QRCodeWriter().encode(message, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT,
                        hint);

                // The buffer is row-major: the pixel at (x, y) sits at y * QR_WIDTH + x, so x = 5,
                // y = 2 maps to index 1205.
                int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

                for (int y = 0; y < QR_HEIGHT; y++) {
                    for (int x = 0; x < QR_WIDTH; x++) {
                        if (mBitMatrix.get(x, y)) {
                            // 填充区域颜色
                            pixels[y * QR_WIDTH + x] = Color.BLACK;
                        } else {
                            // 未填充区域颜色
                            pixels[y * QR_WIDTH + x] = 0x0fffffff;
                        }
                    }
                }
                Bitmap qrCodeBitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
                qrCodeBitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
                // A second bitmap of the same size and config gets the QR image copied in, so the
                // logo can be painted on top of it through a Canvas.
                bitmap = Bitmap.createBitmap(qrCodeBitmap.getWidth(), qrCodeBitmap.getHeight(), qrCodeBitmap.getConfig());
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(qrCodeBitmap, 0, 0, null);

                // If the logo step throws, the catch block swallows the exception and the method
                // returns the bitmap already drawn, holding the QR code without a logo.
                Bitmap logoBmp2 = small(logoBmp);

                // Centres the logo: with a 600-pixel code and a 200-pixel logo, the left and top
                // offsets are 300 - 100 = 200.
                canvas.drawBitmap(logoBmp2, qrCodeBitmap.getWidth() / 2 - logoBmp2.getWidth() / 2, qrCodeBitmap.getHeight() / 2 - logoBmp2.getHeight() / 2,
                        null);
                return bitmap;
            } else {
                return bitmap;
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * 缩小图片
     *
     * @param bitmap
     * @return
     */
    private Bitmap small(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Scales both axes by one half, so a 240x240 header snapshot becomes 120x120.
        matrix.postScale(0.5f, 0.5f); // 长和宽放大缩小的比例
        // Passing true applies bitmap filtering, which smooths the downscaled image.
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBmp;
    }

    /**
     * Factory with no arguments; the fragment reads all of its data from UserManager at runtime.
     */
    public static PersonalFragment newInstance() {
        PersonalFragment mPersonalFragment = new PersonalFragment();
        return mPersonalFragment;
    }

    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {
            case SENDMSG_SUCCESS:
                dissAlertDialog();
                break;
            // Message 101 shows the reminder dialog, the same thing the VIP status broadcast does.
            case 101:
                showAlertDailogs();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initViewData();
    }

    private void showAlertDailogs() {
        // Each call builds a new dialog and overwrites mAlertDialog, so the delayed dismiss closes
        // only the most recently shown one.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.reminder_notices, null);
        CircleImageView mheader = (CircleImageView) view.findViewById(R.id.civ_header);
        TextView mName = (TextView) view.findViewById(R.id.tv_name);
        mName.setText(UserManager.getInsatance(mContext).getNickname());
        mImageLoader.displayImage(UserManager.getInsatance(mContext).getHeadimgurl(), mheader, ImageLoaderHelper.options);
        mAlertDialog = builder.create();
        // Zero spacing on all sides lets the custom layout fill the dialog.
        mAlertDialog.setView(view, 0, 0, 0, 0);
        mAlertDialog.show();

        // Schedules the dialog's own dismissal via SENDMSG_SUCCESS two seconds after it appears.
        mHandler.sendEmptyMessageDelayed(SENDMSG_SUCCESS, 2000);

    }

    private void dissAlertDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is handled here; every result goes to the superclass.
        switch (requestCode) {
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    /**
     * Listens for the VIP status action registered in initView. It ignores the intent's contents
     * and only shows the reminder dialog.
     */
    class UpdateStatusBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            showAlertDailogs();
        }
    }
}
