/*
 * Renders merchant services from a list of string maps, one row per map, with name, note, length,
 * price and picture. The text lines are built by concatenating map values, and the picture is
 * loaded with Glide on every bind.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

import ralvelor.com.healthadviser.R;

/**
 * Services of a merchant. Each map holds the text values of one service under the keys id, sname,
 * note, servicedate (minutes), price (yuan) and imagepath.
 */
public class ShanghudetailAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * Shared with the caller, not copied; each map must carry the keys read in getView().
     */
    private List<Map<String, String>> list = null;

    public ShanghudetailAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shanghudetail, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A missing key returns null from the map; in the concatenated lines below it shows as the
        // word null.
        Map<String, String> map = list.get(position);
        holder.tv_shanghudetail_name.setText(map.get("sname"));
        holder.tv_shanghudetail_note.setText(map.get("note"));
        // Servicedate "60" gives "【服务时长】:60分钟".
        holder.tv_shanghudetail_time.setText("【服务时长】:" + map.get("servicedate") + "分钟");
        // Price "99" gives "¥99", the value shown as sent with no rounding or formatting.
        holder.tv_shanghudetail_price.setText("¥" + map.get("price"));
        // Loading again into the same ImageView replaces the request of a recycled row, so an
        // older picture does not land on the new row.
        Glide.with(context).load(map.get("imagepath")).into(holder.image_shanghudetail);
        return convertView;
    }

    class Holder {
        ImageView image_shanghudetail;
        TextView tv_shanghudetail_name, tv_shanghudetail_note, tv_shanghudetail_time, tv_shanghudetail_price;

        public Holder(View view) {
            image_shanghudetail = (ImageView) view.findViewById(R.id.image_shanghudetail);
            tv_shanghudetail_name = (TextView) view.findViewById(R.id.tv_shanghudetail_name);
            tv_shanghudetail_note = (TextView) view.findViewById(R.id.tv_shanghudetail_note);
            tv_shanghudetail_time = (TextView) view.findViewById(R.id.tv_shanghudetail_time);
            tv_shanghudetail_price = (TextView) view.findViewById(R.id.tv_shanghudetail_price);
        }
    }
}
