/*
 * Binds each sport course to a recycled row showing its picture, title and description. The
 * constructor turns a null list into an empty one. reLoadListView refills that same list in place
 * and asks the list to redraw, so paged results can be appended or swapped in. Rows are inflated
 * only when none can be reused, with their views kept in a Holder tag.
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
 * Sport course list of SportMain: picture, title and description of each course.
 */
public class SportMainAdapter extends BaseAdapter {

    private Context context;
    private List<SportMainBean.DataBean.ItemsBean> list;

    public SportMainAdapter(Context context, List<SportMainBean.DataBean.ItemsBean> list) {
        this.context = context;
        // A null list becomes an empty ArrayList, so getCount returns 0 before any data has
        // loaded. A non-null list is kept as the caller's object.
        this.list = list != null ? list : new ArrayList<SportMainBean.DataBean.ItemsBean>();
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
            // A new row is inflated only when there is no view to recycle; attachToRoot is false
            // so the list view adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sport_main, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        SportMainBean.DataBean.ItemsBean item = list.get(position);
        // Concatenating with "" makes a null title or description show as "null".
        holder.tv_sport_title.setText("" + item.getTitle());
        holder.tv_sport_desc.setText("" + item.getDesc());
        Glide.with(context).load(item.getImgpath()).into(holder.iv_sport_img);
        return convertView;
    }

    /**
     * Holds a row's image and two text views, found once per inflated row.
     */
    class Holder {
        ImageView iv_sport_img;
        TextView tv_sport_title, tv_sport_desc;

        public Holder(View view) {
            iv_sport_img = (ImageView) view.findViewById(R.id.iv_sport_img);
            tv_sport_title = (TextView) view.findViewById(R.id.tv_sport_title);
            tv_sport_desc = (TextView) view.findViewById(R.id.tv_sport_desc);
        }
    }

    /**
     * Replaces (isClear) or extends the rows. _list may be null, and may be the very list the
     * adapter already shows.
     */
    public void reLoadListView(List<SportMainBean.DataBean.ItemsBean> _list, boolean isClear) {
        // The copy is taken before clear because _list may be this adapter's own list, which clear
        // would empty before addAll. A null _list becomes empty, so isClear true then just clears
        // the rows.
        List<SportMainBean.DataBean.ItemsBean> copy = _list != null
                ? new ArrayList<SportMainBean.DataBean.ItemsBean>(_list)
                : new ArrayList<SportMainBean.DataBean.ItemsBean>();
        if (isClear) {
            list.clear();
        }
        list.addAll(copy);
        notifyDataSetChanged();
    }
}
