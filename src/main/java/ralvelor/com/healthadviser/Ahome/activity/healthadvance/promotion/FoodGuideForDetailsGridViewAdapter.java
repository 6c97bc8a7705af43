/*
 * Binds a list of maps to grid cells with the ViewHolder pattern. A cell inflates
 * item_food_details_grid only when no recycled cell is offered, and its two views are cached in
 * the tag. Only "foodname" and "thumbpath" are read here.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import ralvelor.com.healthadviser.R;

/**
 * Recommended foods of a food guide: the thumbnail and the food name. Each map holds "foodname",
 * "imagepath" and "thumbpath" as Strings; the full picture (imagepath) is opened by the caller.
 */
public class FoodGuideForDetailsGridViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference, so changes to the caller's list appear after notifyDataSetChanged;
     * getCount calls size() on it, so it must not be null.
     */
    private List<HashMap<String, Object>> mList;

    public FoodGuideForDetailsGridViewAdapter(Context context, List<HashMap<String, Object>> list) {
        this.mContext = context;
        this.mList = list;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // No recycled cell is offered, so the layout is inflated and its views are looked up once;
        // otherwise the holder stored in the tag saves the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_food_details_grid, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.iv_food = (ImageView) convertView.findViewById(R.id.iv_food);
            mViewHolder.tv_food_name = (TextView) convertView.findViewById(R.id.tv_food_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> map = mList.get(position);
        // The cast throws ClassCastException if a map holds anything but a String under
        // "foodname".
        mViewHolder.tv_food_name.setText((String) map.get("foodname"));
        // Glide binds the request to the recycled ImageView, replacing the load started for that
        // cell's earlier position, so a fast scroll does not show a stale thumbnail.
        Glide.with(mContext).load((String) map.get("thumbpath")).into(mViewHolder.iv_food);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_food;
        TextView tv_food_name;
    }
}
