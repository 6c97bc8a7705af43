/*
 * Draws a circular progress view: a background ring, optional filled inner circles, a centred
 * percentage and a progress arc that starts at 12 o'clock. Its look and starting values come from
 * XML attributes read in the two-argument constructor. setProgress stores a value as both the
 * drawn progress and the animation target. update runs RoundAnimation, which ramps progress from 0
 * up to that target, writes each value to an optional TextView and asks for a redraw. onDraw
 * reuses one Paint for every shape, so each step resets the paint settings it relies on.
 */
package ralvelor.com.healthadviser.Ahome.activity.mysport;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import ralvelor.com.healthadviser.R;

/**
 * 功能描述：自定义ProgressBar
 */

public class RoundProgressBar extends View {

    private static final String sTAG = "testtest";

    private Paint mPaint;
    private int roundColor;
    private int roundProgressColor;
    private int textColor;
    private float textSize;
    private int roundWidth;

    /**
     * Divisor for both the percentage and the arc sweep; it defaults to 100, and setMax turns 0
     * into 100.
     */
    private int max;
    private int progress;
    private boolean textIsDisplayable;

    /**
     * Values of style (attribute index 11): STROKE draws an outlined arc and allows the percentage
     * text, while FILL draws a gradient pie slice and hides the text.
     */
    public static final int STROKE = 0;
    public static final int FILL = 1;
    private int style;
    private int secondColor;


    //thridColor最里面的圆的颜色
    private int thridColor;
    /**
     * 0 by default, which skips both inner circles in onDraw.
     */
    private int secondRoundWidth;

    private RoundAnimation mAnimation;

    /**
     * Target the animation climbs to; setProgress writes it together with progress.
     */
    private int maxProgerss;
    public RoundProgressBar(Context context) {
        this(context,null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
        // The one-argument constructor chains here too, so both set up the paint, attributes and
        // animation after the three-argument constructor returns; a view built directly with three
        // arguments gets none of them.
        mPaint = new Paint();
        // The getters take positions within the R.styleable.RoundProgressBar array, so indices 0
        // to 11 must stay in step with that styleable's order.
        TypedArray tpyedArry = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = tpyedArry.getColor(0,Color.GRAY);//设置圆环的颜色
        roundProgressColor = tpyedArry.getColor(1,Color.RED);//设置渐变圆环的颜色
        roundWidth = tpyedArry.getDimensionPixelSize(2,5);//设置圆环的宽度

        textColor = tpyedArry.getColor(3,Color.GREEN);//设置圆环中心文字的颜色
        // The fallbacks for the dimension reads (5 and 15) are raw pixels, not dp.
        textSize = tpyedArry.getDimensionPixelSize(4,15);//设置圆环中心文字的大小
        max = tpyedArry.getInteger(5,100);//最大进度
        progress = tpyedArry.getInteger(6,1);//当前进度
        textIsDisplayable = tpyedArry.getBoolean(7,false);//是否显示百分比
        style = tpyedArry.getInt(11,0);//设置渐变样式

        //设置第二个圆环的颜色 默认为roundColor
        secondColor = tpyedArry.getColor(8,roundColor);
        //设置最小圆环的颜色 默认为roundColor
        thridColor = tpyedArry.getColor(9,roundColor);
        //设置第二个圆环的宽度 默认为0
        secondRoundWidth = tpyedArry.getDimensionPixelSize(10,0);

        tpyedArry.recycle();

        mAnimation = new RoundAnimation();

    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);



    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 1.画最大的圆环
        int centre = getWidth() / 2; //获取圆心的x坐标
        int radius = centre - roundWidth / 2; //圆环的半径
        // The FILL branch leaves a gradient shader on the shared paint, so it is cleared before
        // the plain ring is drawn.
        mPaint.setShader(null);
        mPaint.setColor(roundColor); //设置圆环的颜色
        mPaint.setStyle(Paint.Style.STROKE); //设置空心
        mPaint.setStrokeWidth(roundWidth); //设置圆环的宽度
        mPaint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, mPaint);  //画出圆环

        //画内嵌圆环和最小圆
        if (secondRoundWidth != 0) {
            //画内圆
            mPaint.setColor(secondColor);  //设置内圆的颜色
            mPaint.setStrokeWidth(0);
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);  //设置实心
            // radius - roundWidth/2 is the ring's inner edge, 90 in the example above, so the fill
            // meets the ring without a gap.
            canvas.drawCircle(centre, centre, radius - (roundWidth / 2), mPaint);  //画出内圆

