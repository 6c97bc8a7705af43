/*
 * Draws a circular progress gauge: a background ring, an optional pair of filled inner discs, a
 * progress arc drawn either as an outline or as a pie wedge, and, in outline style, a bold
 * percentage in the middle. The two-argument constructor reads the look from styled attributes and
 * creates the paint and the animation. setProgress stores both the current value and the
 * animation's target. update then runs RoundAnimation, which raises progress from 0 toward that
 * target frame by frame, copies each value into the given TextView and requests a redraw, so
 * onDraw paints the growing arc.
 */
package ralvelor.com.healthadviser.Ahome.activity.sport;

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

public class RoundProgressBar extends View {

    private static final String sTAG = "testtest";
    private Paint mPaint;
    public TextView mStepTextView;

    private int roundColor;// 圆环的颜色
    private int roundProgressColor;// 圆环进度的颜色
    private int textColor;// 中间文字的颜色
    private float textSize;// 中间文字的大小
    private int roundWidth;// 圆环的宽度
    private int max;// 最大进度
    private int progress;// 当前进度
    private boolean textIsDisplayable;// 是否显示中间的进度
    private int style;
    /**
     * Target that RoundAnimation climbs to. Only setProgress writes it, so setProgress must come
     * before update or the animation runs to the old target.
     */
    private int maxProgerss;
    private int secondColor;
    private int thridColor;
    private int secondRoundWidth;

    private RoundAnimation mAnimation;

    /**
     * Values for style: STROKE draws the arc as an outline and allows the percentage text, while
     * FILL draws a pie wedge and never draws the text.
     */
    public static final int STROKE = 0;
    public static final int FILL = 1;

    public RoundProgressBar(Context context) {
        this(context,null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs,0);
        mPaint = new Paint();
        // 获取自定义属性和默认值（按 R.styleable.RoundProgressBar 中的下标读取）
        TypedArray typedArry = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        // Defaults when an attribute is absent are a gray ring, a red arc, a 5 px width, green 15
        // px text, max 100 and progress 1.
        roundColor = typedArry.getColor(0, Color.GRAY);
        roundProgressColor = typedArry.getColor(1, Color.RED);
        roundWidth = typedArry.getDimensionPixelSize(2, 5);

        textColor = typedArry.getColor(3, Color.GREEN);
        textSize = typedArry.getDimensionPixelSize(4, 15);

        max = typedArry.getInteger(5, 100);
        progress = typedArry.getInteger(6, 1);

        textIsDisplayable = typedArry.getBoolean(7, false);

        style = typedArry.getInt(11, 0);

        // The inner disc colours default to roundColor, so when they are not set the discs blend
        // into the ring.
        secondColor = typedArry.getColor(8, roundColor);
        thridColor = typedArry.getColor(9, roundColor);
        // A secondRoundWidth of 0, the default, turns off both inner discs in onDraw.
        secondRoundWidth = typedArry.getDimensionPixelSize(10, 0);

        typedArry.recycle();

        mAnimation = new RoundAnimation();
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 画最外层的圆，内层的圆
         */
        int centre = getWidth() / 2; // 获取圆心的x坐标
        // Insetting by half the stroke keeps the ring inside the view. Width 200 and roundWidth 20
        // give centre 100 and radius 90, so the stroke covers 80 to 100. Only the width is used,
        // also for the vertical centre.
        int radius = centre - roundWidth / 2; // 圆环的半径
        mPaint.setColor(roundColor); // 设置圆环的颜色
        mPaint.setStyle(Paint.Style.STROKE); // 设置空心
        mPaint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        mPaint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, mPaint); // 画出圆环
        if (secondRoundWidth != 0) {
            // 画第二个圆
            mPaint.setColor(secondColor); // 设置圆环的颜色
            mPaint.setStrokeWidth(0); // 设置圆环的宽度
            mPaint.setAntiAlias(true); // 消除锯齿
            mPaint.setStyle(Paint.Style.FILL);
            // Fills up to the ring's inner edge, which is radius 80 in the example above.
            canvas.drawCircle(centre, centre, radius - roundWidth / 2, mPaint); // 画出圆环
            // 画第三个圆
            mPaint.setColor(thridColor); // 设置圆环的颜色
            mPaint.setStrokeWidth(0); // 设置圆环的宽度
            mPaint.setAntiAlias(true); // 消除锯齿
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Shrinks by one and a half secondRoundWidth. With radius 90 and secondRoundWidth 10
            // this disc has radius 75, which leaves a band of the second colour around it.
            canvas.drawCircle(centre, centre, radius - secondRoundWidth - secondRoundWidth / 2, mPaint); // 画出圆环
        }
        mPaint.setStrokeWidth(0);// 设置圆环的宽度
        mPaint.setTextSize(textSize);
        mPaint.setColor(textColor);// 设置字体颜色
        mPaint.setAntiAlias(true);// 消除锯齿
        mPaint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
        /**
         * 画进度百分比
         */
        int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
        // With progress 45 and max 200 the text is "22%"; its measured width is used to centre it
        // horizontally.
        float textWidth = mPaint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间

