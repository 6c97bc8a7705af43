/*
 * Builds the rows of a ListView from MerBean item beans. Each row shows a name, a sex prefix with
 * the mobile number, a five-star level, work years, a price, a description and a head image.
 * getView recycles rows: it keeps a Holder in each row's tag, so findViewById runs only when a row
 * is first inflated. The adapter keeps the caller's list by reference, and reLoadListView changes
 * that same list before asking the ListView to redraw.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.MerBean;
import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.customview.CustomImageView;

public class ListChooseAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * Kept by reference, not copied. The clear and addAll in reLoadListView therefore change the
     * caller's list as well, and getCount always reports its current size. A null list throws
     * NullPointerException on the first getCount call.
     */
    private List<MerBean.DataBean.ItemsBean> list = null;
    private LayoutInflater inflater = null;

    public ListChooseAdapter(Context context, List<MerBean.DataBean.ItemsBean> list) {
        super();
        this.context = context;
        this.list = list;
        // The inflater is looked up once here, so getView does not fetch the system service for
        // every row.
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
        // The position is the id. Ids are not stable, so after a reload the same id can name a
        // different item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A null convertView means there is no recycled row. The new row is inflated with
        // attachToRoot false, because the ListView adds it to the parent itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choosejishi, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            // Every row this adapter inflates gets its Holder in the tag, so this cast holds for
            // recycled rows.
            holder = (Holder) convertView.getTag();

        }
        // The empty-string concatenation turns a null name into the text "null" instead of passing
        // null to setText.
        holder.text_name.setText(""+list.get(position).getName());

        // A sex value of 0 gets the "男/" prefix. Any other value, not only 1, falls to the else
        // branch and gets "女/". The mobile number follows the slash.
        if (list.get(position).getSex()==0){
            holder.text_phone.setText("男/"+list.get(position).getMobile());
        }else {
            holder.text_phone.setText("女/"+list.get(position).getMobile());
        }

        // Every star first gets back the filled image of the layout. Level n then sets the stars
        // after n to zing. For example, level 2 sets xing3 to xing5. Levels outside 0 to 4 set no
        // star to zing.
        holder.xing1.setImageResource(R.drawable.viewpager_blue);
        holder.xing2.setImageResource(R.drawable.viewpager_blue);
        holder.xing3.setImageResource(R.drawable.viewpager_blue);
        holder.xing4.setImageResource(R.drawable.viewpager_blue);
        holder.xing5.setImageResource(R.drawable.viewpager_blue);
        switch (list.get(position).getHealthylevel()) {
            case 0:
                holder.xing1.setImageResource(R.drawable.zing);
                holder.xing2.setImageResource(R.drawable.zing);
                holder.xing3.setImageResource(R.drawable.zing);
                holder.xing4.setImageResource(R.drawable.zing);
                holder.xing5.setImageResource(R.drawable.zing);
                break;
            case 1:
                holder.xing2.setImageResource(R.drawable.zing);
                holder.xing3.setImageResource(R.drawable.zing);
                holder.xing4.setImageResource(R.drawable.zing);
                holder.xing5.setImageResource(R.drawable.zing);
                break;
            case 2:
                holder.xing3.setImageResource(R.drawable.zing);
                holder.xing4.setImageResource(R.drawable.zing);
                holder.xing5.setImageResource(R.drawable.zing);
                break;
            case 3:
                holder.xing4.setImageResource(R.drawable.zing);
                holder.xing5.setImageResource(R.drawable.zing);
                break;
            case 4:
                holder.xing5.setImageResource(R.drawable.zing);
                break;
        }


        // Work years and price are printed as their plain string form with a suffix or prefix
        // added and no number formatting. For example, a price of 88 shows as ¥88.
        holder.nian.setText(list.get(position).getWorkdate()+"年");
        holder.qian.setText("¥"+list.get(position).getPrice());

        holder.neirong.setText(""+list.get(position).getDesc());

        // Glide ties this load to the context and replaces any earlier request on the same view. A
        // recycled row therefore ends up with this row's head image, not the one it showed before.
        Glide.with(context).load(list.get(position).getHeadimg()).into(holder.iamge_cercle);

        return convertView;
    }

    /**
     * Caches the child views of one item_choosejishi row so that recycled rows skip the view
     * lookups.
     */
    class Holder {
        CustomImageView iamge_cercle;
        ImageView xing1,xing2,xing3,xing4,xing5;
        TextView text_name;
        TextView text_phone;
        TextView qian;
        TextView nian;
        TextView want;
        TextView neirong;





        public Holder(View view) {
            iamge_cercle=view.findViewById(R.id.iamge_cercle);
            xing1=view.findViewById(R.id.xing1);
            xing2=view.findViewById(R.id.xing2);
            xing3=view.findViewById(R.id.xing3);
            xing4=view.findViewById(R.id.xing4);
            xing5=view.findViewById(R.id.xing5);
            text_name=view.findViewById(R.id.text_name);
            text_phone=view.findViewById(R.id.text_phone);
            qian=view.findViewById(R.id.qian);
            nian=view.findViewById(R.id.nian);
            want=view.findViewById(R.id.want);

            neirong=view.findViewById(R.id.neirong);

        }

    }



    /**
     * 刷新数据
     * @param _list
     * @param isClear
     */
    public void reLoadListView(List<MerBean.DataBean.ItemsBean> _list,boolean isClear) {
        // With isClear true the list is replaced, as for a fresh first page. With false, _list is
        // appended at the end, and items that are already present are not filtered out. A null
        // _list throws at addAll.
        if (isClear){
            list.clear();
        }
        list.addAll(_list);
        // The notify call must come after the list change, so the ListView calls getCount and
        // getView again against the new contents.
        notifyDataSetChanged();
    }

}
