/*
 * Tests the comment list that opens from an article page against the stub server. A logged-in user
 * posts a comment to article 120, and reopening the list shows it with the poster's nickname. A
 * comment that is too short is refused before any login check, and a guest's comment of valid
 * length leads to the login page. openFromArticle and send each idle the main looper so that
 * posted work has run before the asserts.
 */
package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** 从文章页的评论按钮进入评论列表 */
	private static CommentListActivity openFromArticle() {
		// The article id is passed as a String extra, with an empty picture field.
		Intent intent = new Intent().putExtra("aid", "120").putExtra("title", "黑暗守卫解析").putExtra("litpic", "");
		NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		article.findViewById(R.id.btn_pinglun).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), next.getComponent().getClassName());
		CommentListActivity page = Robolectric.buildActivity(CommentListActivity.class, next).setup().get();
		// Running the posted tasks lets the page finish its first load before the caller inspects
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	private static void send(CommentListActivity page, String text) {
		((EditText) page.findViewById(R.id.et_comment_content)).setText(text);
		page.findViewById(R.id.btn_send).performClick();
		// idle lets the posted results of the send (toast, list update) take place before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aLoggedInUserPostsACommentAndTheTopicListsIt() throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The user logs in first so the comment can be sent. The login answer arrives through
		// Volley, so the test waits until the login page closes itself.
		LoginActivityTest.submit(login, "jones", "island123");
		Await.until(login::isFinishing);

		CommentListActivity page = openFromArticle();
		ListView list = (ListView) page.findViewById(R.id.app_comment_list);
		// No adapter is set before any comment has been posted on this page.
		assertNull(list.getAdapter());
		send(page, "黑暗守卫要先打掉迫击炮");
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// After a successful post the adapter holds the single new comment.
		assertEquals(1, list.getAdapter().getCount());

		// 再次打开该文章的评论：列出这条评论和发表者
		ListView again = (ListView) openFromArticle().findViewById(R.id.app_comment_list);
		Map<?, ?> comment = (Map<?, ?>) again.getAdapter().getItem(0);
		assertEquals("黑暗守卫要先打掉迫击炮", comment.get("content"));
		assertEquals("jones", comment.get("nickname"));
	}

	@Test
	public void aShortCommentIsRefusedAndAGuestIsSentToLogIn() {
		CommentListActivity page = openFromArticle();
		// The two-character text is refused for its length, and no activity is started, so the
		// length check comes before the login check.
		send(page, "不错");
		assertEquals("评论最少5个字哦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Text that is long enough passes the length check, and since no uid is stored the guest
		// is sent to the login page.
		send(page, "写得很详细的攻略");
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