        // No text is drawn at 0%, when textIsDisplayable is false, or in FILL style.
        if (textIsDisplayable && percent != 0 && style == STROKE) {
            // Adding half the text size to the baseline brings the text roughly to the vertical
            // centre.
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, mPaint); // 画出进度百分比
        }
        /**
         * 画圆弧 ，画圆环的进度
         */
        mPaint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        mPaint.setColor(roundProgressColor);  // 设置进度的颜色
        mPaint.setStrokeCap(Paint.Cap.ROUND);//设置圆角样式
        mPaint.setAntiAlias(true);
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);  // 用于定义的圆弧的形状和大小的界限
        switch (style) {
            case STROKE:
                {
                    mPaint.setStyle(Paint.Style.STROKE);
                    // The arc starts at -90 degrees, the top, and sweeps clockwise. The sweep uses
                    // integer math, so 45 of 200 gives 360*45/200 = 81 degrees.
                    canvas.drawArc(oval, -90, 360 * progress / max, false, mPaint);  // 根据进度画圆弧
                    break;
                }
            case FILL:
                {
                    mPaint.setStyle(Paint.Style.FILL);
                    // At progress 0, FILL style draws nothing.
                    if(progress !=0)
                        canvas.drawArc(oval, -90, 360 * progress / max, true, mPaint);  // 根据进度画圆弧
                    break;
                }
            default:
                break;
        }
    }
    
    /**
     * 动画方式更新步数
     * @param duration
     * @param tv
     */
    public void update(long duration, TextView tv){
    	mAnimation.setDuration(duration);
    	mStepTextView = tv;
    	startAnimation(mAnimation);
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Negative values throw, and values above max are stored as well. No redraw is requested here,
     * so the new value shows on the next draw or through update.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
             this.progress = progress;
             maxProgerss = progress;
        }
        if (progress <= max) {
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
     * Zero becomes 100, which keeps onDraw from dividing by zero; negative values throw.
     */
    public synchronized void setMax(int max) {
        if(max < 0){
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
        if(max == 0){
        	this.max = 100;
        }
    }
    
    public class RoundAnimation extends Animation{
    	   	
    	@Override
    	protected void applyTransformation(float interpolatedTime, Transformation t) {
    		super.applyTransformation(interpolatedTime, t);
            // Scales the target by the time: a target of 8000 at time 0.5 gives 4000. Values above
            // the target are clipped.
            int pro = (int) (maxProgerss * interpolatedTime);
            if(pro > maxProgerss){
            	progress = maxProgerss;
            }else{
            	progress = pro;
            }
            // Pins the final frame to the exact target in case truncation left it below.
            if(interpolatedTime == 1.0 && progress < maxProgerss){
            	progress = maxProgerss;
            }
            if (mStepTextView != null) {
                mStepTextView.setText(""+progress);
            }
            // Requests onDraw, so the arc follows the counter.
            postInvalidate();
    	}
    	
    }

}
