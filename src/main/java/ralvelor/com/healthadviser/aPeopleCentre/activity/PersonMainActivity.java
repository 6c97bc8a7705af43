/*
 * Profile values move through five pending fields: showUserInfo copies them from UserManager and
 * paints the rows, each edit changes one field, and saveUserInfo then posts all of them. On status
 * 0 the fields are written back to UserManager; on any failure showUserInfo reloads them, so the
 * pending fields and the screen return to the stored values. The avatar follows its own path: the
 * picked file is shown at once, uploaded on a worker thread, and its result is routed through
 * mHandler to onHandlerListener, which on success fetches the new avatar address with
 * loadHeaderUrl.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AbsBasicActivity;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.customview.CustomImageView;
import ralvelor.com.healthadviser.tools.LogTools;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

/**
 * My profile: avatar, nickname, sex, birthday, height and weight. A picked avatar is uploaded at
 * once; every other change is saved at once with user/UpdUserInfo and reaches UserManager only
 * when the server accepts it.
 */
public class PersonMainActivity extends AbsBasicActivity {

    /**
     * The header code differs from the editor codes 1 to 3, and onActivityResult switches on these
     * four codes to tell the results apart.
     */
    private static final int REQUEST_HEADER = 732;
    private static final int REQUEST_NICKNAME = 1;
    private static final int REQUEST_HEIGHT = 2;
    private static final int REQUEST_WEIGHT = 3;
    /**
     * What codes the upload thread sends to mHandler; onHandlerListener switches on them.
     */
    private static final int SENDMSG_UPLOAD_SUCCESS = 10;
    private static final int SENDMSG_UPLOAD_FAILE = 11;

    private ImageView mLeftImageView;
    private TextView mCenterTextView;
    private LinearLayout mMainLinearLayout;
    private RelativeLayout mHeaderRelativeLayout, mNicknameRelativeLayout, mSexRelativeLayout,
            mBirthdayRelativeLayout, mHeightRelativeLayout, mWeightRelativeLayout;
    private CustomImageView mHeaderImageView;
    private TextView mNicknameTextView, mSexTextView, mBirthdayTextView, mHeightTextView, mWeightTextView;

    /** The values sent with the next save. showUserInfo resets them from UserManager. **/
    private String nickname, birthday, weight;
    /**
     * sex is 1 for male and 0 for female, and any other value shows a blank row; a height of 0 or
     * less also shows blank.
     */
    private int sex, height;

    @Override
    public void initView() {
        mLeftImageView = (ImageView) findViewById(R.id.iv_left);
        mCenterTextView = (TextView) findViewById(R.id.tv_center);
        mMainLinearLayout = (LinearLayout) findViewById(R.id.ll_person_main);
        mHeaderRelativeLayout = (RelativeLayout) findViewById(R.id.rl_person_header);
        mNicknameRelativeLayout = (RelativeLayout) findViewById(R.id.rl_person_nickname);
        mSexRelativeLayout = (RelativeLayout) findViewById(R.id.rl_person_sex);
        mBirthdayRelativeLayout = (RelativeLayout) findViewById(R.id.rl_person_birthday);
        mHeightRelativeLayout = (RelativeLayout) findViewById(R.id.rl_person_height);
        mWeightRelativeLayout = (RelativeLayout) findViewById(R.id.rl_person_weight);
        mHeaderImageView = (CustomImageView) findViewById(R.id.iv_person_header);
        mNicknameTextView = (TextView) findViewById(R.id.tv_person_nickname);
        mSexTextView = (TextView) findViewById(R.id.tv_person_sex);
        mBirthdayTextView = (TextView) findViewById(R.id.tv_person_birthday);
        mHeightTextView = (TextView) findViewById(R.id.tv_person_height);
        mWeightTextView = (TextView) findViewById(R.id.tv_person_weight);

        mLeftImageView.setImageResource(R.drawable.left_finish);
        mCenterTextView.setText("个人资料");

        // The ids registered here are the cases handled in doOnClickListener.
        mLeftImageView.setOnClickListener(this);
        mHeaderRelativeLayout.setOnClickListener(this);
        mNicknameRelativeLayout.setOnClickListener(this);
        mSexRelativeLayout.setOnClickListener(this);
        mBirthdayRelativeLayout.setOnClickListener(this);
        mHeightRelativeLayout.setOnClickListener(this);
        mWeightRelativeLayout.setOnClickListener(this);

        // The avatar is loaded only here and by the upload path, because showUserInfo, which runs
        // after every save, does not touch it.
        Glide.with(context).load(UserManager.getInsatance(mContext).getHeadimgurl()).into(mHeaderImageView);
        // Also seeds the pending fields, so the first save sends the stored values for every field
        // that was not edited.
        showUserInfo();
    }

