/*
 * Provides three ZhenXTJFragment tabs that differ only in the typeid number placed in their
 * arguments, each tagged with typename typeid. The fragments are built lazily on the first getItem
 * call for each position and receive their Bundle before being returned. They are then cached in
 * fields so the pager reuses them.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.jonesislandassist.fragment.ZhenXTJFragment;

public class PagerSlidingTabZhenXTJdapter extends FragmentPagerAdapter {

	private ZhenXTJFragment cachedFragment0;
	private ZhenXTJFragment cachedFragment1;
	private ZhenXTJFragment cachedFragment2;

	/**
	 * Each title's index is the case in getItem that builds its page, so reordering titles means
	 * reordering cases.
	 */
	private final String[] titles = {"最新阵型","防御阵型","资源岛阵型"};

	public PagerSlidingTabZhenXTJdapter(FragmentManager fm) {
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
					cachedFragment0 = new ZhenXTJFragment();
					Bundle bd1 = new Bundle();
					bd1.putInt("typeid",6274);
					bd1.putString("typename","typeid");
					cachedFragment0.setArguments(bd1);
				}
				return cachedFragment0;
			case 1:
				if (cachedFragment1 == null) {
					cachedFragment1 = new ZhenXTJFragment();
					Bundle bd1 = new Bundle();
					bd1.putInt("typeid",6271);
					bd1.putString("typename","typeid");
					cachedFragment1.setArguments(bd1);
				}
				return cachedFragment1;
			case 2:
				if (cachedFragment2 == null) {
					cachedFragment2 = new ZhenXTJFragment();
					Bundle bd2 = new Bundle();
					bd2.putInt("typeid",6273);
					bd2.putString("typename","typeid");
					cachedFragment2.setArguments(bd2);
				}
				return cachedFragment2;
		}
		// Out-of-range positions return null.
		return null;
	}


}
