/*
 * Feeds a grid of date buttons built from records that each carry a "createtime" string. One
 * position, the first by default, is marked as selected through setCurrentItem. getView greys out
 * and disables that cell and colours every other cell green.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthrecord;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import ralvelor.com.healthadviser.R;

public class HealthAssessGridAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<HashMap<String, Object>> mList;
	/**
	 * Index of the highlighted cell; it only takes effect when the grid next calls getView, for
	 * example after notifyDataSetChanged.
	 */
	private int mSelectCurrent = 0;

	public HealthAssessGridAdapter(List<HashMap<String, Object>> list, Context context) {
		mList = list;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing instead of failing.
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
	public void setCurrentItem(int position){
		mSelectCurrent = position;
	}

	public int getCurrentItem(){
		return mSelectCurrent;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_health_assess_grid, null);
			mViewHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_data);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		String time = (String) mList.get(position).get("createtime");
		// mutate() gives this cell its own copy of the background drawable, so recolouring it does
		// not recolour every cell that shares the same resource.
		GradientDrawable gradientDrawable = (GradientDrawable) mViewHolder.mTextView.getBackground().mutate();
		// Shows only the first ten characters of createtime; a value shorter than ten characters
		// makes substring throw.
		mViewHolder.mTextView.setText(time.substring(0, 10));
		if (position == mSelectCurrent){
			gradientDrawable.setColor(Color.parseColor("#dbdbdb"));
			mViewHolder.mTextView.setEnabled(false);
			mViewHolder.mTextView.setBackground(gradientDrawable);
		}else{
			gradientDrawable.setColor(Color.parseColor("#47c7bf"));
			mViewHolder.mTextView.setEnabled(true);
			mViewHolder.mTextView.setBackground(gradientDrawable);
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTextView;
	}
}
