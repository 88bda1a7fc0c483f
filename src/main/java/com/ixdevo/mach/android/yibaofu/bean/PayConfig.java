package com.ixdevo.mach.android.yibaofu.bean;

/**
 * 支付服务器配置 {host|port}, one entry of pay_config in the getCommunicationPara reply.
 */
public class PayConfig {
	private String host;
	/**
	 * port is text; MyApplication.applyAppConfig turns it into an Integer with Integer.valueOf.
	 */
	private String port;

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(String port) {
		this.port = port;
	}
}
