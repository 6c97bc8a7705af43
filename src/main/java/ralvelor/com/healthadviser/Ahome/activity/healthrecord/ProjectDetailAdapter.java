/*
 * Binds each exam-item bean to a recycled row of three text views. getView inflates
 * item_project_detail only when there is no row to reuse, keeps the row's views in a ViewHolder
 * tag, and sets name, description and price from the bean at that position. The constructor's list
 * is kept and changed in place by reLoadListView.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ralvelor.com.healthadviser.R;

/**
 * Rows of the exam items of one category: name, description and price.
 */
public class ProjectDetailAdapter extends BaseAdapter {

    /**
     * This is the caller's own list object, so getCount and getView see any change the caller
     * makes to it.
     */
    private List<ProjectDetailBean.DataBean.PlanitemBean> list;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Unlike ProjectAdapter, the list comes first and the context second.
     */
    public ProjectDetailAdapter(List<ProjectDetailBean.DataBean.PlanitemBean> list, Context context) {
        this.list = list;
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating only when convertView is null keeps one row view per visible slot. The holder
        // tag spares a findViewById on every rebind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_project_detail, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProjectDetailBean.DataBean.PlanitemBean bean = list.get(position);
        holder.tv_item_name.setText(bean.getItemname());
        holder.tv_item_content.setText(bean.getItemcontent());
        // The double price is appended with Java's default number text: 120 shows as "¥120.0" and
        // 99.5 as "¥99.5".
        holder.tv_item_price.setText("¥" + bean.getItemprice());
        return convertView;
    }

    /**
     * Holds the three text views of a row, found once per inflated row.
     */
    class ViewHolder {
        TextView tv_item_name;
        TextView tv_item_content;
        TextView tv_item_price;

        public ViewHolder(View convertView) {
            tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
            tv_item_content = (TextView) convertView.findViewById(R.id.tv_item_content);
            tv_item_price = (TextView) convertView.findViewById(R.id.tv_item_price);
        }
    }

    /**
     * isClear true replaces the rows, false appends _list.
     */
    public void reLoadListView(List<ProjectDetailBean.DataBean.PlanitemBean> _list, boolean isClear) {
        // _list must not be null, because addAll throws a NullPointerException on null.
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        notifyDataSetChanged();
    }
}
