/*
 * Robolectric tests of the app's custom views, each built in a plain Activity that setUp creates
 * and resumes afresh. They cover DropDownListView's header and footer callbacks and text states,
 * HorizontalListView's children following its adapter, PagerSlidingTabStrip selecting and
 * colouring tabs, and AutoScrollViewPager stepping and wrapping on its timer. Tests that need
 * layout or timers drive the paused main looper by hand.
 */
package cn.lorvaria.jonesislandassist.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lorvaria.jonesislandassist.R;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** 三页、带标题的 PagerAdapter */
	private static PagerAdapter threePages() {
		// A three-page adapter whose pages are bare Views keyed by themselves. instantiateItem
		// adds the view and returns it, so isViewFromObject can match by identity and destroyItem
		// can remove it. The titles read 页0 to 页2.
		return new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return "页" + position;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = new View(container.getContext());
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		};
	}

	@Test
	public void dropDownListViewCallsItsListenersAndShowsWhetherThereIsMore() {
		DropDownListView list = new DropDownListView(activity);
		activity.setContentView(list);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "一", "二" }));
		// Runs queued layout and other posted work before the clicks.
		shadowOf(Looper.getMainLooper()).idle();
		// calls[0] counts drop-down callbacks, and calls[1] counts clicks passed to the bottom
		// listener.
		final int[] calls = new int[2];
		list.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				calls[0]++;
			}
		});
		list.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calls[1]++;
			}
		});

		// 点头部刷新；刷新中再点不重复回调；完成后显示第二行文字
		TextView headerText = (TextView) list.findViewById(R.id.drop_down_list_header_default_text);
		// The clickable header is taken as the text view's grandparent.
		View header = (View) headerText.getParent().getParent();
		header.performClick();
		header.performClick();
		assertEquals(1, calls[0]);
		assertEquals("加载中…", headerText.getText().toString());
		list.onDropDownComplete("更新于12-11 00:30:00");
		assertEquals("点击可以刷新", headerText.getText().toString());
		TextView second = (TextView) list.findViewById(R.id.drop_down_list_header_second_text);
		assertEquals(View.VISIBLE, second.getVisibility());
		assertEquals("更新于12-11 00:30:00", second.getText().toString());

		// 底部“更多”：加载中不可点，完成后恢复；没有更多时提示且不再回调
		Button more = (Button) list.findViewById(R.id.drop_down_list_footer_button);
		more.performClick();
		assertEquals(1, calls[1]);
		assertEquals("加载中…", more.getText().toString());
		assertFalse(more.isEnabled());
		list.onBottomComplete();
		assertEquals("更多", more.getText().toString());
		assertTrue(more.isEnabled());
		more.performClick();
		assertEquals(2, calls[1]);
		// setHasMore(false) only shows once onBottomComplete is called, which then leaves the
		// button disabled with the no-more text.
		list.setHasMore(false);
		list.onBottomComplete();
		assertEquals("已无更多", more.getText().toString());
		assertFalse(more.isEnabled());
		// performClick does not check isEnabled, so the count staying at 2 requires the list's own
		// click handling to skip the bottom listener when there is nothing more.
		more.performClick();
		assertEquals(2, calls[1]);
	}

	@Test
	public void horizontalListViewEmptiesWithANullAdapter() {
		// Built with a null AttributeSet, as when the view is created in code.
		HorizontalListView list = new HorizontalListView(activity, null);
		activity.setContentView(list);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "一", "二" }));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getChildCount());
		// A null adapter must clear every child once layout runs, and must not throw.
		list.setAdapter(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void tabClickSelectsItsPage() {
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(threePages());
		PagerSlidingTabStrip tabs = new PagerSlidingTabStrip(activity);
		tabs.setViewPager(pager);
		tabs.setTextColor(Color.WHITE);
		tabs.setSelectedTextColor(Color.YELLOW);

		// The strip's first child holds one TextView per page title.
		ViewGroup tabsContainer = (ViewGroup) tabs.getChildAt(0);
		assertEquals(3, tabsContainer.getChildCount());
		TextView third = (TextView) tabsContainer.getChildAt(2);
		assertEquals("页2", third.getText().toString());
		// Clicking a tab moves the pager to that page and recolours the tabs: the selected tab
		// takes the selected colour and the rest take the normal one.
		third.performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(Color.YELLOW, third.getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) tabsContainer.getChildAt(0)).getCurrentTextColor());
	}

	@Test
	public void autoScrollMovesOnEveryIntervalAndWrapsAround() {
		AutoScrollViewPager pager = new AutoScrollViewPager(activity);
		pager.setAdapter(threePages());
		pager.setInterval(1000);
		pager.startAutoScroll();

		// idleFor advances the main looper's clock and runs whatever falls due, so at 999 ms the
		// 1000 ms step has not yet fired.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertEquals(0, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(1, pager.getCurrentItem());
		// Two more intervals go from page 1 to 2, and then past the last page back to 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(0, pager.getCurrentItem());
	}
}
