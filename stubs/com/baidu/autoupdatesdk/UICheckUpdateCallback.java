package com.baidu.autoupdatesdk;

/**
 * 替身：百度自动更新 SDK 的 com.baidu.autoupdatesdk.UICheckUpdateCallback。
 */
public interface UICheckUpdateCallback {

	void onCheckComplete();
}
