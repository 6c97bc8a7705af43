/*
 * One boolean, isOpen, is the whole state: onDraw reads it to pick the track colour and the knob's
 * end, and performClick is the only place that flips it, whether reached from a finished touch or
 * called directly. onMeasure asks for 50 by 30 dp unless the parent's spec overrides it.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob. A tap flips it and tells the listener;
 * setState only moves it.
 */
public class SlideSwitch extends View {

    public interface SlideListener {
        void open();

        void close();
    }

    private static final int COLOR_OPEN = Color.parseColor("#4cd964");
    private static final int COLOR_CLOSE = Color.parseColor("#dddddd");

    private boolean isOpen;
    private SlideListener mSlideListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    public void setSlideListener(SlideListener listener) {
        this.mSlideListener = listener;
    }

    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the dp default unless the parent's spec is exact or smaller; at
        // density 2 with an unspecified parent the view is 100 by 60 px.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Half the height rounds the track ends into semicircles and puts the knob's centre one
        // radius in from an end: for 100 by 60 px the knob sits at x 30 when closed and x 70 when
        // open.
        float radius = height / 2;
        mTrack.set(0, 0, width, height);
        mPaint.setColor(isOpen ? COLOR_OPEN : COLOR_CLOSE);
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);
        float knobX = isOpen ? width - radius : radius;
        mPaint.setColor(Color.WHITE);
        // The knob is 2 dp smaller than the track's half height, which leaves a ring of track
        // colour round it.
        canvas.drawCircle(knobX, radius, radius - 2 * getResources().getDisplayMetrics().density, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Returning true for ACTION_DOWN keeps the rest of the gesture coming here; only ACTION_UP
        // flips, even if the finger has moved off the view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        isOpen = !isOpen;
        invalidate();
        if (mSlideListener != null) {
            if (isOpen) {
                mSlideListener.open();
            } else {
                mSlideListener.close();
            }
        }
        return super.performClick();
    }
}
