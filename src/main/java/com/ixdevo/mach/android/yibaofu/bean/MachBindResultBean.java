package com.ixdevo.mach.android.yibaofu.bean;

/**
 * 绑定刷卡器的返回结果: the bound reader's uuid.
 */
public class MachBindResultBean extends BaseBean {

	/**
	 * There is no setter; the uuid is only read.
	 */
	private String uuid;

	public String getUuid() {
		return uuid;
	}
}
