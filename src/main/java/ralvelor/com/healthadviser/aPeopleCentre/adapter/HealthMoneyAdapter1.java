/*
 * Feeds a ListView with spent health-money rows: each shows the order number after a label, the
 * time, and the value with a minus sign. The list the constructor gets is the one shown and
 * changed, not a copy, so reLoadListView and outside edits both alter it, and only
 * notifyDataSetChanged brings the view up to date.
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
import ralvelor.com.healthadviser.aPeopleCentre.bean.MoneyBean;

/*健康币使用明细的适配器*/

public class HealthMoneyAdapter1 extends BaseAdapter {
    private Context context = null;
    private List<MoneyBean.DataBean.ItemsBean> list = new ArrayList<>();
    private LayoutInflater inflater = null;

    public HealthMoneyAdapter1(Context context, List<MoneyBean.DataBean.ItemsBean> list) {
        this.context = context;
        // Later clear and addAll act on this list, so it must be non-null and modifiable.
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
        // New rows are inflated with a Holder in their tag; recycled rows reuse it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_healthmoney2, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MoneyBean.DataBean.ItemsBean item = list.get(position);
        // A null order number leaves just the label, so a reused row drops the old number.
        holder.tv_item_moneyorder.setText("订单号: " + (item.getOrderno() == null ? "" : item.getOrderno()));
        holder.tv_item_money_time.setText(item.getCreatetime() == null ? "" : item.getCreatetime());
        // A value of 20 shows as -20.
        holder.tv_item_money.setText("-" + item.getValue());
        return convertView;
    }

    /**
     * With isClear true the rows are replaced, otherwise _list is appended. The caller may pass
     * the very list it gave the constructor; that list is already shown, so it is not added again.
     */
    public void reLoadListView(List<MoneyBean.DataBean.ItemsBean> _list, boolean isClear) {
        // With another list and isClear false, rows are appended after the current ones: 10 rows
        // plus a page of 10 gives 20.
        if (_list != list) {
            if (isClear) {
                list.clear();
            }
            list.addAll(_list);
        }
        notifyDataSetChanged();
    }

    class Holder {
        TextView tv_item_moneyorder;
        TextView tv_item_money_time;
        TextView tv_item_money;

        public Holder(View view) {
            tv_item_moneyorder = (TextView) view.findViewById(R.id.tv_item_moneyorder);
            tv_item_money_time = (TextView) view.findViewById(R.id.tv_item_money_time);
            tv_item_money = (TextView) view.findViewById(R.id.tv_item_money);
        }
    }
}
