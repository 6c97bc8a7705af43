/*
 * Lets the user pick a meal category from a seven-tile grid, write a note of up to 100 characters
 * and choose one to three photos, then posts them together as one upload. initView binds the
 * views, attaches the note counter and calls initDate, which installs the grid adapter and the
 * click listeners. The camera tile opens an image selector, whose result replaces mResults and
 * fills the thumbnails. The commit button calls upload only when mResults is non-empty. Network
 * callbacks may arrive off the main thread, so success is applied through runOnUiThread and
 * failure through a handler message read by onHandlerListener.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.aCircleHealth.adapter.MyGridView;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.AbsBasicFragmentActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.Validator;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;
import ralvelor.com.healthadviser.utils.ToastUtils;

/**
 * 上传饮食记录页面
 * <p/>
 * <p/>
 * 上传饮食记录
 */
public class UploadDietRecordsActivity extends AbsBasicFragmentActivity {

    /**
     * 标题
     */
    private TextView tv_title;
    /**
     * 退出图标
     */
    private ImageView ib_left;

    /**
     * 选择饮食种类
     */
    private MyGridView mGridView;

    /**
     * GridView的适配器
     */
    private UploadDietRecordsChooseAdapter mChooseAdapter;

    /**
     * 提交按钮
     */
    private TextView mCommitTextView;
    private static final int FINISH_SCALE_IMAGE = 11;
    private final static int sSENDMSG_GET_GRIDVIEW_SUCCESS = 1;   // 数据加载成功标识
    /**
     * Sent from the upload failure callback; onHandlerListener turns it into a failure toast and
     * re-enables the commit button.
     */
    private final static int sSENDMSG_GET_GRIDVIEW_SUCCESS_FAILE = 2;   // 数据加载失败标识

    private Toast toast;

    /**
     * 备注输入框
     */
    private EditText mNoteEditText;
    /**
     * 拍照和展示按钮
     */
    private final int REQUEST_CODE = 0x2dc;
    /**
     * Only the first slot opens the selector; slots 1 to 3 just show the chosen photos as
     * thumbnails in onActivityResult.
     */
    ImageView imageview_selsector, imageview_selsector1, imageview_selsector2, imageview_selsector3;

    /**
     * 选择的图片的List
     */
    private ArrayList<String> mResults = new ArrayList<String>();

    private TextView tv_hasnum_g; // 剩余字数
    /**
     * Note length cap, used both for the remaining-character counter and for trimming input in
     * afterTextChanged.
     */
    private int num = 100;// 设置输入字数最大值
    boolean success = false;

