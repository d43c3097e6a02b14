/*
 * Drives UserRegistPage against StubServer through submit, which fills the email, password,
 * nickname and agreement box and then clicks register. The tests cover four things: the route from
 * LoginActivity through registration and back, with the new account filled into the login form; a
 * nickname the server already has being refused; the checks made before sending; and a failure
 * without the server followed by a successful second attempt. Answers that arrive asynchronously
 * are awaited with Await.until on finishing or on toast state.
 */
package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserRegistPageTest {

	@BeforeClass
	public static void server() {
		// A single StubServer start in @BeforeClass serves every test here. The test data expects
		// the nickname "jones" to be taken and the other nicknames used here to be free.
		StubServer.start();
	}

	/**
	 * All four inputs are set on each call, so every call replaces the previous values. The click
	 * comes last, so the page validates the new values.
	 */
	private static void submit(UserRegistPage page, String email, String password, String nickname, boolean agree) {
		((EditText) page.findViewById(R.id.et_usermanage_username)).setText(email);
		((EditText) page.findViewById(R.id.et_regist_passwd)).setText(password);
		((EditText) page.findViewById(R.id.et_usermanage_nickname)).setText(nickname);
		((CheckBox) page.findViewById(R.id.check_zhucexieyi)).setChecked(agree);
		page.findViewById(R.id.btn_usermanage_btn_reg).performClick();
	}

	@Test
	public void aNewNameRegistersAndLogsInFromTheLoginPage() throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.usermanage_btn_reg).performClick();
		// Registration is opened for a result, so the registration page's result code and intent
		// can be handed back to the login page later.
		IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		UserRegistPage page = Robolectric.buildActivity(UserRegistPage.class, started.intent).setup().get();

		// 注册协议页
		page.findViewById(R.id.tv_login_registargen).performClick();
		Intent agreement = shadowOf(page).getNextStartedActivity();
		assertEquals(UserRegistAgreePage.class.getName(), agreement.getComponent().getClassName());
		UserRegistAgreePage agreePage = Robolectric.buildActivity(UserRegistAgreePage.class, agreement).setup().get();
		agreePage.findViewById(R.id.btn_registagreen_back).performClick();
		assertTrue(agreePage.isFinishing());

		submit(page, "xiaoyu@example.com", "yu2026", "xiaoyu", true);
		// Finishing the page is the sign that registration succeeded, and the success toast is
		// checked only after it.
		Await.until(page::isFinishing);
		assertEquals("恭喜，您已注册成功！", ShadowToast.getTextOfLatestToast());

		// 回到登录页：名字和密码已填好，可以登录
		shadowOf(login).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertEquals("xiaoyu", ((TextView) login.findViewById(R.id.usermanage_username)).getText().toString());
		login.findViewById(R.id.usermanage_btn_login).performClick();
		Await.until(login::isFinishing);
		assertEquals("恭喜，您已经登录成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTakenNameIsRefused() throws InterruptedException {
		UserRegistPage page = Robolectric.buildActivity(UserRegistPage.class).setup().get();
		// The email is new but the nickname is taken, and the test expects the refusal toast while
		// the page stays open.
		submit(page, "another@example.com", "pass1", "jones", true);
		Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该用户名已被注册", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
	}

	@Test
	public void eachFieldIsCheckedBeforeSending() {
		UserRegistPage page = Robolectric.buildActivity(UserRegistPage.class).setup().get();
		// No Await is needed because these checks answer on the click itself, before any request.
		// Each call breaks exactly one input while the others are valid, so the toast names the
		// check that fired.
		submit(page, "", "pass1", "haidao2", true);
		assertEquals("注册邮箱不能为空！", ShadowToast.getTextOfLatestToast());
		// An address without "@" is rejected as malformed.
		submit(page, "haidao2.example.com", "pass1", "haidao2", true);
		assertEquals("注册邮箱输入不正确!", ShadowToast.getTextOfLatestToast());
		submit(page, "haidao2@example.com", "", "haidao2", true);
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		submit(page, "haidao2@example.com", "pass1", "", true);
		assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
		submit(page, "haidao2@example.com", "pass1", "haidao2", false);
		assertEquals("请勾选同意并已阅读注册协议!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedRegistrationSaysSoAndCanBeSentAgain() throws Exception {
		UserRegistPage page = Robolectric.buildActivity(UserRegistPage.class).setup().get();
		// 服务器连不上：提示，关掉进度框
		Await.withoutServer(() -> {
			submit(page, "haidao3@example.com", "pass3", "haidao3", true);
			// The wait stays inside the block so the failure answer arrives while the server is
			// still unreachable.
			Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
		});
		assertEquals("请检查网络是否正常,注册失败", ShadowToast.getTextOfLatestToast());
		// The progress dialog shown for the failed attempt must be dismissed after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// 再注册：显示进度框，注册成功
		submit(page, "haidao3@example.com", "pass3", "haidao3", true);
		// The dialog is read right after the click and before the answer, so it is this attempt's
		// progress dialog. It must be showing now and be gone after success.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		Await.until(page::isFinishing);
		assertEquals("恭喜，您已注册成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(progress.isShowing());
	}
}
