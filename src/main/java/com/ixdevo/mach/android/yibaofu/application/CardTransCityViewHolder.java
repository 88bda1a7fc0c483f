/*
 * Holds the views of one transfer city row, together with the adapter that made it.
 * CardTransCityAdapter.getView fills it in and attaches it as the row's tag.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 转账城市列表ViewHolder
 * 
 */
public class CardTransCityViewHolder {

	final CardTransCityAdapter adapter;
	
	public TextView nameText;
	public ImageView selectIcon;
	public ImageView dataImage;
	public RelativeLayout rootLayout;
	
	public CardTransCityViewHolder(CardTransCityAdapter adp) {
		
		adapter = adp;
		
	}
	
	
}