    @Override
    public void initView() {
        imageview_selsector = (ImageView) findViewById(R.id.imageview_selsector);
        // Only this slot gets a click listener; the three thumbnail slots are display-only.
        imageview_selsector.setOnClickListener(this);
        imageview_selsector1 = (ImageView) findViewById(R.id.imageview_selsector1);
        imageview_selsector2 = (ImageView) findViewById(R.id.imageview_selsector2);
        imageview_selsector3 = (ImageView) findViewById(R.id.imageview_selsector3);
        tv_title = (TextView) findViewById(R.id.tv_center);
        mCommitTextView = (TextView) findViewById(R.id.tv_commit);
        ib_left = (ImageView) findViewById(R.id.iv_left);
        mGridView = (MyGridView) findViewById(R.id.gv_choose);
        mNoteEditText = (EditText) findViewById(R.id.tv_note);
        tv_hasnum_g = (TextView) findViewById(R.id.tv_hasnum_g);
        // The counter starts at the full allowance, 100, before any text is typed.
        tv_hasnum_g.setText(num + "");

        // Keeps the counter in step with the note: after each edit it shows num minus the current
        // length, e.g. 100 - 37 = 63 for a 37-character note.
        mNoteEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // after is the length of the text about to be inserted, so this fires only when a
                // single change inserts exactly 100 characters, such as one paste; it shows a
                // long, centred toast with an icon added at the front of the toast's layout.
                if (after == 100) {
                    toast = Toast.makeText(getApplicationContext(), getString(R.string.text_100), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    LinearLayout toastView = (LinearLayout) toast.getView();
                    ImageView imageCodeProject = new ImageView(getApplicationContext());
                    imageCodeProject.setImageResource(R.drawable.search_delete);
                    toastView.addView(imageCodeProject, 0);
                    toast.show();//显示此监听
                }
                // Remembered so afterTextChanged can compare its length with num.
                temp = s;
            }

            //文本变化后
            @Override
            public void afterTextChanged(Editable s) {
                //获取剩余输入文字数
                int num2 = num - s.length();

                //设置显示剩余输入文字数
                tv_hasnum_g.setText(num2 + "");

                // Cursor bounds are read after the edit, so the deletion below removes the
                // character just before the selection.
                selectionStart = mNoteEditText.getSelectionStart();
                selectionEnd = mNoteEditText.getSelectionEnd();

                // When the text is longer than num, the span from one before the selection start
                // to the selection end is removed, and then the text and the cursor are set again.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    mNoteEditText.setText(s);
                    mNoteEditText.setSelection(tempSelection);
                }

            }
        });

        // Runs last because it uses tv_title, ib_left, mGridView and mCommitTextView, which must
        // already be found.
        initDate();

    }

    @Override
    public void initData() {

    }

    /**
     * Sets the title and the back icon, installs the category adapter and registers this activity
     * as the click listener for back and commit.
     */
    private void initDate() {
        tv_title.setText("上传饮食记录");
        ib_left.setImageResource(R.drawable.left_finish);
        mChooseAdapter = new UploadDietRecordsChooseAdapter(mActivity);
        mGridView.setAdapter(mChooseAdapter);
        ib_left.setOnClickListener(this);
        mCommitTextView.setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the opposite of the tapped tile's flag; the adapter clears all other
                // tiles, so one category stays selected, and tapping the current tile again keeps
                // it selected.
                if (mChooseAdapter != null) {
                    mChooseAdapter.setSelector(position, !mChooseAdapter.getSelector(position));
                }
            }
        });
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_upload_diet_records;
    }

    @Override
    public void doOnClickListener(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.imageview_selsector:
                // Opens the selector capped at 3 images, hiding images below 1000 * 100 = 100000
                // in size, with a camera option. It preselects mResults so reopening keeps the
                // earlier choice; the result comes back in onActivityResult.
                Intent intent = new Intent(context, ImagesSelectorActivity.class);

                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 3);

                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 1000 * 100);

                // show camera or not
                intent.putExtra("selector_show_camera", true);

                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);

                // start the selector
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.tv_commit:
                // An upload needs at least one photo; otherwise only a short toast is shown.
                if (mResults.size() > 0) {
                    upload();
                } else {
                    ToastUtils.toastS(context, "请选择图片");
                }
                break;
        }
    }


    /**
     * Posts the chosen images with uid, category, note and token. Status 0 tells the timeline and
     * the record list to reload and closes the page; status 3 calls quitAPP1.
     */
    private void upload() {
        // The arrays are sized by the photo count; the selector is asked for at most 3, which is
        // what the switch cases cover.
        File[] files = new File[mResults.size()];
        String[] name = new String[mResults.size()];

        switch (mResults.size()) {
            case 1:
                files = new File[]{new File(mResults.get(0))};
                // Each upload name is the text after the last separator, e.g. /sdcard/DCIM/a.jpg
                // gives a.jpg.
                name[0] = mResults.get(0).substring(mResults.get(0).lastIndexOf(File.separator) + 1);
                break;
            case 2:
                files = new File[]{new File(mResults.get(0)), new File(mResults.get(1))};
                name[0] = mResults.get(0).substring(mResults.get(0).lastIndexOf(File.separator) + 1);
                name[1] = mResults.get(1).substring(mResults.get(1).lastIndexOf(File.separator) + 1);
                break;
            case 3:
                files = new File[]{new File(mResults.get(0)), new File(mResults.get(1)), new File(mResults.get(2))};
                name[0] = mResults.get(0).substring(mResults.get(0).lastIndexOf(File.separator) + 1);
                name[1] = mResults.get(1).substring(mResults.get(1).lastIndexOf(File.separator) + 1);
                name[2] = mResults.get(2).substring(mResults.get(2).lastIndexOf(File.separator) + 1);
                break;
        }

        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInsatance(mContext).getId() + "");
        // Category ids are 1-based: the int addition runs before the string concatenation, so
        // adapter index 0 (the first tile) is sent as "1" and index 6 as "7".
        params.put("dietypid", mChooseAdapter.getCurrentChecked() + 1 + "");
        // The Editable is turned into a string; an empty note sends an empty value.
        params.put("note", mNoteEditText.getText() + "");
        params.put("ut", UserManager.getInsatance(mContext).getToken());
        try {
            // The two callback methods may run on a worker thread, so neither touches views
            // directly.
            OkHttpClientHelper.postUploadFilesAsync(context, Contract.sPOST_INSERT_EATING_RECORD, params, files, name, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    mHandler.sendEmptyMessage(sSENDMSG_GET_GRIDVIEW_SUCCESS_FAILE);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Only a 2xx response with a body is parsed. A JSON error is only logged, and
                    // a non-2xx response just closes the body, so neither shows anything to the
                    // user.
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            String data = body.string();
                            try {
                                final JSONObject jsonObject = new JSONObject(data);
                                // Toast, broadcast and finish run on the main thread. Status
                                // values other than 0 and 3 do nothing.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        switch (jsonObject.optInt("status")) {
                                            case 0:
                                                ToastUtils.toastS(context, "上传成功");
                                                sendBroadcast(new Intent(Validator.UPLOAD_EATING_RECORD));
                                                finish();
                                                break;
                                            case 3:   //token认证失败(token为空或者token失效)
                                                quitAPP1();
                                                break;
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        response.body().close();
                    }

                }
            }, "sPOST_INSERT_EATING_RECORD");


        } catch (IOException e) {
            // An IOException from the helper is only logged, and the page stays as it is.
            e.printStackTrace();
        }
    }

    private void postEatingRecord() {
        mNoteEditText.getText().toString();
        if (!isNetWork()) {
            showToast(getString(R.string.please_check_you_network));
            recreate();
        }

        Thread th = new Thread() {
        };
        th.start();
    }


    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {
            // Only the failure code is handled: it shows a toast and re-enables the commit button.
            case sSENDMSG_GET_GRIDVIEW_SUCCESS_FAILE:  // 失败
                showToast("提交失败!");
                CanCommit();
                break;

        }
    }

    private void CanCommit() {
        mCommitTextView.setEnabled(true);
    }

    private void NotCanCommit() {
        mCommitTextView.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // get selected images from selector
        if (resultCode == RESULT_OK) {
            // Replaces the earlier list rather than adding to it. Only resultCode is tested, so
            // any child activity that returns RESULT_OK is read for selector_results; a cancelled
            // selector keeps the previous list.
            mResults = data.getStringArrayListExtra("selector_results");
            int num_tu = mResults.size(); // 图片的数量
            // Slot 1 always shows the first photo, and slots 2 and 3 are visible only when their
            // photo exists; e.g. two photos fill slots 1 and 2 and hide slot 3.
            switch (num_tu) {
                case 1:
                    Glide.with(context).load(new File(mResults.get(0))).into(imageview_selsector1);
                    imageview_selsector2.setVisibility(View.INVISIBLE);
                    imageview_selsector3.setVisibility(View.INVISIBLE);

                    break;
                case 2:
                    Glide.with(context).load(new File(mResults.get(0))).into(imageview_selsector1);
                    Glide.with(context).load(new File(mResults.get(1))).into(imageview_selsector2);
                    imageview_selsector2.setVisibility(View.VISIBLE);
                    imageview_selsector3.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    Glide.with(context).load(new File(mResults.get(0))).into(imageview_selsector1);
                    Glide.with(context).load(new File(mResults.get(1))).into(imageview_selsector2);
                    Glide.with(context).load(new File(mResults.get(2))).into(imageview_selsector3);
                    imageview_selsector2.setVisibility(View.VISIBLE);
                    imageview_selsector3.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
