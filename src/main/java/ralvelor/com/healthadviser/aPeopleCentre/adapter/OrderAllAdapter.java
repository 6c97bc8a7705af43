/*
 * Lists orders in item_myorder rows for an OrderallFragment, taking the status label and the set
 * of visible action buttons from both the pay status and the service status. getView reuses rows
 * through a Holder stored in the view tag. The order image is loaded as a bitmap, cropped to a
 * square from its top-left corner and set on the head view; any load still pending for a recycled
 * row is cancelled first. Cancel, delete and complete taps call back into the fragment with the
 * row's order number, while the review button starts the Comment activity itself. reLoadListView
 * replaces or extends the list shared with the caller and redraws.
 */
package ralvelor.com.healthadviser.aPeopleCentre.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.R;
import ralvelor.com.healthadviser.aPeopleCentre.bean.OrderBean;
import ralvelor.com.healthadviser.aPeopleCentre.fragment.OrderallFragment;
import ralvelor.com.healthadviser.activity.Comment;

public class OrderAllAdapter extends BaseAdapter {
	private Context context = null;
	private List<OrderBean.DataBean.OrderlistBean> list = new ArrayList<OrderBean.DataBean.OrderlistBean>();
	private LayoutInflater inflater = null;
	/**
	 * Target of the cancle, delete and wancheng callbacks; it must be set before a row button is
	 * tapped.
	 */
	OrderallFragment fragment;

