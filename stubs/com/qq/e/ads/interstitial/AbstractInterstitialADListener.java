package com.qq.e.ads.interstitial;

/**
 * 替身：广点通 SDK 的 com.qq.e.ads.interstitial.AbstractInterstitialADListener。
 */
public abstract class AbstractInterstitialADListener {

	public abstract void onNoAD(int errorCode);

	public abstract void onADReceive();
}
