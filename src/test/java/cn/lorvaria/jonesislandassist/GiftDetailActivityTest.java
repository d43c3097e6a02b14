/*
 * Tests the gift pages against the stub server and against local test servers. The lists are
 * checked for order and for opening a detail page. The detail page is checked for the button that
 * fits the gift's state, for claiming until no codes are left, for the login requirement, and for
 * copying the code. Further tests check that closing the page before the code arrives shows no
 * dialog, that the lists stop after ten retries against a silent server, and that paging past a
 * failed load asks again only once. A test is logged in by writing a uid into the
 * "jonesislandassist" preferences.
 */
package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.data.GiftData;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GiftDetailActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	private GiftDetailActivity open(int aid) throws InterruptedException {
		// Unlike the article pages, the gift detail page takes aid as an int extra.
		Intent intent = new Intent().putExtra("aid", aid).putExtra("icon", "http://img.portal.example/gift/" + aid + ".png");
		GiftDetailActivity page = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup().get();
		TextView title = (TextView) page.findViewById(R.id.card_title_tv);
		// The title is filled only once the detail answer has arrived, so callers get a loaded
		// page.
		Await.until(() -> title.getText().length() > 0);
		return page;
	}

	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Gets the gift ids in adapter order after the list has loaded, so tests can compare both
	 * content and order.
	 */
	private static List<Integer> aids(ListView list) throws InterruptedException {
		Await.until(() -> list.getAdapter() != null);
		List<Integer> aids = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			aids.add(((GiftData) list.getAdapter().getItem(i)).getAid());
		}
		return aids;
	}

	@Test
	public void theMenusGiftPagesListTheServersGiftsAndOpenTheirDetail() throws Exception {
		MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();

		// 礼包大全：本游戏（海岛奇兵）的礼包，新的在前；点击进入详情
		GiftPage gifts = (GiftPage) ArticleListsTest.open(main, R.id.layout_9);
		ListView list = (ListView) gifts.findViewById(R.id.lv_gift);
		// Newest first: 503 down to 500.
		assertEquals(Arrays.asList(503, 502, 501, 500), aids(list));
		// Position 1 of the order above is gift 502, which the detail intent must carry.
		list.performItemClick(null, 1, 1);
		Intent detail = next();
		assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(502, detail.getIntExtra("aid", 0));

		// 新游礼包：热门推荐（本游戏的四个接上其他厂商的礼包，各一次），最新礼包（全部）
		NewGiftPage tabs = (NewGiftPage) ArticleListsTest.open(main, R.id.layout_12);
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) tabs.findViewById(R.id.pager)).getAdapter();
		ListView rec = (ListView) pages.getItem(0).getView().findViewById(R.id.lv_gift);
		ListView latest = (ListView) pages.getItem(1).getView().findViewById(R.id.lv_gift);
		// The recommended tab shows this game's four gifts, newest first, followed by the other
		// gift, 504, once. The latest tab orders all five by id.
		assertEquals(Arrays.asList(503, 502, 501, 500, 504), aids(rec));
		assertEquals(Arrays.asList(504, 503, 502, 501, 500), aids(latest));
	}

	@Test
	public void aGiftWithNoCodesLeftSaysSo() throws InterruptedException {
		GiftDetailActivity page = open(502);
		SharedPreferences preferences = page.getSharedPreferences("jonesislandassist", Context.MODE_PRIVATE);
		// 每个新用户领走一个号，直到领完
		for (int uid = 2001; ShadowToast.getTextOfLatestToast() == null; uid++) {
			assertTrue(uid < 2005);
			preferences.edit().putInt("uid", uid).commit();
			// The last dialog is kept so that a newly shown code dialog can be told apart from an
			// older one.
			Dialog before = ShadowDialog.getLatestDialog();
			page.findViewById(R.id.get_card_btn).performClick();
			// Each claim ends either in a new dialog showing a code or in a toast.
			Await.until(() -> ShadowDialog.getLatestDialog() != before || ShadowToast.getTextOfLatestToast() != null);
		}
		assertEquals("礼包已经领完了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void claimingNeedsALoginThenShowsAndCopiesTheCode() throws InterruptedException {
		GiftDetailActivity page = open(504);
		assertEquals("部落冲突部落礼包", ((TextView) page.findViewById(R.id.card_title_tv)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.get_card_btn).getVisibility());

		// 未登录：去登录页
		page.findViewById(R.id.get_card_btn).performClick();
		// No uid is stored yet, so the claim goes to the login page instead of asking the server.
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// 已登录：领到的号码显示在弹窗里，复制到剪贴板
		page.getSharedPreferences("jonesislandassist", Context.MODE_PRIVATE).edit().putInt("uid", 1001).commit();
		page.findViewById(R.id.get_card_btn).performClick();
		Await.until(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String number = ((TextView) dialog.findViewById(R.id.copy_number_value_tv)).getText().toString();
		// The code must contain "504-"; the message argument prints the actual code if the check
		// fails.
		assertTrue(number, number.contains("504-"));
		dialog.findViewById(R.id.copy_number_btn).performClick();
		ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(number, cm.getPrimaryClip().getItemAt(0).getText().toString());
		// Copying also closes the dialog.
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void theButtonFollowsTheGiftsState() throws InterruptedException {
		// 已过期
		GiftDetailActivity page = open(500);
		assertEquals(View.VISIBLE, page.findViewById(R.id.over_time_card_btn).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.get_card_btn).getVisibility());
		// 领完了：淘号
		page = open(503);
		assertEquals(View.VISIBLE, page.findViewById(R.id.amoy_card_btn).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.get_card_btn).getVisibility());
	}

	@Test
	public void leavingBeforeTheCodeArrivesShowsNoDialog() throws InterruptedException {
		Intent intent = new Intent().putExtra("aid", 501).putExtra("icon", "http://img.portal.example/gift/501.png");
		ActivityController<GiftDetailActivity> controller = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup();
		GiftDetailActivity page = controller.get();
		Await.until(() -> ((TextView) page.findViewById(R.id.card_title_tv)).getText().length() > 0);
		page.getSharedPreferences("jonesislandassist", Context.MODE_PRIVATE).edit().putInt("uid", 3001).commit();
		page.findViewById(R.id.get_card_btn).performClick();
		page.findViewById(R.id.btn_back).performClick();
		// The page is closed and destroyed while the code request may still be in progress.
		controller.pause().stop().destroy();
		// The code request leaves the queue whether it is answered or cancelled. Once it has, no
		// dialog may have been shown on the destroyed page.
		Await.until(() -> Await.inFlight("linghao").isEmpty());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void theGiftListsGiveUpOnASilentServerAfterTenRetries() throws Exception {
		MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
		Await.withSilentServer(() -> {
			ArticleListsTest.open(main, R.id.layout_9); // 礼包大全
			// Both lists use a retry policy that gives up after ten retries. The URL fragments
			// tell the two list requests apart.
			assertEquals(10, Await.retriesUntilGivingUp("a=lists&keyword="));
			ArticleListsTest.open(main, R.id.layout_12); // 新游礼包：最新礼包
			assertEquals(10, Await.retriesUntilGivingUp("pageSize=20&page=1"));
		});
	}

	@Test
	public void theEndOfAGiftListAsksForTheNextPageOnceAndAgainAfterAFailure() throws Exception {
		MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
		// Every request is answered by the local server in withMorePages, which always reports a
		// next page.
		withMorePages(() -> {
			// 礼包大全：先显示5个，点“更多”列出整页
			GiftPage gifts = (GiftPage) ArticleListsTest.open(main, R.id.layout_9);
			ListView list = (ListView) gifts.findViewById(R.id.lv_gift);
			// The footer is added once the first page has loaded.
			Await.until(() -> list.getFooterViewsCount() == 1);
			list.findViewById(R.id.gift_load_more).performClick();
			// With a footer, ListView.getAdapter returns the wrapping adapter, whose count
			// includes the footer: 6 gifts plus 1 footer make 7.
			Await.until(() -> list.getAdapter().getCount() == 7);
			nextPageOnce(list, "page=2");

			NewGiftPage tabs = (NewGiftPage) ArticleListsTest.open(main, R.id.layout_12);
			FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) tabs.findViewById(R.id.pager)).getAdapter();
			// Both tabs of the new-gift page must page the same way.
			for (int tab = 0; tab < 2; tab++) {
				ListView fragmentList = (ListView) pages.getItem(tab).getView().findViewById(R.id.lv_gift);
				Await.until(() -> fragmentList.getAdapter() != null);
				nextPageOnce(fragmentList, "page=2&");
			}
		});
	}

	/** 滑到底部：取下一页失败时提示，再滑又取这一页；应答前滚动状态变两次，只取一次 */
	private static void nextPageOnce(ListView list, String page) throws Exception {
		// With connections refused, scrolling to the end makes the page-2 request fail. The test
		// waits until it has left the queue and the failure toast has been shown.
		Await.withoutServer(() -> {
			ArticleListsTest.scrollToTheEnd(list, 1);
			Await.until(() -> Await.inFlight(page).isEmpty());
		});
		assertEquals("数据访问有异常, 请稍后再试", ShadowToast.getTextOfLatestToast());
		// When withoutServer restores the proxy, it points back at the withMorePages server. Two
		// scroll-state changes before the answer must still start only one request.
		ArticleListsTest.scrollToTheEnd(list, 2);
		assertEquals(1, Await.inFlight(page).size());
		// The repeated request is answered by the working server, so it leaves the queue by
		// itself.
		Await.until(() -> Await.inFlight(page).isEmpty());
	}

	/** 礼包列表总有下一页的服务器：每个请求都答6个礼包，做完这些步骤后恢复 */
	private static void withMorePages(Await.Steps steps) throws Exception {
		// The body is built once and sent for every path: "next" set to true, and six gifts with
		// ids 601 to 606 with only the fields filled in.
		StringBuilder gifts = new StringBuilder("{\"next\":true,\"data\":[");
		for (int aid = 601; aid <= 606; aid++) {
			// A comma comes before every gift except the first, 601, so the JSON array stays
			// valid.
			gifts.append(aid > 601 ? "," : "").append("{\"aid\":").append(aid).append(",\"shorttitle\":\"礼包\",\"icon\":\"\","
					+ "\"proportion\":50,\"endline\":\"\",\"reward\":\"\",\"beginline\":\"\",\"dname\":\"\",\"status\":0}");
		}
		byte[] body = gifts.append("]}").toString().getBytes(StandardCharsets.UTF_8);
		// Port 0 on the loopback address gives a free local port, which withProxyAt then uses as
		// the proxy.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The length is known in advance, so it is sent as the fixed content length before the
			// body is written.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			Await.withProxyAt(server.getAddress().getPort(), steps);
		} finally {
			// stop(0) ends the server without a grace period. It runs after withProxyAt has
			// already cancelled requests and restored the port.
			server.stop(0);
		}
	}
}
