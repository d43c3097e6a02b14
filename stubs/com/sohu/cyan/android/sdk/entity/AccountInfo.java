package com.sohu.cyan.android.sdk.entity;

/**
 * 替身：搜狐畅言 SDK 的 com.sohu.cyan.android.sdk.entity.AccountInfo：接入方的用户。
 */
public class AccountInfo {
	/** 用户在接入方的 id */
	public String isv_refer_id;
	public String nickname;
	/** 头像地址 */
	public String img_url;
}
