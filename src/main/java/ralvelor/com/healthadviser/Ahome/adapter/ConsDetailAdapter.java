/*
 * Shows one row per comment item in the item_yuejiandetail layout: the commenter's nickname, the
 * comment text, a satisfaction label decoded from the star level, and a badge for the user type.
 * getView reuses a recycled row when given one and takes its ViewHolder from the tag; otherwise it
 * inflates a new row and attaches a new holder. reLoadListView changes the caller's list in place,
 * then notifies so the visible rows are rebound.
 */
package ralvelor.com.healthadviser.Ahome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ralvelor.com.healthadviser.Ahome.bean.YuejianComments;
import ralvelor.com.healthadviser.R;

/**
 * 咨询的评价页面的适配器
 */

public class ConsDetailAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * This is null until the constructor stores the caller's list, and every method reads it, so
     * the list passed in must not be null.
     */
    private List<YuejianComments.DataBean.CommentlistBean.ItemsBean> list = null;
    private LayoutInflater inflater = null;

    public ConsDetailAdapter(Context context, List<YuejianComments.DataBean.CommentlistBean.ItemsBean> list) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            // Inflating against the parent without attaching keeps the row's layout params from
            // the list.
            convertView = inflater.inflate(R.layout.item_yuejiandetail, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Appending "" turns a null nickname or comment into the text "null" instead of failing.
        mHolder.tv_item_yuejianshouji.setText(list.get(position).getNickname() + "");
        mHolder.tv_item_yuejiandetail.setText(list.get(position).getComment() + "");
        // Star level is a code, not a count: 0 shows 很满意, 1 shows 基本满意, and any other value, such
        // as 2 or -1, shows 不满意.
        int manyi = list.get(position).getStarlevel();
        if (manyi == 0) {
            mHolder.tv_item_yuejianmanyi.setText("很满意");
        } else if (manyi == 1) {
            mHolder.tv_item_yuejianmanyi.setText("基本满意");
        } else {
            mHolder.tv_item_yuejianmanyi.setText("不满意");
        }

        // Usertype 0 hides the badge and removes its space (GONE); usertype 1 shows the zuan
        // drawable.
        int usertype = list.get(position).getUsertype();
        if (usertype == 0) {
            mHolder.im_usertype.setVisibility(View.GONE);
        } else if (usertype == 1) {
            mHolder.im_usertype.setVisibility(View.VISIBLE);
            mHolder.im_usertype.setImageResource(R.drawable.zuan);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView im_item_yuejiandetail;
        TextView tv_item_yuejianshouji, tv_item_yuejianmanyi, tv_item_yuejiandetail, tv_item_yuejian_time;
        ImageView im_usertype;

        public ViewHolder(View _convertView) {
            tv_item_yuejianshouji = (TextView) _convertView.findViewById(R.id.tv_item_yuejianshouji);
            tv_item_yuejianmanyi = (TextView) _convertView.findViewById(R.id.tv_item_yuejianmanyi);
            tv_item_yuejiandetail = (TextView) _convertView.findViewById(R.id.tv_item_yuejiandetail);
            tv_item_yuejian_time = (TextView) _convertView.findViewById(R.id.tv_item_yuejian_time);
            im_item_yuejiandetail = (ImageView) _convertView.findViewById(R.id.im_item_yuejiandetail);
            im_usertype = (ImageView) _convertView.findViewById(R.id.im_usertype);
        }
    }

    /**
     * With isClear true the old items are dropped before the new ones are appended; with false the
     * new ones are only appended, so 10 items plus 10 gives 20 rows.
     */
    public void reLoadListView(List<YuejianComments.DataBean.CommentlistBean.ItemsBean> _list, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        notifyDataSetChanged();
    }
}
