package com.baidu.mobads;

import org.json.JSONObject;

/**
 * 替身：百度联盟 SDK 的 com.baidu.mobads.AdViewListener。
 */
public interface AdViewListener {

	void onAdSwitch();

	void onAdShow(JSONObject info);

	void onAdReady(AdView adView);

	void onAdFailed(String reason);

	void onAdClick(JSONObject info);
}
