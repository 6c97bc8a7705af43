/*
 * A compound view made of a title, a number label and a seek bar, used to enter one whole number
 * between an answer's min and max. setInitData sets up the title, the range and the start value,
 * and the seek bar moves as an offset from min. The label, not the seek bar, holds the value that
 * getResult returns.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ralvelor.com.healthadviser.R;

/**
 * 健康评测，生理评测，收缩压舒张压样式模块
 */

public class SeekBarAndTitle extends LinearLayout {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private View mView;

    private TextView mTitleTextView;
    private TextView mNumberTextView;
    private SeekBar mSeekBar;

    private boolean isShowBg = true;

    public SeekBarAndTitle(Context context) {
        super(context);
        init(context);
    }

    public SeekBarAndTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekBarAndTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout as its child, so mView and this
        // hold the same views.
        mView = mLayoutInflater.inflate(R.layout.view_title_and_seekbar, this);
        mTitleTextView = (TextView) mView.findViewById(R.id.tv_title);
        mNumberTextView = (TextView) mView.findViewById(R.id.tv_number);
        mSeekBar = (SeekBar) mView.findViewById(R.id.seekb_number);
    }

    public void setInitData(final HealthAnsers ansers, boolean isshowbg, int progress) {
        this.isShowBg = isshowbg;
        if (isshowbg) {
            mTitleTextView.setBackgroundColor(Color.parseColor("#EBEBF1"));
        }
        mTitleTextView.setText(ansers.getRiskName());
        int min = ansers.getMin();
        // The start value is clamped to min. With min 60, a progress of 0 shows 60 and a progress
        // of 120 shows 120. When min is negative, the start value stays min whatever the progress.
        int number = min;
        if (min >= 0) {
            if (progress >= min) {
                number = progress;
            } else {
                number = min;
            }
        }
        // The seek bar runs from 0 to |max - min|, offset by min. With min 60 and max 200 the
        // bar's max is 140, and a value of 120 sets progress 60.
        int max = Math.abs(ansers.getMax() - ansers.getMin());
        mNumberTextView.setText("" + number);
        mSeekBar.setMax(max);
        mSeekBar.setProgress(number - min);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts the offset back to the answer value shown in the label.
                mNumberTextView.setText("" + (ansers.getMin() + progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        postInvalidate();
    }

    public String getResult() {
        return mNumberTextView.getText().toString();
    }

}
