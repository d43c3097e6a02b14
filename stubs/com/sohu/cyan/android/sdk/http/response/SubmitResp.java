package com.sohu.cyan.android.sdk.http.response;

/**
 * 替身：搜狐畅言 SDK 的 com.sohu.cyan.android.sdk.http.response.SubmitResp：发表评论的结果。
 */
public class SubmitResp {
	/** 新评论的 id */
	public long id;
}
