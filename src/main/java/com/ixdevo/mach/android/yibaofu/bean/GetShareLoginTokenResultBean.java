/*
 * Reply of the share-login token request; all four values stay the unparsed strings of the reply,
 * readable only through getters.
 */
package com.ixdevo.mach.android.yibaofu.bean;

/**
 * 共享登录的令牌, returned to the partner app.
 */
public class GetShareLoginTokenResultBean extends BaseBean {

	private String token;
	private String expire_time;
	private String timestamp;
	private String user_name;

	public String getToken() {
		return token;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getUser_name() {
		return user_name;
	}
}
