/*
 * Holds a feedback query result list and builds a sample JSON response of the same shape.
 * createData fills a fresh list with identical items, wraps it in a new instance with error code
 * "0" and empty message and tip, and serializes that with Gson, leaving the receiver's own list
 * untouched.
 */
package com.ixdevo.mach.android.yibaofu.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class UserFeedBackListBean extends BaseBean {

	private List<UserFeedBackListItemBean> query_result;

	@Override
	public String createData() {
		List<UserFeedBackListItemBean> list = new ArrayList<UserFeedBackListItemBean>();

		// Runs for i = 0 through 10, so the sample list always has eleven entries.
		for (int i = 0; i < 11; i++) {
			UserFeedBackListItemBean item = new UserFeedBackListItemBean();

			item.setAnswer("answer");
			item.setAsk_id("1");
			item.setCreate_time("2013-03-20 09:43:00");
			item.setQuestion("questiuon");

			list.add(item);
		}

		UserFeedBackListBean bean = new UserFeedBackListBean();
		bean.setError_code("0");
		bean.setError_msg("");
		bean.setError_tip("");
		bean.setQuery_result(list);

		return new Gson().toJson(bean);
	}

	public List<UserFeedBackListItemBean> getQuery_result() {
		return query_result;
	}

	public void setQuery_result(List<UserFeedBackListItemBean> query_result) {
		this.query_result = query_result;
	}
}
