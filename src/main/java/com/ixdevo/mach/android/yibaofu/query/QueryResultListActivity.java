/*
 * Lists past transactions page by page and opens the detail for a tapped one. As the XListView's
 * registered listener, onLoadMore starts an "orderQuery" DeviceCallThread unless noMoreData is
 * set. The reply reaches handleCommand, where parseTransactionXml appends rows to items, the list
 * that backs the SimpleAdapter. A tapped row leads to a "querySpecificOrderInfo" call; on success,
 * the first returned order is stored as the selected order and QueryResultDetailActivity opens.
 */
package com.ixdevo.mach.android.yibaofu.query;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SimpleAdapter;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.MachCredentials;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.listview.XListView;
import com.ixdevo.mach.android.widget.listview.XListViewListener;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.TransactionItemBean;
import com.ixdevo.mach.android.yibaofu.bean.TransactionOrderBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryResultListActivity extends MyActivity implements XListViewListener {
    protected TopBar topBar;
    public XListView listView;
    /**
     * Rows shown by the adapter, each a map with "transaction_id", "date" and "amount" keys. Rows
     * are appended in place so the adapter keeps seeing the same list.
     */
    public List<Map<String, Object>> items;
    public SimpleAdapter adapter;
    public String lastRecordId = "";
    /**
     * Number of rows in a full page; a reply with any other row count ends paging.
     */
    public int pageSize = 10;
    public boolean noMoreData = false;

    public void onRefresh() {
        Log.d("listview", "fresh");
    }

    public void onLoadMore() {
        if (noMoreData) {
            listView.setFooterReady(getString(R.string.xlistview_footer_hint_ready));
        } else {
            listView.setFooterLoading(getString(R.string.xlistview_footer_hint_loading));
            this.queryTransactionsByCard();
        }
    }

    /**
     * The page number comes from the rows already held: with pageSize 10 and 20 items it asks for
     * page 20/10+1 = 3, and because of integer division a total of 15 gives page 2.
     */
    private void queryTransactionsByCard() {
        new DeviceCallThread(this.device, this.commHandler,
                "orderQuery", pageSize, items.size() / pageSize + 1, "", "").start();
    }

    /**
     * Reads rows from the response's TransactionOrderBean rather than from raw XML, and converts
     * each row's amount with PaymentUtils.fenStringToYuan before display.
     */
    public void parseTransactionXml(ApiResponse resp) {
        int itemCount = 0;

        TransactionOrderBean bean = (TransactionOrderBean) resp.getBean();
        if (bean != null && bean.getQuery_result() != null) {
            for (TransactionItemBean item : bean.getQuery_result()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("transaction_id", item.getPay_order_id());
                map.put("date", item.getTime());
                map.put("amount", PaymentUtils.fenStringToYuan(item.getAmount()));
                this.lastRecordId = item.getPay_order_id();
                items.add(map);
                itemCount++;
            }
        }
        if (items.size() != 0) {
            this.adapter.notifyDataSetChanged();
        }

        listView.setFooterNormal(getString(R.string.xlistview_footer_hint_normal));

        // A short page marks the end; for example, 7 rows against pageSize 10 sets noMoreData. A
        // null bean counts as 0 rows and also sets it, after which onLoadMore only shows the ready
        // footer.
        if (itemCount != pageSize) {
            noMoreData = true;
        }
        // Replaces the normal footer set above when nothing has been loaded at all.
        if (items.size() == 0) {
            listView.setFooterNoData(getString(R.string.xlistview_footer_hint_nodata));
        }
    }

    public void handleCommand(ApiResponse response) {
        if (response.equalsTag("querySpecificOrderInfo")) {
            if (response.getCode() == 0) {
                // Only the first order in the result list becomes the selection.
                myApplication.setSelectedOrder(((TransactionOrderBean) response.getBean()).getQuery_result().get(0));
                startActivity(QueryResultDetailActivity.class);
            } else {
                PaymentUtils.showResultMessage(this, response);
            }
        } else if (response.equalsTag("orderQuery")) {
            if (response.getCode() == 0) {
                this.parseTransactionXml(response);
            } else {
                listView.setFooterFailed(getString(R.string.xlistview_footer_hint_fail));
                PaymentUtils.showResultMessage(this, response);
            }
        }
    }

    /**
     * Shows a query tip, then asks the device thread for one order using the machine id from user
     * info; handleCommand matches the reply by the "querySpecificOrderInfo" tag.
     */
    void queryTransactionById(String transactionId) {
        MachCredentials cre = myApplication.getUserInfo();
        PaymentUtils.showQueryTip(_this);
        new DeviceCallThread(this.device, this.commHandler, "querySpecificOrderInfo",
                cre.getMachId(), transactionId).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.query_result_list);
        topBar = (TopBar) this.findViewById(R.id.topBar);
        topBar.setListener(new QueryResultListTopBarListener(this));

        listView = (XListView) this.findViewById(R.id.xListView);
        // items must exist before the adapter is built, because the adapter binds to this list
        // instance.
        items = new ArrayList<Map<String, Object>>();
        adapter = new SimpleAdapter(_this, this.items,
                R.layout.query_result_item, new String[]{"transaction_id",
                "date", "amount"}, new int[]{R.id.textViewNum,
                R.id.textViewDate, R.id.textViewAmount});
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.startLoadMore();
        listView.setOnItemClickListener(new QueryResultItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
