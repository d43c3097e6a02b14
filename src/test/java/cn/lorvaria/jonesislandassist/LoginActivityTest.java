package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	private static void submit(LoginActivity page, String name, String password) {
		((EditText) page.findViewById(R.id.usermanage_username)).setText(name);
		((EditText) page.findViewById(R.id.usermanage_passwd)).setText(password);
		page.findViewById(R.id.usermanage_btn_login).performClick();
	}

	@Test
	public void theRightNameAndPasswordLogInAndHomeShowsLogOut() throws InterruptedException {
		MainPage home = Robolectric.buildActivity(MainPage.class).setup().get();
		home.findViewById(R.id.btn_mode).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(View.GONE, menu.findViewById(R.id.pop_logon).getVisibility());

		// 未登录点“我的礼包”：去登录
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		menu.findViewById(R.id.pop_mygift).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		submit(login, "jones", "island123");
		Await.until(login::isFinishing);

		assertEquals("恭喜，您已经登录成功！", ShadowToast.getTextOfLatestToast());
		SharedPreferences preferences = home.getSharedPreferences("jonesislandassist", 0);
		assertEquals(1001, preferences.getInt("uid", -1));
		assertEquals("jones", preferences.getString("userName", ""));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.pop_logon).getVisibility());
	}

	@Test
	public void aWrongPasswordSaysSoAndEmptyFieldsAreRefused() throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, "jones", "wrong");
		Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

		submit(login, "", "island123");
		assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
		submit(login, "jones", "");
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertEquals(-1, login.getSharedPreferences("jonesislandassist", 0).getInt("uid", -1));
	}

	@Test
	public void aLoginThatTimesOutGivesUpAfterItsRetries() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, "jones", "island123");
		assertEquals(10, Await.retriesUntilGivingUp("loginjsonp"));
	}
}
