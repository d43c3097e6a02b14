package com.umeng.fb.model;

import java.util.Date;

/**
 * 替身：友盟反馈 SDK 的 com.umeng.fb.model.Reply：会话中的一条回复（用户所发的即是此类）。
 */
public class Reply {

	private final String content;
	private final Date datetime = new Date();
	/** 已在 sync 中交给过监听者 */
	boolean synced;

	Reply(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public Date getDatetime() {
		return datetime;
	}
}
