/*
 * Holds the views of one generic choice row, together with that adapter. ChooseItemAdapter.getView
 * creates it and attaches it as the row's tag.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 普通数据Holder(ViewHolder)
 * 
 */
public class ChooseItemViewHolder {

	final ChooseItemAdapter adapter;
	
	public TextView nameText;
	public ImageView selectIcon;
	public ImageView dataImage;
	public RelativeLayout rootLayout;
	
	public ChooseItemViewHolder(ChooseItemAdapter adp) {
		
		adapter = adp;
		
	}
	
	
}
