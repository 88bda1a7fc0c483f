/*
 * Holds an ad action code and its content; the meaning of actionContent depends on whether action
 * is "1" or "2".
 */
package com.ixdevo.mach.android.yibaofu.bean;

/**
 * 判断当前用户是否还需要显示刷卡广告返回的bean
 * 返回参数：{action|actionContent}
 * 说明：{action:1显示广告内容 2：打开指定URL,actionContent:1显示广告内容的内容 2指定URL的URL}
 */
public class QueryUserOpenReadCardAdStatueResultBean extends BaseBean {
	/**
	 * Compare action with these constants: ACTION_COTENT means the content is shown, and
	 * ACTION_URL means the content is a URL to open.
	 */
	public static final String ACTION_COTENT = "1";
	public static final String ACTION_URL = "2";
	private String action;
	private String actionContent;
	public String getAction() {
		return action;
	}
	public String getActionContent() {
		return actionContent;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public void setActionContent(String actionContent) {
		this.actionContent = actionContent;
	}
	
}
