/*
 * Shows order entries in rows of the item_myorder layout and wires each row's cancel and delete
 * buttons back to the TiJianFragment that created the adapter. getView reuses recycled rows
 * through a Holder kept in the view tag, loads the order image with Glide, fills in the content
 * and the price, and picks a status label and the set of visible action buttons from the pay
 * status. Button taps pass the order number of the row's item to the fragment's cancle or delete
 * method. reLoadListView replaces or extends the shared list and triggers a redraw.
 */
package ralvelor.com.healthadviser.aPeopleCentre.adapter;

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
import ralvelor.com.healthadviser.aPeopleCentre.bean.OrderBean;
import ralvelor.com.healthadviser.aPeopleCentre.fragment.TiJianFragment;

public class OrderAdapter extends BaseAdapter {
	private Context context = null;
	private List<OrderBean.DataBean.OrderlistBean> list = new ArrayList<OrderBean.DataBean.OrderlistBean>();
	private LayoutInflater inflater = null;
	/**
	 * Receives the cancel and delete callbacks, so it must be set before any row button is tapped.
	 */
	TiJianFragment fragment;

	/**
	 * Like the list, the fragment is kept by reference. The inflater is looked up once from the
	 * context for all rows.
	 */
	public OrderAdapter(Context context, List<OrderBean.DataBean.OrderlistBean> list, TiJianFragment fragment) {
		this.context = context;
		this.list = list;
		this.fragment = fragment;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The row position doubles as the item id, so ids describe places in the list rather than
		// particular orders.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_myorder, parent, false);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Glide.with(context).load(list.get(position).getImgpath()).into(holder.item_order_head);
		holder.item_order_content.setText(list.get(position).getContent());
		// The time field is blanked on every bind, which also clears any text left in a recycled
		// row.
		holder.item_order_time.setText("");
		// The price is appended directly after the fixed label text, with no separator or
		// formatting.
		holder.item_order_final.setText("实付款"+ list.get(position).getActualprice());

		//取消
		holder.item_order_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // This listener is set again on every bind, so a recycled row acts on the item it
                // was bound to last. The order number is read from the list at tap time, using the
                // position captured at bind.
                fragment.cancle(list.get(position).getOrderno());
			}
		});

		//删除订单
		holder.item_order_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.delete(list.get(position).getOrderno());
			}
		});

		// Pay status 0 shows the delete and review buttons. Statuses 1 and 2 show cancel and pay.
		// The again button stays invisible in every case. INVISIBLE keeps each hidden button's
		// space in the layout. A pay status outside 0 to 2 sets nothing, so the row keeps the
		// label and buttons of its recycled view.
		switch (list.get(position).getPaystatus()){
			case 0:
				holder.item_order_status.setText("交易成功");
				holder.item_order_cancle.setVisibility(View.INVISIBLE);
				holder.item_order_pay.setVisibility(View.INVISIBLE);
				holder.item_order_agin.setVisibility(View.INVISIBLE);
				holder.item_order_delete.setVisibility(View.VISIBLE);
				holder.item_order_pingjia.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.item_order_status.setText("待支付");
				holder.item_order_cancle.setVisibility(View.VISIBLE);
				holder.item_order_pay.setVisibility(View.VISIBLE);
				holder.item_order_agin.setVisibility(View.INVISIBLE);
				holder.item_order_delete.setVisibility(View.INVISIBLE);
				holder.item_order_pingjia.setVisibility(View.INVISIBLE);
				break;
			case 2:
				holder.item_order_status.setText("支付失败");
				holder.item_order_cancle.setVisibility(View.VISIBLE);
				holder.item_order_pay.setVisibility(View.VISIBLE);
				holder.item_order_agin.setVisibility(View.INVISIBLE);
				holder.item_order_delete.setVisibility(View.INVISIBLE);
				holder.item_order_pingjia.setVisibility(View.INVISIBLE);
				break;
		}
		return convertView;
	}

	/**
	 * With isClear true, the existing items are removed first; otherwise the new items are
	 * appended. The list is the one handed in at construction, so the caller sees the same change.
	 */
	public void reLoadListView(List<OrderBean.DataBean.OrderlistBean> _list, boolean isClear) {
		if (isClear)
			this.list.clear();
		this.list.addAll(_list);
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views, looked up once per inflated row.
	 */
	class Holder {
		ImageView item_order_name , item_order_head ;
		TextView item_order_title , item_order_status,item_order_content,item_order_time,item_order_final,item_order_cancle
				,item_order_pay,item_order_agin,item_order_delete,item_order_pingjia;
		public Holder(View view) {
			item_order_name = (ImageView) view.findViewById(R.id.item_order_name);
			item_order_head = (ImageView) view.findViewById(R.id.item_order_head);
			item_order_title = (TextView) view.findViewById(R.id.item_order_title);
			item_order_status = (TextView) view.findViewById(R.id.item_order_status);
			item_order_content = (TextView) view.findViewById(R.id.item_order_content);
			item_order_time = (TextView) view.findViewById(R.id.item_order_time);
			item_order_final = (TextView) view.findViewById(R.id.item_order_final);
			item_order_cancle = (TextView) view.findViewById(R.id.item_order_cancle);
			item_order_pay = (TextView) view.findViewById(R.id.item_order_pay);
			item_order_agin = (TextView) view.findViewById(R.id.item_order_agin);
			item_order_delete = (TextView) view.findViewById(R.id.item_order_delete);
			item_order_pingjia = (TextView) view.findViewById(R.id.item_order_pingjia);
		}
	}

}
