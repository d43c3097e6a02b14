/*
 * Tests the login page against the stub server. It covers a successful login reached from the home
 * menu, which stores uid 1001 and the user name and reveals the log-out item. Local refusal of
 * empty fields and the server's wrong-password answer are checked, as is giving up after ten
 * retries. A failed attempt and a cancelled attempt must both leave the page ready for a new
 * login. submit is also used by other test classes to log in.
 */
package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * Fills both fields and clicks login. Local checks give their toast at once, while a server
	 * answer arrives later through Volley.
	 */
	static void submit(LoginActivity page, String name, String password) {
		((EditText) page.findViewById(R.id.usermanage_username)).setText(name);
		((EditText) page.findViewById(R.id.usermanage_passwd)).setText(password);
		page.findViewById(R.id.usermanage_btn_login).performClick();
	}

	@Test
	public void theRightNameAndPasswordLogInAndHomeShowsLogOut() throws InterruptedException {
		MainPage home = Robolectric.buildActivity(MainPage.class).setup().get();
		home.findViewById(R.id.btn_mode).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The log-out item is hidden while nobody is logged in.
		assertEquals(View.GONE, menu.findViewById(R.id.pop_logon).getVisibility());

		// 未登录点“我的礼包”：去登录
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		menu.findViewById(R.id.pop_mygift).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		submit(login, "jones", "island123");
		// The login page finishes itself only after the server has accepted the login.
		Await.until(login::isFinishing);

		assertEquals("恭喜，您已经登录成功！", ShadowToast.getTextOfLatestToast());
		SharedPreferences preferences = home.getSharedPreferences("jonesislandassist", Context.MODE_PRIVATE);
		assertEquals(1001, preferences.getInt("uid", -1));
		assertEquals("jones", preferences.getString("userName", ""));
		// The same menu view is checked again: after login the log-out item has become visible.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.pop_logon).getVisibility());
	}

	@Test
	public void aWrongPasswordSaysSoAndEmptyFieldsAreRefused() throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, "jones", "wrong");
		// The wrong password is refused by the server, so the test waits for its answering toast.
		Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

		// Empty fields are refused before any request is sent, so their toasts can be checked
		// without waiting.
		submit(login, "", "island123");
		assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
		submit(login, "jones", "");
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// The default -1 is returned because no uid was stored by any of the failed attempts.
		assertEquals(-1, login.getSharedPreferences("jonesislandassist", Context.MODE_PRIVATE).getInt("uid", -1));
	}

	@Test
	public void aLoginThatTimesOutGivesUpAfterItsRetries() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, "jones", "island123");
		// Right after submit the request is still in the queue, so its retry policy can be checked
		// directly without real timeouts.
		assertEquals(10, Await.retriesUntilGivingUp("loginjsonp"));
	}

	@Test
	public void aFailedOrCancelledLoginLetsTheUserLogInAgain() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// 服务器连不上：提示，关掉进度框
		Await.withoutServer(() -> {
			submit(login, "jones", "island123");
			Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
		});
		assertEquals("请检查网络是否正常,登录失败", ShadowToast.getTextOfLatestToast());
		// A failed login must dismiss the progress dialog, or the user couldn't try again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// 等待中取消进度框，再登录：显示进度框，登录成功
		Await.withSilentServer(() -> {
			submit(login, "jones", "island123");
			// The progress dialog is cancelled while the silent server holds the request. idle
			// runs whatever the cancellation posted.
			ShadowDialog.getLatestDialog().cancel();
			shadowOf(Looper.getMainLooper()).idle();
			// The remaining login request is cancelled so it can't complete against the restored
			// server after the steps.
			Await.inFlight("loginjsonp").forEach(request -> request.cancel());
		});
		submit(login, "jones", "island123");
		// This new attempt must show a new progress dialog, which is hidden again when the login
		// succeeds.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		Await.until(login::isFinishing);
		assertEquals("恭喜，您已经登录成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(progress.isShowing());
	}
}
