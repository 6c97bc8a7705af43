/*
 * Binds comment items to list rows that show the nickname, the comment text, a creation time cut
 * to date and time, and an avatar loaded with Glide. Rows are recycled through a ViewHolder kept
 * in each view's tag. reLoadListView edits the shared list in place and then calls
 * notifyDataSetChanged to redraw.
 */
package ralvelor.com.healthadviser.Ahome.adapter;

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

import ralvelor.com.healthadviser.Ahome.bean.PerferDetailBean;
import ralvelor.com.healthadviser.R;

/**
 * 课程详情下方的评论列表
 */
public class PerferDetailList extends BaseAdapter {
    private Context context = null;
    private List<PerferDetailBean.DataBean.ItemsBean> list = new ArrayList<>();
    private LayoutInflater inflater = null;

    /**
     * The caller's list is kept by reference; reLoadListView changes it in place.
     */
    public PerferDetailList(Context context, List<PerferDetailBean.DataBean.ItemsBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        // The position serves as the id, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated row does the findViewById lookups; a recycled row gets its holder
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_preferdetail_comment, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PerferDetailBean.DataBean.ItemsBean item = list.get(position);
        // Joining with "" gives setText a String whatever type the getter returns.
        holder.tv_comment_name.setText("" + item.getNickname());
        holder.tv_comment_content.setText("" + item.getComment());
        // "yyyy-MM-ddTHH:mm:ss" is shown as "yyyy-MM-dd HH:mm:ss".
        String time = item.getCreatetime() == null ? "" : item.getCreatetime().replace("T", " ");
        // A longer value, for example one with fractional seconds or a zone suffix, is cut to its
        // first 19 characters of date and time; a shorter value is shown as it is.
        if (time.length() > 19) {
            time = time.substring(0, 19);
        }
        holder.tv_comment_time.setText(time);
        // Glide loads into the recycled ImageView, so the new request takes the place of the one
        // the row's previous item started.
        Glide.with(context).load(item.getHeadimgurl()).into(holder.image_comment_head);
        return convertView;
    }

    /**
     * Caches the four row views so they are looked up once per inflated row.
     */
    class ViewHolder {
        ImageView image_comment_head;
        TextView tv_comment_name, tv_comment_time, tv_comment_content;

        public ViewHolder(View view) {
            image_comment_head = (ImageView) view.findViewById(R.id.image_comment_head);
            tv_comment_name = (TextView) view.findViewById(R.id.tv_comment_name);
            tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);
            tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
        }
    }

    /**
     * isClear true replaces the comments, false appends them.
     */
    public void reLoadListView(List<PerferDetailBean.DataBean.ItemsBean> _list, boolean isClear) {
        // Clearing works on the caller's list, so the other holders of that list see the change
        // too.
        if (isClear) {
            list.clear();
        }
        if (_list != null) {
            list.addAll(_list);
        }
        notifyDataSetChanged();
    }
}
