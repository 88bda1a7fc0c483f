/*
 * Shows the terminal's settled amounts as a list, one row per settlement period. onCreate binds a
 * SimpleAdapter to the shared items list and starts the list's refresh. onLoadMore calls
 * queryData, which starts a device call tagged "queryMachSettledData". handleCommand routes a
 * successful reply to handleQueryResult, which rebuilds the rows; a failure sets the footer to
 * failed and shows the message. Once a reply's row count differs from pageSize, noMore is set and
 * onLoadMore only resets the footer.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.SimpleAdapter;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.MachCredentials;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.dataPicker.DatePickerDialog;
import com.ixdevo.mach.android.widget.listview.XListView;
import com.ixdevo.mach.android.widget.listview.XListViewListener;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.MachSettmentItemBean;
import com.ixdevo.mach.android.yibaofu.bean.MachSettmentListBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MachSettleMentList extends MyActivity implements XListViewListener {
	private XListView listView;
	private TopBar topBar;
	private MachSettmentListBean listBean;
	private Handler handler;
	private String lastRecordId = "";
	/**
	 * Compared with the row count of each reply; any other count ends further loading.
	 */
	private int pageSize = 10; // 每次获取的结果数量
	List<Map<String, Object>> items;
	SimpleAdapter adapter;
	/**
	 * Never set back to false in this class, so once true, onLoadMore stops querying for the life
	 * of the activity.
	 */
	private boolean noMore = false; // 是否已经查询到所有的数据了
	DatePickerDialog dateDialog;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Formatted once when the instance is created, then sent as the only argument of every query.
	 */
	private String today = dateFormat.format(new Date());

	private void queryData() {
		MachCredentials user = myApplication.getUserInfo();
		String machId = user.getMachId();
		String operatorName = user.getUserName();
		String operatorPasswd = user.getPassword();
		String terminalId = user.getTerminalId();
		String cardId = (String) myApplication.sessionStore.get("cardId");

		// The tag given to DeviceCallThread is the one handleCommand matches to route the reply.
		PaymentUtils.showCancelableProgress(_this, getString(R.string.query_title),
				getString(R.string.query_content));
		new DeviceCallThread(device, commHandler, "queryMachSettledData", today).start();
	}

	@Override
	public void onRefresh() {
		Log.d("listview", "fresh");
	}

	public void handleQueryResult(ApiResponse response) {
		// 修改adapter的内容
		listBean = (MachSettmentListBean) response.getBean();
		// The query carries no cursor, so each reply holds the whole period and replaces the rows.
		items.clear();

		int count = 0;
		if (listBean != null) {
			if (listBean.getQuery_result() != null) {
				List<MachSettmentItemBean> resultItems = listBean.getQuery_result();
				for (int i = 0; i < resultItems.size(); i++) {
					MachSettmentItemBean bean = resultItems.get(i);
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// Defaults to the current time, so a start time that fails to parse shows
					// today's date.
					Date tmpDate = new Date();
					try {
						tmpDate = df.parse(bean.getStart_time());
					} catch (ParseException ex) {
					}
					String startDate = sdf.format(tmpDate);
					try {
						// If the end time fails to parse, tmpDate still holds the start, so
						// endDate equals startDate and the row shows a single day.
						tmpDate = df.parse(bean.getEnd_time());
					} catch (ParseException ex) {
					}
					String endDate = sdf.format(tmpDate);
					String date = "";
					// Start and end on the same calendar day give one date; otherwise the row
					// shows "start至end".
					if (startDate.equals(endDate)) {
						date = startDate;
					} else {
						date = startDate+"至"+endDate;
					}
					
					Map<String, Object> item = new HashMap<String, Object>();
					// These keys must match the from-array given to the SimpleAdapter in onCreate,
					// or the cell stays blank.
					item.put("statue", "已结算");
					item.put("date", date);
					item.put("amount", "¥" + PaymentUtils.fenStringToYuan(bean.getSettlement_amount()));
					count++;
					items.add(item);
				}
			}
		}
		// Notified even when the reply is empty, as the rows shown before were cleared.
		adapter.notifyDataSetChanged();
		
		listView.stopRefresh(getString(R.string.xlistview_footer_hint_normal));
		
		// With pageSize 10, a reply of 7 rows sets noMore; exactly 10 leaves it false, so a later
		// load queries again.
		if (count != pageSize) {
			// 已经读取完了
			noMore = true;
		}
		
		listView.finishLoadMore(getString(R.string.xlistview_footer_hint_ready));
	}

	@Override
	public void onLoadMore() {
		if (noMore) {
			// 无更多数据了, 直接回复ready状态
			listView.setFooterReady(getString(R.string.xlistview_footer_hint_ready));
		} else {
			listView.setFooterLoading(getString(R.string.xlistview_footer_hint_loading));
			
			queryData();
		}
	}

	@Override
	public void handleCommand(ApiResponse response) {
		if (response.equalsTag("queryMachSettledData")) {
			// Code 0 is success; any other code leaves the current rows untouched and only flags
			// the footer.
			if (response.getCode() == 0) {
				handleQueryResult(response);
			} else {
				listView.setFooterFailed(getString(R.string.xlistview_footer_hint_fail));
				PaymentUtils.showResultMessage(this, response);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mach_settlement_list);
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setListener(new SettleMentListTopBarListener(this));

		listView = (XListView) findViewById(R.id.xListView);
		items = new ArrayList<Map<String, Object>>();

		// Maps "statue", "date" and "amount" in that order onto the three text views of each row.
		adapter = new SimpleAdapter(_this, items, R.layout.mach_settlement_list_item, new String[] { "statue", "date",
				"amount" }, new int[] { R.id.textViewStatue, R.id.textViewDate, R.id.textViewAmount });
		listView.setAdapter(adapter);

		listView.setXListViewListener(this);
		listView.startRefresh();

		handler = new SettleMentQueryHandler(this);
		// The dialog reports to SettleMentQueryHandler; it is only built and positioned here, not
		// shown.
		dateDialog = new DatePickerDialog(this, handler,
				2);
		dateDialog.getWindow().setGravity(Gravity.BOTTOM);
	}
}
