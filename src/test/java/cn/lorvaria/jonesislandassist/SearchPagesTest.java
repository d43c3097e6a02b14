/*
 * Tests the two search pages against the stub server: SearchPage for articles, reached from the
 * home search button, and SearchGiftPage for gifts, reached from NewGiftPage. fromHome() reaches
 * SearchPage the way a user would. search() types a keyword, taps btn_search and waits until the
 * result list has an adapter, then returns that list. The tests cover matching and opening
 * results, empty keywords, hot keywords, paging after a failed page, a server that never answers,
 * and an earlier search overtaken by a later one.
 */
package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.lorvaria.jonesislandassist.data.GiftData;
import cn.lorvaria.jonesislandassist.data.NewsRaiders;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchPagesTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** 首页的搜索按钮打开的搜索页 */
	private static SearchPage fromHome() {
		// A new MainPage is built on each call. The intent started by its search button is read
		// from the application shadow and used to build SearchPage.
		MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
		main.findViewById(R.id.btn_search).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(SearchPage.class, intent).setup().get();
	}

	/**
	 * Both pages use btn_search as the button id, so only the edit and list ids vary. The wait
	 * only covers an adapter being set, so callers that need particular rows wait again.
	 */
	private static ListView search(Activity page, int edit, String keyword, int list) throws InterruptedException {
		((EditText) page.findViewById(edit)).setText(keyword);
		page.findViewById(R.id.btn_search).performClick();
		ListView listView = (ListView) page.findViewById(list);
		Await.until(() -> listView.getAdapter() != null);
		return listView;
	}

	@Test
	public void articlesOfTheCallersTypeMatchingTheKeywordOpenTheirPage() throws InterruptedException {
		SearchPage page = fromHome();
		// 只有本分类(3704)中标题或简介含关键字的文章
		ListView list = search(page, R.id.et_search_newsraiders, "守卫", R.id.listview_raiders);
		// Exactly one article matches, aid 120, and the hot-keyword grid flow_layout is hidden
		// while results show.
		assertEquals(1, list.getAdapter().getCount());
		NewsRaiders news = (NewsRaiders) list.getAdapter().getItem(0);
		assertEquals("120", news.getAid());
		assertEquals(View.GONE, page.findViewById(R.id.flow_layout).getVisibility());

		// Row 0 starts NewsDetailActivity with the article's aid and title as string extras, the
		// same extras NewsDetailActivityTest builds by hand.
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("120", next.getStringExtra("aid"));
		assertEquals("黑暗守卫解析", next.getStringExtra("title"));

		// With no match the adapter is still set, and the no-result layout is awaited until
		// VISIBLE.
		search(page, R.id.et_search_newsraiders, "没有这篇文章", R.id.listview_raiders);
		Await.until(() -> page.findViewById(R.id.news_none_result_layout).getVisibility() == View.VISIBLE);

		// 空关键字不搜索
		((EditText) page.findViewById(R.id.et_search_newsraiders)).setText("");
		page.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedNextPageKeepsTheResultsAndIsAskedAgain() throws Exception {
		SearchPage page = fromHome();
		ListView list = search(page, R.id.et_search_newsraiders, "海岛奇兵资讯", R.id.listview_raiders);
		// The first page holds 20 results. Page 2 is requested under withoutServer, and the wait
		// ends once no request for page=2 is in flight.
		assertEquals(20, list.getAdapter().getCount());
		Await.withoutServer(() -> {
			ArticleListsTest.scrollToTheEnd(list, 1);
			Await.until(() -> Await.inFlight("&page=2").isEmpty());
		});
		// After the failed page, the no-result layout stays hidden and the earlier rows remain.
		assertEquals(View.GONE, page.findViewById(R.id.news_none_result_layout).getVisibility());
		// Scrolling to the end again asks for page 2 anew, and its one row brings the count to 21.
		ArticleListsTest.scrollToTheEnd(list, 1);
		Await.until(() -> list.getAdapter().getCount() == 21);

		// 服务器不应答：重试十次后放弃
		Await.withSilentServer(() -> {
			((EditText) page.findViewById(R.id.et_search_newsraiders)).setText("守卫");
			page.findViewById(R.id.btn_search).performClick();
			// With a server that never answers, the keyword request is retried, and
			// retriesUntilGivingUp counts ten attempts before the page stops.
			assertEquals(10, Await.retriesUntilGivingUp("keyword="));
		});
	}

	@Test
	public void hotKeywordsAreShownAndSearchedWhenTapped() throws InterruptedException {
		SearchPage page = fromHome();
		GridView hot = (GridView) page.findViewById(R.id.flow_layout);
		// Hot keywords load asynchronously; the first one equals the newest article title in the
		// page's category.
		Await.until(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0);
		// 热门关键字：本分类最新的文章标题
		assertEquals("周末活动汇总", hot.getAdapter().getItem(0));
		// Tapping a hot keyword copies it into the search box and starts the search, so the list
		// fills without a press on btn_search.
		hot.performItemClick(null, 0, 0);
		assertEquals(hot.getAdapter().getItem(0), ((EditText) page.findViewById(R.id.et_search_newsraiders)).getText().toString());
		ListView list = (ListView) page.findViewById(R.id.listview_raiders);
		Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}

	@Test
	public void giftsMatchingTheKeywordOpenTheirDetail() throws InterruptedException {
		// 从新游礼包页的搜索框进入
		NewGiftPage gifts = Robolectric.buildActivity(NewGiftPage.class).setup().get();
		// The search box on NewGiftPage starts SearchGiftPage, which the test then builds from
		// that intent.
		gifts.findViewById(R.id.rl_search).performClick();
		Intent intent = shadowOf(gifts).getNextStartedActivity();
		assertEquals(SearchGiftPage.class.getName(), intent.getComponent().getClassName());
		SearchGiftPage page = Robolectric.buildActivity(SearchGiftPage.class, intent).setup().get();
		// 没有关键字：不搜索
		page.findViewById(R.id.btn_search).performClick();
		// With an empty box the button only toasts, and lv_gift still has no adapter.
		assertEquals("请输入礼包名称", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) page.findViewById(R.id.lv_gift)).getAdapter());

		ListView list = search(page, R.id.et_search, "钻石", R.id.lv_gift);
		assertEquals(1, list.getAdapter().getCount());
		// The match for 钻石 has aid 502. Its detail intent carries aid as an int extra, read with a
		// default of 0.
		assertEquals(502, ((GiftData) list.getAdapter().getItem(0)).getAid());

		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(GiftDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(502, next.getIntExtra("aid", 0));

		// 结果出来之前换个关键字再搜：只列出后一次的结果
		((EditText) page.findViewById(R.id.et_search)).setText("新手");
		// The search for 新手 is sent, then 春节 before the first answer arrives. Once no a=lists
		// request is in flight, the list holds only aid 500, so the earlier answer must not
		// replace the later one.
		page.findViewById(R.id.btn_search).performClick();
		search(page, R.id.et_search, "春节", R.id.lv_gift);
		Await.until(() -> Await.inFlight("a=lists").isEmpty());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(500, ((GiftData) list.getAdapter().getItem(0)).getAid());
	}
}
