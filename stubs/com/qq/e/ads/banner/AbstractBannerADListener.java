package com.qq.e.ads.banner;

/**
 * 替身：广点通 SDK 的 com.qq.e.ads.banner.AbstractBannerADListener。
 */
public abstract class AbstractBannerADListener {

	public abstract void onNoAD(int errorCode);

	public abstract void onADReceiv();
}
