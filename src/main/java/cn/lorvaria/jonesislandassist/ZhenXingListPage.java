/*
 * Shows a tabbed, swipeable page: a JazzyViewPager filled by PagerSlidingTabZhenXTJdapter, with a
 * PagerSlidingTabStrip bound to it as the tab header. onCreate creates the adapter before initView
 * so the pager can be given it, then wires the back and search buttons and styles the tabs. The
 * search button opens SearchPage with a typeid chosen from the current tab. The lifecycle methods
 * report page start and end to Umeng analytics.
 */
package cn.lorvaria.jonesislandassist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import cn.lorvaria.jonesislandassist.adapter.PagerSlidingTabZhenXTJdapter;
import cn.lorvaria.jonesislandassist.view.JazzyViewPager;
import cn.lorvaria.jonesislandassist.view.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

public class ZhenXingListPage extends BaseActivity {

	private PagerSlidingTabStrip tabs;

	private DisplayMetrics dm;

	private JazzyViewPager viewPaper;

	private PagerSlidingTabZhenXTJdapter adapter;

	private ImageView ivBack;

	private ImageView btn_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhenxtj_page);
		adapter = new PagerSlidingTabZhenXTJdapter(getSupportFragmentManager());
		initView();
		initClick();
		setTabsValue();
	}

	private void initView() {
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);

		// The adapter is set first so the pager already has its pages when the strip is bound to
		// it on the next line.
		viewPaper.setAdapter(adapter);
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);

		// Up to three pages on each side of the current one are kept alive, so swiping between
		// nearby tabs does not rebuild them.
		viewPaper.setOffscreenPageLimit(3);
	}

	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ZhenXingListPage.this.finish();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ZhenXingListPage.this,
						SearchPage.class);
				// search within the category of the current tab
				int item = viewPaper.getCurrentItem();
				// Tabs 0, 1 and 2 map to fixed typeid values. Any other index adds no typeid
				// extra.
				switch (item) {
				case 0:
					intent.putExtra("typeid", 6274);
					break;
				case 1:
					intent.putExtra("typeid", 6271);
					break;
				case 2:
					intent.putExtra("typeid", 6273);
					break;

				default:
					break;
				}
				// The type extra is always the string typeid, even when no typeid value was added
				// above.
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
	}

	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		// applyDimension converts dp to pixels using the screen density, so 3dp at density 2.0
		// gives 6 px; the int cast drops any fraction.
		tabs.setIndicatorHeight((int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3f, dm)));
		tabs.setIndicatorColor(Color.parseColor("#ffFFE400"));
		// The sp unit also follows the user's font scale, so 16sp at a scaled density of 2.0
		// becomes 32 px.
		tabs.setTextSize((int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16f, dm)));
		tabs.setTextColor(Color.parseColor("#ffffffff"));
		tabs.setSelectedTextColor(Color.parseColor("#ffFFE400"));
		tabs.setTabBackground(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page end is reported here and the page start in onResume, so each visit to this
		// screen is timed between the two calls.
		MobclickAgent.onPageEnd("ZhenXingListPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ZhenXingListPage");
		MobclickAgent.onResume(this);
	}
}
