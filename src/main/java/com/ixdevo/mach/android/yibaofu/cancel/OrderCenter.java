/*
 * Order list screen that loads one day or a date range of orders through device calls and shows
 * them newest first. Each query is two chained calls answered in handleCommand by tag:
 * "orderQuery" stores transaction items and then starts "queryPayRecord" for the same range. The
 * reply to that second call stores pay-record items and calls updateList to build the rows.
 * OrderQueryHandler restarts the chain when the date picker posts a range. OrderItemClickListener
 * requests one order with "querySpecificOrderInfo", which handleCommand stores in the application
 * before opening a screen chosen by sourceType.
 */
package com.ixdevo.mach.android.yibaofu.cancel;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.SimpleAdapter;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.AppConstants;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.BottomBar.BottomBar;
import com.ixdevo.mach.android.widget.BottomBar.BottomBarListener;
import com.ixdevo.mach.android.widget.dataPicker.DatePickerDialog;
import com.ixdevo.mach.android.widget.listview.XListView;
import com.ixdevo.mach.android.widget.listview.XListViewListener;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.application.ApplicationQueryResultDetailActivity;
import com.ixdevo.mach.android.yibaofu.bean.ApplicationPayRecordBean;
import com.ixdevo.mach.android.yibaofu.bean.ApplicationPayRecordItemBean;
import com.ixdevo.mach.android.yibaofu.bean.TransactionItemBean;
import com.ixdevo.mach.android.yibaofu.bean.TransactionOrderBean;
import com.ixdevo.mach.android.yibaofu.wechatPay.IncomeWechatPayOkConfirmActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询结果
 */
public class OrderCenter extends MyActivity implements XListViewListener
{
	private XListView						listView;

	private TopBar							topBar;
	private BottomBar						bottomBar;
	private BottomBarListener				bottomBarListener;
	/**
	 * Display rows for the adapter, one map per record, using the keys bound in onCreate.
	 * updateList fills it in the same order as the sorted records, which the click listener relies
	 * on when it turns a row position back into a record.
	 */
	List<Map<String, Object>>				items;
	/**
	 * Mixed list of TransactionItemBean and ApplicationPayRecordItemBean objects from both
	 * queries; it is cleared before each new query so replies accumulate only for the current
	 * range.
	 */
	List<Object>							records;
	SimpleAdapter							adapter;
	DatePickerDialog						datePicker;
	private Handler							queryHandler;
	/**
	 * Also 3 for ORDER_WX or ORDER_ALIPAY orders; OrderItemClickListener sets it before each
	 * detail query and handleCommand reads it to choose the next screen.
	 */
	int										sourceType	= 1;										// 1:默认表示刷卡返回，2:各项申请中的列表返回
	private String							queryKeyword	= "";
	private int								pageSize		= 10000;
	boolean									noMoreData		= false;
	private SimpleDateFormat				dateFormat		= new SimpleDateFormat("yyyy-MM-dd");	// 订单查询默认开始时间和结束时间采用当前日期
	/**
	 * today, queryStart and queryEnd are computed once when the activity object is built, so the
	 * default range is the day the screen was created.
	 */
	private String							today			= dateFormat.format(new Date());
	String									queryStart		= today + " 00:00:00";
	String									queryEnd		= today + " 23:59:59:999";
	int										rowsPerPage		= pageSize;
	int										pageIndex		= 1;
	private boolean							hasError		= false;
	private String							errorMessage	= "";
	/**
	 * Copies of the range that handleOrderResult passes to the pay-record query; OrderQueryHandler
	 * updates them together with queryStart and queryEnd.
	 */
	String									startTime		= queryStart;
	String									endTime			= queryEnd;
	/**
	 * Pay-type flag of the last clicked transaction, or "0" for pay records; handleCommand writes
	 * it onto the chosen detail bean.
	 */
	String									wxFlag			= "0";

