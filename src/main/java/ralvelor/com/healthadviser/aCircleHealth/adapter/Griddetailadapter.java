/*
 * Shows the pictures of a post on the detail screen in a grid of recycled cells, each loaded with
 * Glide from its image path. A tap copies all the post's paths into a string list and starts
 * BigPic with that list and the tapped index. Its cell layout and tap handling match the feed
 * grid, but it reads a different bean type.
 */
package ralvelor.com.healthadviser.aCircleHealth.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.bean.Circlebean_tupian;
import ralvelor.com.healthadviser.activity.BigPic;

/**
 * The pictures of a multi-picture post on the detail screen. Tapping a picture opens BigPic on all
 * the post's pictures, starting at the tapped one.
 */
public class Griddetailadapter extends BaseAdapter {
    private Context context = null;
    /**
     * The caller's list, held by reference and not copied; it must not be null, since getCount
     * reads it without a check.
     */
    private List<Circlebean_tupian.DataBean.ImagepathBean> list = null;

    public Griddetailadapter(Context context, List<Circlebean_tupian.DataBean.ImagepathBean> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The parent is passed only for layout params; the GridView attaches the cell later.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_circle, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Loading into the recycled ImageView replaces whatever image the cell showed before.
        Glide.with(context).load(list.get(position).getImgpath()).into(viewHolder.image_item_grid_circle);
        // Set again on each bind, so the position captured below always matches the cell's current
        // item.
        viewHolder.image_item_grid_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every path is collected when the tap happens, so pictures added to the list
                // since the grid was built are included.
                ArrayList<String> list_url = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Concatenation turns a null path into "null", so indexes in the URL list stay
                    // aligned with grid positions.
                    list_url.add(list.get(i).getImgpath() + "");
                }
                Intent intent = new Intent(context, BigPic.class);
                intent.putStringArrayListExtra("list", list_url);
                // BigPic gets the tapped index, for example 0 for the first picture.
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView image_item_grid_circle;

        public ViewHolder(View view) {
            image_item_grid_circle = (ImageView) view.findViewById(R.id.image_item_grid_circle);
        }
    }
}
