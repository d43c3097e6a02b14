/*
 * The constructor ignores its ids and show draws nothing, unlike the real SDK, which loads and
 * displays an ad.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 替身：广点通 SDK 的插屏广告 com.qq.e.ads.interstitial.InterstitialAD。
 * loadAD 总是答“无广告”（onNoAD，错误码 501），所以 show 无可显示。
 */
public class InterstitialAD {

	private AbstractInterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId) {
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		// 请求的结果在主线程稍后送达
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onNoAD(501);
			}
		});
	}

	public void show() {
	}
}
