/*
 * Checks that the back key closes the activity only on a second press within two seconds of the
 * previous one. The looper's idleFor advances Robolectric's clock between presses: 2100 ms counts
 * as too late and only shows the hint again, while 1500 ms after that press finishes the activity.
 */
package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DoubleClickExitHelperTest {

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DoubleClickExitHelper helper = new DoubleClickExitHelper(activity);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// 第一次：提示，不退出
		assertTrue(helper.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// 超过两秒再按：重新提示
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		helper.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());

		// 两秒内再按：退出
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		helper.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

}
