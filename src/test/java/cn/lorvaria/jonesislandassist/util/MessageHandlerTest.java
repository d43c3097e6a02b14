/*
 * Checks that a MessageHandler on the main looper runs the HandlerMission carried in msg.obj on
 * the looper's thread, even when the message is sent from a worker thread, and only once the
 * looper is run.
 */
package cn.lorvaria.jonesislandassist.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageHandlerTest {

	@Test
	public void missionRunsOnTheHandlersLooper() throws Exception {
		final MessageHandler handler = new MessageHandler(Looper.getMainLooper());
		// A one-slot array is used because the anonymous mission can only capture effectively
		// final locals but must still record its thread.
		final Thread[] ranOn = new Thread[1];
		// 从后台线程发出任务
		Thread worker = new Thread() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						ranOn[0] = Thread.currentThread();
					}
				};
				handler.sendMessage(msg);
			}
		};
		worker.start();
		worker.join();
		// After join the message is queued but has not run, because the test's main looper only
		// runs tasks when it is idled.
		assertNull(ranOn[0]);

		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Looper.getMainLooper().getThread(), ranOn[0]);
	}
}
