/*
 * Lists strings, one text row per entry, reusing rows through a holder. The list is shared with
 * the caller and not copied.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ralvelor.com.healthadviser.R;

/**
 * Rows of the merchant detail list under its header: one text row per entry.
 */
public class ShanghuHeadAdapter extends BaseAdapter {

    private Context context = null;
    private List<String> list = null;

    public ShanghuHeadAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shanghu_head, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Concatenation turns any entry into text, so a null entry shows as the word null rather
        // than throwing.
        holder.tv_shanghu_head.setText("" + list.get(position));
        return convertView;
    }

    class Holder {
        TextView tv_shanghu_head;

        public Holder(View view) {
            tv_shanghu_head = (TextView) view.findViewById(R.id.tv_shanghu_head);
        }
    }
}
