/*
 * Provides two VideosFragment tabs, each built on first request with its own numeric constructor
 * argument and cached, so getItem returns the same instance for a position thereafter; titles and
 * count come from the titles array.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.jonesislandassist.fragment.VideosFragment;

public class PagerSlidingTabVideosdapter extends FragmentPagerAdapter {

	private VideosFragment cachedFragment0;
	private VideosFragment cachedFragment1;

	private final String[] titles = {"全部视频", "娱乐视频"};

	public PagerSlidingTabVideosdapter(FragmentManager fm) {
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
					cachedFragment0 = new VideosFragment(3709);
				}
				return cachedFragment0;
			case 1:
				if (cachedFragment1 == null) {
					cachedFragment1 = new VideosFragment(35414);
				}
				return cachedFragment1;
		}
		// Positions other than 0 and 1 get null; getCount keeps the pager from asking for them.
		return null;
	}


}
