package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

/**
 * 替身：友盟反馈 SDK 的 com.umeng.fb.model.Conversation：内存中的反馈会话。
 * getReplyList 按先后保存用户与开发者的回复；sync 把还没交出的用户回复（“已发送”）
 * 和开发者回复（“收到的”）交给监听者。没有服务器，开发者回复只有调用者自己加入的
 * （getReplyList().add(...)）。
 */
public class Conversation {

	private final List<Reply> replyList = new ArrayList<Reply>();

	public Conversation() {
	}

	public List<Reply> getReplyList() {
		return replyList;
	}

	public void addUserReply(String content) {
		replyList.add(new Reply(content));
	}

	public void sync(final SyncListener listener) {
		final List<Reply> sent = new ArrayList<Reply>();
		final List<DevReply> received = new ArrayList<DevReply>();
		for (Reply reply : replyList) {
			if (!reply.synced) {
				reply.synced = true;
				if (reply instanceof DevReply) {
					received.add((DevReply) reply);
				} else {
					sent.add(reply);
				}
			}
		}
		// 结果在主线程稍后送达
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSendUserReply(sent);
				listener.onReceiveDevReply(received);
			}
		});
	}

	public interface SyncListener {

		void onReceiveDevReply(List<DevReply> replyList);

		void onSendUserReply(List<Reply> replyList);
	}
}
