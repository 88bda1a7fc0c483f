/*
 * Adds a list of device status records to BaseBean's error fields; query_result is null until set,
 * and the setter keeps the list it is given.
 */
package com.ixdevo.mach.android.yibaofu.bean;

import java.util.ArrayList;

public class BlutoothStatueResultBean extends BaseBean {

	private ArrayList<BlutoothStatueBean> query_result;

	public ArrayList<BlutoothStatueBean> getQuery_result() {
		return query_result;
	}

	public void setQuery_result(ArrayList<BlutoothStatueBean> query_result) {
		this.query_result = query_result;
	}

}
