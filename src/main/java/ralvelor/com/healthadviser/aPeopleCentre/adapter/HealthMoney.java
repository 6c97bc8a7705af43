/*
 * Binds a list of health-coin detail entries to ListView rows, where each row shows the entry's
 * type name and its value as a credit. The adapter reads the caller's list directly for counts and
 * items. Rows reuse inflated views through a Holder kept in each view's tag.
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
import ralvelor.com.healthadviser.aPeopleCentre.bean.MoneyBean1;

/*健康币明细的适配器*/

public class HealthMoney extends BaseAdapter{
	private Context context =null;
	/**
	 * Holds the list passed to the constructor, not a copy, so later changes the caller makes to
	 * it show up in getCount and getView.
	 */
	private List<MoneyBean1.DataBean.ItemsBean> list=new ArrayList<>();
	private LayoutInflater inflater =null;
	public HealthMoney(Context context,List<MoneyBean1.DataBean.ItemsBean> list){
		this.context =context;
		this.list =list;
		// The inflater is fetched once here and reused each time getView has to inflate a new row.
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
		// Row ids are plain positions, so an entry's id changes when entries before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder =null;
		// A row is inflated and given a Holder only when the ListView offers no view to reuse;
		// otherwise the Holder stored in the tag saves repeating the findViewById lookups.
		if(convertView==null){
			convertView =inflater.inflate(R.layout.item_healthmoney, parent,false);
			holder =new Holder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}
		MoneyBean1.DataBean.ItemsBean item = list.get(position);
		// A null type name is shown as empty text.
		holder.tv_money_type.setText(item.getTypename() == null ? "" : item.getTypename());
		// The value always reads as a credit, e.g. a value of 20 shows as +20.
		holder.tv_money_money.setText("+" + item.getValue());
		return convertView;
	}
	
	
	class Holder{
		TextView tv_money_money;
		TextView tv_money_type;
		ImageView item_image_money;
		public Holder(View view){
			item_image_money=(ImageView)view.findViewById(R.id.item_image_money);
			tv_money_money=(TextView)view.findViewById(R.id.tv_money_money);
			tv_money_type=(TextView)view.findViewById(R.id.tv_money_type);
		}
	}
}
