/*
 * Binds a list of health-education items to rows of a list widget and opens KnowDetail for the
 * tapped item. getView inflates or reuses a row, fills it through a ViewHolder, and passes the
 * item's id, content and title as extras, which KnowDetail reads to build its page URL and share
 * text. reLoadListView appends to or replaces the backing list and refreshes the views.
 */
package ralvelor.com.healthadviser.Ahome.activity.HealthEdu;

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

import ralvelor.com.healthadviser.Ahome.bean.LeastBean;
import ralvelor.com.healthadviser.R;

public class KnowListAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * Holds the list passed to the constructor, not a copy, so reLoadListView changes the caller's
     * list as well.
     */
    private List<LeastBean.DataBean.PageBean.ChildrenBean> list = new ArrayList<>();


    private LayoutInflater inflater = null;


    public KnowListAdapter(Context context, List<LeastBean.DataBean.PageBean.ChildrenBean> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow an item when the list is reloaded.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // Recycled rows keep their ViewHolder in the view tag, so findViewById runs once per
        // inflated row rather than on every bind.
        ViewHolder mHolder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.edu_list_adapter, parent, false);
            mHolder = new ViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        // Concatenating with an empty string makes each value a String for setText and shows a
        // null field as the text null instead of throwing.
        mHolder.tv_edulist_title.setText("" + list.get(position).getTitle());
        mHolder.tv_edulist_content.setText(list.get(position).getContent() + "");
        mHolder.tv_edulist_time.setText(list.get(position).getBeforemin() + "");
        Glide.with(context).load(list.get(position).getImgpath()).into(mHolder.image_edulist);
        // The listener is set on every bind so a recycled row opens the item at its current
        // position, not the one it first showed.
        mHolder.line_edu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, KnowDetail.class);
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("content", list.get(position).getContent());
                intent.putExtra("title", list.get(position).getTitle());
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * With isClear true the list is emptied before _list is added, replacing the content; with
     * false, _list is appended after the existing items.
     */
    public void reLoadListView(List<LeastBean.DataBean.PageBean.ChildrenBean> _list, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        notifyDataSetChanged();
    }

    class ViewHolder {
        LinearLayout line_edu;
        TextView tv_edulist_title;
        TextView tv_edulist_content;
        TextView tv_edulist_time;
        ImageView image_edulist;

        public ViewHolder(View convertView) {
            line_edu = (LinearLayout) convertView.findViewById(R.id.line_edu);
            tv_edulist_title = (TextView) convertView.findViewById(R.id.tv_edulist_title);
            tv_edulist_content = (TextView) convertView.findViewById(R.id.tv_edulist_content);
            tv_edulist_time = (TextView) convertView.findViewById(R.id.tv_edulist_time);
            image_edulist = (ImageView) convertView.findViewById(R.id.image_edulist);

        }


    }


}
