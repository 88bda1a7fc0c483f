/*
 * Carries a single string show flag whose default is hide ("0") until a value is set.
 */
package com.ixdevo.mach.android.yibaofu.bean;

/**
 * 返回参数：show_flag
 */
public class QueryAlipayTipDialogShowStatueResultBean extends BaseBean {
	/**
	 * 显示标记 0：不显示，1：显示
	 */
	private String show_flag = FLAG_HIDE;
	
	/**
	 * Compare show_flag against these constants; any other value matches neither of them.
	 */
	public static final String FLAG_SHOW = "1";
	public static final String FLAG_HIDE = "0";
	public String getShow_flag() {
		return show_flag;
	}
	public void setShow_flag(String show_flag) {
		this.show_flag = show_flag;
	}
	
	
}
