/*
 * Base bean for results with an error code, message and tip. The error code defaults to "0" and
 * the message and tip to empty text, so the getters return non-null values until a setter is given
 * null.
 */
package com.ixdevo.mach.android.yibaofu.bean;

import com.google.gson.Gson;

public class BaseBean {

	private String error_code = "0";
	private String error_msg = "";
	private String error_tip = "";

	/**
	 * Serialises a fresh BaseBean with those defaults through Gson, not this instance, so the
	 * result is the same whatever this object or a subclass holds.
	 */
	public String createData() {
		BaseBean v_BaseBean = new BaseBean();
		v_BaseBean.setError_code("0");
		v_BaseBean.setError_msg("");
		v_BaseBean.setError_tip("");
		return (new Gson()).toJson(v_BaseBean);
	}

	public String getError_code() {
		return error_code;
	}

	public String getError_msg() {
		return error_msg;
	}

	public String getError_tip() {
		return error_tip;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public void setError_tip(String error_tip) {
		this.error_tip = error_tip;
	}
}
