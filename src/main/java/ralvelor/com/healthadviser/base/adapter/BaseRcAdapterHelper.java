package ralvelor.com.healthadviser.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * ViewHolder that caches child views by id, so each id is searched in the item's hierarchy only
 * once per holder. Every setter returns this, so calls can be chained.
 */
public class BaseRcAdapterHelper extends RecyclerView.ViewHolder {

    private SparseArray<View> views;

    public BaseRcAdapterHelper(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    /***
     * get view from convertview
     *
     * @param viewId resource id
     * @param <T>    extends View
     * @return view
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T retrieveView(int viewId) {
        // A cache hit skips findViewById. An id that is not in the layout is stored as null, and a
        // null entry reads the same as an absent one, so that id is searched again on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's target type decides T. A view of another type fails with
        // ClassCastException at the caller's assignment, not here.
        return (T) view;
    }

    /***
     * get view from convertview
     *
     * @param viewId resource id
     * @param <T>    extends View
     * @return view
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return retrieveView(viewId);
    }

    /**
     * set text
     *
     * @param viewId id
     * @param value  text
     * @return
     */
    public BaseRcAdapterHelper setText(int viewId, String value) {
        TextView view = retrieveView(viewId);
        view.setText(value);
        return this;
    }

    /**
     * set image resource
     *
     * @param viewId     id
     * @param imageResId an identifier for a drawable resource
     * @return
     */
    public BaseRcAdapterHelper setImageResource(int viewId, int imageResId) {
        ImageView view = retrieveView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /**
     * set background color
     *
     * @param viewId id
     * @param color  color
     * @return
     */
    public BaseRcAdapterHelper setBackgroundColor(int viewId, int color) {
        View view = retrieveView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * set background res
     *
     * @param viewId        viewId
     * @param backgroundRes resouce id
     * @return
     */
    public BaseRcAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
        View view = retrieveView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * set text color
     *
     * @param viewId    viewId
     * @param textColor textColor
     * @return
     */
    public BaseRcAdapterHelper setTextColor(int viewId, int textColor) {
        TextView view = retrieveView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * set text color recourses
     *
     * @param viewId       id
     * @param textColorRes recourse color id
     * @return
     */
    public BaseRcAdapterHelper setTextColorRes(int viewId, int textColorRes) {
        TextView view = retrieveView(viewId);
        // textColorRes is a color resource id resolved through the view's resources, not a color
        // value. Use setTextColor for a color value.
        view.setTextColor(view.getResources().getColor(textColorRes));
        return this;
    }

    /**
     * set imageview resouces of drawable
     *
     * @param viewId   viewId
     * @param drawable drawable
     * @return
     */
    public BaseRcAdapterHelper setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = retrieveView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    /***
     * set a bitmap
     *
     * @param viewId viewId
     * @param bitmap bitmap
     * @return
     */
    public BaseRcAdapterHelper setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = retrieveView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    /**
     * set view alpha
     *
     * @param viewId viewId
     * @param value  alpha
     * @return
     */
    public BaseRcAdapterHelper setAlpha(int viewId, float value) {
        // From API 11, View.setAlpha is used directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            retrieveView(viewId).setAlpha(value);
        } else {
            // Pre-honeycomb hack to set Alpha value
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            // Zero duration plus fillAfter makes the view jump to the given alpha and stay there
            // after the animation ends.
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            retrieveView(viewId).startAnimation(alpha);
        }
        return this;
    }

    /***
     * set view visiable
     *
     * @param viewId  viewId
     * @param visible true for View.VISIBLE, false for View.GONE
     * @return
     */
    public BaseRcAdapterHelper setVisible(int viewId, boolean visible) {
        View view = retrieveView(viewId);
        // false gives GONE, so the view also gives up its layout space. This method has no
        // INVISIBLE option.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * add link effect to textview
     *
     * @param viewId id
     * @return
     */
    public BaseRcAdapterHelper linkify(int viewId) {
        TextView view = retrieveView(viewId);
        // Linkify.ALL links web, email, phone and map-address patterns found in the current text.
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    /**
     * set textview typeface
     *
     * @param viewId   viewId
     * @param typeface {@link Typeface}
     * @return
     */
    public BaseRcAdapterHelper setTypeface(int viewId, Typeface typeface) {
        TextView view = retrieveView(viewId);
        view.setTypeface(typeface);
        // The OR keeps the existing paint flags and adds subpixel text positioning.
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }

    /***
     * set many textview use same typeface
     *
     * @param typeface  {@link Typeface}
     * @param viewIds   id
     * @return
     */
    public BaseRcAdapterHelper setTypeface(Typeface typeface, int... viewIds) {
        TextView view;
        // An empty viewIds array changes nothing.
        for (int viewId : viewIds) {
            view = retrieveView(viewId);
            view.setTypeface(typeface);
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    /***
     * set progressbar progress
     *
     * @param viewId   id
     * @param progress progress
     * @return
     */
    public BaseRcAdapterHelper setProgress(int viewId, int progress) {
        ProgressBar view = retrieveView(viewId);
        view.setProgress(progress);
        return this;
    }

    /***
     * set progressbar progress and max
     *
     * @param viewId   id
     * @param progress progress
     * @param max      max
     * @return
     */
    public BaseRcAdapterHelper setProgress(int viewId, int progress, int max) {
        ProgressBar view = retrieveView(viewId);
        // Max is set before progress, so a progress above the old max is not clamped to the old
        // max.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    /***
     * set progress max
     *
     * @param viewId progress viewId
     * @param max    param
     * @return
     */
    public BaseRcAdapterHelper setMax(int viewId, int max) {
        ProgressBar view = retrieveView(viewId);
        view.setMax(max);
        return this;
    }

    /***
     * set ratingbar rate
     *
     * @param viewId rating viewId
     * @param rating rate
     * @return
     */
    public BaseRcAdapterHelper setRating(int viewId, float rating) {
        RatingBar view = retrieveView(viewId);
        view.setRating(rating);
        return this;
    }

    /***
     * set ratingbar rate and max
     *
     * @param viewId rating viewId
     * @param rating rate
     * @param max    max
     * @return
     */
    public BaseRcAdapterHelper setRating(int viewId, float rating, int max) {
        RatingBar view = retrieveView(viewId);
        // Same order as setProgress: max first, so the rating is not limited by the previous max.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    /**
     * set onclick lister
     *
     * @param viewId   id
     * @param listener listener
     * @return
     */
    public BaseRcAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = retrieveView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /***
     * set ontouch listener
     *
     * @param viewId
     * @param listener  lister
     * @return
     */
    public BaseRcAdapterHelper setOnTouchListener(int viewId, View.OnTouchListener listener) {
        View view = retrieveView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }


    /***
     * set onlongclick listener
     *
     * @param viewId   viewId
     * @param listener lister
     * @return
     */
    public BaseRcAdapterHelper setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = retrieveView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    /***
     * set item tag
     *
     * @param viewId
     * @param tag    tag object
     * @return
     */
    public BaseRcAdapterHelper setTag(int viewId, Object tag) {
        View view = retrieveView(viewId);
        view.setTag(tag);
        return this;
    }

    /**
     * set item tag
     *
     * @param viewId
     * @param key
     * @param tag      object
     * @return
     */
    public BaseRcAdapterHelper setTag(int viewId, int key, Object tag) {
        View view = retrieveView(viewId);
        view.setTag(key, tag);
        return this;
    }

    /***
     * set checkable
     *
     * @param viewId
     * @param checked
     * @return
     */
    public BaseRcAdapterHelper setChecked(int viewId, boolean checked) {
        // The view must implement Checkable, or the assignment throws ClassCastException.
        Checkable view = retrieveView(viewId);
        view.setChecked(checked);
        return this;
    }

    /***
     * set adapter
     *
     * @param viewId
     * @param adapter listview
     * @return
     */
    public BaseRcAdapterHelper setAdapter(int viewId, Adapter adapter) {
        AdapterView view = retrieveView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    /**
     * set bitmap from url
     *
     * @param viewId
     * @param context
     * @param imageUrl
     * @return
     */
    public BaseRcAdapterHelper setImageBitmap(int viewId, Context context, String imageUrl) {
        ImageView view = retrieveView(viewId);
        // Glide ties the load to the context's lifecycle. Loading into the same ImageView replaces
        // any earlier request on it, so a recycled holder does not keep a stale image.
        Glide.with(context).load(imageUrl).into(view);
        return this;
    }

    /**
     * Returns the holder's root item view.
     */
    public View getConvertView() {
        return itemView;
    }

    public TextView getTextView(int viewId) {
        return retrieveView(viewId);
    }

    public Button getButton(int viewId) {
        return retrieveView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return retrieveView(viewId);
    }


}
