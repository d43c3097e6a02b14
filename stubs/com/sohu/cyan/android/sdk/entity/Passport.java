package com.sohu.cyan.android.sdk.entity;

/**
 * 替身：搜狐畅言 SDK 的 com.sohu.cyan.android.sdk.entity.Passport：评论者。
 */
public class Passport {
	public String nickname;
	/** 头像地址 */
	public String img_url;
}
