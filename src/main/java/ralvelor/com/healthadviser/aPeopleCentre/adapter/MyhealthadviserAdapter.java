/*
 * Binds a list of review items to rows of the item_perfredetail layout for a ListView. getView
 * inflates a row only when no recycled view is offered, caches its child views in a ViewHolder
 * stored as the view's tag, and then fills in the name, the formatted time, the badge visibility,
 * the comment text, the Glide-loaded avatar and a label chosen from the star level. reLoadListView
 * appends to or replaces the items in the list the adapter shares with its creator, then asks the
 * list to redraw.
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
import ralvelor.com.healthadviser.aPeopleCentre.bean.PingJiaBean;
import ralvelor.com.healthadviser.customview.CustomImageView;

public class MyhealthadviserAdapter extends BaseAdapter {
	private Context context = null;
	private List<PingJiaBean.DataBean.CommentlistBean.ItemsBean> list = new ArrayList<>();
	private LayoutInflater inflater = null;

	/**
	 * The caller's list is kept by reference rather than copied, so changes made through
	 * reLoadListView also appear in that list. The inflater is fetched once here and reused for
	 * every row.
	 */
	public MyhealthadviserAdapter(Context context, List<PingJiaBean.DataBean.CommentlistBean.ItemsBean> list) {
		this.context = context;
		this.list = list;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_perfredetail, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_perfer_name.setText(list.get(position).getNickname());
		String time = list.get(position).getCreatetime();
		// A time longer than 20 characters shows its first ten characters, a space, and then
		// characters 11 to 18, skipping the character at index 10. For example, a 21-character
		// value yields a 10-character part and an 8-character part. Shorter values show only their
		// first ten characters.
		if(time.length() >20){
			holder.item_perfer_time.setText(time.substring(0,10)+ " " + time.substring(11, 19));
		}else {
			holder.item_perfer_time.setText(list.get(position).getCreatetime().substring(0,10));
		}
		if(list.get(position).getUsertype() == 0){
			holder.image_jibie.setVisibility(View.GONE);
		}else {
			// recycled rows may still have the badge hidden
			holder.image_jibie.setVisibility(View.VISIBLE);
		}
		holder.tv_preferDetail_content.setText(list.get(position).getComment());
		Glide.with(context).load(list.get(position).getHeadimgurl()).into(holder.item_image_prefer);
		// Star levels 0, 1 and 2 each map to one label. Any other value leaves the text unchanged,
		// so a recycled row keeps whatever label it last showed.
		switch (list.get(position).getStarlevel()) {
		case 0:
			holder.manyi.setText("很满意");
			break;
		case 1:
			holder.manyi.setText("满意");
			break;
		case 2:
			holder.manyi.setText("不满意");
			break;

		default:
			break;
		}
		return convertView;
	}

	/**
	 * With isClear true, the current items are dropped before the new ones are added; otherwise
	 * the new items are appended after the existing ones.
	 */
	public void reLoadListView(List<PingJiaBean.DataBean.CommentlistBean.ItemsBean> _list, boolean isClear) {
		if (isClear)
			this.list.clear();
		this.list.addAll(_list);
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views, looked up once per inflated row, so that rebinding a recycled
	 * row skips findViewById.
	 */
	class ViewHolder {
		ImageView image_jibie;
		CustomImageView item_image_prefer;
		TextView item_perfer_name, manyi, tv_preferDetail_content;
		TextView item_perfer_time;

		public ViewHolder(View view) {
			image_jibie = (ImageView) view.findViewById(R.id.image_jibie);
			item_image_prefer = (CustomImageView) view.findViewById(R.id.item_image_prefer);
			item_perfer_name = (TextView) view.findViewById(R.id.item_perfer_name);
			manyi = (TextView) view.findViewById(R.id.manyi);
			tv_preferDetail_content = (TextView) view.findViewById(R.id.tv_preferDetail_content);
			item_perfer_time = (TextView) view.findViewById(R.id.item_perfer_time);
		}
	}

}
