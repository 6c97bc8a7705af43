/*
 * Binds each user who praised a post to a recycled row, with Glide loading the avatar URL and the
 * name set as text. reLoadListView changes the adapter's own list in place and then redraws, so
 * rows always read the list the caller passed in.
 */
package ralvelor.com.healthadviser.aCircleHealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.bean.ZanBeanBean;
import ralvelor.com.healthadviser.customview.CustomImageView;

/**
 * Rows of the praise list: the avatar and name of each user who praised a post.
 */
public class ListViewParise extends BaseAdapter {
    private Context context = null;
    /**
     * The same list object the caller passed in, so a clear in reLoadListView also empties the
     * caller's list.
     */
    private List<ZanBeanBean.DataBean> list = null;

    public ListViewParise(Context context, List<ZanBeanBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list throws here; the constructor does not check it.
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_praise_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Glide loads into the recycled avatar view, replacing the image of the row that used it
        // before.
        Glide.with(context).load(list.get(position).getHeadimgurl()).into(viewHolder.image_praise_head);
        // A null name shows as "null" because of the concatenation.
        viewHolder.tv_praise_name.setText("" + list.get(position).getName());
        return convertView;
    }

    /**
     * @方法功能描述: 添加以及刷新数据
     * @param:_list 数据源 isClear 是否清楚原来的数据
     * @return: void
     */
    public void reLoadListView(List<ZanBeanBean.DataBean> _list, boolean isClear) {
        if (isClear) {
            // Clearing here changes the list shared with the caller, not a copy of it.
            list.clear();
        }
        // A null _list adds nothing, so reLoadListView(null, true) empties the rows and
        // reLoadListView(null, false) only redraws.
        if (_list != null) {
            list.addAll(_list);
        }
        // Always called, even when nothing was added, so the list view redraws on every reload.
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        CustomImageView image_praise_head;
        TextView tv_praise_name;

        public ViewHolder(View view) {
            image_praise_head = (CustomImageView) view.findViewById(R.id.image_praise_head);
            tv_praise_name = (TextView) view.findViewById(R.id.tv_praise_name);
        }
    }
}
