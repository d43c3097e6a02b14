/*
 * Tests the forgotten-password page reached from LoginActivity's link. An empty email is refused
 * with a toast before anything is sent. For a filled address, the StubServer answer is written
 * into the tv_return_pwd text view. submit clears that view before clicking and waits for new
 * text, so each call returns only its own answer.
 */
package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserReturnPwdPageTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	private String submit(UserReturnPwdPage page, String email) throws InterruptedException {
		TextView result = (TextView) page.findViewById(R.id.tv_return_pwd);
		// Without this reset, a second call would find the earlier answer already present and
		// return it before the new reply arrived.
		result.setText("");
		((EditText) page.findViewById(R.id.usermanage_username_returnpwd)).setText(email);
		page.findViewById(R.id.btn_login_returnpwd_submit).performClick();
		Await.until(() -> result.getText().length() > 0);
		return result.getText().toString();
	}

	@Test
	public void showsTheServersAnswerForTheAddress() throws InterruptedException {
		// 从登录页的“忘记密码”进入
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_fogatepwd).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(UserReturnPwdPage.class.getName(), intent.getComponent().getClassName());
		UserReturnPwdPage page = Robolectric.buildActivity(UserReturnPwdPage.class, intent).setup().get();
		// 没填邮箱：不发送
		page.findViewById(R.id.btn_login_returnpwd_submit).performClick();
		assertEquals("邮箱不能为空！", ShadowToast.getTextOfLatestToast());

		assertEquals("密码成功发送您邮箱，请立即登录邮箱重置密码，三天内如不处理示为重置无效", submit(page, "jones@example.com"));
		// An address the server does not know gets its not-registered message in the same view.
		assertEquals("该邮箱尚未注册", submit(page, "nobody@example.com"));
	}
}
