/*
 * Adapter for item_usermain rows. Its holder gathers a LinearLayout header block with image,
 * CheckBox and text views, plus a single ImageView, a GridView and a JCVideoPlayer. As written,
 * getCount reports zero whatever the list holds, and getItem and getItemId return fixed values, so
 * an AdapterView bound to it requests no rows.
 */
package ralvelor.com.healthadviser.aCircleHealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.videoview.JCVideoPlayer;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aCircleHealth.activity.MyFollow;
import ralvelor.com.healthadviser.aCircleHealth.bean.MyFollowBean;

public class UsermainAdpater extends BaseAdapter {
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * This list is replaced by the constructor argument, so it is shared with the caller.
     */
    List<MyFollowBean.DataBean> list = new ArrayList<>();
    MyFollow activity;

    public UsermainAdpater(Context context, List<MyFollowBean.DataBean> list, MyFollow activity) {
        this.list = list;
        this.context = context;
        this.activity = activity;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count is fixed at 0 rather than taken from the list, so an AdapterView never asks
        // getView for any position.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder viewHolder=null;
        // The inflate-or-reuse steps match the other adapters: a new row gets a Holder stored as
        // its tag, and a recycled row returns it from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_usermain, parent, false);
            viewHolder = new Holder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }

        return null;
    }
    /**
     * Finds each row view once per inflated row. The header views are searched inside
     * lin_usermain, so they must sit under that layout in item_usermain.
     */
    class Holder{
        LinearLayout lin_usermain;
        ImageView circle_usermain_one;
        GridView gridView_usermain;
        JCVideoPlayer player_usermain;
        ImageView circle_head;
        CheckBox circle_shoucang;
        ImageView circle_guanzhu, circle_yiguanzhu, image_circle_level;
        TextView circle_name;
        TextView circle_time;
        TextView tv_circle_my;
        public Holder(View view){
            lin_usermain=(LinearLayout)view.findViewById(R.id.lin_usermain) ;
            circle_usermain_one = (ImageView) view.findViewById(R.id.circle_usermain_one);
            gridView_usermain = (GridView) view.findViewById(R.id.gridView_usermain);
            player_usermain = (JCVideoPlayer) view.findViewById(R.id.player_usermain);
            // If lin_usermain is not found, this lookup and the ones after it throw
            // NullPointerException.
            circle_head = (ImageView) lin_usermain.findViewById(R.id.circle_head);
            circle_shoucang = (CheckBox) lin_usermain.findViewById(R.id.circle_shoucang);
            circle_guanzhu = (ImageView) lin_usermain.findViewById(R.id.circle_guanzhu);
            circle_yiguanzhu = (ImageView) lin_usermain.findViewById(R.id.circle_yiguanzhu);
            image_circle_level = (ImageView) lin_usermain.findViewById(R.id.image_circle_level);
            circle_name = (TextView) lin_usermain.findViewById(R.id.circle_name);
            circle_time = (TextView) lin_usermain.findViewById(R.id.circle_time);
            tv_circle_my = (TextView) lin_usermain.findViewById(R.id.tv_circle_my);
        }
    }
}
