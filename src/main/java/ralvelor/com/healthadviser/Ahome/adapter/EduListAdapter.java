/*
 * Binds knowledge-list items to edu_list_adapter rows with title, content, start time and a
 * Glide-loaded image, and makes each row open KnowDetail for its item. Rows are recycled through a
 * ViewHolder kept in the view tag, so lookups happen once per inflated row while binding happens
 * on every getView call. The list is the caller's own object; reLoadListView clears it on request,
 * appends new items and asks for a redraw.
 */
package ralvelor.com.healthadviser.Ahome.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.KnowDetail;
import ralvelor.com.healthadviser.Ahome.bean.EduBean;
import ralvelor.com.healthadviser.R;

/**
 * 教育列表适配器
 */

public class EduListAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * The constructor replaces this with the caller's list, so this adapter and the caller share
     * one list object.
     */
    private List<EduBean.DataBean.KnowledgelistBean> list = new ArrayList<>();
    private LayoutInflater inflater = null;



    public EduListAdapter(Context context, List<EduBean.DataBean.KnowledgelistBean> list) {
        super();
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
        // Positions serve as ids, so an id shifts when items are inserted before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.edu_list_adapter, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.tv_edulist_title.setText(list.get(position).getTitle()+"");
        mHolder.tv_edulist_content.setText(list.get(position).getContent()+"");
        // Begintime is shown as received; appending "" turns it into text, and a null value into
        // "null".
        mHolder.tv_edulist_time.setText(list.get(position).getBegintime()+"");

        // Glide ties the request to the ImageView, so this load replaces any earlier one still
        // running for the recycled row.
        Glide.with(context).load(list.get(position).getImgpath()).into(mHolder.image_edulist);
        // The click target is the row's line_edu layout. The listener is set again on each bind,
        // so it reads the current position and not the row's earlier item.
        mHolder.line_edu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // KnowDetail receives the item's id, content and title as extras named id, content
                // and title.
                Intent intent = new Intent(context, KnowDetail.class);
                intent.putExtra("id",list.get(position).getId());
                intent.putExtra("content",list.get(position).getContent());
                intent.putExtra("title",list.get(position).getTitle());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
       TextView tv_edulist_title,tv_edulist_content,tv_edulist_time;
        ImageView image_edulist;
        LinearLayout line_edu;


        public ViewHolder(View view) {
            line_edu = (LinearLayout) view.findViewById(R.id.line_edu);
            tv_edulist_title = (TextView) view.findViewById(R.id.tv_edulist_title);
            tv_edulist_content = (TextView) view.findViewById(R.id.tv_edulist_content);
            tv_edulist_time = (TextView) view.findViewById(R.id.tv_edulist_time);
            image_edulist = (ImageView) view.findViewById(R.id.image_edulist);
        }
    }
    /**
     * Appends the given items, first clearing the list when isClear is true, then redraws. The
     * caller's list changes too because it is the same object.
     */
    public void reLoadListView(List<EduBean.DataBean.KnowledgelistBean> _list, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        this.notifyDataSetChanged();
    }
}
