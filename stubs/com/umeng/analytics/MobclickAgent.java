package com.umeng.analytics;

import android.content.Context;

/**
 * 替身：友盟统计 SDK 的 com.umeng.analytics.MobclickAgent。
 * 统计不上报，各调用什么也不改变。
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
