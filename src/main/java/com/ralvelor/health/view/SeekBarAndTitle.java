/*
 * Compound view that pairs a title with a SeekBar and a text field showing the chosen number. The
 * constructors inflate the layout into the view itself, and setInitData must then be called to set
 * the title, the range and the starting value. The bar stores an offset from the answer's minimum,
 * and the text always shows the minimum plus that offset. getResult reads the displayed number
 * back as a string.
 */
package com.ralvelor.health.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ralvelor.com.healthadviser.Ahome.activity.healthassess.HealthAnsers;
import ralvelor.com.healthadviser.R;

public class SeekBarAndTitle extends LinearLayout {

    private Context mContext;

    private TextView mTitleTextView,mNumberTextView;
    private SeekBar mSeekBar;

    private View mView;

    private LayoutInflater mLayoutInflater;
    private boolean isShowBg = true;

    public SeekBarAndTitle(Context context) {
        super(context);
        init(context);
    }

    public SeekBarAndTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekBarAndTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mView = mLayoutInflater.inflate(R.layout.view_title_and_seekbar,this);
        mTitleTextView = (TextView) mView.findViewById(R.id.tv_title);
        mNumberTextView = (TextView) mView.findViewById(R.id.tv_number);
        mSeekBar = (SeekBar) mView.findViewById(R.id.seekb_number);
    }


    public void setInitData(final HealthAnsers ansers,boolean isshowbg,int progress)
    {
        isShowBg = isshowbg;
        if(isshowbg)
        {
            mTitleTextView.setBackgroundColor(Color.parseColor("#EBEBF1"));
        }
        mTitleTextView.setText(ansers.getRiskName());

        int min = ansers.getMin();
        int number = min;
        // Starting number example: with min 2, progress 1 is raised to 2 and progress 7 stays 7;
        // when min is negative the number stays at min whatever progress is.
        if(min>=0)
        {
            if(progress>=min)
            {
                number = progress;
            }else{
                number = min;
            }
        }

        // The bar's range is the span between the bounds, for example min 2 and max 10 give a bar
        // max of 8.
        int max = Math.abs(ansers.getMax() - ansers.getMin());

        mNumberTextView.setText(""+number);
        mSeekBar.setMax(max);
        // Position is an offset from min, so number 5 with min 2 places the thumb at 3.
        mSeekBar.setProgress(number-min);

        // The listener is attached after setProgress, so the initial text set above is not
        // rewritten by that call.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Reads getMin again on every move, so the text stays min plus offset, for example
                // 2 + 3 = 5.
                mNumberTextView.setText(""+(ansers.getMin()+progress));
            }
        });

        postInvalidate();

    }


    /**
     * Returns whatever the number text shows, which means the last value set by setInitData or by
     * dragging.
     */
    public String getResult()
    {
        return mNumberTextView.getText().toString();
    }

}
