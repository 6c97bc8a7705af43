/*
 * Pager adapter that builds one SportsFragment per entry of a list it shares with its caller,
 * handing each page the click callback. On refresh it rebuilds pages instead of reusing them.
 */
package ralvelor.com.healthadviser.Ahome.activity.sport;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion.AbsBasicFragment;

public class MySportsViewpagerStateFragment extends FragmentStatePagerAdapter implements CurrentDateChanged {

	private List<SportsDetection> mList;
	private SportsFragment.ClickUpAndNextDay mClick;
	private String sTAG = "testtest";
	public MySportsViewpagerStateFragment(FragmentManager fm , List<SportsDetection> list , SportsFragment.ClickUpAndNextDay click) {
		super(fm);
		mList = list;
		mClick = click;
	}

	@Override
	public Fragment getItem(int position) {
		SportsFragment page = SportsFragment.newInstance(mList.get(position) , mClick);
		return page;
	}

	@Override
	public int getItemPosition(Object object) {
		// Exact class-name match, not subclasses. Such pages report POSITION_NONE, so
		// notifyDataSetChanged recreates them from the current list.
		if(object.getClass().getName().equals(SportsFragment.class.getName()) || object.getClass().getName().equals(AbsBasicFragment.class.getName())) {
			return POSITION_NONE;
		} else{
			return super.getItemPosition(object);
		}
	}

	@Override
	public int getCount() {
		return mList != null && mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public void onDateChange(String string) {

	}

	@Override
	public String getCurrentDate() {
		return null;
	}
}
