/*
 * List adapter for the comments under a post, with one item_circledetail_list row per
 * CircleDetailListBean comment. Each row shows the commenter line, the text, a shortened time and
 * an avatar loaded with Glide. reLoadListView replaces or extends the list held by reference and
 * redraws.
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
import ralvelor.com.healthadviser.aCircleHealth.bean.CircleDetailListBean;
import ralvelor.com.healthadviser.customview.CustomImageView;
import ralvelor.com.healthadviser.usermanager.UserManager;

public class ListDetailAdapter extends BaseAdapter {
    private Context context = null;
    private List<CircleDetailListBean.DataBean.CirclecommentlistBean> list = null;
    private LayoutInflater inflater = null;

    public ListDetailAdapter(Context context, List<CircleDetailListBean.DataBean.CirclecommentlistBean> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_circledetail_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // When the comment is addressed to the signed-in user, by the id UserManager reports, the
        // line reads from-name, the literal 回复 (reply) and to-name. Otherwise only the from-name
        // is shown.
        if (list.get(position).getTouserid() == UserManager.getInsatance(context).getId()) {
            viewHolder.tv_circledetail_user.setText(list.get(position).getFromname() + "回复" + list.get(position).getToname());
        } else {
            // Concatenating with an empty string turns a null name into the text null rather than
            // throwing.
            viewHolder.tv_circledetail_user.setText("" + list.get(position).getFromname());
        }

        viewHolder.tv_circledetail_content.setText("" + list.get(position).getContent());
        // Visibility is set on every bind, so a recycled row always shows its content view.
        viewHolder.tv_circledetail_content.setVisibility(View.VISIBLE);
        // substring(0, 12) keeps the first twelve characters; a nineteen-character time keeps
        // characters 0 to 11. A shorter string throws StringIndexOutOfBoundsException, and a null
        // one throws NullPointerException.
        viewHolder.tv_circledetail_time.setText("" + list.get(position).getCommenttime().substring(0, 12));
        Glide.with(context).load("" + list.get(position).getImgpath()).into(viewHolder.image_circledetail_head);
        return convertView;
    }

    /**
     * @方法功能描述: 添加以及刷新数据
     * @param:_list 数据源 isClear 是否清楚原来的数据
     * @return: void
     */
    public void reLoadListView(List<CircleDetailListBean.DataBean.CirclecommentlistBean> _list, boolean isClear) {
        // isClear true drops the existing comments before the new ones are added; false appends
        // them below.
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        CustomImageView image_circledetail_head;
        TextView tv_circledetail_user, tv_circledetail_time, tv_circledetail_content;

        public ViewHolder(View view) {
            image_circledetail_head = (CustomImageView) view.findViewById(R.id.image_circledetail_head);
            tv_circledetail_user = (TextView) view.findViewById(R.id.tv_circledetail_user);
            tv_circledetail_time = (TextView) view.findViewById(R.id.tv_circledetail_time);
            tv_circledetail_content = (TextView) view.findViewById(R.id.tv_circledetail_content);
        }
    }


}
