/*
 * Feeds a ListView with earned health-money rows: each row shows the item's type name, its value
 * with a plus sign and its time. The adapter keeps the caller's list itself rather than a copy, so
 * getCount, getView and reLoadListView all work on that one list, and any change to it needs
 * notifyDataSetChanged before the view shows it.
 */
package ralvelor.com.healthadviser.aPeopleCentre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.bean.MoneyBean1;

/*健康币领取明细的适配器*/

public class HealthMoneyAdapter extends BaseAdapter {
    private Context context = null;
    private List<MoneyBean1.DataBean.ItemsBean> list = new ArrayList<>();
    private LayoutInflater inflater = null;

    public HealthMoneyAdapter(Context context, List<MoneyBean1.DataBean.ItemsBean> list) {
        this.context = context;
        // Must be non-null and modifiable, since reLoadListView clears and adds to it.
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_healthmoney, parent, false);
            // The holder rides in the row's tag so a recycled row skips findViewById.
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MoneyBean1.DataBean.ItemsBean item = list.get(position);
        // Null text becomes empty so a recycled row never keeps the previous item's text.
        holder.tv_money_type.setText(item.getTypename() == null ? "" : item.getTypename());
        // A value of 5 shows as +5.
        holder.tv_money_money.setText("+" + item.getValue());
        holder.tv_money_time.setText(item.getCreatetime() == null ? "" : item.getCreatetime());
        return convertView;
    }

    /**
     * With isClear true the rows are replaced, otherwise _list is appended. The caller may pass
     * the very list it gave the constructor; that list is already shown, so it is not added again.
     */
    public void reLoadListView(List<MoneyBean1.DataBean.ItemsBean> _list, boolean isClear) {
        // Passing the same list with isClear true only refreshes; nothing is cleared.
        if (_list != list) {
            if (isClear) {
                list.clear();
            }
            list.addAll(_list);
        }
        notifyDataSetChanged();
    }

    class Holder {
        TextView tv_money_type;
        TextView tv_money_money;
        TextView tv_money_time;

        public Holder(View view) {
            tv_money_type = (TextView) view.findViewById(R.id.tv_money_type);
            tv_money_money = (TextView) view.findViewById(R.id.tv_money_money);
            tv_money_time = (TextView) view.findViewById(R.id.tv_money_time);
        }
    }
}
