package cn.trinea.android.common.util;

import java.util.List;

/**
 * 替身：trinea android-common 的 cn.trinea.android.common.util.ListUtils。
 */
public class ListUtils {

	/** 列表的长度，null 为 0 */
	public static <V> int getSize(List<V> sourceList) {
		return sourceList == null ? 0 : sourceList.size();
	}
}
