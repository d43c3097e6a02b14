package com.sohu.cyan.android.sdk.http.response;

import java.util.ArrayList;
import java.util.List;

import com.sohu.cyan.android.sdk.entity.Comment;

/**
 * 替身：搜狐畅言 SDK 的 com.sohu.cyan.android.sdk.http.response.TopicLoadResp：一个话题的评论。
 */
public class TopicLoadResp {
	public long topic_id;
	/** 评论总数 */
	public int cmt_sum;
	/** 最新评论，新的在前 */
	public List<Comment> comments = new ArrayList<Comment>();
	/** 最热评论（替身不排热门，总为空） */
	public List<Comment> hots = new ArrayList<Comment>();
}
