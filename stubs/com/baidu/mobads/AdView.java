package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 替身：百度联盟 SDK 的横幅广告 com.baidu.mobads.AdView。
 * 一个空的 View；广告请求总是答“无广告”（AdViewListener.onAdFailed）。
 */
public class AdView extends View {

	public AdView(Context context, String adPlaceId) {
		super(context);
	}

	public void setListener(final AdViewListener listener) {
		// 请求的结果在主线程稍后送达
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed("no ad");
			}
		});
	}
}
