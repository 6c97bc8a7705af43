/*
 * Adapter for one level of the region lists, showing each map's "cityname" in a row and
 * highlighting the row at mSelector. It keeps the caller's list rather than a copy of it, so the
 * caller can clear and refill that list and then call notifyDataSetChanged.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import ralvelor.com.healthadviser.R;

public class LocationAdapter extends BaseAdapter {
	private Context mContext;
	private List<HashMap<String, String>> mList;
	private LayoutInflater mLayoutInfalter;
	/**
	 * -1 highlights no row. The field is public and SelectorLocationActivity also resets it
	 * directly.
	 */
	public int mSelector = -1;

	public LocationAdapter(Context context, List<HashMap<String, String>> list) {
		this.mContext = context;
		this.mList = list;
		mLayoutInfalter = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give a count of 0.
		return mList != null && mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setSelector(int selector) {
		this.mSelector = selector;
	}
	
	public int getSelector() {
		return mSelector;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView mTextViwe;

		// The row's TextView itself is stored as the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = mLayoutInfalter.inflate(R.layout.item_location, null);
			mTextViwe = (TextView) convertView.findViewById(R.id.tv_location);
			convertView.setTag(mTextViwe);
		} else {
			mTextViwe = (TextView) convertView.getTag();
		}
		mTextViwe.setText(mList.get(position).get("cityname").toString());
		
		// The selected state is set in both branches because a recycled view still carries the
		// state of the row it showed before.
		if(position == getSelector()){
			mTextViwe.setSelected(true);
		}else{
			mTextViwe.setSelected(false);
		}

		return convertView;
	}

}
