/*
 * Clips the ImageView's normal drawing to the largest circle centred in the view by compositing
 * through two offscreen layers. With no drawable or a zero size, it draws as a plain ImageView.
 */
package ralvelor.com.healthadviser.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture inside the largest circle that fits the view.
 */
public class CircleImageView extends ImageView {

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mImagePaint = new Paint();
    private final RectF mBounds = new RectF();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The picture is drawn in a second layer that keeps only the pixels over the circle.
        mImagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        mBounds.set(0, 0, getWidth(), getHeight());
        // The first layer receives the opaque mask circle. count lets restoreToCount pop both
        // layers at once.
        int count = canvas.saveLayer(mBounds, null, Canvas.ALL_SAVE_FLAG);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mMaskPaint);
        // The picture is drawn into this second layer. When the layer is restored, its SRC_IN
        // paint keeps only the picture pixels over the circle below. A 100×60 view gets a circle
        // of radius 30 centred at (50, 30).
        canvas.saveLayer(mBounds, mImagePaint, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
