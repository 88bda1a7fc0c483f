/*
 * Renders the rows of a generic choice list. Each row's text comes from the activity's dataArray
 * by position. When showImage is set, the row also shows an icon from imageIds at the same
 * position. Each row gets a top, middle or bottom background by its place in the list.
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
 * 普通选择适配器
 * 
 */
public class ChooseItemAdapter extends SimpleAdapter {

	final SelectChooseItemActivity activity;

	public ChooseItemAdapter(SelectChooseItemActivity act, Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {

		super(context, data, resource, from, to);

		activity = act;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 建立选择列表数据Layout
		convertView = LayoutInflater.from(activity.activity).inflate(R.layout.select_choose_item, null);
		ChooseItemViewHolder holder = new ChooseItemViewHolder(this);

		holder.nameText = (TextView) convertView.findViewById(R.id.ItemDataName);
		holder.selectIcon = (ImageView) convertView.findViewById(R.id.ItemSelectIco);
		holder.dataImage = (ImageView) convertView.findViewById(R.id.ItemDataImage);
		holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.layoutRoot);

		convertView.setTag(holder);

		holder.nameText.setText(activity.dataArray[position]);

		// 是否需要图标
		if (activity.showImage) {

			holder.dataImage.setVisibility(View.VISIBLE);

			int imgRid = activity.imageIds[position];
			
			// An image id of 0 leaves the image slot INVISIBLE, which keeps its layout space so
			// text lines up with rows that show an icon. When showImage is true, imageIds must be
			// at least as long as dataArray.
			if (imgRid == 0) {
				
				holder.dataImage.setVisibility(View.INVISIBLE);
				
			} else {

				holder.dataImage.setVisibility(View.VISIBLE);
				holder.dataImage.setImageResource(imgRid);
				
			}

		} else {
			
			holder.dataImage.setVisibility(View.GONE);
			
		}

		// There is no single-row case here, so a list with one item gets the top background.
		if (position == 0) {

			holder.rootLayout.setBackgroundResource(R.drawable.common_edit_text_top_selector);
			
		} else if (position == getCount() - 1) {
			
			holder.rootLayout.setBackgroundResource(R.drawable.common_edit_text_bottom_selector);
			
		} else {
			
			holder.rootLayout.setBackgroundResource(R.drawable.common_edit_text_center_selector);
			
		}

		return convertView;
	}

}
