/*
 * Binds each fan to a recycled row that shows the avatar, the name, an icon chosen by usertype,
 * and a follow icon chosen by isfollow. Tapping the follow icon passes that fan's isfollow and
 * userid to the hosting MyFans. reLoadListView changes the shared list in place and redraws, so
 * the next tap reads the updated isfollow value.
 */
package ralvelor.com.healthadviser.aCircleHealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.activity.MyFans;
import ralvelor.com.healthadviser.aCircleHealth.bean.FansBean;
import ralvelor.com.healthadviser.customview.CustomImageView;

/**
 * Rows of fans with a follow-state icon; tapping the icon hands off to MyFans.guanzhu, which
 * toggles following that fan.
 */
public class MyfansAdapter extends BaseAdapter {
    private Context context = null;
    private List<FansBean.DataBean.AllfansBean> list = null;
    /**
     * The host screen, which handles follow taps; holding it ties this adapter to MyFans.
     */
    private MyFans activity;

    public MyfansAdapter(Context context, List<FansBean.DataBean.AllfansBean> list, MyFans activity) {
        this.context = context;
        this.list = list;
        this.activity = activity;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_myfans, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Concatenation turns a null head path into the string "null" before Glide loads it.
        Glide.with(context).load("" + list.get(position).getHeadimg()).into(viewHolder.image_myfans_head);
        viewHolder.tv_myfan_name.setText("" + list.get(position).getUsername());
        // isfollow 0: the user does not follow this fan back yet (MyFans.guanzhu then toasts
        // "关注成功"); any other value: they follow each other.
        if (list.get(position).getIsfollow() == 0) {
            // Both branches set an image, so a recycled row never keeps the previous fan's icon.
            viewHolder.yiguanzhu_myfans.setImageResource(R.drawable.guanzhu);
        } else {
            viewHolder.yiguanzhu_myfans.setImageResource(R.drawable.huxiangguanzhu);
        }
        // usertype 0 hides zuan_myfans and any other value shows it. Both cases are set because
        // rows are recycled.
        if (list.get(position).getUsertype() == 0) {
            viewHolder.zuan_myfans.setVisibility(View.GONE);
        } else {
            viewHolder.zuan_myfans.setVisibility(View.VISIBLE);
        }
        viewHolder.yiguanzhu_myfans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isfollow is read when the tap happens, not when the row is bound, so it reflects
                // the list as it is then.
                activity.guanzhu(list.get(position).getIsfollow(), list.get(position).getUserid());
            }
        });
        return convertView;
    }

    /**
     * @方法功能描述: 添加以及刷新数据
     * @param:_list 数据源 isClear 是否清楚原来的数据
     * @return: void
     */
    public void reLoadListView(List<FansBean.DataBean.AllfansBean> _list, boolean isClear) {
        if (isClear) {
            // Clears the caller's list itself, since the adapter holds that list and not a copy.
            list.clear();
        }
        // _list must not be null; addAll would throw.
        list.addAll(_list);
        // Redraws the rows so icons and click handlers pick up the new isfollow values.
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        CustomImageView image_myfans_head;
        TextView tv_myfan_name;
        ImageView zuan_myfans, yiguanzhu_myfans;

        public ViewHolder(View view) {
            tv_myfan_name = (TextView) view.findViewById(R.id.tv_myfan_name);
            image_myfans_head = (CustomImageView) view.findViewById(R.id.image_myfans_head);
            zuan_myfans = (ImageView) view.findViewById(R.id.zuan_myfans);
            yiguanzhu_myfans = (ImageView) view.findViewById(R.id.yiguanzhu_myfans);
        }
    }
}
