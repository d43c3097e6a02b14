/*
 * Tests the recruiting-notice pages (list, posting, my notices and editing) against StubServer,
 * logged in as uid 1002 through the preferences the login page writes. Each page is built from the
 * intent the previous one started, which next() takes from the application. row finds a list row
 * by its name text through the adapter, so the row does not have to be on screen. Await helpers
 * cover the async answers, a missing network connection, a silent server and an unreachable
 * server.
 */
package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ZhaomuActivityTest {

	@BeforeClass
	public static void server() {
		// One StubServer serves the whole class. Its data has 海岛突击队 among this user's notices and
		// 琼斯岛联盟 owned by someone else.
		StubServer.start();
	}

	@Before
	public void login() {
		// 登录页存下的用户(自动登录)
		RuntimeEnvironment.getApplication().getSharedPreferences("jonesislandassist", Context.MODE_PRIVATE).edit().putInt("uid", 1002)
				.putBoolean("isAutoLogin", true).commit();
	}

	@Test
	public void postsANoticeSeesItInMyPostsAndEditsIt() throws InterruptedException {
		MainPage home = Robolectric.buildActivity(MainPage.class).setup().get();
		home.findViewById(R.id.layout_8).performClick(); // 首页菜单：部落招募
		ZhaomuActivity page = Robolectric.buildActivity(ZhaomuActivity.class, next()).setup().get();
		ListView list = (ListView) page.findViewById(R.id.listview);
		// The list is filled from the server asynchronously, so the test waits for a known row
		// before going on.
		Await.until(() -> row(list, "海岛突击队") != null);

		// 发布招募
		page.findViewById(R.id.iv_addtiezi).performClick();
		ZhaomuCommitActivity commit = Robolectric.buildActivity(ZhaomuCommitActivity.class, next()).setup().get();
		type(commit, R.id.namea, "琼斯新兵营");
		type(commit, R.id.gradea, "3");
		type(commit, R.id.messagea, "新手也要");
		commit.findViewById(R.id.complete).performClick();
		Await.until(commit::isFinishing);
		assertEquals("数据提交成功", ShadowToast.getTextOfLatestToast());
		// The list page built from the intent started after posting must show the new notice.
		page = Robolectric.buildActivity(ZhaomuActivity.class, next()).setup().get();
		ListView fresh = (ListView) page.findViewById(R.id.listview);
		Await.until(() -> row(fresh, "琼斯新兵营") != null);

		// 我的招募：有刚发的，也有以前的
		page.findViewById(R.id.iv_more).performClick();
		// The more button opens a PopupWindow, and its my-notices entry is clicked through the
		// popup's content view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_mynotice).performClick();
		MyZhaomuNoticeActivity mine = Robolectric.buildActivity(MyZhaomuNoticeActivity.class, next()).setup().get();
		ListView myList = (ListView) mine.findViewById(R.id.listview);
		Await.until(() -> row(myList, "琼斯新兵营") != null && row(myList, "海岛突击队") != null);
		assertNull(row(myList, "琼斯岛联盟")); // 别人的不在
		// 当天发的不能修改
		assertEquals(View.GONE, row(myList, "琼斯新兵营").findViewById(R.id.btn_motify).getVisibility());

		// 修改以前的
		row(myList, "海岛突击队").findViewById(R.id.btn_motify).performClick();
		// The edit page is opened for a result, so its outcome can be delivered back to the
		// my-notices page.
		Intent edit = shadowOf(mine).getNextStartedActivityForResult().intent;
		ZhaomuMotifyActivity motify = Robolectric.buildActivity(ZhaomuMotifyActivity.class, edit).setup().get();
		assertEquals("奖杯1500以上", ((EditText) motify.findViewById(R.id.requiredb)).getText().toString());
		type(motify, R.id.messageb, "周末打特遣队");
		motify.findViewById(R.id.complete).performClick();
		Await.until(motify::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// After the edit result is delivered, the my-notices row must come to show the new
		// message.
		shadowOf(mine).receiveResult(edit, shadowOf(motify).getResultCode(), shadowOf(motify).getResultIntent());
		// The row is looked up again on every poll because the adapter's rows change when the list
		// reloads.
		Await.until(() -> row(myList, "海岛突击队") != null && text(row(myList, "海岛突击队"), R.id.messagec)
				.equals("周末打特遣队"));
	}

	@Test
	public void refusesOfflineEmptyFieldsRepeatsAndEditsOfOthersPosts() throws Exception {
		ZhaomuCommitActivity commit = Robolectric.buildActivity(ZhaomuCommitActivity.class).setup().get();
		// 没有网络
		Await.withoutNetwork(() -> {
			// All inputs are still empty, yet the offline toast appears, so the network check
			// comes before field validation.
			commit.findViewById(R.id.complete).performClick();
			assertEquals("当前无网络连接", ShadowToast.getTextOfLatestToast());
		});
		commit.findViewById(R.id.complete).performClick();
		assertEquals("部落名称不能为空哦~", ShadowToast.getTextOfLatestToast());
		type(commit, R.id.namea, "重复招募");
		commit.findViewById(R.id.complete).performClick();
		assertEquals("部落等级也不能为空哦~", ShadowToast.getTextOfLatestToast());
		// 同一帖子提交两次
		type(commit, R.id.gradea, "10");
		type(commit, R.id.messagea, "只发一次");
		commit.findViewById(R.id.complete).performClick();
		Await.until(() -> "数据提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// The second click sends the same inputs again, and the server is expected to refuse it as
		// a repeat.
		commit.findViewById(R.id.complete).performClick();
		Await.until(() -> "已存在相似贴，请不要重复提交".equals(ShadowToast.getTextOfLatestToast()));

		// 别人的帖子(id 1)，服务器不让改
		Intent intent = new Intent().putExtra("id", "1").putExtra("name", "琼斯岛联盟");
		ZhaomuMotifyActivity motify = Robolectric.buildActivity(ZhaomuMotifyActivity.class, intent).setup().get();
		motify.findViewById(R.id.complete).performClick();
		Await.until(() -> "修改失败，每天只能修改一次！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aSlowServerGetsAPostAndAnEditOnlyOnce() throws Exception {
		MyZhaomuNoticeActivity mine = Robolectric.buildActivity(MyZhaomuNoticeActivity.class).setup().get();
		ListView myList = (ListView) mine.findViewById(R.id.listview);
		Await.until(() -> row(myList, "海岛突击队") != null);
		// Each check expects 0 from Await.retriesUntilGivingUp for its request's query. This means
		// the refresh, the post and the edit are each expected to go out once, with no repeats,
		// while the server does not answer.
		Await.withSilentServer(() -> {
			// 我的招募里的“刷新”也是一次修改
			row(myList, "海岛突击队").findViewById(R.id.btn_frush).performClick();
			assertEquals(0, Await.retriesUntilGivingUp("m=zhaomu&a=edit"));
			ZhaomuCommitActivity commit = Robolectric.buildActivity(ZhaomuCommitActivity.class).setup().get();
			type(commit, R.id.namea, "慢网部落");
			type(commit, R.id.gradea, "5");
			commit.findViewById(R.id.complete).performClick();
			assertEquals(0, Await.retriesUntilGivingUp("m=zhaomu&a=create"));
			Intent intent = new Intent().putExtra("id", "2").putExtra("name", "海岛突击队");
			ZhaomuMotifyActivity motify = Robolectric.buildActivity(ZhaomuMotifyActivity.class, intent).setup().get();
			motify.findViewById(R.id.complete).performClick();
			assertEquals(0, Await.retriesUntilGivingUp("m=zhaomu&a=edit"));
		});
	}

	@Test
	public void saysSoWhenTheServerCannotBeReached() throws Exception {
		Await.withoutServer(() -> {
			ZhaomuActivity page = Robolectric.buildActivity(ZhaomuActivity.class).setup().get();
			// With no server, the list shows its empty-result layout together with the network
			// toast.
			Await.until(() -> page.findViewById(R.id.news_none_result_layout).getVisibility() == View.VISIBLE);
			assertEquals("请检查网络是否连接正常", ShadowToast.getTextOfLatestToast());
			// 刷新失败后头部恢复，可以再刷新
			TextView header = ArticleListsTest.refresh(page);
			Await.until(() -> header.getText().toString().equals("点击可以刷新"));
			TextView myHeader = ArticleListsTest.refresh(Robolectric.buildActivity(MyZhaomuNoticeActivity.class).setup().get());
			Await.until(() -> myHeader.getText().toString().equals("点击可以刷新"));
			ZhaomuCommitActivity commit = Robolectric.buildActivity(ZhaomuCommitActivity.class).setup().get();
			type(commit, R.id.namea, "琼斯新兵营");
			type(commit, R.id.gradea, "3");
			commit.findViewById(R.id.complete).performClick();
			Await.until(() -> "提交留言失败".equals(ShadowToast.getTextOfLatestToast()));
			// Built without extras, the edit page still sends a request and reports failure when
			// it gets no answer.
			ZhaomuMotifyActivity motify = Robolectric.buildActivity(ZhaomuMotifyActivity.class).setup().get();
			motify.findViewById(R.id.complete).performClick();
			Await.until(() -> "留言更新失败".equals(ShadowToast.getTextOfLatestToast()));
		});
	}

	private static Intent next() {
		// Pages here start activities through the application context, so the intent is taken from
		// the application's shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** 列表中显示该部落名称的一行(由列表的适配器画出，不论是否滚动到屏幕内) */
	private static View row(ListView list, String name) {
		// getView is given a null convertView, so each call inflates a fresh row. Rows that have a
		// namec view are matched on it and the others on name. No adapter or no match gives null.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView tv = (TextView) row.findViewById(R.id.namec);
			if (tv == null) {
				tv = (TextView) row.findViewById(R.id.name);
			}
			if (tv != null && tv.getText().toString().equals(name)) {
				return row;
			}
		}
		return null;
	}
}
