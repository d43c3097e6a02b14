/*
 * Hosts a DataFragment for typeid 3714 in a bare FragmentActivity and waits for its ListView to
 * fill from StubServer. It checks that three articles arrive and that clicking the first opens
 * NewsDetailActivity with that article's aid.
 */
package cn.lorvaria.jonesislandassist.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import cn.lorvaria.jonesislandassist.NewsDetailActivity;
import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.data.NewsRaiders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DataFragmentTest {

	@Test
	public void listsTheTypesArticlesAndOpensOne() throws Exception {
		StubServer.start();
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		DataFragment fragment = new DataFragment();
		Bundle bd = new Bundle();
		bd.putInt("typeid", 3714);
		fragment.setArguments(bd);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// executePendingTransactions runs the commit now, so getView() below is not null.
		activity.getSupportFragmentManager().executePendingTransactions();

		ListView listView = (ListView) fragment.getView().findViewById(R.id.listview_nlf);
		// getCount includes header and footer views, so both are subtracted to count the articles,
		// and the first article sits at position headers.
		int headers = listView.getHeaderViewsCount();
		// Polls up to 100 times at 100 ms, about ten seconds, until at least one article row
		// exists. The sleep lets the network thread work, and idle runs what it posted.
		for (int i = 0; i < 100 && listView.getAdapter().getCount() - headers - listView.getFooterViewsCount() < 1; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// 服务器替身中 3714 分类有三篇
		assertEquals(3, listView.getAdapter().getCount() - headers - listView.getFooterViewsCount());
		NewsRaiders first = (NewsRaiders) listView.getAdapter().getItem(headers);
		assertTrue(first.getTitle().length() > 0);

		listView.performItemClick(null, headers, headers);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The aid is carried as a String extra and must match the clicked item's aid.
		assertEquals(first.getAid(), intent.getStringExtra("aid"));
	}

}
