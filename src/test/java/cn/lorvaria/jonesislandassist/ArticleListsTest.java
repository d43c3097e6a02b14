/*
 * Robolectric tests for the article list, grid and search screens. Each test opens pages from the
 * main menu through open, or hosts a fragment through host, and then finds the list or grid
 * through articles, which also waits for titles to appear. Content is checked through titles,
 * which joins article titles with "|". Blocks passed to Await.withoutServer and
 * Await.withSilentServer cover failed and unanswered requests. Await.inFlight and
 * Await.retriesUntilGivingUp count the requests whose URLs contain a given fragment.
 */
package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.data.NewsRaiders;
import cn.lorvaria.jonesislandassist.fragment.NewsListPageFragment;
import cn.lorvaria.jonesislandassist.fragment.ZhenXTJFragment;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleListsTest {

	/**
	 * StubServer.start runs once for the whole class, before any test builds a page.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** 点击 from 上的 viewId，打开它启动的界面 */
	static Activity open(Activity from, int viewId) throws ClassNotFoundException {
		// The click must start an activity. getNextStartedActivity takes that intent off
		// Robolectric's record, and its component class is then built and set up with the same
		// intent, so the page sees its extras.
		from.findViewById(viewId).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Class<? extends Activity> page = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	/** 文章列表或网格（等服务器应答后） */
	static AdapterView<?> articles(View root) throws InterruptedException {
		View list = null;
		// The ternary keeps the first id that is found. A root that holds listview therefore
		// ignores the later ids.
		for (int id : new int[] { R.id.listview, R.id.listview_nlf, R.id.grid_tongyong }) {
			list = list != null ? list : root.findViewById(id);
		}
		AdapterView<?> view = (AdapterView<?>) list;
		// The method returns only once at least one article title is listed, so callers always see
		// loaded data.
		Await.until(() -> titles(view).length() > 0);
		return view;
	}

	/** 把分页放进一个界面 */
	static ActivityController<FragmentActivity> host(Fragment fragment) {
		ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
		page.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Running the commit now means the fragment's view exists by the time the controller is
		// returned.
		page.get().getSupportFragmentManager().executePendingTransactions();
		return page;
	}

	/** 网格滚到底，停下 times 次（其间不运行主线程上的任务） */
	static void scrollToTheEnd(AdapterView<?> grid, int times) {
		// Selecting the last item and idling the main looper lets layout and posted work settle
		// before any scroll stop is sent.
		grid.setSelection(grid.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		AbsListView.OnScrollListener listener = shadowOf((AbsListView) grid).getOnScrollListener();
		for (int i = 0; i < times; i++) {
			// Stops go straight to the scroll listener with no idle in between, so a second stop
			// arrives before any reply to the first is handled. Tests use this to check that only
			// one next-page request goes out.
			listener.onScrollStateChanged((AbsListView) grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	/** 列表中文章的标题，以“|”分隔 */
	static String titles(AdapterView<?> list) {
		StringBuilder titles = new StringBuilder();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Items that are not NewsRaiders are skipped. An adapter holding articles a, b and c
			// gives "a|b|c", and a null adapter gives an empty string.
			if (adapter.getItem(i) instanceof NewsRaiders) {
				titles.append(titles.length() > 0 ? "|" : "").append(((NewsRaiders) adapter.getItem(i)).getTitle());
			}
		}
		return titles.toString();
	}

	@Test
	public void menuPagesListTheirCategoryTheFooterLoadsMoreAndTabsSwitch() throws Exception {
		MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
		// 各菜单页显示本分类的文章，新的在前
		int[] cells = { R.id.layout_1, R.id.layout_5, R.id.layout_6, R.id.layout_7, R.id.layout_16, R.id.layout_17,
				R.id.layout_18 };
		// The expected titles for each cell, in list order and matched to cells by index.
		String[] lists = { "新手开局攻略|战舰能量攻略|资源岛进攻攻略", "新手建造顺序|新手资源分配", "布里克中士|卡万博士|埃弗斯帕克上尉",
				"生命雕像|熔岩雕像|冰霜雕像", "高手进攻思路|高手炮艇连招", "总部|加农炮|火焰喷射器", "金币获取攻略|木材获取攻略|石头获取攻略" };
		for (int i = 0; i < cells.length; i++) {
			assertEquals(lists[i], titles(articles(open(main, cells[i]).getWindow().getDecorView())));
		}

		// 新闻资讯共21篇：先显示20篇，点底栏加载第21篇，之后底栏说已无更多
		Activity news = open(main, R.id.layout_11);
		AdapterView<?> list = articles(news.getWindow().getDecorView());
		// The test expects 21 news articles and 20 per page, so the first load leaves exactly one
		// article for the footer to fetch.
		assertEquals(20, titles(list).split("\\|").length);
		Button footer = (Button) news.findViewById(R.id.drop_down_list_footer_button);
		footer.performClick();
		Await.until(() -> titles(list).split("\\|").length == 21);
		assertEquals("周末活动汇总", titles(list).split("\\|")[0]);
		assertEquals("新版本更新公告", titles(list).split("\\|")[20]);
		assertEquals(news.getString(R.string.drop_down_list_footer_no_more_text), footer.getText().toString());
		assertFalse(footer.isEnabled());

		// 分页的菜单页：第一页是第一个分类，点最后一个标签换到最后一个分类
		int[] tabbed = { R.id.layout_2, R.id.layout_3, R.id.layout_10 };
		String[][] firstAndLast = { { "加农炮数据", "烟雾弹数据" }, { "混合兵种阵型", "对战防守阵型" }, { "医师站位攻略", "烈焰战车配合攻略" } };
		for (int i = 0; i < tabbed.length; i++) {
			Activity page = open(main, tabbed[i]);
			ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
			FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
			// Reads the fragment that the pager adapter returns for position 0 and checks the
			// first title in its list.
			assertEquals(firstAndLast[i][0], titles(articles(adapter.getItem(0).getView())).split("\\|")[0]);
			// Tab views are the children of the first child of the tabs container, one per pager
			// page.
			ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.tabs)).getChildAt(0);
			tabs.getChildAt(adapter.getCount() - 1).performClick();
			assertEquals(adapter.getCount() - 1, pager.getCurrentItem());
			assertEquals(firstAndLast[i][1], titles(articles(adapter.getItem(pager.getCurrentItem()).getView())).split("\\|")[0]);
		}
	}

	/** 点列表头部刷新，返回头部的提示文字 */
	static TextView refresh(Activity page) {
		TextView header = (TextView) page.findViewById(R.id.drop_down_list_header_default_text);
		((View) header.getParent().getParent()).performClick();
		assertEquals("加载中…", header.getText().toString());
		return header;
	}

	@Test
	public void aRefreshCompletesAndLeavesTheListsRight() throws Exception {
		MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
		// 只有一页的攻略大全：刷新完成后头部恢复
		Activity raiders = open(main, R.id.layout_1);
		AdapterView<?> list = articles(raiders.getWindow().getDecorView());
		TextView header = refresh(raiders);
		Await.until(() -> header.getText().toString().equals("点击可以刷新"));
		// A single-page list still holds 3 articles after the refresh, so a refresh must replace
		// the articles, not append them.
		assertEquals(3, titles(list).split("\\|").length);

		// 新闻资讯：加载到第21篇后刷新，回到20篇，底栏又能加载第21篇
		Activity news = open(main, R.id.layout_11);
		AdapterView<?> newsList = articles(news.getWindow().getDecorView());
		Button footer = (Button) news.findViewById(R.id.drop_down_list_footer_button);
		footer.performClick();
		Await.until(() -> titles(newsList).split("\\|").length == 21);
		refresh(news);
		// The refresh drops the 21st article and starts again from the first page, which the
		// footer can then extend once more.
		Await.until(() -> titles(newsList).split("\\|").length == 20);
		footer.performClick();
		Await.until(() -> titles(newsList).split("\\|").length == 21);

		// 我的招募：刷新后条数不变
		RuntimeEnvironment.getApplication().getSharedPreferences("jonesislandassist", Context.MODE_PRIVATE).edit().putInt("uid", 1002).commit();
		MyZhaomuNoticeActivity mine = Robolectric.buildActivity(MyZhaomuNoticeActivity.class).setup().get();
		ListView notices = (ListView) mine.findViewById(R.id.listview);
		// Header and footer views count as adapter items, so the wait is for more items than those
		// alone.
		int empty = notices.getHeaderViewsCount() + notices.getFooterViewsCount();
		Await.until(() -> notices.getAdapter() != null && notices.getAdapter().getCount() > empty);
		int count = notices.getAdapter().getCount();
		TextView myHeader = refresh(mine);
		Await.until(() -> myHeader.getText().toString().equals("点击可以刷新"));
		assertEquals(count, notices.getAdapter().getCount());
	}

	@Test
	public void aFailedRequestShowsNoResultAndSaysSo() throws Exception {
		Await.withoutServer(() -> {
			Intent intent = new Intent().putExtra("typeid", 3704).putExtra("title", "新闻资讯");
			NewsRaidersPage page = Robolectric.buildActivity(NewsRaidersPage.class, intent).setup().get();
			Await.until(() -> page.findViewById(R.id.news_none_result_layout).getVisibility() == View.VISIBLE);
			assertEquals("请检查网络是否连接正常", ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void aCategoryWithoutArticlesShowsNoResult() throws Exception {
		// Per the test name, sid 1 is a category without articles. The page must hide its loading
		// hint and show only the not-found text.
		Intent intent = new Intent().putExtra("sid", 1).putExtra("title", "英雄图鉴");
		TujianPage page = Robolectric.buildActivity(TujianPage.class, intent).setup().get();
		Await.until(() -> page.findViewById(R.id.tongyong_none_result_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.loading_tishi).getVisibility());
		assertEquals(Arrays.asList("没有找到相关的文章"),
				StartApp.screenTexts(page.findViewById(R.id.tongyong_none_result_layout)));
	}

	@Test
	public void theSearchFindsOneArticleAndNothingFoundCoversTheGrid() throws Exception {
		MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
		Activity page = open(main, R.id.layout_18);
		AdapterView<?> grid = articles(page.getWindow().getDecorView());
		EditText search = (EditText) page.findViewById(R.id.et_search);
		search.setText("木材");
		// Typing alone triggers the search; no button is pressed.
		Await.until(() -> titles(grid).equals("木材获取攻略"));
		search.setText("钻石");
		View panel = page.findViewById(R.id.tongyong_none_result_layout);
		Await.until(() -> panel.getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("没有找到相关的文章"), StartApp.screenTexts(panel));
		// 面板盖住下面的网格
		assertEquals(0xff, ((ColorDrawable) panel.getBackground()).getAlpha());
	}

	@Test
	public void tabListsThatTimeOutGiveUpAfterTheirRetries() throws Exception {
		Await.withSilentServer(() -> {
			MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
			open(main, R.id.layout_10);
			// Exactly one request for the first tab's category must be in flight before its
			// retries are counted. The test expects 10 retries before the page stops asking.
			Await.until(() -> Await.inFlight("typeid=34754").size() == 1);
			assertEquals(10, Await.retriesUntilGivingUp("typeid=34754"));
			open(main, R.id.layout_2);
			assertEquals(10, Await.retriesUntilGivingUp("typeid=3714"));
		});
	}

	@Test
	public void aTabListKeepsItsPagesAndARefreshEndsAfterAFailure() throws Exception {
		// 每页18篇：点底栏加载最后一页，接在前18篇后面
		ActivityController<FragmentActivity> page = host(new NewsListPageFragment(3704));
		AdapterView<?> list = articles(page.get().getWindow().getDecorView());
		// The test expects 18 per page here, so 21 articles make one full page and a last page of
		// 3.
		assertEquals(18, titles(list).split("\\|").length);
		page.get().findViewById(R.id.drop_down_list_footer_button).performClick();
		Await.until(() -> titles(list).split("\\|").length == 21);

		// 刷新失败：头部不再转圈
		View noResult = page.get().findViewById(R.id.news_none_result_layout_nlf);
		TextView header = (TextView) page.get().findViewById(R.id.drop_down_list_header_default_text);
		Await.withoutServer(() -> {
			refresh(page.get());
			Await.until(() -> noResult.getVisibility() == View.VISIBLE);
			assertEquals("点击可以刷新", header.getText().toString());
		});
		// 再刷新成功：没有结果的提示收起
		refresh(page.get());
		Await.until(() -> titles(list).split("\\|").length == 18);
		assertEquals(View.GONE, noResult.getVisibility());

		// 切到远处的标签再回来：分页重建视图，仍从第一页列起
		FragmentManager fm = page.get().getSupportFragmentManager();
		Fragment tab = fm.findFragmentById(android.R.id.content);
		// Detaching and then attaching destroys and recreates the fragment's view while keeping
		// the same instance, so the list must be rebuilt from the first page.
		fm.beginTransaction().detach(tab).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(tab).commit();
		fm.executePendingTransactions();
		assertEquals(18, titles(articles(tab.getView())).split("\\|").length);

		// 旋转屏幕后分页仍列出本分类
		page.recreate();
		assertEquals(18, titles(articles(page.get().getWindow().getDecorView())).split("\\|").length);
	}

	@Test
	public void aGridLoadsEachNextPageOnceAndKeepsTheSearchKeyword() throws Exception {
		// 新闻资讯分类有21篇：第一页20篇，滚到底加载第2页一次
		ZhenXTJFragment fragment = new ZhenXTJFragment();
		Bundle bd = new Bundle();
		bd.putInt("typeid", 3704);
		// typename is set to typeid, matching the typeid= parameter that the in-flight check below
		// looks for.
		bd.putString("typename", "typeid");
		fragment.setArguments(bd);
		AdapterView<?> grid = articles(host(fragment).get().getWindow().getDecorView());
		scrollToTheEnd(grid, 2);
		// Two stops must produce only one request whose URL contains typeid=3704&page=.
		assertEquals(1, Await.inFlight("typeid=3704&page=").size());
		Await.until(() -> titles(grid).split("\\|").length == 21);

		// 按关键字搜索后滚到底：加载这个关键字的第2页
		fragment.initData("海岛奇兵资讯");
		Await.until(() -> titles(grid).split("\\|").length == 20);
		scrollToTheEnd(grid, 2);
		// The next-page request carries both page=2 and the keyword, so paging stays within the
		// search.
		assertEquals(1, Await.inFlight("page=2&keyword=").size());
		Await.until(() -> titles(grid).split("\\|").length == 21);
	}

	/** 新闻资讯的21篇文章，在各个通用网格页中 */
	private static final Intent NEWS = new Intent().putExtra("typeid", 3704).putExtra("typename", "typeid")
			.putExtra("sid", 3704).putExtra("title", "新闻资讯");

	/** 到底连停两次只请求一次下一页；它失败时已显示的文章还在，再到底请求的仍是第2页 */
	private static void loadsEachNextPageOnce(Activity page, int first, int second) throws Exception {
		AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.grid_tongyong);
		// first is the count after the first page. The calls below pass 10 for SpecialRedersPage
		// and 20 for TujianPage.
		Await.until(() -> grid.getCount() == first);
		Await.withoutServer(() -> {
			scrollToTheEnd(grid, 2);
			assertEquals(1, Await.inFlight("&page=").size());
			// The failed request must leave the in-flight set before the no-result panel and the
			// articles are checked.
			Await.until(() -> Await.inFlight("&page=").isEmpty());
		});
		assertEquals(View.GONE, page.findViewById(R.id.tongyong_none_result_layout).getVisibility());
		// One stop must now ask for page=2 again, which shows that the failed page did not advance
		// the page number.
		scrollToTheEnd(grid, 1);
		assertEquals(1, Await.inFlight("&page=2").size());
		Await.until(() -> grid.getCount() == second);
	}

	@Test
	public void gridPagesAskForEachNextPageOnceAndAgainAfterAFailure() throws Exception {
		loadsEachNextPageOnce(Robolectric.buildActivity(SpecialRedersPage.class, NEWS).setup().get(), 10, 20);
		loadsEachNextPageOnce(Robolectric.buildActivity(TujianPage.class, NEWS).setup().get(), 20, 21);
		PetsPage pets = Robolectric.buildActivity(PetsPage.class, NEWS).setup().get();
		loadsEachNextPageOnce(pets, 10, 20);
		// 服务器不应答下一页：重试十次后放弃
		Await.withSilentServer(() -> {
			scrollToTheEnd((AdapterView<?>) pets.findViewById(R.id.grid_tongyong), 1);
			// pets already shows pages 1 and 2, so the next request is for page=3.
			assertEquals(10, Await.retriesUntilGivingUp("&page=3"));
		});
	}

	@Test
	public void firstPagesGiveUpOnASilentServerAfterTenRetries() throws Exception {
		Await.withSilentServer(() -> {
			Robolectric.buildActivity(NewsRaidersPage.class, NEWS).setup();
			// Each page's first request is recognised by its own query part: pageSize=20,
			// pageSize=10, or the keyword parameter.
			Await.until(() -> Await.inFlight("pageSize=20&page=1").size() == 1);
			assertEquals(10, Await.retriesUntilGivingUp("pageSize=20&page=1"));
			Robolectric.buildActivity(SpecialRedersPage.class, NEWS).setup();
			assertEquals(10, Await.retriesUntilGivingUp("pageSize=10&page=1"));
			Robolectric.buildActivity(PetsPage.class, NEWS).setup();
			assertEquals(10, Await.retriesUntilGivingUp("&keyword="));
		});
	}

	@Test
	public void aQuickSearchListsOnlyTheLastKeywordsArticles() throws Exception {
		Intent statues = new Intent().putExtra("sid", 3708).putExtra("title", "雕像大全");
		PetsPage page = Robolectric.buildActivity(PetsPage.class, statues).setup().get();
		AdapterView<?> grid = articles(page.getWindow().getDecorView());
		EditText search = (EditText) page.findViewById(R.id.et_search);
		search.setText("生命");
		search.setText("熔岩");
		// The check waits until no keyword request is in flight, so it runs after both replies.
		// Only the second keyword's article may remain.
		Await.until(() -> Await.inFlight("keyword=").isEmpty());
		assertEquals("熔岩雕像", titles(grid));
	}
}
