/*
 * Shows a list of image URLs as swipeable full-screen pages and lets the user save the current one
 * as a PNG. initView reads the "imagelist", "currentid" and "position" extras, creates one
 * ViewPictureFragment per URL and opens the pager at currentid; page changes update mCurrentInt
 * and the n/total counter. The download button fetches the current URL with a Volley ImageRequest
 * and passes the bitmap to a single-thread executor, which writes the file and posts a message
 * code that onHandlerListener turns into a toast. Back returns the stored position and each page's
 * loaded flag to the caller.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.tools.LogTools;

/**
 * 查看图片页面
 * <p/>
 * <p/>
 * 查看图片
 */
public class ViewPictureActivity extends AbsBasicFragmentActivityNoTitle {

    private ViewPager mPictureViewPager;
    private List<Fragment> mListImageView;
    private MyFragmentPagerAdapter mPagerAdapter;

    /**
     * 图片地址列表
     */
    private List<String> mImageList;

    /**
     * Index of the page on screen; both the counter and the download button use it.
     */
    private int mCurrentInt;

    /**
     * 当前展示的状态
     */
    private TextView mCurrentTextView;

    /**
     * 下载图片按钮
     */
    private ImageView mDownloadImageView;
    /**
     * 声明请求队列
     */
    private RequestQueue mRequestQueue;

    private final static int sSENDMSG_DOWNLOAD_SUCCESS = 1;   // 下载成功
    private final static int sSENDMSG_DOWNLOAD_FAILE = 2;   // 下载失败
    private final static int sSENDMSG_FILE_EXISTS = 3;   // 文件存在

    /**
     * 下载图片线程控制器
     */
    private ExecutorService mDownLoadExecutorService;


    /**
     * One entry per image: 1 when that page's fragment reports a successful load, 0 otherwise,
     * refreshed by getIsLoader just before it is returned.
     */
    private List<Integer> mIsLoader = null;

    /**
     * Passed back unchanged in the result; -1 when the caller gave no position.
     */
    private int postiont = -1; //当前位置存储器

