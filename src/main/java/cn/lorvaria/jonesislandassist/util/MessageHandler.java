/*
 * Handler that runs the HandlerMission in each message's obj on its looper's thread; any thread
 * can queue work with Message.obtain and sendMessage.
 */
package cn.lorvaria.jonesislandassist.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在指定线程（一般是主线程）执行消息携带的任务
 */
public class MessageHandler extends Handler {

	/**
	 * 消息携带的任务，放在Message.obj里
	 */
	public interface HandlerMission {
		void exec();
	}

	public MessageHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages whose obj is not a HandlerMission, null included, are ignored.
		if (msg.obj instanceof HandlerMission) {
			((HandlerMission) msg.obj).exec();
		}
	}
}
