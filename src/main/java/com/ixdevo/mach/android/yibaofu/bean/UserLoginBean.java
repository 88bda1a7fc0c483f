/*
 * Carries a merchant login result as strings, on top of the error code, message and tip setters
 * that BaseBean supplies. Every field has a plain getter and setter with no checks. Only two
 * fields start with values: session_id is "55" and wx_goods_type is "0". All others stay null
 * until set.
 */
package com.ixdevo.mach.android.yibaofu.bean;

public class UserLoginBean extends BaseBean {
	/**
	 * Starts at "55" rather than null, so getSession_id returns "55" until setSession_id replaces
	 * it.
	 */
	private String session_id = "55";
	private String merchant_name;
	private String merchant_id;
	private String merchant_type;
	private String merchant_statue;
	private String merchant_dev_type;
    private String wx_merchant_flag;
    private String wx_merchant_1_flag;
    /**
     * Defaults to "0", so getWx_goods_type never returns null unless null is set explicitly.
     */
    private String wx_goods_type = "0";
    private String read_card_merchant_flag;
    /**
     * Unlike the other fields, this name starts with a capital letter. Its getter and setter refer
     * to it with that exact spelling.
     */
    private String SpecialMerchantType;
    private String t0_settle;
    private String alipay_pay_visible_flag;
    private String wexin_pay_visible_flag;

    public String getAlipay_pay_visible_flag() {
        return alipay_pay_visible_flag;
    }

    public String getWexin_pay_visible_flag() {
        return wexin_pay_visible_flag;
    }

    public String getMerchant_dev_type() {
		return merchant_dev_type;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	/**
	 * Reads merchant_myself_name, which is declared below. That is legal because a Java field is
	 * visible throughout its class wherever it is declared.
	 */
	public String getMerchant_myself_name() {
		return merchant_myself_name;
	}

	private String merchant_myself_name;

	public String getMerchant_name() {
		return merchant_name;
	}

	public String getMerchant_statue() {
		return merchant_statue;
	}

	public String getMerchant_type() {
		return merchant_type;
	}

	public String getRead_card_merchant_flag()
    {
        return this.read_card_merchant_flag;
    }

	public String getSession_id() {
		return session_id;
	}

	public String getSpecialMerchantType()
    {
        return this.SpecialMerchantType;
    }

	public String getT0_settle() {
		return t0_settle;
	}

	public String getWx_goods_type() {
		return wx_goods_type;
	}

    public String getWx_merchant_1_flag() {
        return wx_merchant_1_flag;
    }

    public String getWx_merchant_flag() {
        return wx_merchant_flag;
    }

	public void setMerchant_dev_type(String merchant_dev_type) {
		this.merchant_dev_type = merchant_dev_type;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public void setMerchant_myself_name(String merchant_myself_name) {
		this.merchant_myself_name = merchant_myself_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public void setMerchant_statue(String merchant_statue) {
		this.merchant_statue = merchant_statue;
	}

	public void setMerchant_type(String merchant_type) {
		this.merchant_type = merchant_type;
	}

	public void setRead_card_merchant_flag(String read_card_merchant_flag)
    {
        this.read_card_merchant_flag = read_card_merchant_flag;
    }

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	/**
	 * The parameter name differs from the field only by case, so the assignment targets
	 * SpecialMerchantType and does not assign the parameter to itself.
	 */
	public void setSpecialMerchantType(String specialMerchantType)
    {
        this.SpecialMerchantType = specialMerchantType;
    }

	public void setT0_settle(String t0_settle) {
		this.t0_settle = t0_settle;
	}

	public void setWx_goods_type(String wx_goods_type) {
		this.wx_goods_type = wx_goods_type;
	}

    public void setWx_merchant_1_flag(String wx_merchant_1_flag) {
        this.wx_merchant_1_flag = wx_merchant_1_flag;
    }

    public void setWx_merchant_flag(String wx_merchant_flag) {
        this.wx_merchant_flag = wx_merchant_flag;
    }
}
