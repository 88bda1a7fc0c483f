/*
 * Holds the views of one transfer province row, together with the adapter that made it.
 * CardTransProvinceAdapter.getView builds it and stores it as the row's tag.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 转账省份列表ViewHolder
 * 
 */
public class CardTransProvinceViewHolder {

	final CardTransProvinceAdapter adapter;
	
	public TextView nameText;
	public ImageView selectIcon;
	public ImageView dataImage;
	public RelativeLayout rootLayout;
	
	public CardTransProvinceViewHolder(CardTransProvinceAdapter adp) {
		
		adapter = adp;
		
	}
	
	
}
