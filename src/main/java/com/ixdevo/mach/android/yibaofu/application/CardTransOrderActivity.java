/*
 * Shows the logged-in user's card-transfer orders as a list that grows one page at a time.
 * onLoadMore calls queryOrders, which shows a progress dialog and starts a DeviceCallThread.
 * handleCommand receives the reply and picks a branch by its tag. List replies go to
 * handleOrderListResult, which appends rows to orderMaps (the adapter's data) and orderItems and
 * moves queryEndTime forward for the next request. A reply for a single order is stored on
 * myApplication before CardTransQueryResultDetailActivity is started.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.SimpleAdapter;

import com.ixdevo.mach.android.util.ApiResponse;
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
import com.ixdevo.mach.android.yibaofu.bean.CardTranOrderItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardTransOrderActivity extends MyActivity implements XListViewListener {

	private TopBar topBar;
	
	private XListView listView;
	/**
	 * Rows shown by the SimpleAdapter; each map uses the keys listed in the adapter's from-array.
	 */
	List<Map<String, Object>> orderMaps;
	
	/**
	 * Filled alongside orderMaps in handleOrderListResult, so the same index refers to the same
	 * order in both lists.
	 */
	List<ApplicationPayRecordItemBean>orderItems;
	
	SimpleAdapter adapter;
	
	DatePickerDialog datePicker;
	
	private Handler handler;
	
	private String orderCursor = "";
	
	int pageSize = 10;
	
	/**
	 * Set when a page comes back short and never cleared in this class, so later load requests
	 * only show the ready footer.
	 */
	private boolean noMoreData = false;
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private String today = dateFormat.format(new Date());
	private String startTime = today + " 00:00:00";
	/**
	 * Paging cursor sent with each list query. It starts at the end of today and is then replaced
	 * by the create time of the last order kept from a reply.
	 */
	String queryEndTime = today + " 23:59:59";
	
	private int requestPageSize = pageSize;
	
	int pageNo = 1;
	
	private ApplicationPayRecordBean recordBean;
	
	@Override
	public void onClick(View v) {
	}

	private void queryOrders()
	{
		PaymentUtils.showCancelableProgress(CardTransOrderActivity.this,getString(R.string.deal_with_title),getString(R.string.deal_with_content));

		// The tag string must match the one handleCommand checks, or the reply is not routed to
		// handleOrderListResult.
		DeviceCallThread thread = new DeviceCallThread(device, commHandler, "queryCardTransBankOrderListInfo",
				myApplication.getUserInfo().getUserName(), queryEndTime, pageSize);
		thread.start();
	
		
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.application_order_activity);
		
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setListener(new CardTransOrderTopBarListener(this));

		topBar.setTitle("\u8f6c\u5e10\u8bb0\u5f55");
		
		listView = (XListView)findViewById(R.id.xListView); 
		
		orderMaps = new ArrayList<Map<String, Object>>();
		
		orderItems = new ArrayList<ApplicationPayRecordItemBean>();
		
		adapter = new SimpleAdapter(_this,orderMaps,R.layout.application_order_query_item,
				new String[] { "order_id", "date","amount", "application" },
				new int[] { R.id.ItemOrderId, R.id.ItemDate,R.id.ItemAmount, R.id.ItemAppliction });


		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.startLoadMore();
		listView.setOnItemClickListener(new CardTransOrderItemClickListener(this));

		handler = new CardTransOrderHandler(this);

		datePicker = new DatePickerDialog(this, handler,
				1);
		
		datePicker.getWindow().setGravity(Gravity.BOTTOM);
		

	}

	@Override
	public void onRefresh() {
		Log.d("listview", "fresh");
	}
	
	//处理支付记录结果
		public void handleOrderListResult(ApiResponse response)
		{
			// Counts only the rows kept here, not the orders in the reply.
			int size = 0;
			recordBean = (ApplicationPayRecordBean) response.getBean();

			if (recordBean != null && recordBean.getOrders() != null) {

				List<ApplicationPayRecordItemBean> applications = recordBean
						.getOrders();

				for(int i = 0;i<applications.size();i++)
				{
					ApplicationPayRecordItemBean item = applications.get(i);
					
					if(item!=null)
					{
						// Only orders with product id "21" become rows; the comparison ignores
						// case.
						if(item.getProduct_id().equalsIgnoreCase("21"))
						{
							String cardNo ="";
							String accountMobile = "";
							
							try
							{
								// The first underscore field holds the card number and the second
								// holds the mobile. "1234567890123456_x" gives cardNo "3456". With
								// no underscore, reading field 1 throws and the exception is
								// caught, so cardNo keeps the whole first field and the mobile
								// stays empty.
								String productArgsArray[] = item.getProduct_args().split("\\_");
								cardNo = productArgsArray[0];
								accountMobile = productArgsArray[1];
								
								if(cardNo.length()>4)
								{
									cardNo = cardNo.substring(cardNo.length()-4, cardNo.length());
								}
								
							}catch(Exception e)
							{
								e.printStackTrace();
							}
							
					

							Map<String, Object> entity = new HashMap<String, Object>();
							// The order_id column shows the order's create time.
							entity.put("order_id", item.getCreate_time());
							entity.put("date", "\u5361\u5c3e\u53f7" + cardNo);
							// The amount string is parsed as an integer, formatted by
							// fenToYuanString, and given a fixed suffix.
							entity.put(
									"amount",
									PaymentUtils.fenToYuanString(Integer
											.parseInt(applications.get(i).getAmount()))
											+ "\u5143");
							entity.put(
									"application",
									accountMobile);

							pageNo++;
							size++;
							orderMaps.add(entity);
							orderItems.add(applications.get(i));
							// Runs for each kept item, so after the loop the cursor holds the last
							// kept order's create time.
							queryEndTime = applications.get(i).getCreate_time();
							
						}
					}

				}

			}

			// The adapter is refreshed only when the list holds rows.
			if (orderMaps.size() != 0){
				adapter.notifyDataSetChanged();
			}

			listView.setFooterNormal(getString(R.string.xlistview_footer_hint_normal));	

			// Because size counts only kept rows, a reply of 10 orders that includes 3 with
			// another product id gives size 7, which also sets noMoreData.
			if (size != pageSize)
			{
				noMoreData = true;
			}

			if (noMoreData)
				listView.setFooterReady(getString(R.string.xlistview_footer_hint_ready));

			// These calls run in this order so that the no-data hint is the last footer state set
			// when the list is empty.
			if (orderMaps.size() == 0){
				listView.setFooterNoData(getString(R.string.xlistview_footer_hint_no_cardtrans_data));
			}

			
		}

	@Override
	public void onLoadMore() {
		if(noMoreData)
			listView.setFooterReady(getString(R.string.xlistview_footer_hint_ready));
		else
		{
			listView.setFooterLoading(getString(R.string.xlistview_footer_hint_loading));

			queryOrders();

		}
	}

	@Override
	public void handleCommand(ApiResponse response) {
		
		// Code 0 means success. A success with a null bean shows the generic failure dialog.
		if(response.equalsTag("querySpecificCardTransBankOrderInfo"))
		{
			if (response.getCode() == 0) {

				CardTranOrderItem application = (CardTranOrderItem) response
						.getBean();

				if (application != null) {

					// CardTransQueryResultDetailActivity reads this item for its status, time and
					// amount, so it must be stored before that activity starts.
					myApplication.setCardTranOrderItem(application);

					startActivity(CardTransQueryResultDetailActivity.class);
				}
				else {
					PaymentUtils.showMessageDialog(CardTransOrderActivity.this,
							getString(R.string.system_fail));
				}

		} else {

			PaymentUtils.showResultMessage(CardTransOrderActivity.this, response);
		}

	} else if (response.equalsTag("queryCardTransBankOrderListInfo")) {
		if (response.getCode() == 0) {

		
			handleOrderListResult(response);
		
		} else {

			// On a failed page, the footer shows the failure hint and the server message is
			// displayed; queryEndTime is left unchanged.
			listView.setFooterFailed(getString(R.string.xlistview_footer_hint_fail));
			PaymentUtils.showResultMessage(CardTransOrderActivity.this, response);
		}

	}
		
	
	}

}