	public OrderAllAdapter(Context context, List<OrderBean.DataBean.OrderlistBean> list, OrderallFragment fragment) {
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
		// Concatenating with an empty string turns a null type name into the text "null" instead
		// of throwing.
		holder.item_order_title.setText("" + list.get(position).getTypename());

		//以下代码将图片裁剪为正方形后显示
		Holder holderRef = holder;
		// Clears the picture from the previous binding so that it does not show while the new
		// image loads.
		holder.item_order_head.setImageDrawable(null);
		// Cancels the load started when this row view was last bound, so a late result for an
		// earlier item cannot overwrite this row's image.
		if (holder.headTarget != null) {
			Glide.clear(holder.headTarget);
		}
		// into returns the target it was given. Keeping that target in the holder lets the next
		// bind of this view clear it.
		holder.headTarget = Glide.with(context).load(list.get(position).getImgpath()).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				int width = resource.getWidth();
				int height = resource.getHeight();
				Bitmap bitmap;
				// The square's side is the shorter edge, taken from the top-left corner. A 400x300
				// image gives a 300x300 crop of its left part, and a 300x400 image gives a 300x300
				// crop of its top part. A square image takes the first branch and is kept whole.
				if(!(height>width)) {
					bitmap= Bitmap.createBitmap(resource, 0, 0, height,height);
				}else {
					bitmap= Bitmap.createBitmap(resource, 0, 0, width,width);
				}
				holderRef.item_order_head.setImageBitmap(bitmap);

			}
		});

		holder.item_order_content.setText(list.get(position).getContent());
		holder.item_order_time.setText(list.get(position).getCreatetime());
		// The price is shown after a fixed label and a currency sign, without any number
		// formatting.
		holder.item_order_final.setText("实付款: ¥"+ list.get(position).getActualprice());

		//取消
		holder.item_order_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Each listener is set anew on every bind, so a recycled row reports the order
                // number of the item now at this position.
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

		//评价
		holder.item_order_pingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the Comment screen with type "0", the order's healthy id under "hmid" and
				// the order number under "orderno". It starts from the adapter's context, not
				// through the fragment.
				Intent intent = new Intent(context, Comment.class);
				intent.putExtra("type", "0");
				intent.putExtra("hmid", list.get(position).getHealthyid());
				intent.putExtra("orderno", list.get(position).getOrderno());
				context.startActivity(intent);
			}
		});

		//完成
		holder.item_order_wancheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the order number to the fragment's wancheng, the callback behind the
				// button that is visible only for pay status 0 with service status 1.
				fragment.wancheng(list.get(position).getOrderno());
			}
		});

		// Pay status 0 branches on service statuses 0 to 3, each with its own label and button
		// set. Pay status 1 uses one label for service status 4 and another for every other
		// status. Pay status 2 uses a single label. GONE removes hidden buttons from the layout
		// entirely. Any combination not handled here sets nothing, so the row keeps the label and
		// buttons its recycled view last showed.
		switch (list.get(position).getPaystatus()){
			case 0:
				switch (list.get(position).getStatus()){
					case 0:
						holder.item_order_status.setText("已完成");
						holder.item_order_pay.setVisibility(View.GONE);
						holder.item_order_agin.setVisibility(View.GONE);
						holder.item_order_wancheng.setVisibility(View.GONE);
						holder.item_order_delete.setVisibility(View.VISIBLE);
						holder.item_order_pingjia.setVisibility(View.VISIBLE);
						break;
					case 1:
						holder.item_order_status.setText("待服务");
						holder.item_order_wancheng.setVisibility(View.VISIBLE);
						holder.item_order_pay.setVisibility(View.GONE);
						holder.item_order_agin.setVisibility(View.GONE);
						holder.item_order_cancle.setVisibility(View.GONE);
						holder.item_order_pingjia.setVisibility(View.GONE);
						holder.item_order_delete.setVisibility(View.GONE);
						break;
					case 2:
						holder.item_order_status.setText("已取消");
						holder.item_order_wancheng.setVisibility(View.GONE);
						holder.item_order_pay.setVisibility(View.GONE);
						holder.item_order_agin.setVisibility(View.GONE);
						holder.item_order_delete.setVisibility(View.VISIBLE);
						holder.item_order_pingjia.setVisibility(View.GONE);
						break;
					case 3:
						holder.item_order_status.setText("待评价");
						holder.item_order_wancheng.setVisibility(View.GONE);
						holder.item_order_pay.setVisibility(View.GONE);
						holder.item_order_agin.setVisibility(View.GONE);
						holder.item_order_delete.setVisibility(View.GONE);
						holder.item_order_pingjia.setVisibility(View.VISIBLE);
						break;
				}
				break;
			case 1:
				switch (list.get(position).getStatus()) {
					case 4:
						holder.item_order_status.setText("已过期");
						holder.item_order_pay.setVisibility(View.GONE);
						holder.item_order_agin.setVisibility(View.GONE);
						holder.item_order_delete.setVisibility(View.VISIBLE);
						holder.item_order_pingjia.setVisibility(View.GONE);
						holder.item_order_wancheng.setVisibility(View.GONE);
						break;
					default:
						holder.item_order_status.setText("待付款");
						holder.item_order_pay.setVisibility(View.VISIBLE);
						holder.item_order_agin.setVisibility(View.GONE);
						holder.item_order_delete.setVisibility(View.VISIBLE);
						holder.item_order_pingjia.setVisibility(View.GONE);
						holder.item_order_cancle.setVisibility(View.GONE);
						holder.item_order_wancheng.setVisibility(View.GONE);
						break;
				}
				break;
			case 2:
				holder.item_order_status.setText("支付失败");
				holder.item_order_wancheng.setVisibility(View.GONE);
				holder.item_order_pay.setVisibility(View.VISIBLE);
				holder.item_order_agin.setVisibility(View.GONE);
				holder.item_order_delete.setVisibility(View.VISIBLE);
				holder.item_order_pingjia.setVisibility(View.GONE);
				break;
		}
		return convertView;
	}

	/**
	 * With isClear true, the existing items are removed before the new ones are added; otherwise
	 * the new items are appended. Either way, the caller's list changes as well, since the adapter
	 * holds that list itself.
	 */
	public void reLoadListView(List<OrderBean.DataBean.OrderlistBean> _list, boolean isClear) {
		if (isClear)
			this.list.clear();
		this.list.addAll(_list);
		notifyDataSetChanged();
	}

	/**
	 * Besides the child views, the holder keeps the Glide target of the image load last started
	 * for this row, so that a rebind can cancel it.
	 */
	class Holder {
		SimpleTarget<Bitmap> headTarget;
		ImageView item_order_name , item_order_head ;
		TextView item_order_title , item_order_status,item_order_content,item_order_time,item_order_wancheng,item_order_final,item_order_cancle
				,item_order_pay,item_order_agin,item_order_delete,item_order_pingjia;
		public Holder(View view) {
			item_order_name = (ImageView) view.findViewById(R.id.item_order_name);
			item_order_head = (ImageView) view.findViewById(R.id.item_order_head);
			item_order_title = (TextView) view.findViewById(R.id.item_order_title);
			item_order_status = (TextView) view.findViewById(R.id.item_order_status);
			item_order_content = (TextView) view.findViewById(R.id.item_order_content);
			item_order_time = (TextView) view.findViewById(R.id.item_order_time);
			item_order_wancheng = (TextView) view.findViewById(R.id.item_order_wancheng);
			item_order_final = (TextView) view.findViewById(R.id.item_order_final);
			item_order_cancle = (TextView) view.findViewById(R.id.item_order_cancle);
			item_order_pay = (TextView) view.findViewById(R.id.item_order_pay);
			item_order_agin = (TextView) view.findViewById(R.id.item_order_agin);
			item_order_delete = (TextView) view.findViewById(R.id.item_order_delete);
			item_order_pingjia = (TextView) view.findViewById(R.id.item_order_pingjia);
		}
	}

}
