/*
 * Holds the message count as a string; callers must parse it themselves.
 */
package com.ixdevo.mach.android.yibaofu.bean;

/**
 * 消息中心的有没有消息的判断接口
 */
public class QueryTuituiMsgCountResultBean extends BaseBean {
	
	// 消息条数
	private String msg_count;

	public String getMsg_count() {
		return msg_count;
	}

	public void setMsg_count(String msg_count) {
		this.msg_count = msg_count;
	}

	
}
