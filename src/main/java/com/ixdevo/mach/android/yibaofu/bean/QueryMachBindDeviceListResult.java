/*
 * Wraps the list of bound devices, each item holding a device uuid, type and alias.
 */
package com.ixdevo.mach.android.yibaofu.bean;

import java.util.List;

/**
 * 	返回参数：{device_uuid|device_type|device_alias}
 */
public class QueryMachBindDeviceListResult extends BaseBean {
	private List<MachBindDevieItem> query_result;

	public List<MachBindDevieItem> getQuery_result() {
		return query_result;
	}

	public void setQuery_result(List<MachBindDevieItem> query_result) {
		this.query_result = query_result;
	}

	
}
