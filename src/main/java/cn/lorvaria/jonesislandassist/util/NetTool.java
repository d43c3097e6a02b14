/*
 * Checks the system's active network: with no active network the info is null and the result is
 * false, and a network that exists but is not connected also gives false.
 */
package cn.lorvaria.jonesislandassist.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetTool {

	/**
	 * 是否有可用网络
	 */
	public static boolean isConnecting(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
