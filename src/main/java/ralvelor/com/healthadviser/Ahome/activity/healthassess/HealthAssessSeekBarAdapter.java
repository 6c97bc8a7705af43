/*
 * Binds a list of health answers to rows that each hold a SeekBarAndTitle widget, giving every row
 * a starting progress value. The constructor builds a per-position progress list from the optional
 * string values. getView recycles row views through a ViewHolder and passes each row its answer,
 * the background flag and its stored progress.
 */
package ralvelor.com.healthadviser.Ahome.activity.healthassess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import ralvelor.com.healthadviser.R;

public class HealthAssessSeekBarAdapter extends BaseAdapter {

	private List<HealthAnsers> mList;
	private List<Integer> mSeekBarProgress;
	private List<String> mSeekBarList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Keyed by answer and filled in getView with the row widget most recently bound to that
	 * answer.
	 */
	private LruCache<HealthAnsers, SeekBarAndTitle> mlrucache;
	private boolean isShowBg = false;

	public HealthAssessSeekBarAdapter(List<HealthAnsers> list, Context context,
			boolean isshow, List<String> seekbarlist) {
		mList = list;
		mContext = context;
		isShowBg = isshow;
		mSeekBarList = seekbarlist;
		mLayoutInflater = LayoutInflater.from(mContext);
		int max = (int) Runtime.getRuntime().maxMemory();
		// maxMemory is in bytes, but the cache's size limit is passed the value maxMemory / 8.
		mlrucache = new LruCache<HealthAnsers, SeekBarAndTitle>(max / 8);
		initProgressList();
	}

	/**
	 * Builds one progress entry per item, default 0, then overwrites entries in order from the
	 * parsed strings. Example: 3 items and values ["4","x"] give [4, 0, 0]. A value that fails to
	 * parse leaves its 0. Values past the item count make set throw, which the empty catch
	 * swallows, so they are dropped. With no items the list stays null.
	 */
	private void initProgressList() {
		if (getCount() > 0) {
			mSeekBarProgress = new ArrayList<Integer>();
			for (int i = 0; i < getCount(); i++) {
				mSeekBarProgress.add(0);
			}
			if (mSeekBarList != null && mSeekBarList.size() > 0)
				for (int i = 0; i < mSeekBarList.size(); i++) {
					try {
						mSeekBarProgress.set(i,
								Integer.valueOf(mSeekBarList.get(i)));
					} catch (Exception e) {

					}
				}
		}
	}

	@Override
	public int getCount() {
		return (mList != null && mList.size() > 0) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_seekbar_and_title, null);
			mViewHolder.mseekbar = (SeekBarAndTitle) convertView
					.findViewById(R.id.seek_title);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		HealthAnsers ass = mList.get(position);
		// The progress comes from the constructor's list, not from the widget's current state, so
		// a recycled row is reset to its initial value.
		mViewHolder.mseekbar.setInitData(ass, isShowBg, mSeekBarProgress.get(position));
		mlrucache.put(ass, mViewHolder.mseekbar);
		return convertView;
	}

	class ViewHolder {
		SeekBarAndTitle mseekbar;
	}
}
