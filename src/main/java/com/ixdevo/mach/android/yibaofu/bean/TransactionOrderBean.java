/*
 * Wraps the list of transaction records returned by an order query, each one a
 * TransactionItemBean.
 */
package com.ixdevo.mach.android.yibaofu.bean;

import java.util.List;

/**
 * 查询交易订单
 * 	返回参数：reference_number|authorize_code|card_id|card_type|income_bank_id|owner_name|card_valid|trade_date|time|amount|state
 */
public class TransactionOrderBean extends BaseBean {
	/**
	 * Null until set; callers should check for null before iterating.
	 */
	private List<TransactionItemBean> query_result;

	public List<TransactionItemBean> getQuery_result() {
		return query_result;
	}

	public void setQuery_result(List<TransactionItemBean> query_result) {
		this.query_result = query_result;
	}


}
