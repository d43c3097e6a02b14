/*
 * Exercises NewsDetailActivity, the article page, under Robolectric with the stub server. It
 * covers opening from a news list, up and down votes shown as badges, favourites stored through
 * CollectDao, sharing through a chooser, WebView link handling, comments and load failures. tap()
 * clicks a button and advances the main looper by a second so delayed work runs. badge() reads the
 * count from the last child of the button's parent frame. Several tests build a second page from
 * the same intent to see what state a fresh instance gets.
 */
package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.sqlite.CollectDao;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

	/**
	 * Runs once before the tests in this class; the tests reach the article, vote and comment data
	 * through the stub server.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** 顶/踩按钮上角标的数字（没有角标为空） */
	private static String badge(Activity page, int button) {
		// The badge is taken to be the last child of the button's parent frame. If that child is
		// not a shown TextView, "" comes back, so callers can compare with equals("1") without
		// null checks.
		ViewGroup frame = (ViewGroup) page.findViewById(button).getParent();
		View badge = frame.getChildAt(frame.getChildCount() - 1);
		return badge instanceof TextView && badge.isShown() ? ((TextView) badge).getText().toString() : "";
	}

	/** 点击按钮，等它的动画放完 */
	private static void tap(Activity page, int button) {
		page.findViewById(button).performClick();
		// idleFor moves the paused main looper's clock forward one second, running delayed posts
		// such as the click animation before badges or toasts are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void opensWithItsContentRatesOnTheServerFavouritesAndShares() throws Exception {
		MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
		// ArticleListsTest helpers open the news list from home menu item layout_11 and find its
		// article list. Clicking position 1 starts NewsDetailActivity with that row's intent.
		Activity news = ArticleListsTest.open(main, R.id.layout_11);
		AdapterView<?> list = ArticleListsTest.articles(news.getWindow().getDecorView());
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity page = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		TextView name = (TextView) page.findViewById(R.id.strategy_detail_name_tv);
		Await.until(() -> name.isShown());
		assertEquals("周末活动汇总", name.getText().toString());
		// The WebView's last loaded URL carries aid=121, which ties the opened page to the row
		// clicked.
		assertEquals("http://api.portal.example/index.php?m=Article&a=show&aid=121",
				shadowOf((WebView) page.findViewById(R.id.strategy_detail_content_wv)).getLastLoadedUrl());
		// 没有视频的文章不显示全屏按钮，转回竖屏后也不显示
		assertEquals(View.GONE, page.findViewById(R.id.fullscreen_btn).getVisibility());
		// Copies the current configuration, forces portrait and passes it to
		// onConfigurationChanged directly. This runs the rotation path without recreating the
		// activity.
		Configuration portrait = new Configuration(page.getResources().getConfiguration());
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		page.onConfigurationChanged(portrait);
		assertEquals(View.GONE, page.findViewById(R.id.fullscreen_btn).getVisibility());

		// 顶、踩各一次；踩第二次被拒
		tap(page, R.id.btn_ding);
		// Each vote is awaited until its badge reads "1". The second down vote is checked by toast
		// only, right after tap's one-second idle.
		Await.until(() -> badge(page, R.id.btn_ding).equals("1"));
		tap(page, R.id.btn_cai);
		Await.until(() -> badge(page, R.id.btn_cai).equals("1"));
		tap(page, R.id.btn_cai);
		assertEquals("请脚下留情，不能重复踩踏!", ShadowToast.getTextOfLatestToast());
		// 服务器记下了：再次打开文章，角标来自服务器
		Activity again = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		// A fresh activity from the same intent must also show "1" on both badges, so the counts
		// are read back rather than carried over from page.
		Await.until(() -> badge(again, R.id.btn_ding).equals("1") && badge(again, R.id.btn_cai).equals("1"));

		// 收藏存入数据库，再点取消
		CollectDao dao = CollectDao.getInstance(page);
		// The first click on the collect image stores the article under 121 in the database and
		// the second removes it. Each toast and query is checked straight after the click.
		page.findViewById(R.id.strategy_detail_collect_img).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("周末活动汇总", dao.queryCollectData(121).get(0).getTitle());
		page.findViewById(R.id.strategy_detail_collect_img).performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(dao.queryCollectData(121).isEmpty());

		// 分享：选择器里是分享文字
		page.findViewById(R.id.strategy_detail_share_img).performClick();
		// The share click starts a chooser, and the ACTION_SEND intent with the share text sits
		// nested in its EXTRA_INTENT.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("海岛奇兵助手"));

		// 文章里的链接交给浏览器，网页里不再打开一次
		WebView web = (WebView) page.findViewById(R.id.strategy_detail_content_wv);
		// shouldOverrideUrlLoading returning true keeps the WebView from loading the link itself;
		// an ACTION_VIEW activity is started for it instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.portal.example/"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void anArticleThatFailsToLoadOffersNoFullScreen() throws Exception {
		// The page is opened by aid inside Await.withoutServer. After the load-failure toast, no
		// video was loaded, so the fullscreen button is still GONE.
		Await.withoutServer(() -> {
			Intent intent = new Intent().putExtra("aid", "121").putExtra("title", "周末活动汇总");
			Activity page = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
			Await.until(() -> ShadowToast.showedToast("加载数据失败"));
			// 没有视频可放，不显示全屏按钮
			assertEquals(View.GONE, page.findViewById(R.id.fullscreen_btn).getVisibility());
		});
	}

	@Test
	public void aPageOpenedByItsUrlShowsItAndFollowsItsLinks() {
		// With a url extra and no aid, the page loads that URL as given. A link inside is then
		// loaded in the same WebView, unlike the aid case above, where links left the page.
		String url = "http://api.portal.example/index.php?m=Article&a=show&aid=121";
		Intent intent = new Intent().putExtra("title", "周末活动汇总").putExtra("url", url);
		Activity page = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.strategy_detail_content_wv);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		String link = url.replace("121", "120");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aCommentGoesToTheTopicOfItsOwnArticle() throws Exception {
		// Logs in through LoginActivity and waits until it finishes, so the comment below is
		// posted as a logged-in user.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginActivityTest.submit(login, "jones", "island123");
		Await.until(login::isFinishing);
		Intent intent = new Intent().putExtra("aid", "120").putExtra("title", "黑暗守卫解析");
		Activity page = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		// 之后又打开了另一篇文章
		Robolectric.buildActivity(NewsDetailActivity.class, new Intent(intent).putExtra("aid", "121")).setup();
		// Runs the pending main-thread work from both setups before the comment popup is used.
		shadowOf(Looper.getMainLooper()).idle();

		page.findViewById(R.id.tv_text_write).performClick();
		// The write link opens a popup window; its EditText and send button are found through the
		// application's latest popup.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.et_topic_value)).setText("黑暗守卫要先打掉迫击炮");
		popup.findViewById(R.id.btn_topic_send).performClick();
		// Lets the send and its reply be handled on the main looper, so the toast and the comment
		// count can be read without waiting.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		ListView comments = (ListView) page.findViewById(R.id.listview_comment_list);
		assertEquals(1, comments.getAdapter().getCount());
	}

	@Test
	public void anArticleTheServerDoesNotKnowSaysLoadingFailed() throws Exception {
		// The stub server has no article 9999, so loading fails with the same toast as an
		// unreachable server.
		Intent intent = new Intent().putExtra("aid", "9999").putExtra("title", "不存在的文章");
		Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
		Await.until(() -> "加载数据失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
