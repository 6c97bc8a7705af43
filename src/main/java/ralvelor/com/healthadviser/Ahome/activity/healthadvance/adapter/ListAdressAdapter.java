/*
 * Lists saved addresses, each row showing a name, a contact, an area and a marker when the address
 * is the default. Each row's edit icon starts Addadress with type 1 and that address's name,
 * contact, area, default flag and id. The adapter keeps the list passed to its constructor, and
 * reLoadListView clears or extends that same list before redrawing.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.Addadress;
import ralvelor.com.healthadviser.Ahome.activity.healthadvance.bean.AdressBean;
import ralvelor.com.healthadviser.R;

public class ListAdressAdapter extends BaseAdapter {

    private Context context = null;
    private List<AdressBean.DataBean.ItemsBean> list = null;
    private LayoutInflater inflater = null;


    public ListAdressAdapter(Context context, List<AdressBean.DataBean.ItemsBean> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row gets a holder stored in its tag; recycled rows reuse it instead of looking up
        // views again.
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choose_adress, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Set again on every bind because it captures the position. The fields are read from the
        // list only when tapped, so they reflect the list's contents at that moment.
        holder.imang_choose_xiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Addadress.class);
                intent.putExtra("type", 1);
                intent.putExtra("name", list.get(position).getUsername());
                intent.putExtra("contact", list.get(position).getContact());
                intent.putExtra("area", list.get(position).getArea());
                intent.putExtra("default", list.get(position).getIsdefault());
                // The id is sent as a String, so the receiving screen must read it as a string
                // extra and not as an int.
                intent.putExtra("id", "" + list.get(position).getId());
                context.startActivity(intent);
            }
        });

        // Concatenation turns each value into text, so a null field shows as the word null instead
        // of being passed to setText as null.
        holder.tv_addressnew_name.setText("" + list.get(position).getUsername());
        holder.tv_addressnew_num.setText("" + list.get(position).getContact());
        holder.tv_addressnew_position.setText("" + list.get(position).getArea());
        // Only an isdefault of 1 shows the marker; any other value hides it, and INVISIBLE keeps
        // the row layout the same.
        if (list.get(position).getIsdefault() == 1) {
            holder.image_adress_default.setVisibility(View.VISIBLE);
        } else {
            holder.image_adress_default.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class Holder {
        TextView tv_addressnew_name, tv_addressnew_num, tv_addressnew_position;
        ImageView imang_choose_xiugai, image_adress_default;

        public Holder(View view) {
            tv_addressnew_name = view.findViewById(R.id.tv_addressnew_name);
            tv_addressnew_num = view.findViewById(R.id.tv_addressnew_num);
            tv_addressnew_position = view.findViewById(R.id.tv_addressnew_position);
            imang_choose_xiugai = view.findViewById(R.id.imang_choose_xiugai);
            image_adress_default = view.findViewById(R.id.image_adress_default);
        }
    }


    /**
     * Clears first when isClear is true, then appends _list and redraws. For example, 3 shown plus
     * 2 passed gives 5 rows, or 2 rows when clearing.
     */
    public void reLoadListView(List<AdressBean.DataBean.ItemsBean> _list, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        list.addAll(_list);
        notifyDataSetChanged();
    }
}
