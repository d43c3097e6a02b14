package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

/**
 * 替身：友盟反馈 SDK 的 com.umeng.fb.FeedbackAgent。
 * 同一应用里的各个 FeedbackAgent 共用一个默认会话，保存在内存中。
 */
public class FeedbackAgent {

	private static Context sApp;
	private static Conversation sConversation;

	public FeedbackAgent(Context context) {
		// 应用重建（如每个测试）时会话重新开始
		if (sApp != context.getApplicationContext()) {
			sApp = context.getApplicationContext();
			sConversation = new Conversation();
		}
	}

	public Conversation getDefaultConversation() {
		return sConversation;
	}
}
