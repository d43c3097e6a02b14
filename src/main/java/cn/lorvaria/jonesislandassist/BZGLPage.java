/*
 * Shows a swipeable set of fragment pages from PagerSlidingTabBZGLdapter, with a styled tab strip
 * bound to the pager. A back button closes the screen. A search button opens SearchPage with a
 * "typeid" extra chosen by the current page index. Umeng page timing starts in onResume and ends
 * in onPause.
 */
package cn.lorvaria.jonesislandassist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import cn.lorvaria.jonesislandassist.adapter.PagerSlidingTabBZGLdapter;
import cn.lorvaria.jonesislandassist.view.JazzyViewPager;
import cn.lorvaria.jonesislandassist.view.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

public class BZGLPage extends BaseActivity {

	private PagerSlidingTabBZGLdapter adapter;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private JazzyViewPager viewPaper;
	private ImageView ivBack, btn_search;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bzgl_list);
		// The adapter must exist before initView, because initView hands it straight to the pager.
		adapter = new PagerSlidingTabBZGLdapter(getSupportFragmentManager());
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
		viewPaper.setAdapter(adapter);
		// Bound after the pager has its adapter, so the strip can build one tab per adapter page.
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Keeps up to three pages on each side of the current one alive instead of destroying and
		// recreating their fragments while swiping.
		viewPaper.setOffscreenPageLimit(3);
	}

	private void initClick() {

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				finish();
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BZGLPage.this, SearchPage.class);
				int pagecounrent = viewPaper.getCurrentItem();
				// Maps page index to a fixed id that rises by 2 per page: index 0 sends 34754,
				// index 2 sends 34758, index 7 sends 34768. Any other index falls to default,
				// which adds no "typeid" extra but still opens SearchPage.
				switch (pagecounrent) {
				case 0:
					intent.putExtra("typeid", 34754);
					break;
				case 1:
					intent.putExtra("typeid", 34756);
					break;
				case 2:
					intent.putExtra("typeid", 34758);
					break;
				case 3:
					intent.putExtra("typeid", 34760);
					break;
				case 4:
					intent.putExtra("typeid", 34762);
					break;
				case 5:
					intent.putExtra("typeid", 34764);
					break;
				case 6:
					intent.putExtra("typeid", 34766);
					break;
				case 7:
					intent.putExtra("typeid", 34768);
					break;
				default:
					break;
				}
				// "type" carries the name of the extra key that holds the id, not the id itself.
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
	}

	/**
	 * 设置分页
	 */
	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		// Converts 3dp to pixels for this screen; at density 2.0 this gives 6px. The cast
		// truncates any fraction.
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
		tabs.setIndicatorColor(Color.parseColor("#ffFFE400"));
		// 16sp is scaled by the user's font scale as well as density, then truncated to whole
		// pixels.
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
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
		// onPageEnd pairs with the onPageStart in onResume, so each visit is timed as one page
		// view.
		MobclickAgent.onPageEnd("BZGLPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BZGLPage");
		MobclickAgent.onResume(this);
	}

}
