/*
 * Logs errors under one fixed tag. String.valueOf turns a null message into the text "null", and
 * the Throwable overload also logs the stack trace.
 */
package cn.lorvaria.jonesislandassist.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {
	public static final String TAG = "JonesIslandAssist";

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(Throwable e) {
		Log.e(TAG, e.toString(), e);
	}
}
