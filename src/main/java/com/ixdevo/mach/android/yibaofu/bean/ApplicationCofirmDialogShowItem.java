/*
 * Each row has a name and a value, each with its own show type code.
 */
package com.ixdevo.mach.android.yibaofu.bean;

/**
 * 应用确认对话框中显示的一行
 */
public class ApplicationCofirmDialogShowItem {
	
	//显示型态
	public static final int SHOW_TYPE_BLACK_NORMAL = 0;
	public static final int SHOW_TYPE_RED_BOLD = 1;

	
	private String name;
	private String value;
	/**
	 * Both show types start at 0, which equals SHOW_TYPE_BLACK_NORMAL; as plain ints they accept
	 * values other than the two constants without complaint.
	 */
	private int name_show_type;
	private int value_show_type;

	
	public String getName() {
		return name;
	}
	public int getName_show_type() {
		return name_show_type;
	}
	public String getValue() {
		return value;
	}
	public int getValue_show_type() {
		return value_show_type;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setName_show_type(int name_show_type) {
		this.name_show_type = name_show_type;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public void setValue_show_type(int value_show_type) {
		this.value_show_type = value_show_type;
	}
	
	
}
