/*
 * Binds map rows to item_healthvisits cells, caching the three views of each cell in a ViewHolder
 * tag. The only interaction is a click listener put on the picture each time a cell is bound. It
 * hands the view and the row position to the OnItemViewClickListener given through
 * setOnItemViewClick.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter.OnItemViewClickListener;
import ralvelor.com.healthadviser.R;

/**
 * Rows of the health home visit screen: a title, a picture and a text. Each map holds
 * "tv_biaotia" (String), "iv_neirongb" (Integer drawable id) and "tv_neirongc" (String). A tap on
 * the picture goes to the listener with the row position.
 */
public class HomeVisitsAdapter extends BaseAdapter {

    private Context mContext;
    private List<HashMap<String, Object>> mList;
    /**
     * May stay null; the click handler reads it at tap time, not at bind time, so a listener set
     * after the rows are shown still gets later taps.
     */
    private OnItemViewClickListener mClickListener;

    public HomeVisitsAdapter(Context context, List<HashMap<String, Object>> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnItemViewClick(OnItemViewClickListener listener) {
        this.mClickListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * position is final because the anonymous click listener below captures it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_healthvisits, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.tv_biaotia = (TextView) convertView.findViewById(R.id.tv_biaotia);
            mViewHolder.iv_neirongb = (ImageView) convertView.findViewById(R.id.iv_neirongb);
            mViewHolder.tv_neirongc = (TextView) convertView.findViewById(R.id.tv_neirongc);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> map = mList.get(position);
        mViewHolder.tv_biaotia.setText((String) map.get("tv_biaotia"));
        // Cast then unboxed: a missing "iv_neirongb" key gives null and a NullPointerException, so
        // every map needs an Integer drawable id.
        mViewHolder.iv_neirongb.setImageResource((Integer) map.get("iv_neirongb"));
        mViewHolder.tv_neirongc.setText((String) map.get("tv_neirongc"));
        // A new listener replaces the old one at every bind, so a recycled cell reports the
        // position it now shows, not the one it was inflated for.
        mViewHolder.iv_neirongb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemViewClick(v, position);
                }
            }
        });
        return convertView;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the adapter; it only caches
     * the views found when the cell was inflated.
     */
    class ViewHolder {
        TextView tv_biaotia;
        ImageView iv_neirongb;
        TextView tv_neirongc;
    }
}