    /**
     * Fills the rows from UserManager. A birthday such as "1990-01-01T00:00:00" is shown as its
     * date part.
     */
    private void showUserInfo() {
        UserManager user = UserManager.getInsatance(mContext);
        nickname = user.getNickname();
        sex = user.getMemsex();
        birthday = user.getBirthday();
        // Keeps the text before the first T: for "1990-01-01T00:00:00", indexOf gives 10 and
        // substring(0, 10) gives "1990-01-01"; a value without T is kept whole.
        if (birthday != null && birthday.contains("T")) {
            birthday = birthday.substring(0, birthday.indexOf("T"));
        }
        height = user.getHeight();
        weight = user.getWeight();

        mNicknameTextView.setText(nickname);
        if (sex == 1) {
            mSexTextView.setText("男");
        } else if (sex == 0) {
            mSexTextView.setText("女");
        } else {
            mSexTextView.setText("");
        }
        mBirthdayTextView.setText(birthday);
        // For example 175 shows "175cm" and 0 shows "".
        mHeightTextView.setText(height > 0 ? height + "cm" : "");
        // An empty or "0" weight shows blank, and "62.5" shows "62.5kg"; the text is used as
        // stored, with no number parsing.
        mWeightTextView.setText(TextUtils.isEmpty(weight) || "0".equals(weight) ? "" : weight + "kg");
    }

    @Override
    public void initData() {

    }

    @Override
    public int getResourceId() {
        return R.layout.activity_person_main;
    }

