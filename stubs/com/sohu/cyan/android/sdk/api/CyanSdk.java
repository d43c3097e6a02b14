/*
 * loadTopic uses only topicSourceId and pageSize, and submitComment ignores replyId, attachUrl,
 * from and metadata. Replies, ordering and hot comments are therefore not modelled, unlike the
 * real service, which sends these values to its server.
 */
package com.sohu.cyan.android.sdk.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

/**
 * 替身：搜狐畅言 SDK 的 com.sohu.cyan.android.sdk.api.CyanSdk。
 * 没有服务器：话题和评论保存在内存中（每个应用一份）。setAccountInfo 记下登录的用户，
 * loadTopic 按话题来源 id 给出话题 id 和它的评论（新的在前），submitComment 以该用户
 * 发表评论，commentAction 顶一条评论并计数。结果都在主线程稍后送达。
 */
public class CyanSdk {

	public enum CommentActionType {
		DING
	}

	private static CyanSdk sInstance;

	private final Context app;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AccountInfo account;
	/** 话题来源 id → 话题 id */
	private final Map<String, Long> topicIds = new HashMap<String, Long>();
	/** 话题 id → 评论，新的在前 */
	private final Map<Long, List<Comment>> topics = new HashMap<Long, List<Comment>>();
	private long lastCommentId;

	private CyanSdk(Context app) {
		this.app = app;
	}

	public static CyanSdk getInstance(Context context) {
		// 应用重建（如每个测试）时评论重新开始
		if (sInstance == null || sInstance.app != context.getApplicationContext()) {
			sInstance = new CyanSdk(context.getApplicationContext());
		}
		return sInstance;
	}

	public void setAccountInfo(AccountInfo account, final CallBack callBack) {
		this.account = account;
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.success();
			}
		});
	}

	public void loadTopic(String topicSourceId, String topicUrl, String topicTitle, String topicCategoryId,
			int pageSize, int hotSize, String orderBy, String style, int depth, int subSize,
			CyanRequestListener<TopicLoadResp> listener) {
		Long topicId = topicIds.get(topicSourceId);
		if (topicId == null) {
			// Topic ids count up from 1 in the order topics are first loaded, instead of coming
			// from a server.
			topicId = topicIds.size() + 1L;
			topicIds.put(topicSourceId, topicId);
			topics.put(topicId, new ArrayList<Comment>());
		}
		List<Comment> comments = topics.get(topicId);
		TopicLoadResp resp = new TopicLoadResp();
		resp.topic_id = topicId;
		resp.cmt_sum = comments.size();
		resp.comments.addAll(comments.subList(0, Math.min(pageSize, comments.size())));
		succeed(listener, resp);
	}

	public void submitComment(long topicId, String content, long replyId, String attachUrl, int from, float score,
			String metadata, CyanRequestListener<SubmitResp> listener) throws CyanException {
		List<Comment> comments = topics.get(topicId);
		if (account == null || comments == null) {
			fail(listener, account == null ? "user not login" : "topic not found");
			return;
		}
		Comment comment = new Comment();
		// Comment ids are shared across all topics and restart only when a new instance is
		// created.
		comment.comment_id = ++lastCommentId;
		comment.content = content;
		comment.create_time = System.currentTimeMillis();
		comment.score = score;
		comment.passport.nickname = account.nickname;
		comment.passport.img_url = account.img_url;
		comments.add(0, comment);
		succeed(listener, new SubmitResp());
	}

	public void commentAction(long topicId, long commentId, CommentActionType type,
			CyanRequestListener<CommentActionResp> listener) {
		List<Comment> comments = topics.get(topicId);
		if (comments != null) {
			for (Comment comment : comments) {
				if (comment.comment_id == commentId) {
					CommentActionResp resp = new CommentActionResp();
					// Every call adds one, with no per-user limit on repeated likes.
					resp.count = ++comment.support_count;
					succeed(listener, resp);
					return;
				}
			}
		}
		fail(listener, "comment not found");
	}

	private <T> void succeed(final CyanRequestListener<T> listener, final T resp) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestSucceeded(resp);
			}
		});
	}

	private void fail(final CyanRequestListener<?> listener, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestFailed(new CyanException(msg));
			}
		});
	}
}
