/*
 * Shows a list of adviser pages as one run of RecyclerView rows, one adviser per row. items()
 * walks the pages in order and skips a null page, null data or a null item list; getItemCount and
 * onBindViewHolder both rebuild that flat list on every call. Each row shows the adviser's name,
 * level and an avatar loaded with Glide.
 */
package ralvelor.com.healthadviser.Ahome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.model.AdviserList;

/**
 * 专家列表：把每一页 (AdviserList) 的专家依次排成一行一个
 */
public class YuejianAdapter extends RecyclerView.Adapter<YuejianAdapter.ViewHolder> {
    private Context context;
    private List<AdviserList> list;

    /**
     * The list may be null; it then shows no rows.
     */
    public YuejianAdapter(Context context, List<AdviserList> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * All advisers of all pages, in page order.
     */
    private List<AdviserList.DataBean.ItemsBean> items() {
        List<AdviserList.DataBean.ItemsBean> items = new ArrayList<>();
        if (list != null) {
            for (AdviserList page : list) {
                // Any missing level is skipped, so a page without items adds no rows and does not
                // throw.
                if (page != null && page.getData() != null && page.getData().getItems() != null) {
                    items.addAll(page.getData().getItems());
                }
            }
        }
        return items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_adviser_consultation, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes the flattened list: with pages of 10 and 5 advisers, position 12 is
        // the third adviser of the second page.
        AdviserList.DataBean.ItemsBean item = items().get(position);
        // Joining with "" gives setText a String whatever type the getter returns.
        holder.tv_name_consultation.setText("" + item.getHealthname());
        holder.tv_level_consultation.setText("" + item.getHealthlevel());
        Glide.with(context).load(item.getHeadimgpath()).into(holder.image_head);
    }

    @Override
    public int getItemCount() {
        // The count is computed again on each call, so changes to the pages show once the caller
        // notifies the adapter.
        return items().size();
    }

    /**
     * Static, so holders keep no reference to the adapter; the views are looked up once per
     * created holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image_head;
        TextView tv_name_consultation, tv_level_consultation;

        public ViewHolder(View view) {
            super(view);
            image_head = (ImageView) view.findViewById(R.id.image_head);
            tv_name_consultation = (TextView) view.findViewById(R.id.tv_name_consultation);
            tv_level_consultation = (TextView) view.findViewById(R.id.tv_level_consultation);
        }
    }
}
