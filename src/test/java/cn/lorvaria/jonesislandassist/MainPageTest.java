/*
 * Tests the home page reached from the start page, against the stub server. It covers banners and
 * the menu dots, login state at startup, log-out, feedback, the update check (current, newer and
 * unreachable), about, share, ad placement, and the point simulator's limits and figures. start,
 * menu and awaitDialog are shared steps: start runs the start page's delayed hand-off, menu reads
 * the private popup by reflection, and awaitDialog skips the progress dialog.
 * updateCheckFromTheMenu changes the stub server's shared update data and puts it back in a
 * finally block.
 */
package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.util.GDTservice;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** 从启动页进入首页 */
	private MainPage start() {
		Robolectric.buildActivity(StartPage.class).setup();
		// Two seconds of looper time run the start page's delayed start of the home page. Its
		// intent is then taken from the shadow.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent intent = next();
		assertEquals(MainPage.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainPage.class, intent).setup().get();
	}

	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** 点击弹出菜单中的一项 */
	private static void menu(MainPage page, int id) {
		page.findViewById(R.id.btn_mode).performClick();
		// The popup is a private field of the page, read by reflection.
		PopupWindow pop = ReflectionHelpers.getField(page, "pop");
		pop.getContentView().findViewById(id).performClick();
	}

	/** 等到出现结果对话框（检查中的 ProgressDialog 之外） */
	private static AlertDialog awaitDialog() throws InterruptedException {
		// ProgressDialog is an AlertDialog, so the progress dialog shown during the check is
		// excluded from the result dialog.
		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void homeShowsTheBannersAndTheMenuLogsOut() throws InterruptedException {
		// A stored uid with isAutoLogin true keeps the user logged in through start.
		RuntimeEnvironment.getApplication().getSharedPreferences("jonesislandassist", Context.MODE_PRIVATE).edit().putInt("uid", 1001)
				.putBoolean("isAutoLogin", true).commit();
		MainPage page = start();
		ViewPager pager = (ViewPager) page.findViewById(R.id.tuijian_pager);
		Await.until(() -> pager.getAdapter() != null);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			// instantiateItem builds each banner page into a throwaway FrameLayout, so all four
			// titles can be read without paging.
			View item = (View) pager.getAdapter().instantiateItem(new FrameLayout(page), i);
			titles.add(((TextView) item.findViewById(R.id.tv_bannertitle)).getText().toString());
		}
		assertEquals(Arrays.asList("周末活动汇总", "黑暗守卫解析", "防御塔优先级", "烟雾弹妙用"), titles);

		// 菜单翻到第二页：右边的点选中
		((ViewPager) page.findViewById(R.id.guide_pager)).setCurrentItem(1);
		// The dots are the children of img_one's parent. After paging to item 1, the dot at index
		// 1 must use the selected resource.
		ViewGroup dots = (ViewGroup) page.findViewById(R.id.img_one).getParent();
		assertEquals(R.drawable.guide_point_selct,
				shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());

		// 弹出菜单；退出登录清除用户
		page.findViewById(R.id.btn_mode).performClick();
		PopupWindow pop = ReflectionHelpers.getField(page, "pop");
		assertTrue(pop.isShowing());
		assertEquals(Arrays.asList("分享", "我的礼包", "我的收藏", "意见反馈", "检查更新", "关于我们", "退出登录"),
				StartApp.screenTexts(pop.getContentView()));
		View logon = pop.getContentView().findViewById(R.id.pop_logon);
		assertEquals(View.VISIBLE, logon.getVisibility());
		logon.performClick();
		// Logging out writes -1 as the uid, which differs from the default of 0 used here, so the
		// write itself is checked.
		assertEquals(-1, page.getSharedPreferences("jonesislandassist", Context.MODE_PRIVATE).getInt("uid", 0));
		assertEquals(View.GONE, logon.getVisibility());
		assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
		assertFalse(pop.isShowing());
	}

	@Test
	public void aUserWithoutAutoLoginIsLoggedOutAtStart() {
		// The uid is stored without isAutoLogin, so start must log the user out.
		RuntimeEnvironment.getApplication().getSharedPreferences("jonesislandassist", Context.MODE_PRIVATE).edit().putInt("uid", 1001)
				.commit();
		MainPage page = start();
		assertEquals(-1, page.getSharedPreferences("jonesislandassist", Context.MODE_PRIVATE).getInt("uid", 0));
		PopupWindow pop = ReflectionHelpers.getField(page, "pop");
		assertEquals(View.GONE, pop.getContentView().findViewById(R.id.pop_logon).getVisibility());
	}

	@Test
	public void feedbackShowsASentMessageAndRefusesAnEmptyOne() {
		MainPage page = start();
		menu(page, R.id.pop_feedback);
		FeedBackActivity fb = Robolectric.buildActivity(FeedBackActivity.class, next()).setup().get();
		ListView list = (ListView) fb.findViewById(R.id.umeng_fb_reply_list);
		// 输入框（列表项里的文字与它同名）
		View send = fb.findViewById(R.id.umeng_fb_send);
		// List items use the same id for their text, so the input is found under the send button's
		// parent and not by a search of the whole activity.
		TextView content = (TextView) ((View) send.getParent()).findViewById(R.id.umeng_fb_reply_content);

		send.performClick();
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		// Sending an empty message leaves the list at its one existing item.
		assertEquals(1, list.getAdapter().getCount());

		content.setText("希望增加部落战攻略");
		send.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A sent message clears the input and adds the item at index 1.
		assertEquals("", content.getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		View item = list.getAdapter().getView(1, null, list);
		assertEquals("希望增加部落战攻略",
				((TextView) item.findViewById(R.id.umeng_fb_reply_content)).getText().toString());
	}

	@Test
	public void updateCheckFromTheMenu() throws Exception {
		MainPage page = start();
		menu(page, R.id.pop_update);
		assertEquals("您当前已经是最新版本", shadowOf(awaitDialog()).getMessage().toString());

		// 服务器上的版本更新了：提示更新，立即更新下载并安装
		Field field = StubServer.class.getDeclaredField("data");
		field.setAccessible(true);
		JsonObject update = ((JsonObject) field.get(null)).getAsJsonObject("update");
		update.addProperty("versionCode", 2);
		update.addProperty("versionName", "2.0");
		try {
			// Resetting removes the earlier dialog, so awaitDialog waits for the new one.
			ShadowAlertDialog.reset();
			menu(page, R.id.pop_update);
			AlertDialog dialog = awaitDialog();
			assertEquals("软件版本更新", shadowOf(dialog).getTitle().toString());
			assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The download runs in the background. peek checks for the install intent without
			// removing it, and next then takes it.
			Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			Intent install = next();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			// The file name carries the server's versionName, "2.0".
			assertTrue(install.getData().getPath().endsWith("jonesislandassist_2.0.apk"));
		} finally {
			// The server data is shared by the tests, so version 1 is restored even if an assert
			// fails.
			update.addProperty("versionCode", 1);
			update.addProperty("versionName", "1.0");
		}
	}

	@Test
	public void updateCheckWithoutTheServerSaysSo() throws Exception {
		MainPage page = start();
		Await.withoutServer(() -> {
			menu(page, R.id.pop_update);
			// With connections refused the check ends in the failure message, not in the
			// up-to-date message.
			assertEquals("无法获取版本更新信息", shadowOf(awaitDialog()).getMessage().toString());
		});
	}

	@Test
	public void aboutOpensAndShareOffersTheAppsText() {
		MainPage page = start();
		menu(page, R.id.pop_about);
		Activity about = Robolectric.buildActivity(AboutActivity.class, next()).setup().get();
		assertEquals(page.getString(R.string.app_name) + " V1.0",
				((TextView) about.findViewById(R.id.about_us_dotaartifact_tv)).getText().toString());

		menu(page, R.id.pop_share);
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("海岛奇兵助手"));
	}

	@Test
	public void adsAnswerNoAdAndTheirCloseButtonsStayHidden() throws InterruptedException {
		// 首页：插屏无广告，底部横幅由 GDTservice 悬浮显示，关闭按钮不加入窗口
		MainPage page = start();
		// The home page starts the banner service. Robolectric doesn't run it, so it is built from
		// the recorded intent.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		GDTservice gdt = Robolectric.buildService(GDTservice.class, service).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		WindowManager wm = (WindowManager) gdt.getApplication().getSystemService(Context.WINDOW_SERVICE);
		// The window manager shadow lists the views added to it: the banner view must be there,
		// and the close image must not.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		assertTrue(views.contains(ReflectionHelpers.getField(gdt, "bv")));
		assertFalse(views.contains(ReflectionHelpers.getField(gdt, "mImageView")));
		assertTrue(page.findViewById(R.id.guide_pager).isShown());

		// 小米手机：横幅在首页底部，关闭按钮隐藏
		ShadowBuild.setManufacturer("Xiaomi");
		page = start();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewGroup) page.findViewById(R.id.bannerContainer)).getChildCount());
		// A banner that got no ad must leave space for the menu pager, so its height stays above
		// 0.
		assertTrue(page.findViewById(R.id.guide_pager).getHeight() > 0); // 没有广告的横幅不占菜单的地方
		assertEquals(View.GONE, page.findViewById(R.id.iv_delete).getVisibility());

		// 文章页：百度横幅无广告，广告栏隐藏，文章照常显示
		Intent intent = new Intent().putExtra("aid", "175").putExtra("title", "烈焰战车配合攻略").putExtra("litpic", "");
		NewsDetailActivity news = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The article page hides its ad bar when the banner has no ad, and the article content
		// stays visible.
		assertEquals(View.GONE, news.findViewById(R.id.layout_adbtlm).getVisibility());
		assertTrue(news.findViewById(R.id.strategy_detail_content_wv).isShown());
	}

	@Test
	public void pointSimulatorComputesTheFiguresAndSchool() {
		MainPage page = start();
		page.findViewById(R.id.layout_14).performClick();
		PointSimulator sim = Robolectric.buildActivity(PointSimulator.class, next()).setup().get();
		assertTrue(StartApp.screenTexts(sim.getWindow().getDecorView()).containsAll(Arrays.asList("等级", "剩余点数", "体质",
				"魔力", "力量", "耐力", "敏捷", "门派", "气血", "魔法", "物理伤害", "法术伤害", "物理防御", "法术防御", "速度",
				"封印命中", "治疗强度", "抵抗封印")));

		// 没有等级：提示输入
		sim.findViewById(R.id.btn_level).performClick();
		assertEquals("请输入游戏等级！", ShadowToast.getTextOfLatestToast());
		// 超过90级：提示，按0级算
		((TextView) sim.findViewById(R.id.et_level)).setText("91");
		sim.findViewById(R.id.btn_level).performClick();
		assertEquals("最高等级为90级！", ShadowToast.getTextOfLatestToast());
		assertEquals("0", text(sim, R.id.tv_point));
		((TextView) sim.findViewById(R.id.et_level)).setText("99999999999");
		sim.findViewById(R.id.btn_level).performClick();
		assertEquals("0", text(sim, R.id.tv_point));
		// 没有剩余点数时加点无效
		sim.findViewById(R.id.btn_tizhi_add).performClick();
		assertEquals("0", text(sim, R.id.tv_tizhi_add_point));

		// 10级50点：体质+11，魔力+10-1，敏捷剩下的全部
		((TextView) sim.findViewById(R.id.et_level)).setText("10");
		sim.findViewById(R.id.btn_level).performClick();
		assertEquals("50", text(sim, R.id.tv_point));
		assertEquals("10", text(sim, R.id.tv_tizhi_level));
		// Level 10 gives 50 points. Constitution 1+10=11 and magic 10-1=9 leave 30, so four
		// agility +10 clicks add only 30 and leave 0 points.
		int[] clicks = { R.id.btn_tizhi_add, R.id.btn_tizhi_10, R.id.btn_moli_10, R.id.btn_moli_jian,
				R.id.btn_minjie_10, R.id.btn_minjie_10, R.id.btn_minjie_10, R.id.btn_minjie_10 };
		for (int id : clicks) {
			sim.findViewById(id).performClick();
		}
		assertEquals("11", text(sim, R.id.tv_tizhi_add_point));
		assertEquals("9", text(sim, R.id.tv_moli_add_point));
		assertEquals("30", text(sim, R.id.tv_minjie_add_point));
		assertEquals("0", text(sim, R.id.tv_point));
		sim.findViewById(R.id.tv_longgong).performClick();
		sim.findViewById(R.id.btn_result).performClick();
		assertEquals("龙宫", text(sim, R.id.result_menpai));
		assertEquals("10", text(sim, R.id.result_level));
		assertEquals("368", text(sim, R.id.tvqixue)); // 200 + 10*8 + 11*8
		assertEquals("295", text(sim, R.id.tvmofa)); // 200 + 10*5 + 9*5
		assertEquals("110", text(sim, R.id.tvwulishanghai));
		assertEquals("99", text(sim, R.id.tvfashushanghai));
		assertEquals("72.0", text(sim, R.id.tvwulify));
		assertEquals("75.4", text(sim, R.id.tvfashufy)); // 40 + 22 + 11*0.4 + 9
		assertEquals("78.2", text(sim, R.id.tvsudu)); // 10 + 21 + 11*0.2 + 30*1.5

		// 重新设定等级：加点清零
		sim.findViewById(R.id.btn_level).performClick();
		assertEquals("50", text(sim, R.id.tv_point));
		assertEquals("0", text(sim, R.id.tv_minjie_add_point));
		sim.findViewById(R.id.btn_minjie_add).performClick();
		assertEquals("49", text(sim, R.id.tv_point));
	}

	/**
	 * Reads a TextView's text as a String for equality checks.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
