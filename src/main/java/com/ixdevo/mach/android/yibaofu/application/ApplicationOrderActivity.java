package com.ixdevo.mach.android.yibaofu.application;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.SimpleAdapter;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.AppConstants;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.dataPicker.DatePickerDialog;
import com.ixdevo.mach.android.widget.listview.XListView;
import com.ixdevo.mach.android.widget.listview.XListViewListener;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.ApplicationPayRecordBean;
import com.ixdevo.mach.android.yibaofu.bean.ApplicationPayRecordItemBean;
import com.ixdevo.mach.android.yibaofu.bean.TransactionItemBean;
import com.ixdevo.mach.android.yibaofu.bean.TransactionOrderBean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists today's application orders in pages of pageSize, loading the next batch when the list
 * footer asks for more.
 */
public class ApplicationOrderActivity extends MyActivity implements  XListViewListener{
	private com.ixdevo.mach.android.widget.topBar.TopBar topBar;
	private XListView listView;
	SimpleAdapter adapter;
	List<Map<String,Object>> listData;
	List<ApplicationPayRecordItemBean> recordItems;
	private ApplicationPayRecordBean payRecord;
	DatePickerDialog datePicker;
	private Handler handler;
	private String queryText = "";

	int pageSize = 10;	//每页返回的订单数量
	private boolean hasMore = false;
	/**
	 * The format uses the default locale and time zone, so "today" follows the device clock.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd");
	private String today = dateFormat.format(new Date());
	String dayStart = today + " 00:00:00";
	String dayEnd = today + " 23:59:59:999";
	private int queryCount = pageSize;
	int pageIndex = 1;

	//用列表中其他记录的非空字段补全结果中为空的字段
	private void fillMissingFields(List<TransactionItemBean> asList,
								   TransactionItemBean result) {
		Field[] files = TransactionItemBean.class.getDeclaredFields();
		for (int i = 0; i < files.length; i++) {

			try {

				String name = files[i].getName();
				String temp = name.substring(0, 1).toUpperCase();
				String getName = "get" + temp + name.substring(1);
				String setName = "set" + temp + name.substring(1);
				Method setter = TransactionItemBean.class.getMethod(setName, new Class[]{String.class});
				Method getter = TransactionItemBean.class.getMethod(getName, new Class[]{});
				String resultValue = (String) getter.invoke(result, new Object[]{});
				if (resultValue != null&&!resultValue.equals("")) {
					continue;
				} else {
					for (int j = 0; j < asList.size(); j++) {
						String tempValue = (String) getter.invoke(asList.get(j), new Object[]{});
						if (tempValue != null&&!tempValue.equals("")) {
							setter.invoke(result, new Object[]{tempValue});
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	//提交一大串查询记录的,去服务器获取数据,获取后走回来
	private void requestPayRecords() {
		// Before calling this, the device's count and start time must already be set. The reply
		// arrives in handleCommand under "queryPayRecord".
		PaymentUtils.showCancelableProgress(this,
				this.getString(R.string.deal_with_title),
				this.getString(R.string.deal_with_content));
		new DeviceCallThread(device, commHandler, "queryPayRecord").start();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		Log.d("listview", "fresh");
	}

	@Override
	public void onLoadMore() {
		// A request is sent only while hasMore is false. Nothing in this class sets it back to
		// false once it becomes true.
		if(hasMore){
			listView.setFooterReady(this.getString(R.string.xlistview_footer_hint_ready));
			
		}else{
			listView.setFooterLoading(this.getString(R.string.xlistview_footer_hint_loading));
			requestPayRecords();
		}
	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);

		setContentView(R.layout.application_order_activity);

		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setListener(new ApplicationOrderTopBarListener(this));
		// The query window starts as the whole of today, with one page per request.
		device.setQueryPayRecordCount(pageSize);
		device.setQueryPayRecordStartTime(dayStart);
		device.setQueryPayRecordEndTime(dayEnd);
		listView = (XListView) findViewById(R.id.xListView);//从这里开始，获取要被绑定数据的View对象
		listData = new ArrayList<Map<String,Object>>();//用来存放数据对
		recordItems = new ArrayList<ApplicationPayRecordItemBean>();
		// The key array and the view-id array pair up by position. listData is the adapter's own
		// list, so rows are added to it in place and then announced with notifyDataSetChanged.
		adapter = new SimpleAdapter(
				this, listData, R.layout.application_order_query_item,
				new String[]{"order_id", "date", "amount", "application"},
				new int[]{R.id.ItemOrderId, R.id.ItemDate, R.id.ItemAmount, R.id.ItemAppliction});
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.initFooter();
		listView.setOnItemClickListener(new ApplicationOrderItemClickListener(this));

		handler = new ApplicationOrderDateHandler(this);
		datePicker = new DatePickerDialog(this, handler, 1);
		datePicker.getWindow().setGravity(Gravity.BOTTOM);
	}

	//把查询到的一批记录加入列表并更新底部提示
	public void onPayRecordResult(ApiResponse response) {
		// Each record goes into listData and recordItems at the same index, so position i in the
		// list matches recordItems.get(i).
		payRecord = (ApplicationPayRecordBean) response.getBean();
		int payRecordCount = 0;

		if(payRecord != null && payRecord.getOrders() != null) {
			List<ApplicationPayRecordItemBean> tmpResult = payRecord.getOrders();

			for (int idx = 0; idx < tmpResult.size(); ++idx) {

				Map<String,Object> itemMap = new HashMap<String, Object>();
				itemMap.put("order_id", "订单号:" + tmpResult.get(idx).getLepos_order_id());
				itemMap.put("date", tmpResult.get(idx).getCreate_time());
				// The amount string is parsed as an int of fen. A non-numeric value throws
				// NumberFormatException.
				itemMap.put("amount", PaymentUtils.fenToYuanString(Integer.parseInt(tmpResult.get(idx).getAmount())) + "元");
				itemMap.put("application", tmpResult.get(idx).getCreate_time());

				payRecordCount++;
				pageIndex++;

				listData.add(itemMap);
				recordItems.add(tmpResult.get(idx));

				// The start time moves to each record's create_time. After the loop it holds the
				// last record's time, which is where the next request begins.
				device.setQueryPayRecordStartTime(tmpResult.get(idx).getCreate_time());
			}

		}

		if(listData.size() != 0) {
			adapter.notifyDataSetChanged();
		}
		listView.setFooterNormal(ApplicationOrderActivity.this.getString(R.string.xlistview_footer_hint_normal));//更新下底部的按钮的显示
		
		if(payRecordCount != pageSize){
			hasMore = true;
		}
		
		if(hasMore){
			listView.setFooterReady(ApplicationOrderActivity.this.getString(R.string.xlistview_footer_hint_ready));
		}
		
		// An empty list replaces any earlier footer text with the no-data hint.
		if(listData.size() == 0){
			listView.setFooterNoData(ApplicationOrderActivity.this.getString(R.string.xlistview_footer_hint_nodata));
		}
	}

	@Override
	public void handleCommand(ApiResponse response) {

		if (response.equalsTag("querySpecificOrderInfo")) {

			if (response.getCode() == 0) {

				TransactionOrderBean transactionOrderBean = (TransactionOrderBean) response.getBean();
				if(transactionOrderBean == null || transactionOrderBean.getQuery_result() == null ||
						transactionOrderBean.getQuery_result().size() == 0) {//如果什么都没有就提示一下
					PaymentUtils.showMessageDialog(this,
							getString(R.string.system_fail));
				} else {
					TransactionItemBean result = new TransactionItemBean();

					List<TransactionItemBean> asList = transactionOrderBean.getQuery_result();
					int length = asList.size();
					// A single result is used as it is. With several, the first one whose state
					// equals TRANS_STATE_PAID is chosen. If none matches, a new empty bean is
					// used, and its gaps are then filled from the others. getState must not return
					// null.
					if (length == 1) {
						result = asList.get(0);
					} else {
						for (int i = 0; i < length; i++) {
							if (asList.get(i).getState().equals(AppConstants.TRANS_STATE_PAID))
								{
								result = asList.get(i);
								break;
								}
						}
						fillMissingFields(asList, result);
					}
					// The detail screen reads the chosen order from myApplication, so it must be
					// stored before the screen starts.
					myApplication.setSelectedOrder(result);
					startActivity(ApplicationQueryResultDetailActivity.class);//用来显示的啊
				}
			} else {
				PaymentUtils.showResultMessage(this, response);
			}

		} else if (response.equalsTag("queryPayRecord")) {
			if (response.getCode() == 0) {
				onPayRecordResult(response);
			} else {
				// On failure the footer shows the failure hint and the server message is also
				// shown.
				listView.setFooterFailed(getString(R.string.xlistview_footer_hint_fail));
				PaymentUtils.showResultMessage(this, response);
			}
		}
	}


}
