package com.sohu.cyan.android.sdk.http.response;

/**
 * 替身：搜狐畅言 SDK 的 com.sohu.cyan.android.sdk.http.response.CommentActionResp：顶一条评论的结果。
 */
public class CommentActionResp {
	/** 顶过之后的次数 */
	public int count;
}
