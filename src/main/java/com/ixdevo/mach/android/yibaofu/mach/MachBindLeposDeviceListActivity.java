/*
 * Lists the devices bound to the logged-in user, lets one be unbound and opens the right bind
 * screen. Each resume clears deviceItems and sends queryMachBindLeposDeviceList. handleCommand
 * passes a successful reply to showQueryResult, which appends the items, flips the ViewFlipper
 * between its two views and updates the footer. A successful machUnBindLeposDevice reply clears
 * the list and queries again.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.listview.XListView;
import com.ixdevo.mach.android.widget.listview.XListViewListener;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.MachBindDevieItem;
import com.ixdevo.mach.android.yibaofu.bean.QueryMachBindDeviceListResult;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;

import java.util.ArrayList;
import java.util.List;

public class MachBindLeposDeviceListActivity extends MyActivity
		implements XListViewListener {

	private TopBar topBar;
	private XListView listView;
	private MachBindDeviceListAdapter listAdapter;
	
	/**
	 * Tracks whether the ViewFlipper is on the list child, so each showNext is matched by exactly
	 * one showPrevious.
	 */
	private boolean hasResults;
	/**
	 * Set after any successful non-null result; from then on, load-more only resets the footer.
	 */
	private boolean noMoreData;
	private List<MachBindDevieItem> deviceItems;
	private QueryMachBindDeviceListResult queryResult;
	private ViewFlipper viewFlipper;
	private Button bindButton;
	/**
	 * Index into deviceItems of the device that unbindSelectedDevice acts on.
	 */
	int selectedIndex;
	private String selectedPinpadId;
	
	Handler uiHandler;
	
	public MachBindLeposDeviceListActivity() {
		this.noMoreData = false;
		this.hasResults = false;
		this.uiHandler = new DeviceListHandler(this);
	}
	
	private void queryDeviceList() {
		PaymentUtils.showCancelableProgress(this,
				getString(R.string.deal_with_title),
				getString(R.string.deal_with_content));
		new DeviceCallThread(device, commHandler,
				"queryMachBindLeposDeviceList",
				myApplication.getUserInfo().getUserName(), myApplication.getUserInfo().getPassword()).start();
	}
	
	/**
	 * Does nothing when selectedIndex is at or past the end of deviceItems. Otherwise it records
	 * the item's pinpad id and sends machUnBindLeposDevice with the user's credentials and that
	 * id.
	 */
	final void unbindSelectedDevice() {
		if (selectedIndex < deviceItems.size()) {
			MachBindDevieItem item = deviceItems.get(selectedIndex);
			selectedPinpadId = item.getPinpad_id();
			PaymentUtils.showCancelableProgress(this,
					getString(R.string.deal_with_title),
					getString(R.string.deal_with_content));
			new DeviceCallThread(device, commHandler,
					"machUnBindLeposDevice", myApplication.getUserInfo().getUserName(),
					myApplication.getUserInfo().getPassword(), selectedPinpadId).start();
		}
	}
	
	@Override
	public void onRefresh() {
		Log.d("listview", "fresh");
	}

	public void showQueryResult(ApiResponse resp) {
		this.queryResult = ((QueryMachBindDeviceListResult) resp.getBean());
		if ((this.queryResult != null)
				&& (this.queryResult.getQuery_result() != null)) {
			List<MachBindDevieItem> resultList = this.queryResult
					.getQuery_result();
			// Empty results switch to the other view once, refresh the adapter and return;
			// hasResults keeps showNext and showPrevious in step.
			if (resultList.size() == 0) {
				if (this.hasResults) {
					this.viewFlipper.showPrevious();
					this.topBar.setRightVisible(false);
					this.hasResults = false;
					this.listAdapter.notifyDataSetChanged();
					return;
				}
			} else if (!this.hasResults) {
				this.viewFlipper.showNext();
				this.hasResults = true;
				this.topBar.setRightVisible(true);
			}
			// Appends rather than replaces; onResume and the unbind success path clear deviceItems
			// before querying, so each full query rebuilds the list.
			int j = 0;
			int i = 0;
			while (i < resultList.size()) {
				this.deviceItems.add(resultList.get(i));
				i += 1;
				j += 1;
			}
			this.noMoreData = true;
		} else {
			if (this.hasResults) {
				this.viewFlipper.showPrevious();
				this.topBar.setRightVisible(false);
				this.hasResults = false;
				this.listAdapter.notifyDataSetChanged();
				return;
			}
		}
		// An empty result while the empty view is already showing also reaches here, and only
		// refreshes the adapter and the footer.
		this.listAdapter.notifyDataSetChanged();
		this.listView.setFooterReady("");
	}

	@Override
	public void onLoadMore() {
		// Once noMoreData is set, reaching the end only marks the footer ready. Before that, it
		// shows loading and queries again.
		if (this.noMoreData) {
			this.listView.setFooterReady(getString(R.string.xlistview_footer_hint_ready));
		} else {
			this.listView
					.setFooterLoading(getString(R.string.xlistview_footer_hint_loading));
			queryDeviceList();
		}
	}

	@Override
	public void handleCommand(ApiResponse resp) {
		if (resp.equalsTag("queryMachBindLeposDeviceList")) {
			if (resp.getCode() == 0) {
				showQueryResult(resp);
			} else {
				// A failed query still refreshes the adapter, marks the footer failed and shows
				// the server's message.
				this.listAdapter.notifyDataSetChanged();
				this.listView.setFooterFailed(getString(R.string.xlistview_footer_hint_fail));
				PaymentUtils.showResultMessage(this, resp);
			}
		} else if (resp.equalsTag("machUnBindLeposDevice")) {
			if (resp.getCode() == 0) {
				// The list is cleared before the new query because showQueryResult appends.
				this.deviceItems.clear();
				queryDeviceList();
			} else {
				PaymentUtils.showResultMessage(this.context, resp);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonBind: {
			// Connection type 2 opens the Bluetooth bind screen; any other type opens
			// MachBindLeposDeviceActivity.
			if (CardReaderThread.getConnectType() == 2) {
				startActivity(MachBindLeposBlutoothDeviceActivity.class);
			} else {
				startActivity(MachBindLeposDeviceActivity.class);
			}
			break;
		}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_lepos_device_list);
		this.topBar = ((TopBar) findViewById(R.id.topBar));
		topBar.setListener(new DeviceListTopBarListener(this));
		this.bindButton = ((Button) findViewById(R.id.buttonBind));
		this.bindButton.setOnClickListener(this);
		this.viewFlipper = ((ViewFlipper) findViewById(R.id.viewFlipper));
		// Starts on the list child with hasResults true, so the first empty or null result flips
		// back once to the other view.
		this.viewFlipper.showNext();
		this.hasResults = true;
		this.topBar.setRightVisible(true);
		listView = (XListView) findViewById(R.id.xListView);
		deviceItems = new ArrayList<MachBindDevieItem>();
		listAdapter = new MachBindDeviceListAdapter(this, this.deviceItems);
		listView.setAdapter(listAdapter);
		listView.setXListViewListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back goes to income input for BIND_TYPE_RETURN_HOME and closes the screen otherwise;
			// every key press is consumed.
			if (bindType == BIND_TYPE_RETURN_HOME) {
				startActivity(IncomeInputActivity.class);
			} else {
				_this.finish();
			}
			break;
		}
		return true;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Clearing first avoids duplicate rows on return, since showQueryResult appends.
		this.deviceItems.clear();
		queryDeviceList();
	}
}
