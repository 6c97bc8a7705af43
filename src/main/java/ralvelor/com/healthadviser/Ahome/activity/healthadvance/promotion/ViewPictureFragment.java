/*
 * Shows one picture in a zoomable image view and closes the hosting picture activity when the
 * picture is tapped. Glide loads it from the path given to the one-argument constructor. initView
 * binds the views, and onResume then starts the load. A listener records whether the picture
 * arrived, which getLoadSuccess reports. The no-argument constructor leaves the path empty.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import ralvelor.com.healthadviser.R;

public class ViewPictureFragment extends AbsBasicFragment {

    private TouchImageView mPictureImageView;

    private ProgressBar mLoadingProgressBar;

    /**
     * Stays empty unless the one-argument constructor set it, and onResume hands this value to
     * Glide either way.
     */
    private String imageUrl = "";

    private boolean isLoad = false;

    /**
     * Set only in the Glide listener once a resource is ready. Nothing here sets it back to false,
     * so after one success it stays true on later resumes.
     */
    private boolean isLoadSuccess = false;

    public ViewPictureFragment() {

    }

    @SuppressLint("ValidFragment")
    public ViewPictureFragment(String path) {
        this.imageUrl = path;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the image is requested again each time. The bar is hidden as
        // soon as the request is queued, not when loading ends; a load that ends with the picture
        // marks this page as loaded.
        Glide.with(getContext()).load(imageUrl).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide go on with its own failure handling. isLoadSuccess
                // keeps its old value.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                isLoadSuccess = true;
                // Returning false leaves Glide to put the drawable into the image view itself.
                return false;
            }
        }).into(mPictureImageView);
        dissProgressBar();
    }

    @Override
    public void initView() {
        mPictureImageView = (TouchImageView) mView.findViewById(R.id.iv_picture);
        mLoadingProgressBar = (ProgressBar) mView.findViewById(R.id.pb_loading);
        mPictureImageView.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * False until some load of this page has ended with a picture.
     */
    public boolean getLoadSuccess() {
        return isLoadSuccess;
    }

    private void dissProgressBar() {
        mLoadingProgressBar.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        mLoadingProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_view_picture;
    }

    @Override
    public void doOnClickListener(View v) {

        switch (v.getId()) {
            case R.id.iv_picture:
                ((ViewPictureActivity) getActivity()).finishActivity();
                break;
        }

    }

    @Override
    public void onHandlerListener(Message msg) {

    }
}
