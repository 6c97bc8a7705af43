/*
 * Draws a circular progress ring whose colors, widths, text size, max, progress, style and inner
 * circles come from the RoundProgressBar attributes. onDraw paints the background ring, two
 * optional filled inner circles, an optional percentage and then an arc from the top in proportion
 * to progress over max. setProgress stores a target in maxProgerss, and update(time, textView)
 * runs RoundAnimation, which steps progress from 0 up to that target, copies each value into the
 * text view and redraws every frame.
 */
package ralvelor.com.healthadviser.Ahome.activity.mysport;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import ralvelor.com.healthadviser.R;

public class MyProgressBar extends View {

    private static final String sTAG = "testtest";
    private Paint mPaint;

    private int roundColor;
    private int roundProgressColor;
    private int roundWidth; //边缘线宽
    private int textColor;
    private float textSize;

    private int secondColor;  //备用颜色
    private int thridColor;
    private int secondRoundWidth;


    /**
     * Comes from attribute index 5, or 100 when it is not set.
     */
    private int max;//圆 默认100

    private int progress;
    public static final int STROKE = 0;


    public static final int FILL = 1;
    public TextView mStepTextView;
    private RoundAnimation mAnimation;
    /**
     * Animation target: setProgress writes it, and RoundAnimation climbs toward it.
     */
    private int maxProgerss;
    private boolean textIsDisplayable;
    private int style;

    public MyProgressBar(Context context) {
        this(context, null);



    }

        public MyProgressBar(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * This is the only constructor that creates mPaint and mAnimation and reads the
         * attributes. The other constructors delegate to this one.
         */
        public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

        mPaint = new Paint();

        // Values are read by index into the RoundProgressBar styleable array, so these indices
        // must follow its declared order.
        TypedArray typedArry = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar, defStyleAttr, 0);

        roundColor = typedArry.getColor(0, Color.GRAY);
        roundProgressColor = typedArry
                .getColor(1, Color.RED);
        roundWidth = typedArry.getDimensionPixelSize(2, 5);
        textColor = typedArry.getColor(3, Color.GREEN);
        textSize = typedArry.getDimensionPixelSize(4, 15);
        max = typedArry.getInteger(5, 100);
        progress = typedArry.getInteger(6, 1);
        textIsDisplayable = typedArry.getBoolean(7, false);
        style = typedArry.getInt(11, STROKE);


        // The inner circle colors fall back to the ring color, and a secondRoundWidth of 0 turns
        // the inner circles off.
        secondColor= typedArry.getColor(8, roundColor);
        thridColor= typedArry.getColor(9, roundColor);
        secondRoundWidth=  typedArry.getDimensionPixelSize(10, 0);
        typedArry.recycle();

        mAnimation = new RoundAnimation();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both the x and y of the center come from the width, so the drawing fits a square view.
        int center = getWidth() / 2;// 中心点


        // Pulling in by half the stroke keeps the ring inside the view: for a width of 200 and
        // roundWidth of 10, center is 100, radius is 95 and the ring spans radii 90 to 100.
        int radius = center - roundWidth / 2;// 半径
        mPaint.setColor(roundColor); // 设置圆环的颜色
        mPaint.setStyle(Paint.Style.STROKE); // 设置空心
        mPaint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        mPaint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(center, center, radius, mPaint); //画出圆环




        if (secondRoundWidth!=0){

            mPaint.setColor(secondColor); // 设置圆环的颜色
            mPaint.setStrokeWidth(0);
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            // This fills up to the inner edge of the ring: 95 - 10/2 = 90 for the example above.
            canvas.drawCircle(center, center, radius-roundWidth / 2, mPaint);

            mPaint.setColor(thridColor); // 设置圆环的颜色
            mPaint.setStrokeWidth(0);
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Radius is radius minus 1.5 times secondRoundWidth, so with 95 and 8 the third circle
            // has radius 95 - 8 - 4 = 83.
            canvas.drawCircle(center, center, radius-secondRoundWidth - secondRoundWidth/2, mPaint);





        }


        /**
         * 画字
         */
        mPaint.setStrokeWidth(0);
        mPaint.setColor(textColor);
        mPaint.setAntiAlias(true);  //消除锯齿
        mPaint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
        mPaint.setTextSize(textSize);
        // Truncated integer percent: progress 45 with max 60 gives 0.75 * 100 = 75.
        int percent = (int) (((float) progress / (float) max) * 100);  //百分比

        float textWidth = mPaint.measureText(percent + "%");  //测量字体宽度，我们需要根据字体的宽度设置在圆环中尽量

        // The text only shows when enabled, in STROKE style and above 0%.
        if (textIsDisplayable && percent != 0 && style == STROKE) {
            // Centered horizontally by the measured width, and the baseline is dropped half the
            // text size to sit near the middle.
            canvas.drawText(percent + "%", center - textWidth / 2, center + textSize / 2, mPaint); //画出进度百分比
        }

        /**
         * 画圆弧
         */

        mPaint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        mPaint.setColor(roundProgressColor);  //设置进度的颜色
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);  //消除锯齿
        RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);  //用于定义的圆弧的形状和大小的界限


        switch (style) {
            case STROKE: {
                mPaint.setStyle(Paint.Style.STROKE);
                // The arc starts at 12 o'clock (-90), and its sweep uses integer math: 360 * 45 /
                // 60 = 270 degrees.
                canvas.drawArc(oval, -90, 360 * progress / max, false, mPaint);  //根据进度画圆弧
                break;
            }
            case FILL: {
                mPaint.setStyle(Paint.Style.FILL);
                if (progress != 0)
                    canvas.drawArc(oval, -90, 360 * progress / max, true, mPaint);  //根据进度画圆弧


                break;
            }
        }
    }

    public class RoundAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Scales the target by animation time, e.g. target 800 at time 0.5 gives 400.
            int pro = (int) (maxProgerss * interpolatedTime);
            if (pro > maxProgerss) {
                progress = maxProgerss;
            } else {
                progress = pro;
            }
            // Float rounding can leave the last frame short of the target, so the final frame
            // snaps to it.
            if (interpolatedTime == 1 && progress < maxProgerss) {
                progress = maxProgerss;
            }

            if (mStepTextView != null) {
                // The text view gets the raw progress value, not the percentage.
                mStepTextView.setText(progress + "");
            }
            // postInvalidate makes onDraw run again with the new progress.
            postInvalidate();
        }
    }

    /**
     * time is the animation duration in milliseconds, and setProgress should run first because the
     * animation climbs to maxProgerss.
     */
    public void update(long time, TextView textview) {
        mAnimation.setDuration(time);
        mStepTextView = textview;
        startAnimation(mAnimation);
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Any non-negative value, including one above max, becomes both the drawn progress and the
     * animation target.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            this.progress = progress;
            maxProgerss = progress;
        } else if (progress <= max) {
            this.progress = progress;
            maxProgerss = progress;
        }

    }

    public int getRoundProgressColor() {
        return roundProgressColor;
    }

    public void setRoundProgressColor(int roundProgressColor) {
        this.roundProgressColor = roundProgressColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(int roundWidth) {
        this.roundWidth = roundWidth;
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
        // A max of 0 is replaced with 100, so the divisions in onDraw never divide by zero.
        if (max == 0) {
                this.max = 100;

        }
    }

}
