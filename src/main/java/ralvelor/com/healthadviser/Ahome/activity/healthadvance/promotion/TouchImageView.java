/*
 * Drives the picture through one Matrix. fitImage sets the base scale and centring whenever the
 * drawable or the view size changes. The scale and gesture detectors then change that matrix
 * through zoomBy or postTranslate. keepInside corrects the position after each change, before
 * setImageMatrix applies it. Touch handling also tells the parent when to stop intercepting, so a
 * surrounding pager gets swipes only while the picture is at fit scale and one finger is down.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture fits the view and can be zoomed with two fingers or a double tap and
 * dragged while zoomed. A single tap is a normal click.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch array for Matrix.getValues in getScale, reused so reading the scale allocates
     * nothing per touch event.
     */
    private final float[] mValues = new float[9];
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    /**
     * Scale at which the whole picture fits the view; the picture is never made smaller.
     */
    private float mFitScale = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX is needed for setImageMatrix to take effect; with any other scale type the
        // ImageView would lay out the picture itself.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes GestureDetector go on reporting the scrolls and
                // taps of this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 margin absorbs float rounding, so a picture back at fit scale counts as
                // not zoomed. A double tap there zooms 2x about the tap point; any other double
                // tap returns to the fit.
                if (getScale() > mFitScale * 1.01f) {
                    fitImage();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While two fingers are scaling, the scroll is ignored so their movement does not
                // also shift the focus-point zoom.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                mMatrix.postTranslate(-distanceX, -distanceY);
                keepInside();
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Before layout the width is 0, so fitImage returns early and onSizeChanged does the fit
        // once the view has a size.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While zoomed, drags move the picture instead of the pager around it.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1 || getScale() > mFitScale * 1.01f);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always true, so the view keeps getting the move and up events of every gesture.
        return true;
    }

    /**
     * Scales the picture to fit the view and centres it.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (drawable == null || width == 0 || height == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // For example, a 1000x500 picture in a 500x500 view gives min(0.5, 1.0) = 0.5; it is drawn
        // 500x250 and moved down (500 - 250) / 2 = 125.
        mFitScale = Math.min((float) width / dw, (float) height / dh);
        mMatrix.setScale(mFitScale, mFitScale);
        mMatrix.postTranslate((width - dw * mFitScale) / 2f, (height - dh * mFitScale) / 2f);
        setImageMatrix(mMatrix);
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        // MSCALE_X alone stands for the zoom because setScale and postScale here always scale both
        // axes by the same factor.
        return mValues[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        float scale = getScale();
        // Clamps to fit..4x fit. For example, with fit 0.5 and current 1.5, a factor 2 would give
        // 3.0, but the cap 0.5 * 4 = 2.0 wins, so postScale multiplies by 2.0 / 1.5.
        float target = Math.max(mFitScale, Math.min(scale * factor, mFitScale * MAX_ZOOM));
        mMatrix.postScale(target / scale, target / scale, focusX, focusY);
        keepInside();
        setImageMatrix(mMatrix);
    }

    /**
     * Centres a picture smaller than the view and keeps a larger one from leaving a gap at an edge.
     */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        int width = getWidth();
        int height = getHeight();
        float dx = 0;
        float dy = 0;
        // Per axis: a picture no wider than the view is centred. A wider one showing a gap at the
        // left is moved so its left edge sits at 0, and one showing a gap at the right is moved so
        // its right edge meets the view's width.
        if (rect.width() <= width) {
            dx = (width - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }
}
