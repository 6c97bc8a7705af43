/*
 * Binds one day's SportsRank entries to recycled rows showing place, head image, nickname and step
 * count. The place is taken from the row's position, so the list must already be in rank order. A
 * null list at construction becomes empty. reLoadListView refills that same list in place and asks
 * the list view to redraw.
 */
package ralvelor.com.healthadviser.Ahome.activity.sport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.R;

/**
 * A day's rank list: place, head image, nickname and steps.
 */
public class ListsportAdapter extends BaseAdapter {

    private List<SportsRank> list;
    private Context context;

    public ListsportAdapter(List<SportsRank> list, Context context) {
        // A null list becomes an empty ArrayList, so the list can be shown before data arrives; a
        // non-null list is the caller's own object.
        this.list = list != null ? list : new ArrayList<SportsRank>();
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated only when none can be recycled, and its views are kept in a Holder
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sport_rank, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        SportsRank rank = list.get(position);
        // Places start at 1 while positions start at 0, so the entry at position 0 shows "1".
        holder.tv_rank_number.setText("" + (position + 1));
        holder.tv_rank_name.setText(rank.getNickname());
        // The step count is followed by a fixed unit character.
        holder.tv_rank_step.setText(rank.getStep() + "步");
        Glide.with(context).load(rank.getHeadimg()).into(holder.iv_rank_head);
        return convertView;
    }

    /**
     * Holds a row's three text views and head image, found once per inflated row.
     */
    class Holder {
        TextView tv_rank_number, tv_rank_name, tv_rank_step;
        ImageView iv_rank_head;

        public Holder(View view) {
            tv_rank_number = (TextView) view.findViewById(R.id.tv_rank_number);
            tv_rank_name = (TextView) view.findViewById(R.id.tv_rank_name);
            tv_rank_step = (TextView) view.findViewById(R.id.tv_rank_step);
            iv_rank_head = (ImageView) view.findViewById(R.id.iv_rank_head);
        }
    }

    /**
     * Replaces (isClear) or extends the rows. _list may be null, and may be the very list the
     * adapter already shows.
     */
    public void reLoadListView(List<SportsRank> _list, boolean isClear) {
        // Copying before clear keeps the rows when _list is the adapter's own list, because clear
        // would otherwise empty _list too. A null _list becomes an empty copy.
        List<SportsRank> copy = _list != null ? new ArrayList<SportsRank>(_list) : new ArrayList<SportsRank>();
        if (isClear) {
            list.clear();
        }
        list.addAll(copy);
        notifyDataSetChanged();
    }
}
