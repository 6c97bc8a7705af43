/*
 * setMax and setProgress keep mProgress within 0..mMax and invalidate the view. onDraw then splits
 * the width into the reached line, the percentage text and the unreached line. The text is
 * measured first, so the two lines share only the space it leaves. The height is the larger of the
 * text's ascent-to-descent span and the 2 dp bar, plus the padding.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal progress bar with the percentage drawn at the end of the filled part:
 * ━━━━━ 42% ─────. Each setProgress is reported to the OnProgressBarListener.
 */
public class NumberProgressBar extends View {

    /**
     * Always above 0, because setMax ignores any other value; this keeps the divisions in onDraw
     * from dividing by zero.
     */
    private int mMax = 100;
    private int mProgress = 0;
    private Paint mReachedPaint;
    private Paint mUnreachedPaint;
    private Paint mTextPaint;
    private float mTextOffset;
    private OnProgressBarListener mListener;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float barHeight = dp(2);
        mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mReachedPaint.setColor(Color.parseColor("#47c7bf"));
        mReachedPaint.setStrokeWidth(barHeight);
        mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnreachedPaint.setColor(Color.parseColor("#dbdbdb"));
        mUnreachedPaint.setStrokeWidth(barHeight);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#47c7bf"));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mTextOffset = dp(3);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        mListener = listener;
    }

    /**
     * A max of 0 or less (an unknown download size) is ignored.
     */
    public void setMax(int max) {
        if (max > 0) {
            mMax = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Clamps before storing: with mMax 100, -5 becomes 0 and 130 becomes 100, and the listener
        // gets the clamped value.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > mMax) {
            progress = mMax;
        }
        mProgress = progress;
        invalidate();
        if (mListener != null) {
            mListener.onProgressChange(mProgress, mMax);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textHeight = (int) (mTextPaint.descent() - mTextPaint.ascent());
        int height = Math.max(textHeight, (int) mReachedPaint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The long cast keeps mProgress * 100 from overflowing int for a large max. For example,
        // 37 of 120 gives 3700 / 120 = 30, so "30%", truncated rather than rounded.
        String text = (int) ((long) mProgress * 100 / mMax) + "%";
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // Room for the lines once the text and a gap on each side of it are taken out. The reached
        // part gets the progress share of it, so the text slides from the left padding to the
        // right one.
        float barWidth = right - left - textWidth - 2 * mTextOffset;
        float reachedEnd = left + barWidth * mProgress / mMax;
        // At 0 progress no reached line is drawn. At full progress unreachedStart works out
        // exactly to right, so no unreached line is drawn either.
        if (reachedEnd > left) {
            canvas.drawLine(left, centerY, reachedEnd, centerY, mReachedPaint);
        }
        float textStart = reachedEnd + mTextOffset;
        // Subtracting the mean of descent and ascent puts the text's vertical centre on centerY.
        canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = textStart + textWidth + mTextOffset;
        if (unreachedStart < right) {
            canvas.drawLine(unreachedStart, centerY, right, centerY, mUnreachedPaint);
        }
    }
}
