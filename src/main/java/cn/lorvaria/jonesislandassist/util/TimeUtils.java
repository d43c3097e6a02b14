/*
 * Formats epoch milliseconds as year-month-day hour:minute in the device's default time zone.
 */
package cn.lorvaria.jonesislandassist.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式工具类
 */
public class TimeUtils {

	/**
	 * 毫秒时间转为“年-月-日 时:分”
	 */
	public static String getTimetwo(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
				.format(new Date(time));
	}
}
