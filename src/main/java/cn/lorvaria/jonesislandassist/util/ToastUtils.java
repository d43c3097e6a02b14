/*
 * Toast helpers. The second form maps a millisecond duration onto the two toast lengths, e.g. 3000
 * gives LENGTH_LONG and 2000 gives LENGTH_SHORT.
 */
package cn.lorvaria.jonesislandassist.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示工具类
 */
public class ToastUtils {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @param duration 显示时长（毫秒），超过2秒按长提示显示
	 */
	public static void show(Context context, String msg, int duration) {
		Toast.makeText(context, msg,
				duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
