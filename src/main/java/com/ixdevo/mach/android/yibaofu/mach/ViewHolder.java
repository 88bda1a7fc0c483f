/*
 * Holds the title, date and button views of one row in the bound device list, plus the adapter
 * that created it.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.widget.Button;
import android.widget.TextView;

final class ViewHolder {
						
		final MachBindDeviceListAdapter owner;
		
		ViewHolder( MachBindDeviceListAdapter caller) {
			owner = caller;
		}
		
		TextView titleView;
		TextView dateView;		
		Button button;
		
	}
