/*
 * Plain holder for one push message of the queryUserPushInfo reply, with a getter and setter per
 * field and no checks, so any field may stay null.
 */
package com.ixdevo.mach.android.yibaofu.bean;

/**
 * 推送消息: one item of the queryUserPushInfo reply.
 */
public class QueryUserPushInfoResultItemBean {
	private String title;
	private String body;
	private String create_time;
	/**
	 * Kept as the raw string of the reply; nothing in this class interprets it.
	 */
	private String action;

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getAction() {
		return action;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
