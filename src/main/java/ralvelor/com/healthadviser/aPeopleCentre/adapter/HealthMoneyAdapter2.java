/*
 * Binds health-coin spending records to ListView rows, showing each record's order number behind a
 * label, its creation time and its value as a deduction. The list given to the constructor is read
 * directly for counts and items. Rows reuse their views through a Holder kept in each view's tag.
 */
package ralvelor.com.healthadviser.aPeopleCentre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.bean.MoneyBean;

/*健康币适配器*/

public class HealthMoneyAdapter2 extends BaseAdapter{
	private Context context =null;
	/**
	 * Holds the caller's list itself, not a copy, so count and rows follow the caller's changes to
	 * it.
	 */
	private List<MoneyBean.DataBean.ItemsBean> list=new ArrayList<>();
	private LayoutInflater inflater =null;
	public HealthMoneyAdapter2(Context context,List<MoneyBean.DataBean.ItemsBean> list){
		this.context =context;
		this.list =list;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Ids are just positions and shift when records before them are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder =null;
		// A new row is inflated only when there is no recycled view; a recycled view already
		// carries its Holder in the tag.
		if(convertView==null){
			convertView =inflater.inflate(R.layout.item_healthmoney2, parent,false);
			holder =new Holder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}
		MoneyBean.DataBean.ItemsBean item = list.get(position);
		// A null order number still shows the label, followed by empty text.
		holder.tv_item_moneyorder.setText("订单号: " + (item.getOrderno() == null ? "" : item.getOrderno()));
		// A null creation time is shown as empty text.
		holder.tv_item_money_time.setText(item.getCreatetime() == null ? "" : item.getCreatetime());
		// The value always reads as a deduction, e.g. a value of 15 shows as -15.
		holder.tv_item_money.setText("-" + item.getValue());
		return convertView;
	}
	
	
	class Holder{
		ImageView imageview_item_money;
		TextView tv_item_moneyorder;
		TextView tv_item_money_time;
		TextView tv_item_money;
		public Holder(View view){
			imageview_item_money=(ImageView)view.findViewById(R.id.imageview_item_money);
			tv_item_moneyorder=(TextView)view.findViewById(R.id.tv_item_moneyorder);
			tv_item_money_time=(TextView)view.findViewById(R.id.tv_item_money_time);
			tv_item_money=(TextView)view.findViewById(R.id.tv_item_money);
		}
	}
}
