/*
 * Result bean for getWechatOpenFeeInfo in Function2Bean, holding three strings with plain getters
 * and setters.
 */
package com.ixdevo.mach.android.yibaofu.bean;

public class GetWechatOpenFeeInfoResultBean extends BaseBean{

	/**
	 * The money and commission values are stored as text exactly as set, with no parsing or
	 * rounding here.
	 */
	private String open_wx_pay_money;
	
	private String wx_commission;
	
	private String showText;

	public String getOpen_wx_pay_money() {
		return open_wx_pay_money;
	}

	public String getShowText() {
		return showText;
	}

	public String getWx_commission() {
		return wx_commission;
	}

	public void setOpen_wx_pay_money(String open_wx_pay_money) {
		this.open_wx_pay_money = open_wx_pay_money;
	}

	public void setShowText(String showText) {
		this.showText = showText;
	}

	public void setWx_commission(String wx_commission) {
		this.wx_commission = wx_commission;
	}
	
	
}
