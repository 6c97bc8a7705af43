/*
 * Supplies rows for a list view from a list of order entries, reusing each inflated row through a
 * Holder stored in the row's tag. The count and the items come straight from the list handed to
 * the constructor, and an item's id is its position. getView only inflates or recycles the
 * item_usercenter row and looks up its views; it writes no field of the entry into them.
 */
package ralvelor.com.healthadviser.aPeopleCentre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.videoview.JCVideoPlayer;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.bean.OrderBean;
import ralvelor.com.healthadviser.aPeopleCentre.fragment.OrderallFragment;

public class UserMain extends BaseAdapter {
    private Context context = null;//上下文
    /**
     * The empty list here is replaced in the constructor by the caller's list, which is kept by
     * reference rather than copied.
     */
    private List<OrderBean.DataBean.OrderlistBean> list = new ArrayList<OrderBean.DataBean.OrderlistBean>();//数据源
    private LayoutInflater inflater = null;//将xml布局转换为view对象
    OrderallFragment fragment;

    /*定义构造函数*/
    public UserMain(Context context, List<OrderBean.DataBean.OrderlistBean> list, OrderallFragment fragment) {
        this.context = context;
        this.list = list;
        this.fragment = fragment;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//获取系统服务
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

    /**
     * Caches the eight child views of one row so that a recycled row skips the findViewById
     * lookups.
     */
    class Holder {
        ImageView circle_head;
        ImageView image_circle_level;
        ImageView circle_usermain_one;
        TextView circle_name;
        TextView circle_time;
        TextView yueduliang_usermian;
        GridView gridView_usermain;
        JCVideoPlayer player_usermain;

        public Holder(View view) {
            circle_head = (ImageView) view.findViewById(R.id.circle_head);
            image_circle_level = (ImageView) view.findViewById(R.id.image_circle_level);
            circle_usermain_one = (ImageView) view.findViewById(R.id.circle_usermain_one);
            circle_name = (TextView) view.findViewById(R.id.circle_name);
            circle_time = (TextView) view.findViewById(R.id.circle_time);
            yueduliang_usermian = (TextView) view.findViewById(R.id.yueduliang_usermian);
            gridView_usermain = (GridView) view.findViewById(R.id.gridView_usermain);
            player_usermain = (JCVideoPlayer) view.findViewById(R.id.player_usermain);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A null convertView means no row is free for reuse. One is inflated without being
        // attached to the parent, since the list view attaches it, and its Holder goes into the
        // tag. Otherwise the tag set here earlier is read back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_usercenter, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        return convertView;
    }
}
