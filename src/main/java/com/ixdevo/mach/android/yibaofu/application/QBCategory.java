/*
 * Holds one QB category: its id, name and the Vector of server sub items below it.
 */
package com.ixdevo.mach.android.yibaofu.application;

import java.util.Vector;

/**
 * 分类信息
 */
class QBCategory {

	public String id;		// 分类代号

	public String name;

	public Vector<QBSubItem> servers;		// 子级

	final InputQBStoreInfoActivity activity;

	QBCategory(InputQBStoreInfoActivity activity) {
		this.activity = activity;
	}
}
