package com.ixdevo.mach.android.yibaofu.bean;

/**
 * 系统消息: one row of the user_news table.
 */
public class UserPushInfoItem {
	public String id;
	public String title;
	public String message;
	public String toApplicationNo;
	public String createTime;
	/**
	 * isReaded is false until it is set.
	 */
	public boolean isReaded;

	public String getMessage() {
		return message;
	}
}
