package com.qq.e.ads.banner;

/**
 * 替身：广点通 SDK 的 com.qq.e.ads.banner.ADSize。
 */
public enum ADSize {
	BANNER
}
