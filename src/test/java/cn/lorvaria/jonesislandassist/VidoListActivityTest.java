/*
 * Tests the video list against StubServer using helpers from ArticleListsTest. The first test
 * opens the list from MainPage's layout_4 cell and checks the titles on the first and second tabs.
 * It then opens the first entertainment video in NewsDetailActivity, follows its full-screen
 * button to FullScreenVideo, and makes the web player enter full screen. The second test hosts a
 * VideosFragment for category 3704 on its own to check paging, and checks that the recreated
 * fragment still lists that category.
 */
package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;

import cn.lorvaria.jonesislandassist.fragment.VideosFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VidoListActivityTest {

	@Test
	public void listsTheVideosAndAVideoPlaysFullScreen() throws Exception {
		StubServer.start();
		MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
		Activity videos = ArticleListsTest.open(main, R.id.layout_4);
		ViewPager pager = (ViewPager) videos.findViewById(R.id.pager);
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
		// Titles are joined by "|" in grid order, the same form that is later split with "\\|" to
		// count them.
		assertEquals("潜艇速推视频|野人流实战视频|坦克推图视频",
				ArticleListsTest.titles(ArticleListsTest.articles(adapter.getItem(0).getView())));
		// 换到“娱乐视频”
		((ViewGroup) ((ViewGroup) videos.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
		AdapterView<?> grid = ArticleListsTest.articles(adapter.getItem(pager.getCurrentItem()).getView());
		assertEquals("高手解说第三期|高手解说第二期|高手解说第一期", ArticleListsTest.titles(grid));

		// 视频文章显示全屏按钮，点它全屏播放这个视频
		grid.performItemClick(null, 0, 0);
		Activity article = Robolectric.buildActivity(NewsDetailActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		View fullscreen = article.findViewById(R.id.fullscreen_btn);
		// The full-screen button appears only after the article has loaded, which is why the test
		// waits for it.
		Await.until(() -> fullscreen.isShown());
		fullscreen.performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FullScreenVideo.class.getName(), intent.getComponent().getClassName());
		FullScreenVideo player = Robolectric.buildActivity(FullScreenVideo.class, intent).setup().get();
		WebView web = (WebView) player.findViewById(R.id.webView);
		// The player loads the video's URL directly into the WebView.
		assertEquals("http://video.portal.example/127.mp4", shadowOf(web).getLastLoadedUrl());

		// 网页播放器进入全屏：视频占满窗口
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		View video = new View(player);
		// Calling onShowCustomView directly does what the web page's player does when it asks for
		// full screen. The lambda is the custom view callback and does nothing here.
		chrome.onShowCustomView(video, () -> { });
		assertEquals(video, ((ViewGroup) player.findViewById(R.id.videoLayout)).getChildAt(0));
		assertEquals(View.INVISIBLE, player.findViewById(R.id.nonVideoLayout).getVisibility());
		// The FLAG_FULLSCREEN bit in the window flags must be set.
		assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void theGridLoadsTheNextPageOnceAndKeepsItsCategoryWhenRecreated() throws Exception {
		StubServer.start();
		// 新闻资讯分类有21篇：第一页20篇，滚到底加载第2页一次
		ActivityController<FragmentActivity> page = ArticleListsTest.host(new VideosFragment(3704));
		AdapterView<?> grid = ArticleListsTest.articles(page.get().getWindow().getDecorView());
		// Exactly one request for a category-3704 page may be in flight after scrolling to the
		// end, so repeated end-of-list events must not start duplicate loads. The first page's 20
		// items plus 1 give 21 titles.
		ArticleListsTest.scrollToTheEnd(grid, 2);
		assertEquals(1, Await.inFlight("typeid=3704&page=").size());
		Await.until(() -> ArticleListsTest.titles(grid).split("\\|").length == 21);

		// 旋转屏幕后分页仍列出本分类
		page.recreate();
		assertEquals(20, ArticleListsTest.titles(ArticleListsTest.articles(page.get().getWindow().getDecorView()))
				.split("\\|").length);
	}
}
