/*
 * Wraps a list of push subscription items, each holding a switch status and a message category.
 */
package com.ixdevo.mach.android.yibaofu.bean;

import java.util.List;

/**
 * 查询用户订阅推送消息
 * 	返回参数：push_status|msg_category    
 * 
 * 说明及参考：{push_status:'0表示开关关闭，1表示开关开启',msg_category:'消息分类 业务信息0，活动信息1'}
 */
public class QueryUserPushInfoResultBean extends BaseBean {
	private List<QueryUserPushInfoResultItemBean> query_result;

	public List<QueryUserPushInfoResultItemBean> getQuery_result() {
		return query_result;
	}

	public void setQuery_result(List<QueryUserPushInfoResultItemBean> query_result) {
		this.query_result = query_result;
	}
	
	
}
