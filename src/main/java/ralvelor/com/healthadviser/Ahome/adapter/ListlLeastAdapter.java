/*
 * Binds LeastBean page entries to item_knowlist rows. Each row shows an image, a line of text and
 * a nested ListView of the entry's children. getView reuses rows through a Holder kept in the
 * row's tag and builds a fresh KnowListAdapter for the nested list on every bind. Tapping the
 * image opens KnowDetail with the entry's id, content and title as extras. The adapter shares the
 * caller's list object, which reLoadListView clears or extends before a redraw.
 */
package ralvelor.com.healthadviser.Ahome.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.KnowDetail;
import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.KnowListAdapter;
import ralvelor.com.healthadviser.Ahome.bean.LeastBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.customview.CustomImageView;

/**
 * 类的用途:   知识列表的适配器
 */
public class ListlLeastAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * Replaced in the constructor by the caller's list, so the adapter and the caller share one
     * list object.
     */
    private List<LeastBean.DataBean.PageBean> list = new ArrayList<>();
    private LayoutInflater inflater = null;

    /**
     * context must be non-null for getSystemService, and list must be non-null for getCount.
     */
    public ListlLeastAdapter(Context context, List<LeastBean.DataBean.PageBean> list) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        // Inflates a row only when none is recycled; a reused row's Holder comes back from its
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_knowlist, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Loaded on every bind; Glide replaces any earlier request on the same recycled image
        // view.
        Glide.with(context).load(list.get(position).getImgpath()).into(holder.image_know);
        // The listener captures the final position and reads id, content and title when the tap
        // happens, so it uses whatever entry sits at that position then.
        holder.image_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, KnowDetail.class);
                intent.putExtra("id",list.get(position).getId());
                intent.putExtra("content",list.get(position).getContent());
                intent.putExtra("title",list.get(position).getTitle());
                context.startActivity(intent);
            }
        });

        // Shows the entry's content text; a missing value shows as "null" because of the ""
        // prefix.
        holder.tv_title.setText(""+list.get(position).getContent());
        //设置listview
        if (list.get(position).getChildren()!=null){
            // A new KnowListAdapter is built from this entry's children each time the row is
            // bound.
            KnowListAdapter adapter=new KnowListAdapter(context,list.get(position).getChildren());
            holder.list_knowlist.setAdapter(adapter);
        } else {
            // Setting a null adapter empties a recycled row's nested list, which would otherwise
            // keep the previous entry's children.
            holder.list_knowlist.setAdapter(null);
        }
        return convertView;
    }

    /**
     * Caches the row's image, text and nested list views once per inflated row.
     */
    class Holder {
        CustomImageView image_know;
        TextView tv_title;
        ListView list_knowlist;

        public Holder(View view) {
            image_know = (CustomImageView) view.findViewById(R.id.image_know);
            tv_title=(TextView) view.findViewById(R.id.tv_title);
            list_knowlist=(ListView) view.findViewById(R.id.list_knowlist);
        }

    }
    /**
     * 刷新
     * @param _list
     */
    public void reLoadListView(List<LeastBean.DataBean.PageBean> _list, boolean isClear) {
        // With isClear true only _list remains; otherwise it is appended, so 8 entries plus 4 new
        // ones give 12. _list must be non-null, and notifyDataSetChanged then rebinds the rows.
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        notifyDataSetChanged();
    }

}
