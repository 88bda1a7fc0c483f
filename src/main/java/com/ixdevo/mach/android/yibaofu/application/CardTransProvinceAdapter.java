/*
 * Renders the rows of the transfer province list. Each row's text comes from the activity's
 * provinceNames array by position, instead of from the SimpleAdapter data maps. Each row gets a
 * top, middle or bottom background by its place, so the rows read as one grouped box, and no row
 * shows an image.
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
 * 转账省份列表适配器
 * 
 */
public class CardTransProvinceAdapter extends SimpleAdapter {

	final SelectCardTransCardProvinceActivity activity;

	public CardTransProvinceAdapter(SelectCardTransCardProvinceActivity act, Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {

		super(context, data, resource, from, to);

		activity = act;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 建立选择列表数据Layout
		convertView = LayoutInflater.from(activity.activity).inflate(R.layout.select_choose_item, null);
		
		CardTransProvinceViewHolder holder = new CardTransProvinceViewHolder(this);

		holder.nameText = (TextView) convertView.findViewById(R.id.ItemDataName);
		holder.selectIcon = (ImageView) convertView.findViewById(R.id.ItemSelectIco);
		holder.dataImage = (ImageView) convertView.findViewById(R.id.ItemDataImage);
		holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.layoutRoot);

		convertView.setTag(holder);

		holder.nameText.setText(activity.provinceNames[position]);
		
		holder.dataImage.setVisibility(View.GONE);

		// With 4 rows, position 0 gets the top background, 3 gets the bottom, and 1 and 2 get the
		// center.
		if (position == 0) {

			holder.rootLayout.setBackgroundResource(R.drawable.common_edit_text_top_selector);
			
		} else if (position == getCount() - 1) {
			
			holder.rootLayout.setBackgroundResource(R.drawable.common_edit_text_bottom_selector);
			
		} else {
			
			holder.rootLayout.setBackgroundResource(R.drawable.common_edit_text_center_selector);
			
		}

		// A single province gets the all-round background, which overrides the top one set just
		// above.
		if (activity.provinceNames.length == 1) {
			
			holder.rootLayout.setBackgroundResource(R.drawable.common_edit_text_all_selector);
			
		}

		return convertView;
	}

}
