/*
 * Binds each course action to a recycled grid cell showing its title and image. The constructor
 * turns a null list into an empty one, so the grid can be built before data arrives.
 * reLoadListView then fills the same list in place and asks the grid to redraw. Cells are inflated
 * only when none can be reused, and their views are kept in a Holder tag.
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
 * Action grid of a sport course: picture and title of each action.
 */
public class Grldview_class extends BaseAdapter {

    private List<SportClass.DataBean.ActionlistBean> list;
    private Context context;

    public Grldview_class(List<SportClass.DataBean.ActionlistBean> list, Context context) {
        // A null list becomes an empty ArrayList, so getCount returns 0 instead of throwing. A
        // non-null list is kept as the caller's own object.
        this.list = list != null ? list : new ArrayList<SportClass.DataBean.ActionlistBean>();
        this.context = context;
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
            // The inflater is fetched from the context for each new cell; recycled cells skip
            // this.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sportclass_action, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        SportClass.DataBean.ActionlistBean action = list.get(position);
        // Concatenating with "" shows a null title as "null" rather than passing null to setText.
        holder.tv_action_title.setText("" + action.getTitle());
        Glide.with(context).load(action.getImgpath()).into(holder.iv_action_img);
        return convertView;
    }

    /**
     * Holds the cell's image and title views, found once per inflated cell.
     */
    class Holder {
        ImageView iv_action_img;
        TextView tv_action_title;

        public Holder(View view) {
            iv_action_img = (ImageView) view.findViewById(R.id.iv_action_img);
            tv_action_title = (TextView) view.findViewById(R.id.tv_action_title);
        }
    }

    /**
     * Replaces (isClear) or extends the actions. _list may be null.
     */
    public void reLoadListView(List<SportClass.DataBean.ActionlistBean> _list, boolean isClear) {
        // Copying first matters when _list is the adapter's own list: clear would empty it before
        // addAll, leaving no actions. A null _list becomes an empty copy, so with isClear true the
        // grid is simply cleared.
        List<SportClass.DataBean.ActionlistBean> copy = _list != null
                ? new ArrayList<SportClass.DataBean.ActionlistBean>(_list)
                : new ArrayList<SportClass.DataBean.ActionlistBean>();
        if (isClear) {
            list.clear();
        }
        list.addAll(copy);
        notifyDataSetChanged();
    }
}
