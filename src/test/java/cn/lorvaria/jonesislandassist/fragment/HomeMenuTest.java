/*
 * Adds both home-menu fragments to one FragmentActivity, clicks each of the 18 cells, and collects
 * the simple class name of each started activity. Pages that read extras have their types checked:
 * typeid as an Integer with a title for NewsRaidersPage and SpecialRedersPage (the latter also
 * needs typename), and sid as an Integer with a title for TujianPage and PetsPage. The final set
 * shows the 18 cells lead to 14 distinct pages.
 */
package cn.lorvaria.jonesislandassist.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.lorvaria.jonesislandassist.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

	private final int[] cells = { R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4, R.id.layout_5,
			R.id.layout_6, R.id.layout_7, R.id.layout_8, R.id.layout_9, R.id.layout_10, R.id.layout_11,
			R.id.layout_12, R.id.layout_13, R.id.layout_14, R.id.layout_15, R.id.layout_16, R.id.layout_17,
			R.id.layout_18 };

	@Test
	public void everyCellOpensItsPageWithTheExtrasItReads() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment one = new GuideFragmentOne();
		Fragment two = new GuideFragmentTwo();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, one)
				.add(android.R.id.content, two).commit();
		activity.getSupportFragmentManager().executePendingTransactions();

		Set<String> pages = new HashSet<String>();
		for (int i = 0; i < cells.length; i++) {
			// Cells 0 to 8 (layout_1 to layout_9) are in GuideFragmentOne, and the other nine are
			// in GuideFragmentTwo.
			Fragment menu = i < 9 ? one : two;
			menu.getView().findViewById(cells[i]).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			// The name is cut after the last dot, so ".PetsPage" and a fully qualified name both
			// become PetsPage.
			String page = intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
			pages.add(page);
			if (page.equals("NewsRaidersPage") || page.equals("SpecialRedersPage")) {
				// instanceof Integer is used because getIntExtra would return its default for a
				// missing key or a wrong type instead of failing.
				assertTrue(page, intent.getExtras().get("typeid") instanceof Integer);
				assertNotNull(page, intent.getStringExtra("title"));
			}
			if (page.equals("SpecialRedersPage")) {
				assertNotNull(intent.getStringExtra("typename"));
			}
			if (page.equals("TujianPage") || page.equals("PetsPage")) {
				assertTrue(page, intent.getExtras().get("sid") instanceof Integer);
				assertNotNull(page, intent.getStringExtra("title"));
			}
		}
		// Set equality also fails if a cell opens a page that is not listed here.
		assertEquals(new HashSet<String>(Arrays.asList("NewsRaidersPage", "SpecialRedersPage", "TujianPage",
				"PetsPage", "BZGLPage", "DataListPage", "ZhenXingListPage", "GiftPage", "NewGiftPage", "ZhaomuActivity",
				"LoveActivity", "PointSimulator", "PhoneassistCollection", "VidoListActivity")), pages);
	}

}
