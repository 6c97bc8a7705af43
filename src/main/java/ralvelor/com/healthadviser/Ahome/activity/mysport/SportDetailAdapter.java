/*
 * Binds each step picture of an action to a recycled row showing the picture and its text. Rows
 * are inflated only when none can be reused, and their views are kept in a Holder tag. There is no
 * reload method, so the rows always come from the list given to the constructor, and changes to
 * that list appear only after notifyDataSetChanged.
 */
package ralvelor.com.healthadviser.Ahome.activity.mysport;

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

import ralvelor.com.healthadviser.R;

/**
 * Step pictures of a sport action, each with its text, under the SportDetail header.
 */
public class SportDetailAdapter extends BaseAdapter {

    private Context context;
    private List<SportDetailBean.DataBean.ImglistBean> list;

    public SportDetailAdapter(Context context, List<SportDetailBean.DataBean.ImglistBean> list) {
        this.context = context;
        // A null list becomes an empty ArrayList, so getCount returns 0 instead of throwing.
        this.list = list != null ? list : new ArrayList<SportDetailBean.DataBean.ImglistBean>();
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
        Holder holder;
        if (convertView == null) {
            // A new row view is inflated only when convertView is null, with attachToRoot false so
            // the list view attaches it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sportdetail, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        SportDetailBean.DataBean.ImglistBean image = list.get(position);
        // Concatenating with "" shows a null description as "null".
        holder.tv_sportdetail_desc.setText("" + image.getDesc());
        Glide.with(context).load(image.getImgpath()).into(holder.iv_sportdetail_img);
        return convertView;
    }

    /**
     * Holds a row's picture and text views, found once per inflated row.
     */
    class Holder {
        ImageView iv_sportdetail_img;
        TextView tv_sportdetail_desc;

        public Holder(View view) {
            iv_sportdetail_img = (ImageView) view.findViewById(R.id.iv_sportdetail_img);
            tv_sportdetail_desc = (TextView) view.findViewById(R.id.tv_sportdetail_desc);
        }
    }
}
