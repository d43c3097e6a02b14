package com.sohu.cyan.android.sdk.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 替身：搜狐畅言 SDK 的 com.sohu.cyan.android.sdk.entity.Comment：一条评论。
 */
public class Comment {
	public long comment_id;
	public String content;
	public long create_time;
	public Passport passport = new Passport();
	public float score;
	/** 被顶的次数 */
	public int support_count;
	public int reply_count;
	public String ip_location = "";
	/** 楼中楼的回复 */
	public List<Comment> comments = new ArrayList<Comment>();
}
