/*
 * List adapter for bound devices, with one row per MachBindDevieItem showing "SN " plus its uuid
 * and an unbind button. Rows are recycled through a ViewHolder kept in the view's tag, so the
 * views are looked up only when a row is first inflated. Each bind attaches a fresh
 * MachBindDeviceUnbindClickListener carrying the row position, and that listener writes the
 * position to the activity before asking for the password.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.MachBindDevieItem;

import java.util.List;

class MachBindDeviceListAdapter extends BaseAdapter {

    final MachBindLeposDeviceListActivity activity;
    private LayoutInflater inflater;
    /**
     * The list is held by reference and read on every call, so code that changes it must call
     * notifyDataSetChanged for the rows to follow.
     */
    private List<MachBindDevieItem> items;

    public MachBindDeviceListAdapter(final MachBindLeposDeviceListActivity activity, List<MachBindDevieItem> items) {
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(activity._this);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final MachBindDevieItem item = items.get(i);

        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder(this);
            view = inflater.inflate(R.layout.bind_lepos_device_list_item, null);
            holder.titleView = (TextView) view.findViewById(R.id.textViewUUID);
            holder.dateView = (TextView) view.findViewById(R.id.textViewStatue);
            holder.button = (Button) view.findViewById(R.id.buttonUnbind);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final int index = i;
        holder.titleView.setText("SN " + item.getUuid());
        // The listener is replaced on every bind because a recycled row may now show a different
        // position.
        holder.button.setOnClickListener(new MachBindDeviceUnbindClickListener(this, index));
        return view;
    }
}