            //画最小的内圆thridColor
            mPaint.setColor(thridColor);  //thridColor
            mPaint.setStrokeWidth(0);
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);  //设置实心
            // The radius shrinks by one and a half secondRoundWidth: with radius 95 and
            // secondRoundWidth 20 it is 95 - 20 - 10 = 65, leaving a band of secondColor around
            // it.
            canvas.drawCircle(centre, centre, radius - secondRoundWidth - (secondRoundWidth / 2), mPaint);
        }

        // 2.画中间的进度百分比
        mPaint.setStrokeWidth(0);
        mPaint.setColor(textColor);
        mPaint.setAntiAlias(true);  //消除锯齿
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);   //设置字体
        mPaint.setTextSize(textSize);
        // Float division comes before truncation: progress 37 and max 50 give 0.74 * 100 = 74.
        int percent = (int) (((float) progress / (float) max) * 100);  //中间的进度
        float textWidth = mPaint.measureText(percent + "%"); //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        // The text is skipped at 0% and in FILL style even when textIsDisplayable is true.
        if (textIsDisplayable && percent != 0 && style == STROKE) {
            // Subtracting half the measured width centres the text horizontally; adding half the
            // text size to the baseline roughly centres it vertically.
            canvas.drawText(percent + "%", centre - textWidth / 2 , centre + textSize / 2, mPaint); //画出进度百分比
        }

        // 3.画圆弧  圆环的颜色渐变
        mPaint.setStrokeWidth(roundWidth);
        mPaint.setColor(roundProgressColor);  //设置进度的颜色
        mPaint.setStrokeCap(Paint.Cap.ROUND);  //圆弧类型（圆角）

        mPaint.setAntiAlias(true);  //消除锯齿
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限

        switch (style) {
            case STROKE:
                mPaint.setStyle(Paint.Style.STROKE);
                //画出圆弧
                canvas.drawArc(oval, -90, 360 * progress / max, false, mPaint);
                break;
            case FILL: {
                // The gradient runs green to red across the 100 by 100 pixel square at the view's
                // top-left and mirrors beyond it; useCenter true fills a pie slice.
                LinearGradient linearGradient = new LinearGradient(0, 0, 100, 100, Color.GREEN, Color.RED, Shader.TileMode.MIRROR);
                mPaint.setShader(linearGradient);
                mPaint.setColor(roundProgressColor);
                mPaint.setStyle(Paint.Style.FILL);
                // Zero progress draws no slice.
                if (progress != 0)
                    canvas.drawArc(oval, -90, 360 * progress / max, true, mPaint);  //  设置false是没有边缘的
                break;
            }
        }
    }

    /**
     * The animation ramps toward maxProgerss, so setProgress has to be called first; the TextView
     * passed in may be null and otherwise receives each step's value.
     */
    public void update(long durationMillis, TextView textView){
        mAnimation.setDuration(durationMillis);
        //获取textview的引用
        mStepTextView = textView;
        startAnimation(mAnimation);
    }

    /*动画类*/
    public class RoundAnimation extends Animation{
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            // interpolatedTime runs from 0 to 1, so a target of 8000 gives 4000 at 0.5. The int
            // cast truncates, and the check below makes the last frame land exactly on the target.
            int pro = (int) (maxProgerss*interpolatedTime);
            if (pro > maxProgerss){
                progress = maxProgerss;
            } else {
                progress = pro;
            }

            if (interpolatedTime == 1.0 && progress < maxProgerss){
                progress = maxProgerss;
            }
            if (mStepTextView != null){
                mStepTextView.setText( progress + "");
            }
            // postInvalidate schedules onDraw so each frame shows the new progress.
            postInvalidate();
        }
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，由于考虑多线的问题，需要同步
     */
    public synchronized void setProgress(int progress) {
        // Negative values throw; any other value, even one above max, becomes both the shown
        // progress and the animation target through one of the two branches. No redraw is
        // requested here, so the value appears at the next draw, for example during update.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            this.progress = progress;
            maxProgerss = progress;
        }
        if (progress <= max){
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

    /**
     * 设置总进度
     */
    public synchronized void setMax(int max) {
        // A negative max throws and 0 is replaced by 100, so a max set here is never zero when
        // onDraw divides by it.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
        if (max == 0)
            this.max = 100;
    }

    /**
     * Set by update; when it is null the animation only redraws.
     */
    public TextView mStepTextView;
}
