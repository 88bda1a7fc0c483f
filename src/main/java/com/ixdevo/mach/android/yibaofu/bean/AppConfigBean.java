/*
 * Holds application configuration values with one getter and setter per field and no checks or
 * conversions. Every value except pay_config is a String, so a caller that needs a number must
 * parse it and deal with text that does not parse.
 */
package com.ixdevo.mach.android.yibaofu.bean;

import java.util.List;

public class AppConfigBean {

	private String algorithm;

	private String noise_value;

	/**
	 * Null until set; the setter keeps the list reference it is given, so later changes to that
	 * list show through getPay_config.
	 */
	private List<PayConfig> pay_config;

	private String phase_x;

	private String phase_y;

	private String volume_value;

	/**
	 * Kept as text like the other values; nothing here reads it as a period or checks that it is
	 * positive.
	 */
	private String wx_polling_cycle;

	public String getAlgorithm() {
		return algorithm;
	}

	public String getNoise_value() {
		return noise_value;
	}

	public List<PayConfig> getPay_config() {
		return pay_config;
	}

	public String getPhase_x() {
		return phase_x;
	}

	public String getPhase_y() {
		return phase_y;
	}

	public String getVolume_value() {
		return volume_value;
	}

	public String getWx_polling_cycle() {
		return wx_polling_cycle;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public void setNoise_value(String noise_value) {
		this.noise_value = noise_value;
	}

	public void setPay_config(List<PayConfig> pay_config) {
		this.pay_config = pay_config;
	}

	public void setPhase_x(String phase_x) {
		this.phase_x = phase_x;
	}

	public void setPhase_y(String phase_y) {
		this.phase_y = phase_y;
	}

	public void setVolume_value(String volume_value) {
		this.volume_value = volume_value;
	}

	public void setWx_polling_cycle(String wx_polling_cycle) {
		this.wx_polling_cycle = wx_polling_cycle;
	}

}
