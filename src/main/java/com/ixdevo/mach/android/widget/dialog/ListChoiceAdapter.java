/*
 * Feeds ListChoiceDialog's list view. Each row shows one string from the item list, with a check
 * box whose state is read from the dialog's checkedStates at the same position. Rows are recycled
 * through a ListChoiceViewHolder kept in the view tag, so inflation and view lookups happen only
 * when a new row is created.
 */
package com.ixdevo.mach.android.widget.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixdevo.mach.android.yibaofu.R;

import java.util.List;

class ListChoiceAdapter extends BaseAdapter {

	public ListChoiceAdapter(ListChoiceDialog dialog, List data) {
		this.dialog = dialog;
		items = data;
		inflater = LayoutInflater.from(dialog.context);
	}
	
	final ListChoiceDialog dialog;
	
	public int getCount() {
		return items.size();
	}
	
	public Object getItem(int position) {
		return items.get(position);
	}
	
	public long getItemId(int position) {
		// A row's id is its position, since the items have no ids of their own.
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		String data = (String) items.get(position);
		ListChoiceViewHolder holder = null;
		if (convertView == null) {
			holder = new ListChoiceViewHolder(this);
			convertView = inflater.inflate(R.layout.common_template_item, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxSelect);
			holder.textView = (TextView) convertView.findViewById(R.id.textViewText);
			convertView.setTag(holder);
		} else {
			holder = (ListChoiceViewHolder) convertView.getTag();
		}
			
		holder.textView.setText(data);
		// checkedStates needs at least as many entries as items; the dialog builds it from the
		// same list in its constructor.
		boolean checked = dialog.checkedStates.get(position);
		holder.checkBox.setChecked(checked);
		
		return convertView;
	}
	
	private List<String> items;
	private LayoutInflater inflater;
}
