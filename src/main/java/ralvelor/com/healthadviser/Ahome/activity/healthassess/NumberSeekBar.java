/*
 * Draws the progress as a whole-number percentage centred on the thumb, on top of the normal
 * SeekBar drawing. One Paint is read by onDraw and changed by the two setters, and each setter
 * invalidates so the change shows on the next draw. Touches are refused, so progress moves only
 * when code sets it.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar used as a progress display: the percentage is drawn on the thumb, and touches are
 * ignored so the user cannot drag it.
 */
public class NumberSeekBar extends SeekBar {

    private Paint mTextPaint;

    public NumberSeekBar(Context context) {
        this(context, null);
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    /**
     * Size in pixels.
     */
    public void setTextSize(int size) {
        mTextPaint.setTextSize(size);
        invalidate();
    }

    /**
     * Returning false handles no event, so a finger can never drag the thumb.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable thumb = getThumb();
        // A max of zero or below would make the percentage below divide by zero, so nothing extra
        // is drawn then.
        if (thumb == null || getMax() <= 0) {
            return;
        }
        Rect bounds = thumb.getBounds();
        // This is integer division, so it rounds down: progress 37 of max 200 gives 3700 / 200 =
        // 18, shown as "18%".
        String text = getProgress() * 100 / getMax() + "%";
        // Thumb bounds are measured after the canvas shift of left padding minus thumb offset, so
        // that shift is added to reach canvas coordinates.
        float x = getPaddingLeft() - getThumbOffset() + bounds.centerX();
        // Subtracting half of descent plus ascent centres the text vertically on the thumb: ascent
        // -20 and descent 5 put the baseline 7.5 px below the thumb's centre.
        float y = getPaddingTop() + bounds.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(text, x, y, mTextPaint);
    }
}
