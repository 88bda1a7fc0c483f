/*
 * Builds each branch list row from the activity's branchNames array, while the data list given to
 * SimpleAdapter still decides getCount. Each row gets a background shape chosen by its position,
 * so the rows draw as one grouped box with rounded ends.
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

public class BranchListAdapter extends SimpleAdapter {
	final SelectCardTransCardBranchActivity activity;
	
	public BranchListAdapter(SelectCardTransCardBranchActivity activity, Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.activity = activity;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		BranchViewHolder holder;
		// A new row is inflated on every call and convertView is not reused, so the holder set as
		// the tag is not read back in this method.
		convertView = LayoutInflater.from(activity.activity).inflate(R.layout.select_choose_item, null);
		holder = new BranchViewHolder(this);

		holder.nameText = (TextView) convertView.findViewById(R.id.ItemDataName);
		holder.selectIcon = (ImageView) convertView.findViewById(R.id.ItemSelectIco);
		holder.dataImage = (ImageView) convertView.findViewById(R.id.ItemDataImage);
		holder.layoutRoot = (RelativeLayout) convertView.findViewById(R.id.layoutRoot);

		convertView.setTag(holder);

		//为布局中控件设置值
		holder.nameText.setText(activity.branchNames[position]);
		holder.dataImage.setVisibility(View.GONE);
		// setPadding takes pixels; only the left edge changes to 5, and the other three sides keep
		// their current padding.
		holder.nameText.setPadding(5, holder.nameText.getPaddingTop(), holder.nameText.getPaddingRight(), holder.nameText.getPaddingBottom());
		// The first row gets the top shape, the last row the bottom shape, and the rest the centre
		// shape; with 3 rows, positions 0, 2 and 1 get top, bottom and centre.
		if (position == 0) {
			holder.layoutRoot.setBackgroundResource(R.drawable.common_edit_text_top_selector);
		}
		else if (position == (getCount() - 1)) {
			holder.layoutRoot.setBackgroundResource(R.drawable.common_edit_text_bottom_selector);
		}
		else {
			holder.layoutRoot.setBackgroundResource(R.drawable.common_edit_text_center_selector);
		}
		// A single row is both first and last, so this replaces the top shape chosen above with
		// the all-round shape.
		if (activity.branchNames.length == 1) {
			holder.layoutRoot.setBackgroundResource(R.drawable.common_edit_text_all_selector);
		}
		return convertView;
	}
}
