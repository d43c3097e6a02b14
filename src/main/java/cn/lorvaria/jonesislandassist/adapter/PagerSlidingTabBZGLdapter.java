/*
 * Supplies eight NewsListPageFragment pages to a FragmentPagerAdapter, one per tab title. getCount
 * and getPageTitle both read the titles array, while getItem maps the same position to a fragment
 * built with a fixed numeric argument, so titles and switch cases must stay in step. Each fragment
 * is built on the first getItem call for its position and kept in a field, so later calls return
 * the same instance.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.jonesislandassist.fragment.NewsListPageFragment;

public class PagerSlidingTabBZGLdapter extends FragmentPagerAdapter {

	private NewsListPageFragment cachedFragment0;
	private NewsListPageFragment cachedFragment1;
	private NewsListPageFragment cachedFragment2;
	private NewsListPageFragment cachedFragment3;
	private NewsListPageFragment cachedFragment4;
	private NewsListPageFragment cachedFragment5;
	private NewsListPageFragment cachedFragment6;
	private NewsListPageFragment cachedFragment7;

	/**
	 * Index order here matches the case order in getItem; adding a title without a matching case
	 * makes getItem return null for that tab.
	 */
	private final String[] titles = {"医师","重机枪手","土著勇士","火箭炮手","坦克","步兵","投弹兵","烈焰战车"};

	public PagerSlidingTabBZGLdapter(FragmentManager fm) {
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
					cachedFragment0 = new NewsListPageFragment(34754);
				}
				return cachedFragment0;
			case 1:
				if (cachedFragment1 == null) {
					cachedFragment1 = new NewsListPageFragment(34756);
				}
				return cachedFragment1;
			case 2:
				if (cachedFragment2 == null) {
					cachedFragment2 = new NewsListPageFragment(34758);
				}
				return cachedFragment2;
			case 3:
				if (cachedFragment3 == null) {
					cachedFragment3 = new NewsListPageFragment(34760);
				}
				return cachedFragment3;
			case 4:
				if (cachedFragment4 == null) {
					cachedFragment4 = new NewsListPageFragment(34762);
				}
				return cachedFragment4;
			case 5:
				if (cachedFragment5 == null) {
					cachedFragment5 = new NewsListPageFragment(34764);
				}
				return cachedFragment5;
			case 6:
				if (cachedFragment6 == null) {
					cachedFragment6 = new NewsListPageFragment(34766);
				}
				return cachedFragment6;
			case 7:
				if (cachedFragment7 == null) {
					cachedFragment7 = new NewsListPageFragment(34768);
				}
				return cachedFragment7;
		}
		// Reached only for positions outside 0 to 7, which getCount keeps the pager from
		// requesting.
		return null;
	}


}
