package ralvelor.com.healthadviser.Ahome.activity.mysport;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Serves fragments straight from the constructor list, so the list's size and order define the
 * pages. A null list fails in getCount().
 */
class PagersportAdapter extends FragmentPagerAdapter {
	   private List<Fragment> lis=null;
	private   String[] arrTit=null;
	   private List<Fragment> list=null;

	public PagersportAdapter(FragmentManager fm,List<Fragment> list) {
		super(fm);
		this.lis = list;
	}

	@Override
	public int getCount() {
		return lis.size();
	}

	@Override
	public Fragment getItem(int position) {
		return lis.get(position);
	}

	@Override
	public long getItemId(int position) {
		// the fragment's own id: a pager rebuilt after a calendar pick must not get the fragments
		// kept for the old pages at the same positions
		return lis.get(position).hashCode();
	}



}
