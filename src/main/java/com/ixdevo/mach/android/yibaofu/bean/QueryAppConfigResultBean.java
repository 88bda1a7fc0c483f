/*
 * Wraps an application config result and can build a sample JSON response of that shape with Gson.
 */
package com.ixdevo.mach.android.yibaofu.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回参数：noise_value|volume_value|pay_config[]
说明：noise_value:吵杂梯度数值，volume_value:音量梯度数值，pay_config:硬件配置信息：
{host|port}
 */
public class QueryAppConfigResultBean extends BaseBean {
	/**
	 * Null until set; createData does not read it.
	 */
	private AppConfigBean query_result;

	public AppConfigBean getQuery_result() {
		return query_result;
	}

	public void setQuery_result(AppConfigBean query_result) {
		this.query_result = query_result;
	}

	/**
	 * Builds a fresh instance instead of using this one: error code "0", blank message and tip,
	 * noise "1000", volume "0.8", and a one-item pay_config list whose host and port are empty
	 * strings. It then returns that instance serialized by Gson.
	 */
	@Override
	public String createData() {
		QueryAppConfigResultBean bean = new QueryAppConfigResultBean();
		bean.setError_code("0");
		bean.setError_msg("");
		bean.setError_tip("");
		AppConfigBean appConfig = new AppConfigBean();
		appConfig.setNoise_value("1000");
		appConfig.setVolume_value("0.8");
		PayConfig config = new PayConfig();
		config.setHost("");
		config.setPort("");
		List<PayConfig> configs = new ArrayList<PayConfig>();
		configs.add(config);
		appConfig.setPay_config(configs);
		bean.setQuery_result(appConfig);
		return new Gson().toJson(bean);
	}

	
}
