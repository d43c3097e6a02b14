/*
 * Tests the favourites list end to end against the stub server. The list is opened through the
 * home page's popup menu and is empty at first. Then an article from the article grid is starred,
 * the list is reopened and shows it, and it opens the article again. The final click unstars it,
 * so the stored favourites are left empty for other tests that share them.
 */
package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.lorvaria.jonesislandassist.data.CollectData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CollectListPageTest {

	@BeforeClass
	public static void server() {
		// The stub server must be running before any screen in this class sends a request.
		StubServer.start();
	}

	/** 首页弹出菜单中的“我的收藏” */
	private static Activity favourites(MainPage main) throws Exception {
		main.findViewById(R.id.btn_mode).performClick();
		// The popup that btn_mode opened is taken from the application shadow, not from the
		// activity.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.pop_collect).performClick();
		// Robolectric records the started intent but doesn't launch the activity, so the
		// favourites page is built from that intent.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(CollectListPage.class, intent).setup().get();
	}

	@Test
	public void listsTheStoredArticlesAndOpensOne() throws Exception {
		MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
		// 还没有收藏：提示没有结果
		Activity empty = favourites(main);
		// The adapter is set only after the stored favourites have been read, so the empty-result
		// text is checked after that.
		Await.until(() -> ((ListView) empty.findViewById(R.id.listview)).getAdapter() != null);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_result).getVisibility());

		// 在文章页收藏一篇
		Activity grid = ArticleListsTest.open(main, R.id.layout_6);
		AdapterView<?> heroes = ArticleListsTest.articles(grid.getWindow().getDecorView());
		// The grid item at position 1 is the article whose title the favourites list is expected
		// to show below.
		heroes.performItemClick(null, 1, 1);
		Activity article = Robolectric.buildActivity(NewsDetailActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		article.findViewById(R.id.strategy_detail_collect_img).performClick();

		Activity page = favourites(main);
		ListView list = (ListView) page.findViewById(R.id.listview);
		Await.until(() -> list.getAdapter() != null);
		assertEquals(View.GONE, page.findViewById(R.id.tv_result).getVisibility());
		// There is exactly one entry because the list started empty and one article was starred.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("卡万博士", ((CollectData) list.getAdapter().getItem(0)).getTitle());

		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The article id reaches the detail page as a String extra built from the stored int aid.
		assertEquals(String.valueOf(((CollectData) list.getAdapter().getItem(0)).getAid()), intent.getStringExtra("aid"));
		assertEquals("卡万博士", intent.getStringExtra("title"));
		// 打开的文章是已收藏的：再点取消收藏（数据库留给别的测试是空的）
		Activity stored = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		// This article is already stored, so the same star button now removes it, and the toast
		// confirms that.
		stored.findViewById(R.id.strategy_detail_collect_img).performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
	}
}
