/*
 * Binds PerferBean item entries to item_prefer rows for a ListView. Each row shows the item's
 * name, description and view count, a fixed price label and a Glide-loaded image. getView reuses
 * recycled rows through a ViewHolder kept in the row's tag. Tapping the line_prefer container
 * opens PreferDetail with the item's id as a String extra and a "type" extra of 0. The adapter
 * shares the caller's list object, which reLoadListView clears or extends before a redraw.
 */
package ralvelor.com.healthadviser.Ahome.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.PreferDetail;
import ralvelor.com.healthadviser.Ahome.bean.PerferBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.customview.CustomImageView;

public class ListPerferAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * The constructor swaps this for the caller's list, so the adapter and the caller share one
     * list object.
     */
    private List<PerferBean.DataBean.ItemsBean> list = new ArrayList<>();
    private LayoutInflater inflater = null;

    /**
     * context must be non-null for getSystemService, and list must be non-null for getCount.
     */
    public ListPerferAdapter(Context context, List<PerferBean.DataBean.ItemsBean> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Positions double as ids, so an id no longer matches its item once the list is reloaded.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Inflates a row only when none is recycled; a recycled row brings its cached holder back
        // through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_prefer, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Concatenating with "" turns non-String values such as the view count into text; a
        // missing value shows as "null".
        holder.tv_prefer_title.setText("" + list.get(position).getName());
        holder.tv_prefer_content.setText(""+list.get(position).getDescription());
        holder.tv_prefer_num.setText(""+list.get(position).getViewcount());
        holder.tv_prefer_title.setText(""+list.get(position).getName());

        // A new listener is attached on every bind, so a recycled row opens the item now at its
        // position; the id is read from the list at tap time.
        holder.line_prefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, PreferDetail.class);
                // The id is sent as a String built by concatenation, so the receiver must read it
                // with getStringExtra.
                intent.putExtra("id",""+list.get(position).getId());
                intent.putExtra("type",0);
                context.startActivity(intent);

            }
        });
        // Every row gets this same fixed label, whatever the item's data.
        holder.tv_prefer_price.setText("免费观看");
        // Glide drops any earlier request on the same image view, so a recycled row does not
        // finish showing the previous item's image.
        Glide.with(context).load("" + list.get(position).getImagepath()).into(holder.image_prefer_image);
        return convertView;
    }

    /**
     * Caches the row's child views once per inflated row.
     */
    class ViewHolder {
        LinearLayout line_prefer;
        TextView tv_prefer_price;
        TextView tv_prefer_num;
        TextView tv_prefer_content;
        TextView tv_prefer_title;
        CustomImageView image_prefer_image;

        public ViewHolder(View view) {
            line_prefer = (LinearLayout) view.findViewById(R.id.line_prefer);
            tv_prefer_price = (TextView) view.findViewById(R.id.tv_prefer_price);
            tv_prefer_num = (TextView) view.findViewById(R.id.tv_prefer_num);
            tv_prefer_content = (TextView) view.findViewById(R.id.tv_prefer_content);
            tv_prefer_title = (TextView) view.findViewById(R.id.tv_prefer_title);
            image_prefer_image = (CustomImageView) view.findViewById(R.id.image_prefer_image);

        }
    }

    /**
     * 刷新
     *
     * @param _list
     */
    public void reLoadListView(List<PerferBean.DataBean.ItemsBean> _list, boolean isClear) {
        // With isClear true the list is replaced by _list; otherwise _list is appended, so 20 rows
        // plus 10 new ones give 30. notifyDataSetChanged then redraws the list.
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        notifyDataSetChanged();
    }

}
