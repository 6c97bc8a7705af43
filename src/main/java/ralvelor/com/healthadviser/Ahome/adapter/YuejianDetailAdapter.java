/*
 * Feeds a ListView with comment rows. Each row shows the commenter's nickname, the comment text, a
 * creation time trimmed to date and clock, a satisfaction label mapped from a star level, an
 * expert badge and an avatar loaded with Glide. Rows are recycled through a ViewHolder stored in
 * the view's tag, so child views are looked up only once per inflated row. The adapter keeps the
 * list it was built with and edits it in place through reLoadListView, which then asks the list to
 * redraw.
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

import java.util.List;

import ralvelor.com.healthadviser.Ahome.bean.YuejianComments;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.customview.CustomImageView;

public class YuejianDetailAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * This is the caller's list itself, not a copy. reLoadListView clears and fills this same
     * object, so the caller sees those changes too.
     */
    private List<YuejianComments.DataBean.CommentlistBean.ItemsBean> list = null;
    private LayoutInflater inflater = null;

    public YuejianDetailAdapter(Context context, List<YuejianComments.DataBean.CommentlistBean.ItemsBean> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The id is just the row position, so it changes whenever rows are inserted or cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // Child views are inflated and found only for a fresh row. A recycled row brings its
        // ViewHolder back through the tag set here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_yuejiandetail, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        /*  时间  */
        String time = list.get(position).getCreatetime().substring(0, 19);
        // The time was cut to its first 19 characters just above, so a value of the form
        // yyyy-MM-ddTHH:mm:ss plus fractions shows as yyyy-MM-dd HH:mm:ss. A createtime shorter
        // than 19 characters, or null, throws at that substring.
        mHolder.tv_item_yuejian_time.setText(time.replace("T", " "));

        // The "" prefix turns a null nickname into the text "null" instead of throwing, and the
        // same holds for the comment below.
        mHolder.tv_item_yuejianshouji.setText("" + list.get(position).getNickname());

        /*      内容     */
        mHolder.tv_item_yuejiandetail.setText("" + list.get(position).getComment());

        /*   满意度    */
        int manyi = list.get(position).getStarlevel();

        // Star level 0 shows "very satisfied" (很满意) and 1 shows "basically satisfied" (基本满意).
        // Every other value, negatives included, falls through to "dissatisfied" (不满意).
        if (manyi == 0) {
            mHolder.tv_item_yuejianmanyi.setText("很满意");
        } else if (manyi == 1) {
            mHolder.tv_item_yuejianmanyi.setText("基本满意");
        } else {
            mHolder.tv_item_yuejianmanyi.setText("不满意");
        }
        /*  是否是专家    */
        int usertype=list.get(position).getUsertype();
        // Usertype 0 hides the expert badge and 1 shows it.
        if (usertype==0){
            mHolder.im_usertype.setVisibility(View.GONE);
        }else if (usertype==1){
            mHolder.im_usertype.setVisibility(View.VISIBLE);
        }
        // Glide binds the load to the image view, so a request left over from the row's earlier
        // position is replaced by this one.
        Glide.with(context).load(list.get(position).getHeadimgurl()).into(mHolder.im_item_yuejiandetail);
        return convertView;
    }
    /**
     * When isClear is true, _list replaces the current rows. When it is false, _list is appended
     * after them, as for a next page. A null _list makes addAll throw.
     */
    public void reLoadListView(List<YuejianComments.DataBean.CommentlistBean.ItemsBean> _list, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        notifyDataSetChanged();
    }
    /**
     * Holds the row's child views, found once at inflation, so that getView skips findViewById on
     * recycled rows.
     */
    class ViewHolder {
        TextView tv_item_yuejianshouji;   //  实名
        TextView tv_item_yuejianmanyi;   //  满意度
        TextView tv_item_yuejiandetail;  //  内容
        TextView tv_item_yuejian_time; //  时间
        CustomImageView im_item_yuejiandetail;  //  头像
        ImageView im_usertype; //是否是专家
        public ViewHolder(View convertView) {
            tv_item_yuejianshouji = (TextView) convertView.findViewById(R.id.tv_item_yuejianshouji);
            tv_item_yuejianmanyi = (TextView) convertView.findViewById(R.id.tv_item_yuejianmanyi);
            tv_item_yuejiandetail = (TextView) convertView.findViewById(R.id.tv_item_yuejiandetail);
            tv_item_yuejian_time = (TextView) convertView.findViewById(R.id.tv_item_yuejian_time);
            im_item_yuejiandetail = (CustomImageView) convertView.findViewById(R.id.im_item_yuejiandetail);
            im_usertype = (ImageView) convertView.findViewById(R.id.im_usertype);
        }
    }
}
