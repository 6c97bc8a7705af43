/*
 * Binds each institution bean to a recycled list row. getView inflates item_project only when the
 * list view has no row to reuse, and keeps the row's six child views in a ViewHolder stored as the
 * row's tag. It then fills those views from the bean at that position. reLoadListView changes the
 * kept list in place and then tells the list view to redraw.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthrecord;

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

/**
 * Rows of the exam institutions: picture, name, contact, phone, address and opening hours.
 */
public class ProjectAdapter extends BaseAdapter {

    private Context context;
    private List<HhyBean.DataBean> list;
    private LayoutInflater inflater;

    /**
     * The caller's list object is kept, so reLoadListView changes the caller's list too.
     */
    public ProjectAdapter(Context context, List<HhyBean.DataBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The row count is read from the list on every call, so the list must not change size without
     * notifyDataSetChanged following.
     */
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
        // The position itself serves as the id, so an id names a row slot rather than a particular
        // institution.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // No recycled view: inflate with attachToRoot false so the ListView adds the row itself,
        // and tag it with a holder so the findViewById lookups run once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_project, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HhyBean.DataBean bean = list.get(position);
        // Concatenating with "" turns a null image path into the text "null", so Glide is never
        // handed null.
        Glide.with(context).load("" + bean.getImgpath()).into(holder.image_project);
        holder.tv_project_name.setText(bean.getPhyname());
        // Each value follows a fixed label, and a null field prints as "null".
        holder.tv_project_people.setText("联系人：" + bean.getPhypeople());
        holder.tv_project_phone.setText("电话：" + bean.getPhymobile());
        holder.tv_project_address.setText("地址：" + bean.getAddress());
        // The morning and afternoon hours share one text view, separated by two spaces.
        holder.tv_project_time.setText("上午 " + bean.getMorningdate() + "  下午 " + bean.getAfternoondate());
        return convertView;
    }

    /**
     * Holds a row's child views, looked up once when the row is inflated and reused each time the
     * row is rebound.
     */
    class ViewHolder {
        ImageView image_project;
        TextView tv_project_name;
        TextView tv_project_people;
        TextView tv_project_phone;
        TextView tv_project_address;
        TextView tv_project_time;

        public ViewHolder(View convertView) {
            image_project = (ImageView) convertView.findViewById(R.id.image_project);
            tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
            tv_project_people = (TextView) convertView.findViewById(R.id.tv_project_people);
            tv_project_phone = (TextView) convertView.findViewById(R.id.tv_project_phone);
            tv_project_address = (TextView) convertView.findViewById(R.id.tv_project_address);
            tv_project_time = (TextView) convertView.findViewById(R.id.tv_project_time);
        }
    }

    /**
     * isClear true replaces the rows, false appends _list.
     */
    public void reLoadListView(List<HhyBean.DataBean> _list, boolean isClear) {
        // _list must not be null, because addAll throws a NullPointerException on null.
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        notifyDataSetChanged();
    }
}
