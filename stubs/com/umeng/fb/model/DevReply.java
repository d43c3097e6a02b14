package com.umeng.fb.model;

/**
 * 替身：友盟反馈 SDK 的 com.umeng.fb.model.DevReply：开发者的回复。
 * 构造函数不公开（FeedBackActivity 通过反射创建）。
 */
public class DevReply extends Reply {

	DevReply(String content, String appkey, String userId, String feedbackId, String userName) {
		super(content);
	}
}