    @Override
    public void initView() {
        mPictureViewPager = (ViewPager) findViewById(R.id.vp_picture);
        mCurrentTextView = (TextView) findViewById(R.id.tv_current);
        mDownloadImageView = (ImageView) findViewById(R.id.iv_download_image);
        mImageList = getIntent().getExtras().getStringArrayList("imagelist");
        mCurrentInt = getIntent().getExtras().getInt("currentid");
        postiont = getIntent().getExtras().getInt("position",-1);
        // With a null or empty list, mIsLoader stays null, so the result carries no load flags.
        if (mImageList!=null&&mImageList.size()>0){
           mIsLoader = new ArrayList<>();
            for (int i = 0; i < mImageList.size(); i++) {
                mIsLoader.add(0);
            }
        }
        mRequestQueue = Volley.newRequestQueue(mContext);
        initViewPager(mImageList);
        mPictureViewPager.setOnPageChangeListener(new MyPageChangeListener());
        mDownLoadExecutorService = Executors.newSingleThreadExecutor();
        mDownloadImageView.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    private void initViewPager(List<String> imagelist) {
        if (imagelist.size() > 0) {
            mListImageView = new ArrayList<>();
            for (int i = 0; i < imagelist.size(); i++) {
                ViewPictureFragment fragment = new ViewPictureFragment(imagelist.get(i));
                mListImageView.add(fragment);
            }
            mPagerAdapter = new MyFragmentPagerAdapter(mFragmentManager, mListImageView);
            mPictureViewPager.setAdapter(mPagerAdapter);
            // A limit equal to the page count keeps every fragment alive, so pages are not rebuilt
            // when swiped away and back.
            mPictureViewPager.setOffscreenPageLimit(mListImageView.size());
            //设置指定位置的当前页
            mPictureViewPager.setCurrentItem(mCurrentInt);

            setChangeImage(mCurrentInt);
        }
    }

    private void setChangeImage(int page) {
        // The counter is 1-based from mCurrentInt, e.g. page index 2 of 5 images shows 3/5.
        mCurrentTextView.setText((mCurrentInt + 1) + "/" + mImageList.size());
        for (int i = 0; i < mImageList.size(); i++) {

        }

    }

    @Override
    public int getResourceId() {
        return R.layout.activity_image_view;
    }

    @Override
    public void doOnClickListener(View v) {
        switch (v.getId()) {
            case R.id.iv_download_image: // 下载图片
                saveImageLoader(mImageList.get(mCurrentInt));
                break;
            default:
                break;
        }
    }

    /**
     * 修改页面加载的状态
     */

    private List<Integer> getIsLoader() {
        if (mIsLoader != null) {
            for (int i = 0; i < mListImageView.size(); i++) {
                if (((ViewPictureFragment) mListImageView.get(i)).getLoadSuccess()) {
                    mIsLoader.set(i, 1);
                } else {
                    mIsLoader.set(i, 0);

                }
            }
        }
        return mIsLoader;
    }

    @Override
    public void onHandlerListener(Message msg) {
        switch (msg.what) {
            case sSENDMSG_DOWNLOAD_SUCCESS:    // 图片保存成功
                showToast("图片保存成功!");
                break;
            case sSENDMSG_DOWNLOAD_FAILE:  // 图片保存失败
                showToast("图片保存失败!");
                break;
            case sSENDMSG_FILE_EXISTS:  // 图片已存在
                showToast("图片已存在!");
                break;
        }
    }

    /**
     * 下载图片
     */
    private void saveImageLoader(final String url) {
        LogTools.LogDebug("testtest", "下载图片地址 : " + url);

        // Width and height of 0 ask Volley for the full-size bitmap, decoded as RGB_565, which
        // uses 2 bytes per pixel instead of 4.
        ImageRequest imageRequest = new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        //返回网络图片 把Bitmap转为File存储
                        String fileName = url.substring(url.lastIndexOf("/") + 1);
                        // The name is the last path segment without its extension, e.g.
                        // .../photos/abc.jpg gives abc, saved as abc.png; a segment with no dot is
                        // kept whole.
                        if (fileName.lastIndexOf(".") >= 0) {
                            fileName = fileName.substring(0, fileName.lastIndexOf("."));
                        }
                        saveFile(response, fileName);
                    }
                }, 0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast("加载失败!");
                    }
                });
        mRequestQueue.add(imageRequest);
    }

    /**
     * 保存图片
     */
    private void saveFile(final Bitmap response, final String fileName) {
        // The folder is created on the calling thread; the file itself is written on the executor.
        String parentFiel = FileManager.getImageDownPath();
        File fielParent = new File(parentFiel);
        if (!fielParent.exists()) {
            fielParent.mkdirs();
        }
        // The Thread object only serves as a Runnable: the single-thread executor runs it, so
        // saves happen one at a time, in order.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                File fiel = new File(FileManager.getImageDownPath() + fileName + ".png");
                try {
                    LogTools.LogDebug("testtest", "图片地址  : " + fiel.getAbsolutePath());
                    // An existing file with the same name is never overwritten; the user is told
                    // it already exists.
                    if (!fiel.exists()) {
                        fiel.createNewFile();
                        FileOutputStream out = new FileOutputStream(fiel);
                        boolean saved;
                        try {
                            // PNG is lossless, so the quality value 0 has no effect. The stream is
                            // closed before the result is checked, and a failed compress deletes
                            // the half-written file.
                            saved = response.compress(Bitmap.CompressFormat.PNG, 0, out);
                        } finally {
                            out.close();
                        }
                        if (saved) {
                            mHandler.sendEmptyMessage(sSENDMSG_DOWNLOAD_SUCCESS);
                        } else {
                            fiel.delete();
                            mHandler.sendEmptyMessage(sSENDMSG_DOWNLOAD_FAILE);
                        }
                    } else {
                        mHandler.sendEmptyMessage(sSENDMSG_FILE_EXISTS);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    fiel.delete();
                    mHandler.sendEmptyMessage(sSENDMSG_DOWNLOAD_FAILE);
                } catch (IOException e) {
                    e.printStackTrace();
                    fiel.delete();
                    mHandler.sendEmptyMessage(sSENDMSG_DOWNLOAD_FAILE);
                }
            }
        });
        mDownLoadExecutorService.execute(thread);
    }

    /**
     * 图片显示自定义ViewPage的监听器
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Keeps mCurrentInt in step so the counter and the download button follow the visible
            // page.
            mCurrentInt = arg0;
            setChangeImage(mCurrentInt);
        }


        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }


    /**
     * 按下返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // 点击返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 返回当前位置和各页加载状态并关闭页面
     */
    public void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra("position", postiont);
        // getIsLoader returns the ArrayList built in initView, or null.
        intent.putIntegerArrayListExtra("isloader", (ArrayList<Integer>) getIsLoader());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the Volley queue; shutdown lets saves already queued finish but accepts no new
        // ones.
        mRequestQueue.stop();
        mDownLoadExecutorService.shutdown();
        super.onDestroy();
    }
}
