/*
 * Reports whether the device's Android SDK level is at or above the given API level, e.g.
 * isSupport(19) is true on SDK 21 and false on SDK 18.
 */
package cn.lorvaria.jonesislandassist.util;

import android.os.Build;

/**
 * API工具类
 *
 */
public class APIUtil {
	/**
     * 判断当前系统版本是否不低于指定的API级别
     */
    public static boolean isSupport(int api) {
        return Build.VERSION.SDK_INT >= api;
    }
}
