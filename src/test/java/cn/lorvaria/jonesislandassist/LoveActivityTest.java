/*
 * Tests the player-ad list and its posting page against the stub server. A new post is sent, its
 * result is handed back to the list page, and the post appears at the top. After more posts, a
 * refresh shows the first 20 names and the footer loads the next 20. Posts are refused offline,
 * with an empty number and as a repeat. The list stops after ten retries against a silent server,
 * and failures are shown when the server can't be reached. names builds every row through the
 * adapter, so the checks don't depend on which rows are on screen.
 */
package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoveActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void postingAddsToTheList() throws Exception {
		MainPage home = Robolectric.buildActivity(MainPage.class).setup().get();
		home.findViewById(R.id.layout_13).performClick(); // 首页菜单：玩家交友
		LoveActivity page = Robolectric.buildActivity(LoveActivity.class, shadowOf(home).getNextStartedActivity()).setup()
				.get();
		ListView list = (ListView) page.findViewById(R.id.listview);
		// names ends every name with a comma. The stub's two ads must be listed in this order.
		Await.until(() -> names(list).equals("游戏昵称:小岛姑娘,游戏昵称:海岛船长,"));

		assertEquals(Arrays.asList("我要留言"), StartApp.screenTexts(page.findViewById(R.id.layout_liuyan)));
		page.findViewById(R.id.layout_liuyan).performClick();
		// The posting page is started for a result, and its intent is taken from the shadow.
		Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
		LoveCommitActivity commit = Robolectric.buildActivity(LoveCommitActivity.class, started).setup().get();
		((EditText) commit.findViewById(R.id.editnub)).setText("10003");
		((EditText) commit.findViewById(R.id.editname)).setText("琼斯");
		((EditText) commit.findViewById(R.id.editdesc)).setText("一起打恐怖博士");
		commit.findViewById(R.id.complete).performClick();
		Await.until(commit::isFinishing);
		assertEquals("数据提交成功", ShadowToast.getTextOfLatestToast());
		// Robolectric doesn't pass results back by itself. Forwarding the posting page's result
		// code and intent makes the list reload with the new ad first.
		shadowOf(page).receiveResult(started, shadowOf(commit).getResultCode(), shadowOf(commit).getResultIntent());
		Await.until(() -> names(list).equals("游戏昵称:琼斯,游戏昵称:小岛姑娘,游戏昵称:海岛船长,"));

		// 别人又发了38条，共41条：刷新后先显示20条，点底栏加载下一页20条
		for (int i = 0; i < 38; i++) {
			// Each post uses a different number, 20000 to 20037, so the 3 ads already listed plus
			// these 38 make 41.
			new URL("http://api.helper.example/index.php?m=love&a=create&did=447286&number=" + (20000 + i)).openStream()
					.close();
		}
		ArticleListsTest.refresh(page);
		// split drops the trailing empty string left by the final comma, so the length equals the
		// number of names: 20 for the first page.
		Await.until(() -> names(list).split(",").length == 20);
		page.findViewById(R.id.drop_down_list_footer_button).performClick();
		// The footer loads the second page of 20, giving 40 of the 41.
		Await.until(() -> names(list).split(",").length == 40);
	}

	@Test
	public void refusesOfflineAnEmptyNumberAndARepeat() throws Exception {
		LoveCommitActivity commit = Robolectric.buildActivity(LoveCommitActivity.class).setup().get();
		// 没有网络
		Await.withoutNetwork(() -> {
			// With no active network the post is refused before the fields are checked.
			commit.findViewById(R.id.complete).performClick();
			assertEquals("当前无网络连接", ShadowToast.getTextOfLatestToast());
		});
		commit.findViewById(R.id.complete).performClick();
		assertEquals("联系号码不能为空哦~", ShadowToast.getTextOfLatestToast());
		((EditText) commit.findViewById(R.id.editnub)).setText("10001");
		((EditText) commit.findViewById(R.id.editdesc)).setText("找个一起打资源岛的伙伴");
		commit.findViewById(R.id.complete).performClick();
		// Number 10001 with this text matches an existing ad, so the server refuses it as a
		// repeat. The test waits because the answer comes through Volley.
		Await.until(() -> "已存在相似贴，请不要重复提交".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aListThatTimesOutGivesUpAfterItsRetries() throws Exception {
		Await.withSilentServer(() -> {
			Robolectric.buildActivity(LoveActivity.class).setup();
			// The list request may not be queued right after setup. Waiting for exactly one keeps
			// retriesUntilGivingUp's size check from failing.
			Await.until(() -> Await.inFlight("m=love&a=index").size() == 1);
			assertEquals(10, Await.retriesUntilGivingUp("m=love&a=index"));
		});
	}

	@Test
	public void saysSoWhenTheServerCannotBeReached() throws Exception {
		Await.withoutServer(() -> {
			LoveActivity page = Robolectric.buildActivity(LoveActivity.class).setup().get();
			// A failed load shows the no-result layout together with the network toast.
			Await.until(() -> page.findViewById(R.id.news_none_result_layout).getVisibility() == View.VISIBLE);
			assertEquals("请检查网络是否连接正常", ShadowToast.getTextOfLatestToast());
			// refresh returns the header text, which must return to its idle text once the refresh
			// has failed.
			TextView header = ArticleListsTest.refresh(page); // 刷新失败后头部恢复
			Await.until(() -> header.getText().toString().equals("点击可以刷新"));
			LoveCommitActivity commit = Robolectric.buildActivity(LoveCommitActivity.class).setup().get();
			((EditText) commit.findViewById(R.id.editnub)).setText("10003");
			commit.findViewById(R.id.complete).performClick();
			// A post to a refused port must end in a failure toast, not a success.
			Await.until(() -> "提交留言失败".equals(ShadowToast.getTextOfLatestToast()));
		});
	}

	/** 列表各行的昵称(由列表的适配器画出，不论是否滚动到屏幕内) */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		// The adapter is checked in every round, so a list without an adapter gives an empty
		// string.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a new row for each position, whether or
			// not it is on screen.
			TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name);
			// Rows without a name view add nothing to the result.
			if (name != null) {
				names.append(name.getText()).append(',');
			}
		}
		return names.toString();
	}
}
