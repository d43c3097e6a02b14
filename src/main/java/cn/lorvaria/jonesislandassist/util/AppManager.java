/*
 * Keeps a static stack of open activities. Screens push themselves with addActivity, and
 * finishActivity removes one and finishes it. Because the stack is static, every caller of the
 * lazily created instance shares it.
 */
package cn.lorvaria.jonesislandassist.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity管理类：记录打开的页面
 */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 结束指定的Activity并移出堆栈
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Removes the first matching entry; an activity that is not in the stack is still
			// finished.
			activityStack.remove(activity);
			activity.finish();
		}
	}
}
