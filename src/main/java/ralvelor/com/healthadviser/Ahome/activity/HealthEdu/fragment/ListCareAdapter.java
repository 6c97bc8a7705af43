/*
 * Adapts a list of item beans to ListView rows built from item_prefer. It keeps the list reference
 * its caller passes, so reLoadListView changes the caller's list in place before notifying the
 * view. getView reuses recycled rows through a ViewHolder stored as the row's tag. It fills in the
 * title, description, view count, a fixed price line and an image loaded by Glide, and wires a
 * click that opens PreferDetail for the row's item.
 */
package ralvelor.com.healthadviser.Ahome.activity.HealthEdu.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.HealthEdu.PreferDetail;
import ralvelor.com.healthadviser.Ahome.bean.PerferBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.customview.CustomImageView;

public class ListCareAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * The constructor replaces this empty list with the caller's list.
     */
    private List<PerferBean.DataBean.ItemsBean>list = new ArrayList<>();
    private LayoutInflater inflater =null;

    public ListCareAdapter(Context context, List<PerferBean.DataBean.ItemsBean> list) {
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
        // Row ids are positions, so they change when the list is reloaded.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder =null;
        // A null convertView means a new row: it is inflated and its holder stored as the tag.
        // Otherwise the recycled row's holder is read back, which avoids findViewById on each
        // bind.
        if (convertView==null){
            convertView = inflater.inflate(R.layout.item_prefer,parent,false);
            holder= new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Appending "" turns a null name into the text "null".
        holder.tv_prefer_title.setText(list.get(position).getName()+"");
        holder.tv_prefer_content.setText(list.get(position).getDescription()+"");
        holder.tv_prefer_num.setText(list.get(position).getViewcount()+"");
        holder.tv_prefer_title.setText(list.get(position).getName()+"");
        // The listener is set on every bind because a recycled row would otherwise keep its
        // previous position.
        holder.line_prefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PreferDetail.class);
                // The id goes out as a string and the type as the int 1.
                intent.putExtra("id",list.get(position).getId()+"");
                intent.putExtra("type",1);
                context.startActivity(intent);
            }
        });
        holder.tv_prefer_price.setText("100健康币，永久免费观看");
        Glide.with(context).load(list.get(position).getImagepath()+"").into(holder.image_prefer_image);
        return convertView;
    }

    /**
     * isClear true replaces the contents and false appends. Example: with 10 rows, passing 5 items
     * with false leaves 15; with true it leaves 5.
     */
    public void reLoadListView(List<PerferBean.DataBean.ItemsBean> _list, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        this.list.addAll(_list);
        notifyDataSetChanged();
    }
    class ViewHolder {
        CustomImageView image_prefer_image;
        TextView tv_prefer_title;
        TextView tv_prefer_content;
        TextView tv_prefer_num;
        TextView tv_prefer_price;
        LinearLayout line_prefer;

        public ViewHolder(View view) {
            line_prefer = (LinearLayout) view.findViewById(R.id.line_prefer);
            tv_prefer_price = (TextView) view.findViewById(R.id.tv_prefer_price);
            tv_prefer_num = (TextView) view.findViewById(R.id.tv_prefer_num);
            tv_prefer_content = (TextView) view.findViewById(R.id.tv_prefer_content);
            tv_prefer_title = (TextView) view.findViewById(R.id.tv_prefer_title);
            image_prefer_image = (CustomImageView) view.findViewById(R.id.image_prefer_image);
        }
    }
}
