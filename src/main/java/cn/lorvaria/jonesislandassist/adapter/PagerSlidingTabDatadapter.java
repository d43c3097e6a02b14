/*
 * Feeds five DataFragment pages to a FragmentPagerAdapter, titled from the titles array. getItem
 * builds each page on its first request and gives it a Bundle whose typeid key holds a per-page
 * number. It then keeps the page in a field, so later requests reuse the same instance and its
 * arguments.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.jonesislandassist.fragment.DataFragment;

public class PagerSlidingTabDatadapter extends FragmentPagerAdapter {

	private DataFragment cachedFragment0;
	private DataFragment cachedFragment1;
	private DataFragment cachedFragment2;
	private DataFragment cachedFragment3;
	private DataFragment cachedFragment4;

	private final String[] titles = {"防御设施","资源设施","兵种","支持设施","攻击道具"};

	public PagerSlidingTabDatadapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				if (cachedFragment0 == null) {
					// Arguments are attached immediately after construction, before the pager adds
					// the fragment, since support-library fragments reject setArguments once they
					// are active.
					cachedFragment0 = new DataFragment();
					Bundle bd0 = new Bundle();
					bd0.putInt("typeid",3714);
					cachedFragment0.setArguments(bd0);
				}
				return cachedFragment0;
			case 1:
				if (cachedFragment1 == null) {
					cachedFragment1 = new DataFragment();
					Bundle bd1 = new Bundle();
					bd1.putInt("typeid",3715);
					cachedFragment1.setArguments(bd1);
				}
				return cachedFragment1;
			case 2:
				if (cachedFragment2 == null) {
					cachedFragment2 = new DataFragment();
					Bundle bd2 = new Bundle();
					bd2.putInt("typeid",3716);
					cachedFragment2.setArguments(bd2);
				}
				return cachedFragment2;
			case 3:
				if (cachedFragment3 == null) {
					cachedFragment3 = new DataFragment();
					Bundle bd3 = new Bundle();
					bd3.putInt("typeid",3717);
					cachedFragment3.setArguments(bd3);
				}
				return cachedFragment3;
			case 4:
				if (cachedFragment4 == null) {
					cachedFragment4 = new DataFragment();
					Bundle bd4 = new Bundle();
					bd4.putInt("typeid",3718);
					cachedFragment4.setArguments(bd4);
				}
				return cachedFragment4;
		}
		// Positions beyond 4 have no page and yield null; getCount keeps the pager within 0 to 4.
		return null;
	}


}
