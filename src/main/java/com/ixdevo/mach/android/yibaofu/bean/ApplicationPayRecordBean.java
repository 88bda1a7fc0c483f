/*
 * Adds a list of pay record items to the error fields inherited from BaseBean; orders is null
 * until set.
 */
package com.ixdevo.mach.android.yibaofu.bean;

import java.util.List;

public class ApplicationPayRecordBean extends BaseBean {

	private List<ApplicationPayRecordItemBean> orders;

	public List<ApplicationPayRecordItemBean> getOrders() {
		return orders;
	}

	public void setOrders(List<ApplicationPayRecordItemBean> orders) {
		this.orders = orders;
	}

}
