package com.sohu.cyan.android.sdk.api;

import com.sohu.cyan.android.sdk.exception.CyanException;

/**
 * 替身：搜狐畅言 SDK 的 com.sohu.cyan.android.sdk.api.CallBack。
 */
public interface CallBack {

	void success();

	void error(CyanException e);
}
