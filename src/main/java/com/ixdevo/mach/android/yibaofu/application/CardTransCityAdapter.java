/*
 * Renders the rows of the transfer city list for SelectCardTransCardCityActivity. Each row's text
 * comes from the activity's cityNames array by position, not from the SimpleAdapter data maps.
 * Each row gets a top, middle or bottom background by its place in the list, so the rows read as
 * one grouped box, and no row shows an image.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixdevo.mach.android.yibaofu.R;

import java.util.List;
import java.util.Map;

/**
 * 转账城市列表适配器
 * 
 */
public class CardTransCityAdapter extends SimpleAdapter {

	final SelectCardTransCardCityActivity activity;

	public CardTransCityAdapter(SelectCardTransCardCityActivity act, Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {

		super(context, data, resource, from, to);

		activity = act;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 建立选择列表数据Layout
		convertView = LayoutInflater.from(activity.activity).inflate(R.layout.select_choose_item, null);
		CardTransCityViewHolder holder = new CardTransCityViewHolder(this);

		holder.nameText = (TextView) convertView.findViewById(R.id.ItemDataName);
		holder.selectIcon = (ImageView) convertView.findViewById(R.id.ItemSelectIco);
		holder.dataImage = (ImageView) convertView.findViewById(R.id.ItemDataImage);
		holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.layoutRoot);

		convertView.setTag(holder);
		
		holder.nameText.setText(activity.cityNames[position]);
		
		holder.dataImage.setVisibility(View.GONE);

		// The positions are checked in order. With 3 rows, position 0 gets the top background, 2
		// gets the bottom and 1 gets the center.
		if (position == 0) {

			holder.rootLayout.setBackgroundResource(R.drawable.common_edit_text_top_selector);
			
		} else if (position == getCount() - 1) {
			
			holder.rootLayout.setBackgroundResource(R.drawable.common_edit_text_bottom_selector);
			
		} else {
			
			holder.rootLayout.setBackgroundResource(R.drawable.common_edit_text_center_selector);
			
		}

		// A single city replaces the top background with the all-round one, since its only row is
		// both first and last.
		if (activity.cityNames.length == 1) {
			
			holder.rootLayout.setBackgroundResource(R.drawable.common_edit_text_all_selector);
			
		}

		return convertView;
	}

}
