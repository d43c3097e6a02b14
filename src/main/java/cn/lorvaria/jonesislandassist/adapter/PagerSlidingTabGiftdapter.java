/*
 * Serves two tabs from two different fragment classes, recommended first and latest second,
 * matching the order of the titles array. Each fragment is created without arguments on the first
 * getItem call for its position and cached in its field for reuse.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.jonesislandassist.fragment.LatestGiftFragment;
import cn.lorvaria.jonesislandassist.fragment.RecGiftFragment;

public class PagerSlidingTabGiftdapter extends FragmentPagerAdapter {

	private RecGiftFragment cachedFragment0;
	private LatestGiftFragment cachedFragment1;

	private final String[] titles = {"热门推荐", "最新礼包"};

	public PagerSlidingTabGiftdapter(FragmentManager fm) {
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
					cachedFragment0 = new RecGiftFragment();
				}
				return cachedFragment0;
			case 1:
				if (cachedFragment1 == null) {
					cachedFragment1 = new LatestGiftFragment();
				}
				return cachedFragment1;
		}
		// Any position other than 0 or 1 returns null.
		return null;
	}


}