    @Override
    public void doOnClickListener(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.rl_person_header:
                // The selector is limited to one picture; its paths come back in the
                // "selector_results" extra read in onActivityResult.
                Intent intent = new Intent(context, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 1);
                startActivityForResult(intent, REQUEST_HEADER);
                break;
            case R.id.rl_person_nickname:
                modify("修改昵称", nickname, REQUEST_NICKNAME);
                break;
            case R.id.rl_person_sex:
                showSexDialog();
                break;
            case R.id.rl_person_birthday:
                TimePopupWindow timePopupWindow = new TimePopupWindow(this, context, mMainLinearLayout, mBirthdayTextView);
                timePopupWindow.setTimePopupViewClick(new TimePopupWindow.TimePopupViewClick() {
                    @Override
                    public void onViewClickListenr(View view) {
                        // The popup has already written the chosen yyyy-MM-dd into the row.
                        birthday = mBirthdayTextView.getText().toString();
                        // Sends the birthday read back from the row together with the other
                        // pending values.
                        saveUserInfo();
                    }
                });
                timePopupWindow.showPopupWidow();
                break;
            case R.id.rl_person_height:
                // A height of 0 or less opens the editor blank instead of showing "0".
                modify("修改身高", height > 0 ? "" + height : "", REQUEST_HEIGHT);
                break;
            case R.id.rl_person_weight:
                modify("修改体重", weight, REQUEST_WEIGHT);
                break;
        }
    }

    /**
     * Opens the one-line editor, which returns the new text in the "values" extra.
     */
    private void modify(String title, String value, int requestCode) {
        Intent intent = new Intent(context, ModificationInfoActivity.class);
        intent.putExtra("title", title);
        // The editor reads its starting text from the "valute" key, and null is sent as "".
        intent.putExtra("valute", value == null ? "" : value);
        startActivityForResult(intent, requestCode);
    }

    private void showSexDialog() {
        new AlertDialog.Builder(context)
                .setTitle("选择性别")
                .setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 1 is male and 0 female, as Wanshan sends them.
                        int choose = which == 0 ? 1 : 0;
                        // Picking the sex already set sends no request.
                        if (choose != sex) {
                            sex = choose;
                            saveUserInfo();
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor or picker returns without changes, so backing out leaves every
        // pending field as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_HEADER:
                // Only the first path is used.
                ArrayList<String> results = data.getStringArrayListExtra("selector_results");
                if (results != null && results.size() != 0) {
                    File file = new File(results.get(0));
                    // Shows the local file before the upload finishes; if the upload fails,
                    // onHandlerListener reloads the stored URL.
                    Glide.with(context).load(file).into(mHeaderImageView);
                    updateHeaderImage(file);
                }
                break;
            case REQUEST_NICKNAME:
                // Taken as typed with no check, and a missing extra is sent as an empty name.
                nickname = data.getStringExtra("values");
                saveUserInfo();
                break;
            case REQUEST_HEIGHT:
                try {
                    // "175" is saved, while "abc", "0" or "-5" all end in the toast, because a
                    // value of 0 or less is sent into the same catch; height then keeps its old
                    // value.
                    int newHeight = Integer.parseInt(data.getStringExtra("values"));
                    if (newHeight <= 0) {
                        throw new NumberFormatException();
                    }
                    height = newHeight;
                    saveUserInfo();
                } catch (NumberFormatException e) {
                    showToast("请输入正确的身高");
                }
                break;
            case REQUEST_WEIGHT:
                String newWeight = data.getStringExtra("values");
                try {
                    // "62.5" is accepted and kept as the typed string, while "0", "-1" or "abc"
                    // show the toast and leave weight as it was.
                    if (Double.parseDouble(newWeight) <= 0) {
                        throw new NumberFormatException();
                    }
                    weight = newWeight;
                    saveUserInfo();
                } catch (NumberFormatException e) {
                    showToast("请输入正确的体重");
                }
                break;
        }
    }

    /**
     * Sends all six profile values. Status 0 stores them in UserManager; any other answer shows
     * the stored values again.
     */
    private void saveUserInfo() {
        // Every save sends all profile values, so one edit resends the others unchanged, e.g.
        // sextype "1" and height "175".
        Map<String, String> map = new HashMap<>();
        map.put("userid", "" + UserManager.getInsatance(mContext).getId());
        map.put("sextype", "" + sex);
        map.put("memname", nickname == null ? "" : nickname);
        map.put("birthday", birthday == null ? "" : birthday);
        map.put("weight", weight == null ? "" : weight);
        map.put("height", "" + height);
        map.put("ut", UserManager.getInsatance(mContext).getToken());
        OkHttpClientHelper.postKeyValuePairAsync(context, Contract.userUpdUserInfo, map, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // The callback leaves the request thread through runOnUiThread before it touches
                // any view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("修改失败");
                        // Resets the pending fields from UserManager, undoing the edit that
                        // failed.
                        showUserInfo();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read here, before the hop to the UI thread.
                String json = response.body().string();
                LogTools.LogDebug("PersonMainActivity", "修改资料  " + json);
                // Starts at -1, so an unparsable body or a missing status goes to the default
                // branch as a failure.
                int status = -1;
                try {
                    status = new JSONObject(json).optInt("status", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A final copy, so the inner Runnable can read it.
                final int result = status;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (result) {
                            case 0:
                                // The pending fields still hold the values just sent, so they are
                                // stored as the new profile; showUserInfo then reads them back and
                                // trims the birthday again.
                                UserManager user = UserManager.getInsatance(mContext);
                                user.setNickname(nickname);
                                user.setMemsex(sex);
                                user.setBirthday(birthday);
                                user.setHeight(height);
                                user.setWeight(weight);
                                showToast("修改成功");
                                showUserInfo();
                                break;
                            // Status 3 leaves through quitAPP and shows no message.
                            case 3:
                                quitAPP();
                                break;
                            default:
                                showToast("修改失败");
                                showUserInfo();
                                break;
                        }
                    }
                });
            }
        }, "userUpdUserInfo");
    }

    /**
     * Uploads the picked picture as the avatar on a worker thread, as Wanshan does. The picked
     * file is left in place.
     */
    private void updateHeaderImage(final File file) {
        // UploadImageAndDataPost.post returns its result directly, so it runs on this new thread
        // rather than the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("group", "1");
                params.put("mt", "1");
                params.put("userid", "" + UserManager.getInsatance(mContext).getId());
                params.put("ut", UserManager.getInsatance(mContext).getToken());
                // The file goes under the form field "type" with an empty content type, which
                // FormFile turns into application/octet-stream.
                FormFile[] update_images = new FormFile[]{new FormFile(file.getName(), file, "type", "")};
                // Stays false if post throws, so any exception is reported as a failed upload.
                boolean isSuccess = false;
                try {
                    isSuccess = UploadImageAndDataPost.post(Contract.sPOST_UPDATE_USERHEADER, params, update_images);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogTools.LogDebug("PersonMainActivity", "  提交图片是否成功     " + isSuccess);
                // Hands the result to onHandlerListener through mHandler instead of touching views
                // from this thread.
                mHandler.sendEmptyMessage(isSuccess ? SENDMSG_UPLOAD_SUCCESS : SENDMSG_UPLOAD_FAILE);
            }
        }).start();
    }

    /**
     * The upload answers only true or false, so the new avatar address is read back from the
     * user's details and stored for the other screens.
     */
    private void loadHeaderUrl() {
        // The user id is appended directly to the base address.
        String url = Contract.sGET_MYFRIEND_INFO + UserManager.getInsatance(mContext).getId();
        OkHttpClientHelper.getDataAsync(context, url, new Callback() {
            // On failure nothing changes: the picked picture stays on screen and the stored URL
            // stays the old one.
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.optJSONObject("data");
                    // The address is used only if status is 0, data is present and headimgurl is
                    // non-empty; otherwise the local preview stays.
                    if (jsonObject.optInt("status") == 0 && data != null) {
                        final String headimgurl = data.optString("headimgurl");
                        if (!TextUtils.isEmpty(headimgurl)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Stored before loading, so later avatar loads from
                                    // UserManager, such as initView or a failed upload, use the
                                    // new address.
                                    UserManager.getInsatance(mContext).setHeadimgurl(headimgurl);
                                    Glide.with(context).load(headimgurl).into(mHeaderImageView);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "sGET_MYFRIEND_INFO");
    }

    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {
            case SENDMSG_UPLOAD_SUCCESS:
                showToast("上传头像成功");
                // A successful upload returns no address, so it is fetched separately.
                loadHeaderUrl();
                break;
            case SENDMSG_UPLOAD_FAILE:
                showToast("上传头像失败");
                // Replaces the local preview with the stored avatar, so the screen matches what
                // the server still holds.
                Glide.with(context).load(UserManager.getInsatance(mContext).getHeadimgurl()).into(mHeaderImageView);
                break;
        }
    }
}
