/*
 * Turns two presses within two seconds into an exit. The first press shows a hint toast, sets a
 * flag and schedules a main-looper runnable that clears the flag after 2000 ms. A second press
 * while the flag is set cancels that runnable and finishes the activity.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import cn.lorvaria.jonesislandassist.util.ToastUtils;

/**
 * 双击返回键退出程序
 */
public class DoubleClickExitHelper {

	private final Activity mActivity;
	private Handler mHandler;
	private boolean isOnKeyBacking; // 两秒内是否已按过一次返回键

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Neither keyCode nor event is read, so any key passed in is handled alike. Both branches
	 * return true, so every press counts as consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isOnKeyBacking) {
			mHandler.removeCallbacks(onBackTimeRunnable);
			mActivity.finish();
		} else {
			isOnKeyBacking = true;
			ToastUtils.show(mActivity, mActivity.getString(R.string.back_exit_tips));
			mHandler.postDelayed(onBackTimeRunnable, 2000);
		}
		return true;
	}

	private Runnable onBackTimeRunnable = new Runnable() {

		@Override
		public void run() {
			isOnKeyBacking = false;
		}
	};

}
