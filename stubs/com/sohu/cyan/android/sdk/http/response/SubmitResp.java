package com.sohu.cyan.android.sdk.http.response;

/**
 * 替身：搜狐畅言 SDK 的 com.sohu.cyan.android.sdk.http.response.SubmitResp：发表评论的结果（调用者不读其内容）。
 */
public class SubmitResp {
}
