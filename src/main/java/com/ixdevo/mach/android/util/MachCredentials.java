/*
 * Holds the login fields in memory, each starting as "". Only the user name and the reader serial
 * (terminalId) go to the preferences. save writes both keys at once. refresh reads them back and
 * keeps the current values when a key is absent. The setters take the login reply's field names,
 * while the getters use other names. For example, setWxMerchant1Flag fills the value that
 * getAlipayOpened returns, and setMerchantType fills getUserFlag.
 */
package com.ixdevo.mach.android.util;

import android.content.SharedPreferences;

/**
 * 商户登录信息: the logged-in merchant's name, password hash, session and flags from the login
 * reply, and the serial number of the card reader in use. The user name and the reader serial
 * are kept in the "UserInfo" preferences (save/refresh).
 */
public class MachCredentials {
	/**
	 * Preferences handed in by the caller; they are only read and written through the two keys
	 * below.
	 */
	private SharedPreferences settings;
	/**
	 * Empty defaults mean a getter returns null only after null was passed to its setter.
	 */
	private String userName = "", password = "", sessionId = "", machId = "", machName = "";
	private String terminalId = "", userFlag = "", auditStatus = "", devType = "";
	private String wechatOpened = "", alipayOpened = "", readCardAdStatus = "", winddorKtvFlag = "";
	private String wechatGoodsType = "", alipayEnabled = "", wechatEnabled = "";

	public MachCredentials(SharedPreferences settings) {
		this.settings = settings;
	}

	public void refresh() {
		// The current value is the default, so a missing key leaves the field unchanged rather
		// than clearing it.
		userName = settings.getString("user_name", userName);
		terminalId = settings.getString("product_sn", terminalId);
	}

	public void save() {
		// commit writes the preferences synchronously on the calling thread. Both keys are always
		// rewritten together.
		settings.edit().putString("user_name", userName).putString("product_sn", terminalId).commit();
	}

	/**
	 * 保存读卡器序列号
	 */
	public void saveProductSn(String sn) {
		// save also rewrites user_name with whatever userName currently holds.
		terminalId = sn;
		save();
	}

	public String getTerminalId() { return terminalId; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getSessionId() { return sessionId; }
	public void setSessionId(String sessionId) { this.sessionId = sessionId; }
	public String getMachId() { return machId; }
	public void setMerchantId(String machId) { this.machId = machId; }
	public String getMachName() { return machName; }
	public void setMerchantName(String machName) { this.machName = machName; }
	public String getUserFlag() { return userFlag; }
	/**
	 * userFlag is filled from the merchant type.
	 */
	public void setMerchantType(String userFlag) { this.userFlag = userFlag; }
	public String getAuditStatus() { return auditStatus; }
	public void setMerchantStatue(String auditStatus) { this.auditStatus = auditStatus; }
	public void setMerchantDevType(String devType) { this.devType = devType; }
	public String getWechatOpened() { return wechatOpened; }
	public void setWxMerchantFlag(String wechatOpened) { this.wechatOpened = wechatOpened; }
	public String getAlipayOpened() { return alipayOpened; }
	/**
	 * The name of this setter does not match its field: it fills alipayOpened.
	 */
	public void setWxMerchant1Flag(String alipayOpened) { this.alipayOpened = alipayOpened; }
	public String getReadCardAdStatus() { return readCardAdStatus; }
	public void setReadCardMerchantFlag(String readCardAdStatus) { this.readCardAdStatus = readCardAdStatus; }
	public String getWinddorKtvFlag() { return winddorKtvFlag; }
	/**
	 * winddorKtvFlag is filled from the special merchant type.
	 */
	public void setSpecialMerchantType(String winddorKtvFlag) { this.winddorKtvFlag = winddorKtvFlag; }
	public String getWechatGoodsType() { return wechatGoodsType; }
	public void setWxGoodsType(String wechatGoodsType) { this.wechatGoodsType = wechatGoodsType; }
	public String getAlipayEnabled() { return alipayEnabled; }
	public void setAlipayPayVisibleFlag(String alipayEnabled) { this.alipayEnabled = alipayEnabled; }
	public String getWechatEnabled() { return wechatEnabled; }
	public void setWexinPayVisibleFlag(String wechatEnabled) { this.wechatEnabled = wechatEnabled; }
}
