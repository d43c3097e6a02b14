package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

/**
 * 替身：搜狐畅言 SDK 的 com.sohu.cyan.android.sdk.http.CyanRequestListener。
 */
public interface CyanRequestListener<T> {

	void onRequestSucceeded(T t);

	void onRequestFailed(CyanException e);
}
