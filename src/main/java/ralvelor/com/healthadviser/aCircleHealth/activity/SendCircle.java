/*
 * Collects the text and media of a new circle post, then uploads them. initView builds the popup
 * and starts the grid with only the add tile. Choosing pictures or video starts a picker, and
 * onActivityResult rebuilds the grid list from the result. sendCircle reads the grid to choose
 * circletype, posts the text and files, and keeps the send button disabled until a reply or
 * failure comes back. onDestroy cancels the upload by the same tag that sendCircle passes.
 */
package ralvelor.com.healthadviser.aCircleHealth.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.adapter.GridViewSendAdpater;
import ralvelor.com.healthadviser.aCircleHealth.adapter.MyGridView;
import ralvelor.com.healthadviser.aCircleHealth.bean.SendCircleBean;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.contracts.Contract;
import ralvelor.com.healthadviser.tools.Validator;
import ralvelor.com.healthadviser.usermanager.UserManager;
import ralvelor.com.healthadviser.utils.LogUtils;
import ralvelor.com.healthadviser.utils.OkHttpClientHelper;

/**
 * 发布圈子: text plus up to nine pictures or one video. The grid holds the picked files followed
 * by the add tile; a video replaces the pictures and the add tile.
 */
public class SendCircle extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult which picker is returning.
     */
    private static final int REQUEST_PICTURE = 1;
    private static final int REQUEST_VIDEO = 2;
    /**
     * Passed to the picker as its selection limit.
     */
    private static final int MAX_PICTURE = 9;

    /**
     * The activity itself serves as the context for the adapter, intents and UserManager.
     */
    Context context = this;
    LinearLayout activity_send_circle;
    ImageView iv_back_sendcircle;
    TextView tv_send_circle;
    EditText edit_sendcircle;
    MyGridView gridView_sendcircle;
    /**
     * Built once in initView; initPopup shows it and hides it again.
     */
    PopupWindow popupWindow;
    TextView tv_popup_picture;
    TextView tv_popup_video;
    TextView tv_popup_cancel;

    /**
     * Shared with the grid adapter, whose delete buttons remove entries from it directly.
     */
    List<SendCircleBean> list = new ArrayList<>();
    GridViewSendAdpater adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_send_circle;
    }

    @Override
    public void initView() {
        activity_send_circle = (LinearLayout) findViewById(R.id.activity_send_circle);
        iv_back_sendcircle = (ImageView) findViewById(R.id.iv_back_sendcircle);
        iv_back_sendcircle.setOnClickListener(this);
        tv_send_circle = (TextView) findViewById(R.id.tv_send_circle);
        tv_send_circle.setOnClickListener(this);
        edit_sendcircle = (EditText) findViewById(R.id.edit_sendcircle);
        gridView_sendcircle = (MyGridView) findViewById(R.id.gridView_sendcircle);

        // Inflated with no root, so the view's size comes from the PopupWindow's own width and
        // height below.
        View view_popup = getLayoutInflater().inflate(R.layout.popup_sendcircle, null);
        tv_popup_picture = (TextView) view_popup.findViewById(R.id.tv_popup_picture);
        tv_popup_video = (TextView) view_popup.findViewById(R.id.tv_popup_video);
        tv_popup_cancel = (TextView) view_popup.findViewById(R.id.tv_popup_cancel);
        tv_popup_picture.setOnClickListener(this);
        tv_popup_video.setOnClickListener(this);
        tv_popup_cancel.setOnClickListener(this);
        popupWindow = new PopupWindow(view_popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击外部消失
        popupWindow.setOutsideTouchable(true);
        // Outside touches only dismiss a PopupWindow when a background is set, so an empty
        // BitmapDrawable is given.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Type 0 with no path is the add tile, so a new screen shows that one cell only.
        list.add(new SendCircleBean(0, null));
        // The activity is passed in so the grid's tiles can call initPopup.
        adapter = new GridViewSendAdpater(context, list, this);
        gridView_sendcircle.setAdapter(adapter);
    }

    /**
     * Shows the choice between pictures and a video. Called by the grid's add tile and video tile.
     */
    public void initPopup() {
        // A second tap while the popup is showing closes it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard so it does not cover the popup, which is anchored at the bottom.
            imm.hideSoftInputFromWindow(edit_sendcircle.getWindowToken(), 0);
            popupWindow.showAtLocation(activity_send_circle, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_sendcircle:
                finish();
                break;
            case R.id.tv_send_circle:
                sendCircle();
                break;
            case R.id.tv_popup_picture:
                popupWindow.dismiss();
                // The pictures still in the grid are the initial selection, so the picker returns
                // the whole new set.
                Intent intent = new Intent(context, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", MAX_PICTURE);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // Only type 1 entries are sent, so a grid that holds a video starts the picker
                // empty.
                intent.putStringArrayListExtra("selector_initial_selected_list", getPaths(1));
                startActivityForResult(intent, REQUEST_PICTURE);
                break;
            case R.id.tv_popup_video:
                popupWindow.dismiss();
                // The picked item comes back as a Uri, which getVideoPath turns into a file path.
                Intent intent_video = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent_video, REQUEST_VIDEO);
                break;
            case R.id.tv_popup_cancel:
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing result leaves the grid as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        List<SendCircleBean> _list = new ArrayList<>();
        if (requestCode == REQUEST_PICTURE) {
            ArrayList<String> results = data.getStringArrayListExtra("selector_results");
            if (results == null) {
                return;
            }
            // For example, three results give three type 1 cells, and the add tile makes a fourth.
            for (int i = 0; i < results.size(); i++) {
                _list.add(new SendCircleBean(1, results.get(i)));
            }
            // The adapter hides the add tile once nine pictures are in the grid.
            _list.add(new SendCircleBean(0, null));
        } else if (requestCode == REQUEST_VIDEO) {
            String path = getVideoPath(data.getData());
            if (path == null) {
                showToast("无法读取该视频");
                return;
            }
            // The video is the only entry; no add tile is appended.
            _list.add(new SendCircleBean(2, path));
        } else {
            return;
        }
        // isClear true hands the adapter the whole new set, built from this result alone.
        adapter.reLoadListView(_list, true);
        // Setting the adapter again drops the recycled cells, whose visibility depends on the
        // previous grid size.
        gridView_sendcircle.setAdapter(adapter);
    }

    /**
     * Returns the file path of a picked video, or null if the media store has none.
     */
    private String getVideoPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path, so the media store is not queried.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Asks only for the DATA column, which holds the file path.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the provider has no DATA column.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            }
            cursor.close();
        }
        // Null when the query returns no cursor or an empty one. onActivityResult then shows a
        // toast.
        return path;
    }

    /**
     * The paths of the grid entries of the given type (1 pictures, 2 video).
     */
    private ArrayList<String> getPaths(int type) {
        // Keeps the grid's order, so files upload in the order they are shown.
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == type) {
                paths.add(list.get(i).getPath());
            }
        }
        return paths;
    }

    /**
     * Posts uid, content, circletype (0 text, 1 pictures, 2 video) and ut, with the picked files.
     * Status 0 closes the screen and asks the circle list to refresh; status 3 logs out.
     */
    private void sendCircle() {
        // Concatenation turns the Editable into a String.
        String content = edit_sendcircle.getText() + "";
        int circletype = 0;
        // A video decides the type first; pictures count only when there is no video.
        ArrayList<String> paths = getPaths(2);
        if (paths.size() > 0) {
            circletype = 2;
        } else {
            paths = getPaths(1);
            if (paths.size() > 0) {
                circletype = 1;
            }
        }
        // A post with no media needs non-blank text, so "   " with nothing picked is refused; a
        // media post may have empty text.
        if (circletype == 0 && content.trim().length() == 0) {
            showToast("请输入内容或选择图片");
            return;
        }
        // Parallel arrays: files[i] is uploaded under names[i].
        File[] files = new File[paths.size()];
        String[] names = new String[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            files[i] = new File(paths.get(i));
            // "/sdcard/DCIM/a.jpg" gives "a.jpg".
            names[i] = paths.get(i).substring(paths.get(i).lastIndexOf(File.separator) + 1);
        }

        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInsatance(context).getId() + "");
        params.put("content", content);
        params.put("circletype", circletype + "");
        // The token lets the server reject a stale login with status 3.
        params.put("ut", UserManager.getInsatance(context).getToken());
        // Blocks a second post while this one is on its way.
        tv_send_circle.setEnabled(false);
        try {
            // The last argument is the tag that onDestroy cancels by.
            OkHttpClientHelper.postUploadFilesAsync(context, Contract.sPOST_ADD_FRIEND_CIRCLE, params, files, names, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // OkHttp calls back off the UI thread, so the toast and button change are
                    // posted back to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("发布失败");
                            tv_send_circle.setEnabled(true);
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    ResponseBody body = response.body();
                    // The body is read here on the callback's thread; string() consumes it, so it
                    // is read only once.
                    final String data = body != null ? body.string() : null;
                    LogUtils.i("SendCircle", "onResponse: >>" + data);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stays -1 when the body is missing, not JSON, or has no status field,
                            // and that falls to the failure branch.
                            int status = -1;
                            if (data != null) {
                                try {
                                    status = new JSONObject(data).optInt("status", -1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            switch (status) {
                                case 0:
                                    showToast("发布成功");
                                    Intent intent = new Intent(Validator.UPDATE_CIRCLELIST_ACTION);
                                    // Setting the package keeps the broadcast inside this app.
                                    intent.setPackage(getPackageName());
                                    sendBroadcast(intent);
                                    finish();
                                    break;
                                case 3:   //token认证失败(token为空或者token失效)
                                    quit();
                                    break;
                                default:
                                    showToast("发布失败");
                                    // Turned back on so the user can retry; the success path
                                    // closes the screen instead.
                                    tv_send_circle.setEnabled(true);
                                    break;
                            }
                        }
                    });
                }
            }, "sPOST_ADD_FRIEND_CIRCLE");
        } catch (IOException e) {
            e.printStackTrace();
            // When postUploadFilesAsync throws, no callback will run, so the button is turned back
            // on here.
            showToast("文件不存在");
            tv_send_circle.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpClientHelper.cancelCall("sPOST_ADD_FRIEND_CIRCLE");
    }
}
