/*
 * Runs the app against StubServer from StartPage and prints the activity the user ends up on,
 * followed by every visible text on it; it asserts nothing. The main looper is first advanced one
 * second at a time for ten seconds, switching to each activity that finished after starting
 * another. The screen texts are then polled until they stay the same for two seconds or twenty
 * seconds pass. screenTexts and collect walk the decor view tree depth first.
 */
package cn.lorvaria.jonesislandassist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * 启动命令（不是测试，mvn test 不运行它）：mvn -q -B test -Dtest=StartApp
 * 启动服务器替身，从启动页运行应用，等欢迎页过去，打印用户看到的界面和界面上的文字。
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		StubServer.start();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// setup() runs create, start and resume, so the splash page's delayed work is already
		// queued on the paused main looper when the loop starts.
		Activity activity = Robolectric.buildActivity(StartPage.class).setup().get();

		// 欢迎页过去后打开它启动的界面
		for (int i = 0; i < 10; i++) {
			looper.idleFor(Duration.ofSeconds(1));
			Intent next = shadowOf(activity).getNextStartedActivity();
			// An activity is replaced only when it has started another and is itself finishing, so
			// the activity that gets printed is the one left open.
			if (next != null && activity.isFinishing()) {
				Class<? extends Activity> page = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				activity = Robolectric.buildActivity(page, next).setup().get();
			}
		}

		// 等网络应答：界面文字两秒不变或满二十秒为止
		List<String> texts = screenTexts(activity.getWindow().getDecorView());
		// stable counts milliseconds of unchanged text and drops to 0 on any change. The loop
		// therefore ends after ten unchanged 200 ms polls in a row, or after 100 polls in all.
		for (int waited = 0, stable = 0; waited < 20000 && stable < 2000; waited += 200) {
			// The real sleep gives background network threads time to answer, and idle() then runs
			// the callbacks they posted to the main looper.
			Thread.sleep(200);
			looper.idle();
			List<String> now = screenTexts(activity.getWindow().getDecorView());
			stable = now.equals(texts) ? stable + 200 : 0;
			texts = now;
		}

		System.out.println("当前界面: " + activity.getClass().getName());
		for (String text : texts) {
			System.out.println("  " + text);
		}
	}

	/** 界面上看得见的文字 */
	static List<String> screenTexts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// isShown is false when this view or any ancestor is hidden, so a hidden subtree is
		// skipped as a whole. Texts are added parent first, then children in index order.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

}
