/*
 * Provides two ZhenXTJFragment tabs whose content differs only by the typeid number in their
 * arguments. Both carry typename arcenumid, whereas PagerSlidingTabZhenXTJdapter configures the
 * same fragment class with typename typeid. Fragments are created on first request and cached in
 * fields, so each Bundle is attached once per instance.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.jonesislandassist.fragment.ZhenXTJFragment;

public class PagerSlidingTabShiYZLdapter extends FragmentPagerAdapter {

	private ZhenXTJFragment cachedFragment0;
	private ZhenXTJFragment cachedFragment1;

	private final String[] titles = {"新手入门","高手攻略"};

	public PagerSlidingTabShiYZLdapter(FragmentManager fm) {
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
					Bundle bd0 = new Bundle();
					bd0.putInt("typeid",1963);
					bd0.putString("typename","arcenumid");
					cachedFragment0.setArguments(bd0);
				}
				return cachedFragment0;
			case 1:
				if (cachedFragment1 == null) {
					cachedFragment1 = new ZhenXTJFragment();
					Bundle bd1 = new Bundle();
					bd1.putInt("typeid",1965);
					bd1.putString("typename","arcenumid");
					cachedFragment1.setArguments(bd1);
				}
				return cachedFragment1;
		}
		// Reached only for positions other than 0 and 1, which getCount excludes.
		return null;
	}


}
