/*
 * Binds a list of DatelistBean time slots to rows that show a begin time and an end time, and
 * colours each row by the slot's status. Row taps go to an optional listener as positions. The
 * constructor keeps the caller's list by reference, and reLoadListView changes that list in place
 * and then rebinds every row. The RecyclerView passed in is used only to turn a tapped row view
 * back into its position.
 */
package ralvelor.com.healthadviser.Ahome.activity.HealthEdu.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.bean.YuejianDetailBean;
import ralvelor.com.healthadviser.R;

public class RecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * The constructor replaces this initial list, so reLoadListView clears and appends to the
     * caller's own list object.
     */
    private List<YuejianDetailBean.DataBean.DatelistBean> list = new ArrayList<>();
    /**
     * viewHolder.onClick needs this to map a clicked item view to its position, so it must be the
     * RecyclerView this adapter is set on.
     */
    private RecyclerView recyclerView = null;

    public RecycleAdapter(Context context, List<YuejianDetailBean.DataBean.DatelistBean> list, RecyclerView recyclerView) {
        this.list = list;
        this.context = context;
        this.recyclerView = recyclerView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false so that RecyclerView adds the row itself, while passing the parent
        // still applies the layout's own layout params.
        View view = inflater.inflate(R.layout.item_recycle_yuejian, viewGroup, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // onCreateViewHolder only ever creates the inner viewHolder, so this check passes for
        // every row.
        if (viewHolder instanceof viewHolder) {
            ((viewHolder) viewHolder).tv_81.setText(list.get(i).getBegintime());
            ((viewHolder) viewHolder).tv_83.setText(list.get(i).getOvertime());
            // Status changes only colours and background, and tv_82 keeps the text from the
            // layout. Status 0 gives dark grey text on corner_sightblue, and 1 and 2 give white
            // text on corners_bg and corner_deepblue.
            switch (list.get(i).getStatus())
            {
                case 0:
                    ((viewHolder) viewHolder).tv_81.setTextColor(Color.parseColor("#333333"));
                    ((viewHolder) viewHolder).tv_82.setTextColor(Color.parseColor("#333333"));
                    ((viewHolder) viewHolder).tv_83.setTextColor(Color.parseColor("#333333"));
                    ((viewHolder) viewHolder).image_yuejian_time8.setBackgroundResource(R.drawable.corner_sightblue);
                    break;
                case 1:
                    ((viewHolder) viewHolder).tv_81.setTextColor(Color.parseColor("#ffffff"));
                    ((viewHolder) viewHolder).tv_82.setTextColor(Color.parseColor("#ffffff"));
                    ((viewHolder) viewHolder).tv_83.setTextColor(Color.parseColor("#ffffff"));
                    ((viewHolder) viewHolder).image_yuejian_time8.setBackgroundResource(R.drawable.corners_bg);
                    break;
                case 2:
                    ((viewHolder) viewHolder).tv_81.setTextColor(Color.parseColor("#ffffff"));
                    ((viewHolder) viewHolder).tv_82.setTextColor(Color.parseColor("#ffffff"));
                    ((viewHolder) viewHolder).tv_83.setTextColor(Color.parseColor("#ffffff"));
                    ((viewHolder) viewHolder).image_yuejian_time8.setBackgroundResource(R.drawable.corner_deepblue);
                    break;
                // Any other status changes no colours, so a recycled row keeps the colours set by
                // the item it showed before.
                default:
                    break;
            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class viewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_81, tv_82, tv_83;
        LinearLayout image_yuejian_time8;

        public viewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, and the holder itself is the listener.
            itemView.setOnClickListener(this);
            image_yuejian_time8 = (LinearLayout) itemView.findViewById(R.id.image_yuejian_time8);
            tv_81 = (TextView) itemView.findViewById(R.id.tv_81);
            tv_82 = (TextView) itemView.findViewById(R.id.tv_82);
            tv_83 = (TextView) itemView.findViewById(R.id.tv_83);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored until setOnItemClickedListener has been called.
            if (onItemClickedListener != null) {
                // The position comes from the RecyclerView rather than from the holder, which is
                // why the adapter keeps a reference to it.
                int postion = recyclerView.getChildPosition(v);
                onItemClickedListener.onItemClick(postion);
            }
        }
    }

    /**
     * With isClear true the rows are replaced, so 5 old and 3 new items give 3. With false the new
     * items are appended, giving 8. In both cases every row is rebound.
     */
    public void reLoadListView(List<YuejianDetailBean.DataBean.DatelistBean> _list, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        notifyDataSetChanged();
    }

    private OnItemClickedListener onItemClickedListener;

    /**
     * Receives the clicked row's index into the adapter's list.
     */
    public interface OnItemClickedListener {
        void onItemClick(int postion);
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }


}
