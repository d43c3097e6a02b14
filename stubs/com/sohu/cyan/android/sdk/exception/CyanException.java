package com.sohu.cyan.android.sdk.exception;

/**
 * 替身：搜狐畅言 SDK 的 com.sohu.cyan.android.sdk.exception.CyanException。
 */
public class CyanException extends Exception {
	public String error_msg;

	public CyanException(String error_msg) {
		super(error_msg);
		this.error_msg = error_msg;
	}
}
