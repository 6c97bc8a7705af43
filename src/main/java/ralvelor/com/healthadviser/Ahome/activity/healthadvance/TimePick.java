/*
 * Lets the user pick a day and a time slot and returns both to the activity that started it.
 * initView builds ten TimeBean entries, one per day starting today, each with an MM-dd date and a
 * Chinese weekday name, plus a list of TimepickerBean half-hour slots from 07:00 to 21:00. Each
 * list backs its own GridView. A tap clears every check flag in that list, marks the tapped item
 * and records its index in curentposition or currenttime. The button reads the entries at those
 * two indexes, puts them on the launching intent and finishes with it as the result.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter.Grdtimepick;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter.Gridtimepicker;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.TimeBean;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.TimepickerBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.base.BaseActivity;
import ralvelor.com.healthadviser.utils.LogUtils;

public class TimePick extends BaseActivity {
    GridView gridView_timepick, gridView_datepick;
    Grdtimepick adapter;
    Gridtimepicker adapter_time;
    Context context = this;
    List<TimepickerBean> list_time = new ArrayList<>();
    List<TimeBean> list = new ArrayList<>();
    Button btn_timepick;
    /**
     * Index of the chosen day in list; it starts at 0, in step with the pre-checked entry for
     * today.
     */
    int curentposition = 0;
    /**
     * Index of the chosen slot in list_time; it starts at 0 although no slot is shown checked, so
     * confirming without tapping a slot returns 07:00.
     */
    int currenttime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_time_pick;
    }

    @Override
    public void initView() {
        // The launching intent is kept and later reused as the result intent, so any extras it
        // arrived with go back to the caller too.
        Intent intent = getIntent();
        gridView_timepick = (GridView) findViewById(R.id.gridView_timepick);
        gridView_datepick = (GridView) findViewById(R.id.gridView_datepick);
        btn_timepick = (Button) findViewById(R.id.btn_timepick);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        // Both arrays hold one entry per shown day, with index 0 being today.
        String[] string_date = new String[10];
        String[] string_week = new String[10];
        // Half-hour slots, created unchecked; their order in list_time is the order shown in the
        // grid.
        TimepickerBean bean07 = new TimepickerBean("07:00", false);
        TimepickerBean bean0730 = new TimepickerBean("07:30", false);
        TimepickerBean bean08 = new TimepickerBean("08:00", false);
        TimepickerBean bean1 = new TimepickerBean("08:30", false);
        TimepickerBean bean2 = new TimepickerBean("09:00", false);
        TimepickerBean bean3 = new TimepickerBean("09:30", false);
        TimepickerBean bean4 = new TimepickerBean("10:00", false);
        TimepickerBean bean5 = new TimepickerBean("10:30", false);
        TimepickerBean bean6 = new TimepickerBean("11:00", false);
        TimepickerBean bean7 = new TimepickerBean("11:30", false);
        TimepickerBean bean8 = new TimepickerBean("12:00", false);
        TimepickerBean bean9 = new TimepickerBean("12:30", false);
        TimepickerBean bean10 = new TimepickerBean("13:00", false);
        TimepickerBean bean11 = new TimepickerBean("13:30", false);
        TimepickerBean bean12 = new TimepickerBean("14:00", false);
        TimepickerBean bean13 = new TimepickerBean("14:30", false);
        TimepickerBean bean14 = new TimepickerBean("15:00", false);
        TimepickerBean bean15 = new TimepickerBean("15:30", false);
        TimepickerBean bean16 = new TimepickerBean("16:00", false);
        TimepickerBean bean17 = new TimepickerBean("16:30", false);
        TimepickerBean bean18 = new TimepickerBean("17:00", false);
        TimepickerBean bean19 = new TimepickerBean("17:30", false);
        TimepickerBean bean20 = new TimepickerBean("18:00", false);
        TimepickerBean bean21 = new TimepickerBean("18:30", false);
        TimepickerBean bean22 = new TimepickerBean("19:00", false);
        TimepickerBean bean23 = new TimepickerBean("19:30", false);
        TimepickerBean bean24 = new TimepickerBean("20:00", false);
        TimepickerBean bean25 = new TimepickerBean("20:30", false);
        TimepickerBean bean26 = new TimepickerBean("21:00", false);
        TimepickerBean bean27 = new TimepickerBean("21:30", false);
        // The slots run from 07:00 to 21:00, 29 in all; a slot's position in this list is the
        // index later stored in currenttime.
        list_time.add(bean07);
        list_time.add(bean0730);
        list_time.add(bean08);
        list_time.add(bean1);
        list_time.add(bean2);
        list_time.add(bean3);
        list_time.add(bean4);
        list_time.add(bean5);
        list_time.add(bean6);
        list_time.add(bean7);
        list_time.add(bean8);
        list_time.add(bean9);
        list_time.add(bean10);
        list_time.add(bean11);
        list_time.add(bean12);
        list_time.add(bean13);
        list_time.add(bean14);
        list_time.add(bean15);
        list_time.add(bean16);
        list_time.add(bean17);
        list_time.add(bean18);
        list_time.add(bean19);
        list_time.add(bean20);
        list_time.add(bean21);
        list_time.add(bean22);
        list_time.add(bean23);
        list_time.add(bean24);
        list_time.add(bean25);
        list_time.add(bean26);
        for (int i = 0; i < 10; i++) {
            // A fresh Calendar on each pass starts from now; adding i days carries past month and
            // year ends, so the ten strings are consecutive days.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, i);
            String date = simpleDateFormat.format(calendar.getTime());
            string_date[i] = date;
            LogUtils.i("date>>>>", date);
        }

        for (int i = 0; i < 10; i++) {
            Calendar calendar = Calendar.getInstance();
            // Calendar.add on DAY_OF_WEEK also shifts by whole days, so entry i is the weekday
            // number (1 to 7) i days ahead; for example, if today is 6, then i = 3 wraps round to
            // 2.
            calendar.add(Calendar.DAY_OF_WEEK, i);
            String mWay = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
            string_week[i] = mWay;
        }
        for (int i = 0; i < 10; i++) {
            TimeBean map = new TimeBean();
            map.setDate(string_date[i]);
            // Each weekday number is replaced by its Chinese day name, so every grid cell carries
            // a date and a weekday.
            String mWay = string_week[i];
            // Calendar.DAY_OF_WEEK counts from Sunday = 1
            if ("1".equals(mWay)) {
                mWay = "星期日";
            } else if ("2".equals(mWay)) {
                mWay = "星期一";
            } else if ("3".equals(mWay)) {
                mWay = "星期二";
            } else if ("4".equals(mWay)) {
                mWay = "星期三";
            } else if ("5".equals(mWay)) {
                mWay = "星期四";
            } else if ("6".equals(mWay)) {
                mWay = "星期五";
            } else if ("7".equals(mWay)) {
                mWay = "星期六";
            }
            map.setWeek(mWay);
            map.setCheck(false);
            list.add(map);
        }
        // Today starts selected, in step with curentposition = 0.
        list.get(0).setCheck(true);
        adapter = new Grdtimepick(context, list);
        gridView_datepick.setAdapter(adapter);
        adapter_time = new Gridtimepicker(context, list_time);
        gridView_timepick.setAdapter(adapter_time);
        gridView_datepick.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing all ten entries before checking one keeps exactly one day checked; the
                // bound 10 matches the ten entries built above.
                for (int i = 0; i < 10; i++) {
                    list.get(i).setCheck(false);
                }
                list.get(position).setCheck(true);
                curentposition = position;
                // The beans were changed in place, so the adapter is told to redraw and show the
                // new checks.
                adapter.notifyDataSetChanged();
            }
        });
        gridView_timepick.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same single-selection rule applies to the slots, bounded here by the list
                // size.
                for (int i = 0; i < list_time.size(); i++) {
                    list_time.get(i).setIscheck(false);
                }
                list_time.get(position).setIscheck(true);
                currenttime = position;
                adapter_time.notifyDataSetChanged();
            }
        });
        btn_timepick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the two recorded indexes, so the returned pair is the last day and slot
                // tapped, or today and 07:00 if none was tapped.
                intent.putExtra("date", list.get(curentposition).getDate());
                intent.putExtra("time", list_time.get(currenttime).getTime());
                // The chosen date and time go back to the caller as extras on the result intent
                // before the activity closes.
                setResult(0, intent);
                finish();
            }
        });
    }
}
