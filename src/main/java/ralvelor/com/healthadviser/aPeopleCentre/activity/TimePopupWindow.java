/*
 * Shows a full-screen popup with year, month and day wheels, anchored to the bottom of a given
 * view, and writes the chosen date into the TextView passed in. The constructor inflates the
 * picker layout, fills the wheels through getDataPick and wires the OK and cancel labels to
 * onClick. The year and month wheels share scrollListener, which rebuilds the day wheel through
 * initDay when either stops scrolling, so the day count tracks the selected year and month.
 * onClick turns wheel indices back into a date, writes it as year-month-day, closes the window and
 * then calls the optional TimePopupViewClick. showPopupWidow displays the window.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Calendar;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.adapter.NumericWheelAdapter;
import ralvelor.com.healthadviser.customview.wheel.widget.OnWheelScrollListener;
import ralvelor.com.healthadviser.customview.wheel.widget.WheelView;

public class TimePopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * How many years before the current one the year wheel reaches back. It is also the index of
     * the current year on that wheel, because item 0 is the current year minus this value.
     */
    private int lastYear = 100;// 设置默认滚动范围
    private Context mContext;
    private WheelView mYearWheelView;
    private WheelView mMonthWheelView;
    private WheelView mDayWheelView;
    private TextView mOkTextView;
    private TextView mCancleTextView;
    private View mBottomView;
    private int mCurrentYear;
    private int mCurrentMonth;
    private int mCurrentDay;
    /**
     * Optional listener, called only after OK has written the date; cancel never calls it.
     */
    private TimePopupViewClick onviewClick;
    private TextView tv_time;

    public void setTimePopupViewClick(TimePopupViewClick time) {
        this.onviewClick = time;
    }

    public interface TimePopupViewClick {
        public void onViewClickListenr(View view);
    }

    /**
     * activyt is used only to read the screen size, and context inflates the layout and loads
     * resources; the popup is sized to the whole display.
     */
    public TimePopupWindow(Activity activyt, Context context, View bottomview, TextView tv_time) {
        mContext = context;
        mBottomView = bottomview;
        this.tv_time = tv_time;

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        int windowHeight = activyt.getWindowManager().getDefaultDisplay().getHeight();// 获取屏幕的高度
        int windowWidth = activyt.getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕的宽度

        View view = layoutInflater.inflate(R.layout.wheel_date_picker, null);
        mYearWheelView = (WheelView) view.findViewById(R.id.year);
        mMonthWheelView = (WheelView) view.findViewById(R.id.month);
        mDayWheelView = (WheelView) view.findViewById(R.id.day);

        mOkTextView = (TextView) view.findViewById(R.id.tv_ok);
        mCancleTextView = (TextView) view.findViewById(R.id.tv_cancle);

        // 初始化日期滚轮
        getDataPick();

        // 监听
        mOkTextView.setOnClickListener(this);
        mCancleTextView.setOnClickListener(this);

        // 弹出窗口的宽度
        this.setWidth(windowWidth);
        // 弹出窗口的高度
        this.setHeight(windowHeight);

        // 设置显示内容
        this.setContentView(view);

        this.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));

        // 使其聚集
        this.setFocusable(true);
        this.setOutsideTouchable(true);

    }

    /***
     * 获取日期
     */
    private void getDataPick() {
        // The date is read once here, and mCurrentYear stays the fixed base for every later
        // index-to-year mapping.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        mCurrentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
        mCurrentMonth = calendar.get(Calendar.MONTH) + 1;
        mCurrentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // With a current year of 2024 this covers 1924 to 2024 inclusive, which is 101 items.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(mContext, mCurrentYear - lastYear, mCurrentYear);
        numericWheelAdapter1.setLabel("年");
        mYearWheelView.setViewAdapter(numericWheelAdapter1);
        mYearWheelView.setCyclic(false);// 是否可循环滑动
        mYearWheelView.addScrollingListener(scrollListener);

        // Months 1 to 12, each shown with two digits.
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(mContext, 1, 12, "%02d");
        numericWheelAdapter2.setLabel("月");
        mMonthWheelView.setViewAdapter(numericWheelAdapter2);
        mMonthWheelView.setCyclic(false);
        mMonthWheelView.addScrollingListener(scrollListener);

        // Sizes the day wheel for the current month before the wheel's position is set below.
        initDay(mCurrentYear, mCurrentMonth);

        mDayWheelView.setCyclic(false);

        mYearWheelView.setVisibleItems(7);// 设置显示行数
        mMonthWheelView.setVisibleItems(7);
        mDayWheelView.setVisibleItems(7);

        // 当前年份在年滚轮中的位置
        mYearWheelView.setCurrentItem(lastYear);
        // Wheel indices are the value minus 1, so March is item 2 and day 5 is item 4.
        mMonthWheelView.setCurrentItem(mCurrentMonth - 1);
        mDayWheelView.setCurrentItem(mCurrentDay - 1);

    }

    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Maps the wheel index back to a year. With current year Y and lastYear 100, item 0 is
            // Y-100 and item 100 is Y. This rebuilds the day range and moves the day wheel back to
            // the last day of the month if it now lies past it.
            int n_year = mCurrentYear - lastYear + mYearWheelView.getCurrentItem();// 年
            int n_month = mMonthWheelView.getCurrentItem() + 1;// 月
            initDay(n_year, n_month);
            int maxDay = getDay(n_year, n_month);
            if (mDayWheelView.getCurrentItem() > maxDay - 1) {
                mDayWheelView.setCurrentItem(maxDay - 1);
            }
        }
    };

    /***
     * 按年月设置日的滚轮
     * 
     * @param arg1 年
     * @param arg2 月
     */
    private void initDay(int arg1, int arg2) {
        // The day adapter is replaced on every call, with a range of 1 to the month length from
        // getDay.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(mContext, 1, getDay(arg1, arg2), "%02d");
        numericWheelAdapter.setLabel("日");
        mDayWheelView.setViewAdapter(numericWheelAdapter);
    }

    /**
     * Returns 31 for months 1, 3, 5, 7, 8, 10 and 12, and 30 for every other value except 2.
     * February gets 29 when the year is divisible by 4 and 28 otherwise: 2024 gives 29, and 2023
     * gives 28.
     */
    private int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        switch (year % 4) {
        case 0:
            flag = true;
            break;
        default:
            flag = false;
            break;
        }
        switch (month) {
        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
            day = 31;
            break;
        case 2:
            day = flag ? 29 : 28;
            break;
        default:
            day = 30;
            break;
        }
        return day;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_ok:

            // Reverses the index mapping. With a current year of 2024, year item 100, month item 2
            // and day item 4 give "2024-03-05"; DecimalFormat("00") pads the month and the day to
            // two digits.
            int n_year = mCurrentYear - lastYear + mYearWheelView.getCurrentItem();// 年
            int n_month = mMonthWheelView.getCurrentItem() + 1;// 月
            int n_day = mDayWheelView.getCurrentItem() + 1;// 日
            DecimalFormat df = new DecimalFormat("00");
            tv_time.setText(n_year + "-" + df.format(n_month) + "-" +df.format( n_day));
            // The text is set and the window closed before the listener runs, so the listener sees
            // the new value.
            dismissPopupWindow();
            if (onviewClick != null) {
                onviewClick.onViewClickListenr(v);
            }
            break;
        case R.id.tv_cancle:
            dismissPopupWindow();
            break;
        }
    }

    /***
     * 显示popwindow
     */
    public void showPopupWidow() {
        // Shown at the bottom of mBottomView's window with no offset.
        this.showAtLocation(mBottomView, Gravity.BOTTOM, 0, 0);
    }

    /***
     * 取消popwindow
     */
    public void dismissPopupWindow() {
        if (this != null && this.isShowing()) {
            this.dismiss();
        }
    }

}
