/*
 * Video list screen. A fragment pager from PagerSlidingTabVideosdapter is bound to a tab strip,
 * and setTabsValue then sets the strip's layout, indicator and text styling. A back image finishes
 * the activity.
 */
package cn.lorvaria.jonesislandassist;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import cn.lorvaria.jonesislandassist.adapter.PagerSlidingTabVideosdapter;
import cn.lorvaria.jonesislandassist.view.PagerSlidingTabStrip;

/**
 * 视频列表：全部视频、娱乐视频两个分页
 */
public class VidoListActivity extends FragmentActivity {

	private PagerSlidingTabStrip tabs;
	private ViewPager viewPaper;
	private ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolist);
		viewPaper = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back);

		viewPaper.setAdapter(new PagerSlidingTabVideosdapter(getSupportFragmentManager()));
		tabs.setViewPager(viewPaper);
		setTabsValue();

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 设置分页
	 */
	private void setTabsValue() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		// Converts 3 dp to pixels for this screen, e.g. 9 px at a density of 3.0; the cast drops
		// any fraction.
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
		// The indicator and the selected tab text share one color, while unselected text is opaque
		// white.
		tabs.setIndicatorColor(Color.parseColor("#ffFFE400"));
		// 16 sp is scaled by the user's font scale as well as density, e.g. 48 px at a scaled
		// density of 3.0.
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setTextColor(Color.parseColor("#ffffffff"));
		tabs.setSelectedTextColor(Color.parseColor("#ffFFE400"));
		tabs.setTabBackground(0);
	}
}
