package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A month grid: a weekday row (Sunday first) and six weeks of days. Days of the neighbouring months
 * fill the first and last week in grey. The arrows of the host call clickLeftMonth() and
 * clickRightMonth(); a tap on a day goes to the OnItemClickListener.
 */
public class CalendarView extends View {

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 6;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat mMonthFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());

    /**
     * First day of the month shown.
     */
    private final Calendar mMonth = Calendar.getInstance();
    /**
     * The 42 days of the grid, row by row.
     */
    private final Date[] mDays = new Date[ROWS * 7];
    private int mDownIndex = -1;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        /**
         * A single day is picked, so the start and end dates are the tapped day too.
         */
        void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
        mMarkPaint.setColor(Color.parseColor("#53cac3"));
        setCalendarData(new Date());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows the month of the given date.
     */
    public void setCalendarData(Date date) {
        mMonth.setTime(date);
        fillMonth();
    }

    /**
     * Goes to the previous month and returns it as "yyyy-MM".
     */
    public String clickLeftMonth() {
        mMonth.add(Calendar.MONTH, -1);
        fillMonth();
        return mMonthFormat.format(mMonth.getTime());
    }

    /**
     * Goes to the next month and returns it as "yyyy-MM".
     */
    public String clickRightMonth() {
        mMonth.add(Calendar.MONTH, 1);
        fillMonth();
        return mMonthFormat.format(mMonth.getTime());
    }

    private void fillMonth() {
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        mMonth.set(Calendar.HOUR_OF_DAY, 0);
        mMonth.set(Calendar.MINUTE, 0);
        mMonth.set(Calendar.SECOND, 0);
        mMonth.set(Calendar.MILLISECOND, 0);
        Calendar day = (Calendar) mMonth.clone();
        day.add(Calendar.DAY_OF_MONTH, -(mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        for (int i = 0; i < mDays.length; i++) {
            mDays[i] = day.getTime();
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        mDownIndex = -1;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // One weekday row plus six week rows, each row 3/4 of a cell's width high.
        int height = (int) (width / 7f * 0.75f * (ROWS + 1));
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private float cellWidth() {
        return getWidth() / 7f;
    }

    private float cellHeight() {
        return getHeight() / (float) (ROWS + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = cellWidth();
        float ch = cellHeight();
        float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        mTextPaint.setColor(Color.parseColor("#999999"));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_NAMES[i], cw * i + cw / 2f, ch / 2f - textOffset, mTextPaint);
        }
        Calendar day = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        int month = mMonth.get(Calendar.MONTH);
        for (int i = 0; i < mDays.length; i++) {
            day.setTime(mDays[i]);
            float cx = cw * (i % 7) + cw / 2f;
            float cy = ch * (i / 7 + 1) + ch / 2f;
            boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
            if (i == mDownIndex || isToday) {
                mMarkPaint.setStyle(i == mDownIndex ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(cx, cy, Math.min(cw, ch) * 0.4f, mMarkPaint);
            }
            if (i == mDownIndex) {
                mTextPaint.setColor(Color.WHITE);
            } else if (day.get(Calendar.MONTH) == month) {
                mTextPaint.setColor(Color.parseColor("#333333"));
            } else {
                mTextPaint.setColor(Color.parseColor("#cccccc"));
            }
            canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cx, cy - textOffset, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                int column = (int) (event.getX() / cellWidth());
                int row = (int) (event.getY() / cellHeight()) - 1;
                if (row >= 0 && row < ROWS && column >= 0 && column < 7) {
                    mDownIndex = row * 7 + column;
                    Date downDate = mDays[mDownIndex];
                    invalidate();
                    if (mListener != null) {
                        mListener.OnItemClick(downDate, downDate, downDate);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