	/**
	 * 填充查询结果列表
	 * @param response 查询结果列表bean
	 */
	private void handleOrderResult(ApiResponse response)
	{
		TransactionOrderBean bean = (TransactionOrderBean) response.getBean();
		if (null != bean && bean.getQuery_result() != null)
		{
			List<TransactionItemBean> orderList = bean.getQuery_result();
			for (int i = 0; i < orderList.size(); i++)
			{
				records.add(orderList.get(i));
			}
		}
		// The pay-record query is chained here, after the transactions are stored, so updateList
		// runs once, when both kinds of records are in hand.
		device.setQueryPayRecordCount(pageSize);
		device.setQueryPayRecordStartTime(startTime);
		device.setQueryPayRecordEndTime(endTime);
		PaymentUtils.showCancelableProgress(_this, getString(R.string.query_title), getString(R.string.query_content));
		new DeviceCallThread(device, commHandler, "queryPayRecord").start();
	}

	/**
	 * 当单个订单明细状态为取消时，获取其以前订单号相同的订单信息
	 * @param list 查询结果列表
	 * @param bean 查询结果
	 */
	private void fillMissingFields(List<TransactionItemBean> list, TransactionItemBean bean)
	{
		// Copies values into blank String fields of bean by reflection. Each field name gives a
		// getter and setter by upper-casing its first letter, so pay_order_id maps to
		// getPay_order_id. A field without such a String pair makes the lookup or cast throw, and
		// the catch skips only that field. A value counts as blank when null or "". It takes the
		// first non-blank value scanning list from index 0; if bean's amount is "" and list holds
		// "", "100", "200", bean gets "100".
		Class<TransactionItemBean> clazz = TransactionItemBean.class;
		Field[] fields = clazz.getDeclaredFields();
		for (int i = 0; i < fields.length; i++)
		{
			try
			{
				Field f = fields[i];
				String name = f.getName();
				String initial = name.substring(0, 1).toUpperCase();
				String getName = "get" + initial + name.substring(1);
				String setName = "set" + initial + name.substring(1);
				Method sm = clazz.getMethod(setName, new Class[]
				{ String.class });
				Method gm = clazz.getMethod(getName, new Class[]
				{});
				String reslut = (String) gm.invoke(bean, new Object[]
				{});
				if (reslut == null || reslut.equals(""))
				{
					// need to fill
					for (int j = 0; j < list.size(); j++)
					{
						String newResult = (String) gm.invoke(list.get(j), new Object[]
						{});
						if (newResult != null && !newResult.equals(""))
						{
							sm.invoke(bean, new Object[]
							{ newResult });
							break;
						}
					}

				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * 填充按照申请的查询结果列表
	 * @param response 查询结果bean
	 */
	private void handlePayRecordResult(ApiResponse response)
	{
		ApplicationPayRecordBean bean = (ApplicationPayRecordBean) response.getBean();
		if (null != bean && bean.getOrders() != null)
		{
			List<ApplicationPayRecordItemBean> orderList = bean.getOrders();
			for (int i = 0; i < orderList.size(); i++)
			{
				records.add(orderList.get(i));
			}
		}
	}

	/**
	 * 线程命令调用方法，进度条
	 */
	private void queryOrders()
	{
		// The cancelable progress is shown before the thread starts; the reply reaches
		// handleCommand with the tag "orderQuery".
		PaymentUtils.showCancelableProgress(this, getString(R.string.query_title), getString(R.string.query_content));
		new DeviceCallThread(device, commHandler, "orderQuery", rowsPerPage, pageIndex, queryStart, queryEnd).start();
	}

	@Override
	public void onRefresh()
	{
		Log.d("listview", "fresh");
	}

	/**
	 * 加载更多，刷新结果列表
	 */
	@Override
	public void onLoadMore()
	{
		// 数据加载
		if (noMoreData)
		{
			// 所有数据加载完毕，无需再刷新
			listView.setFooterReady(getString(R.string.xlistview_footer_hint_ready));
		}
		else
		{
			// Instead of appending a next page, both lists are emptied and the same range is
			// queried again with an unchanged pageIndex, so load-more reloads the full result.
			listView.setFooterLoading(getString(R.string.xlistview_footer_hint_loading));
			records.clear();
			items.clear();
			adapter.notifyDataSetChanged();
			queryOrders();
		}
	}

	public void updateList()
	{
		// With nothing to show, a stored query error is reported as a dialog; otherwise the footer
		// shows the no-data hint.
		if (records == null || records.size() == 0)
		{
			if (hasError)
			{
				PaymentUtils.showMessageDialog(context, errorMessage);
			}
			else
			{
				listView.setFooterNoData(getString(R.string.xlistview_footer_hint_nodata));
			}
			return;
		}
		OrderTimeComparator timeComparator = new OrderTimeComparator(OrderCenter.this);
		Collections.sort(records, timeComparator);// 按时间整理订单
		int count = records.size();
		for (int i = 0; i < count; i++)// 更新结果列表，显示交易订单号，金额，支付结果
		{
			Object order = records.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			if (order instanceof TransactionItemBean)
			{
				TransactionItemBean item = (TransactionItemBean) order;
				map.put("transaction_id", "订单号:" + item.getPay_order_id());
				map.put("date", item.getTime());
				// Amounts arrive as integer strings in fen and are shown converted to yuan; a
				// non-numeric amount makes parseInt throw here.
				map.put("amount", "¥" + PaymentUtils.fenToYuanString(Integer.parseInt(item.getAmount())) + "元");
				if (item.getWx_flag().equals(TransactionItemBean.ORDER_ALIPAY))
					map.put("order_type", item.getWx_flag_text());
				else
					map.put("order_type", item.getWx_flag_text());
			}
			else if (order instanceof ApplicationPayRecordItemBean)
			{
				ApplicationPayRecordItemBean item = (ApplicationPayRecordItemBean) order;
				map.put("transaction_id", "订单号:" + item.getLepos_order_id());
				map.put("date", item.getCreate_time());
				map.put("amount", "¥" + PaymentUtils.fenToYuanString(Integer.parseInt(item.getAmount())) + "元");
				map.put("order_type", "刷卡支付");
			}
			items.add(map);
		}
		adapter.notifyDataSetChanged();

		listView.setFooterNormal(getString(R.string.xlistview_footer_hint_normal));
		listView.setFooterReady("");
		if (items.size() == 0)
		{
			listView.setFooterNoData(getString(R.string.xlistview_footer_hint_nodata));
		}
	}

	@Override
	public void handleCommand(ApiResponse response)
	{
		if (response.equalsTag("querySpecificOrderInfo"))
		{
			if (response.getCode() == 0)
			{
				TransactionOrderBean bean = (TransactionOrderBean) response.getBean();
				if (null == bean || bean.getQuery_result() == null || bean.getQuery_result().size() == 0)
				{
					PaymentUtils.showMessageDialog(this, getString(R.string.system_fail));
				}
				else
				{
					TransactionItemBean bestBean = new TransactionItemBean();
					List<TransactionItemBean> orderList = bean.getQuery_result();
					int size = orderList.size();
					// With several matches the first one in TRANS_STATE_PAID is chosen, so states
					// [A, PAID, B] pick index 1. If none is paid, bestBean stays a new empty bean.
					// Either way, fillMissingFields fills its blank fields from the list.
					if (size != 1) //查询结果中有多笔订单
					{

						// 有多笔订单时，取状态匹配的那一笔
						for (int i = 0; i < size; i++)
						{
							if (orderList.get(i).getState().equals(AppConstants.TRANS_STATE_PAID))
							{
								bestBean = orderList.get(i);
								break;
							}

						}
						fillMissingFields(orderList, bestBean);// 当某些信息不全的时候，遍历整个列表，取出全的信息
					}
					else
					{// 被选中的订单只有一条，直接取用
						bestBean = orderList.get(0);
					}
					// The wxFlag saved at click time replaces the server's value before the bean
					// is shared through the application.
					bestBean.setWx_flag(wxFlag);
					myApplication.setSelectedOrder(bestBean);// 将查询结果放到application中
					// sourceType 2 opens the application detail and 3 opens the confirmation
					// screen with entryMode 0; any other value opens the cancel detail screen.
					if (sourceType == 2)// 根据被选中的订单来源跳转至不同页面操作
					{
						startActivity(ApplicationQueryResultDetailActivity.class);
					}
					else
					{
						if (sourceType == 3)
						{
							IncomeWechatPayOkConfirmActivity.entryMode = 0;
							startActivity(IncomeWechatPayOkConfirmActivity.class);
						}
						else
							startActivity(CancelQueryResultDetailActivity.class);
					}
				}
			}
			else
			{
				PaymentUtils.showResultMessage(this, response);
			}
		}
		else if (response.equalsTag("orderQuery"))
		{
			if (response.getCode() == 0)
			{
				handleOrderResult(response);
			}
			else
			{
				// A failed transaction query saves text for updateList: the error message followed
				// by the tip, or the code when neither exists. No pay-record query is started in
				// this case.
				hasError = true;
				if (response.getErrorMsg() != null)
				{
					errorMessage = response.getErrorMsg();
				}
				if (response.getErrorTip() != null)
				{
					errorMessage += response.getErrorTip();
				}
				if (errorMessage == null || errorMessage.equals(""))
				{
					errorMessage = "错误码：" + response.getCode();
				}
			}
		}
		else if (response.equalsTag("queryPayRecord"))
		{
			if (response.getCode() == 0)
			{
				handlePayRecordResult(response);
			}
			else
			{
				hasError = true;
				if (response.getErrorMsg() != null)
				{
					errorMessage = response.getErrorMsg();
				}
				if (response.getErrorTip() != null)
				{
					errorMessage += response.getErrorTip();
				}
				if (errorMessage == null || errorMessage.equals(""))
				{
					errorMessage = "错误码：" + response.getCode();
				}
			}
			// updateList runs after success or failure, so transaction items already stored are
			// still shown when only the pay-record query fails; the error dialog appears only if
			// records stay empty.
			updateList();
		}
	}

	@Override
	public void onClick(View view)
	{
	}

	@Override
	public void onCreate(Bundle b)
	{
		super.onCreate(b);
		setContentView(R.layout.order_center);

		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setListener(new OrderCenterTopBarListener(this));

		bottomBar = (BottomBar) findViewById(R.id.bottomBar);
		bottomBarListener = new OrderCenterBottomBarListener(this);
		bottomBar.setListener(bottomBarListener);
		bottomBar.setSystemNewsNumber(myApplication.getSystemNewsNumber());
		bottomBar.setTransactionBackground(R.drawable.index_publish_ad_pressed);

		listView = (XListView) findViewById(R.id.xListView);
		items = new ArrayList<Map<String, Object>>();
		records = new ArrayList<Object>();
		// Adapter keys map in order to the four text views of each row, so any key added in
		// updateList needs a matching entry here.
		adapter = new SimpleAdapter(_this, items, R.layout.order_query_item, new String[]
		{ "transaction_id", "date", "amount", "order_type" }, new int[]
		{ R.id.textViewTransactionId, R.id.textViewDate, R.id.textViewAmount, R.id.textViewOrderType });
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.startLoadMore();
		listView.setOnItemClickListener(new OrderItemClickListener(this));

		queryHandler = new OrderQueryHandler(this);

		datePicker = new DatePickerDialog(this, queryHandler, 1);
		Window window = datePicker.getWindow();
		window.setGravity(Gravity.BOTTOM); // 设置属性
		datePicker.setShowQuickButtons(true);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

}
