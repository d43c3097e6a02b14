package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * 替身：广点通 SDK 的横幅广告 com.qq.e.ads.banner.BannerView。
 * 一个空的 FrameLayout（没有广告，不占地方）；loadAD 总是答“无广告”（onNoAD，错误码 501）。
 */
public class BannerView extends FrameLayout {

	private AbstractBannerADListener listener;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	/**
	 * Ignores seconds, whereas the SDK reloads the banner at this interval.
	 */
	public void setRefresh(int seconds) {
	}

	public void setADListener(AbstractBannerADListener listener) {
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

	public void destroy() {
	}
}
