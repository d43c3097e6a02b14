/*
 * Static text helpers: a timestamp format and relative-time wording, integer parsing with a
 * fallback, email matching, manifest meta-data lookup, and forwards to the image cache and the
 * image preview screen. Both public friendly_time forms turn their input into a Date and share one
 * private method for the wording.
 */
package cn.lorvaria.jonesislandassist.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import cn.lorvaria.jonesislandassist.ImagePreviewActivity;
import cn.lorvaria.jonesislandassist.MainApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串、日期等工具类
 */
public class StringUtils {
	private static final Pattern emailer = Pattern
			.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

	private static SimpleDateFormat dateFormat() {
		// A new instance per call, since a SimpleDateFormat is not meant to be shared between
		// threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	}

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getStringDate() {
		return dateFormat().format(new Date());
	}

	/**
	 * 以友好的方式显示时间（yyyy-MM-dd HH:mm:ss 格式的时间）
	 */
	public static String friendly_time(String sdate) {
		try {
			return friendly_time(dateFormat().parse(sdate));
		} catch (ParseException e) {
			// Text that does not fit the pattern comes back unchanged.
			return sdate;
		}
	}

	/**
	 * 以友好的方式显示资讯时间（接口返回的秒数）
	 */
	public static String newsDetailfriendly_time(String seconds) {
		try {
			// Seconds are scaled to milliseconds. Text that is not a number falls back to the
			// pattern parser, so an already formatted time also works.
			return friendly_time(new Date(Long.parseLong(seconds.trim()) * 1000));
		} catch (Exception e) {
			return friendly_time(seconds);
		}
	}

	private static String friendly_time(Date time) {
		// Whole minutes, truncated; a time in the future gives a negative count and so "刚刚".
		long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			// 90 minutes gives 90 / 60 = 1 hour; up to 1439 minutes the result stays in hours.
			return minutes / 60 + "小时前";
		} else if (minutes < 2 * 24 * 60) {
			// 1440 to 2879 minutes is yesterday and 2880 to 4319 the day before, counted from
			// elapsed time, not calendar days.
			return "昨天";
		} else if (minutes < 3 * 24 * 60) {
			return "前天";
		} else if (minutes <= 10 * 24 * 60) {
			// The ten-day bound is inclusive: 14400 minutes gives "10天前", and anything older falls
			// through to a plain date.
			return minutes / (24 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
	}

	/**
	 * 字符串转整数，失败时返回默认值
	 */
	public static int toInt(String str, int defValue) {
		try {
			// " 42 " gives 42, while null, "4.2" or out-of-range text give defValue.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	/**
	 * 是否是合法的邮箱地址
	 */
	public static boolean isEmail(String email) {
		return email != null && emailer.matcher(email).matches();
	}

	/**
	 * 读取AndroidManifest.xml中application的meta-data（如UMENG_CHANNEL）
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error(e);
		}
		// Also null when the application has no meta-data or the key is absent.
		return null;
	}

	/**
	 * 加载网络图片到ImageView
	 */
	public static void loadImageView(ImageView imageView, String url) {
		MainApplication.IMAGE_CACHE.get(url, imageView);
	}

	/**
	 * 预览网页中的图片，从第index张开始
	 */
	public static void showImagePreview(Context context, int index, String[] imgs) {
		// Arrays.asList only wraps the array; showImagePrivew copies it into an ArrayList for the
		// Intent.
		ImagePreviewActivity.showImagePrivew(context, index, Arrays.asList(imgs));
	}
}
