/*
 * Draws a vertical timeline. Each row shows a date, a sequence number starting at 1, and a nested
 * list of guide entries backed by a new GuidelinesAdapter in PART mode. Tapping any entry in the
 * nested list opens FoodGuideForDetailsActivity with that row's advid. Tapping the row's click
 * area is passed, with the row position, to the listener set through setOnItemViewClickListener.
 * The connector view is hidden on the last row, so the line ends there.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.FoodGuideTimeLine;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.FoodGuideForDetailsActivity;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.GuidelinesAdapter;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.customview.MyListView;

/**
 * 时间轴适配器
 */

public class FoodGuideTheTimelineAdapter extends BaseAdapter {


    private Context mContext;
    private List<FoodGuideTimeLine> mlist;
    private LayoutInflater mLayoutInflater;
    /**
     * Stays null until setOnItemViewClickListener is called; row-area taps are ignored while it is
     * null.
     */
    private OnItemViewClickListener mClickeListener;

    public FoodGuideTheTimelineAdapter(Context mContext, List<FoodGuideTimeLine> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemViewClickListener(OnItemViewClickListener mClickeListener) {
        this.mClickeListener = mClickeListener;
    }


    @Override
    public int getCount() {
        // mlist must be non-null, because its size is read directly.
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // Inflated only when no recycled row is offered; its child views are looked up once
            // and kept in the tag.
            convertView = mLayoutInflater.inflate(R.layout.item_food_guid_timeline, null);
            mViewHolder.tv_itme_tiaoshu = (TextView) convertView.findViewById(R.id.tv_number_content);
            mViewHolder.mTimeTextView = (TextView) convertView.findViewById(R.id.tv_mTimeTextView);
            mViewHolder.mGuidelinesAdapter = (MyListView) convertView.findViewById(R.id.my_gridelies_adapter);
            mViewHolder.tv_time_a = (TextView) convertView.findViewById(R.id.tv_time_a);
            mViewHolder.mClickLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_click);
            mViewHolder.view2 = convertView.findViewById(R.id.view_2);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // INVISIBLE keeps the view's space, so the last row has the same height as the others. For
        // example, with 4 entries only position 3 hides it. The else branch is needed because a
        // recycled row may have been the last one before.
        if (position == mlist.size() - 1) {
            mViewHolder.view2.setVisibility(View.INVISIBLE);
        } else {
            mViewHolder.view2.setVisibility(View.VISIBLE);
        }

        FoodGuideTimeLine fgt = mlist.get(position);
        mViewHolder.mTimeTextView.setText(fgt.getDatastr());
        // Positions start at 0, so position 0 shows "1".
        mViewHolder.tv_itme_tiaoshu.setText("" + (position + 1));
        // Replaced on every bind so that a recycled row opens the right advid. The inner position
        // is not used, so every entry in one nested list opens the same details screen.
        mViewHolder.mGuidelinesAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int innerPosition, long id) {
                // opens the details of the timeline entry this inner list belongs to
                Intent intent = new Intent(mContext, FoodGuideForDetailsActivity.class);
                intent.putExtra("advid", mlist.get(position).getAdvid());
                mContext.startActivity(intent);
            }
        });
        // A new adapter is built on every bind because each row holds a different nested list.
        mViewHolder.mGuidelinesAdapter.setAdapter(new GuidelinesAdapter(mContext, fgt.getmList(), GuidelinesAdapter.GuideType.PART));
        mViewHolder.mClickLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is passed on only when a listener has been set.
                if (mClickeListener != null) {
                    mClickeListener.onItemViewClick(v, position);
                }
            }
        });
        return convertView;
    }


    static class ViewHolder {
        TextView mTimeTextView;
        MyListView mGuidelinesAdapter;
        TextView tv_itme_tiaoshu;
        TextView tv_time_a;
        LinearLayout mClickLinearLayout;
        View view2;
    }
}
