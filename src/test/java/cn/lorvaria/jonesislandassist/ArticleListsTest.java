package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;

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
public class ArticleListsTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** 点击 from 上的 viewId，打开它启动的界面 */
	static Activity open(Activity from, int viewId) throws ClassNotFoundException {
		from.findViewById(viewId).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Class<? extends Activity> page = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	/** 文章列表或网格（等服务器应答后） */
	static AdapterView<?> articles(View root) throws InterruptedException {
		View list = null;
		for (int id : new int[] { R.id.listview, R.id.listview_nlf, R.id.grid_tongyong }) {
			list = list != null ? list : root.findViewById(id);
		}
		AdapterView<?> view = (AdapterView<?>) list;
		Await.until(() -> titles(view).length() > 0);
		return view;
	}

	/** 列表中文章的标题，以“|”分隔 */
	static String titles(AdapterView<?> list) {
		StringBuilder titles = new StringBuilder();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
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
		String[] lists = { "新手开局攻略|战舰能量攻略|资源岛进攻攻略", "野人冲锋阵型|坦克推进阵型", "布里克中士|卡万博士|埃弗斯帕克上尉",
				"生命雕像|熔岩雕像|冰霜雕像", "大本营9级防守阵型|大本营8级防守阵型", "潜艇速推视频|野人流实战视频|坦克推图视频",
				"金币获取攻略|木材获取攻略|石头获取攻略" };
		for (int i = 0; i < cells.length; i++) {
			assertEquals(lists[i], titles(articles(open(main, cells[i]).getWindow().getDecorView())));
		}

		// 新闻资讯共21篇：先显示20篇，点底栏加载第21篇，之后底栏说已无更多
		Activity news = open(main, R.id.layout_11);
		AdapterView<?> list = articles(news.getWindow().getDecorView());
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
		String[][] firstAndLast = { { "坦克数据", "石头产量数据" }, { "混合兵种阵型", "对战防守阵型" }, { "新手资源攻略", "资源岛防守攻略" } };
		for (int i = 0; i < tabbed.length; i++) {
			Activity page = open(main, tabbed[i]);
			ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
			FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
			assertEquals(firstAndLast[i][0], titles(articles(adapter.getItem(0).getView())).split("\\|")[0]);
			ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.tabs)).getChildAt(0);
			tabs.getChildAt(adapter.getCount() - 1).performClick();
			assertEquals(adapter.getCount() - 1, pager.getCurrentItem());
			assertEquals(firstAndLast[i][1], titles(articles(adapter.getItem(pager.getCurrentItem()).getView())).split("\\|")[0]);
		}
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
		Intent intent = new Intent().putExtra("sid", 1).putExtra("title", "英雄图鉴");
		TujianPage page = Robolectric.buildActivity(TujianPage.class, intent).setup().get();
		Await.until(() -> page.findViewById(R.id.tongyong_none_result_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.loading_tishi).getVisibility());
	}
}
