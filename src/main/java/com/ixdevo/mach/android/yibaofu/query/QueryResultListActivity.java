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

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class QueryResultListActivity extends MyActivity implements XListViewListener {
    protected TopBar topBar;
    public XListView listView;
    public List<Map<String, Object>> items;
    public SimpleAdapter adapter;
    public String lastRecordId = "";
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

    private void queryTransactionsByCard() {
        MachCredentials cre = myApplication.getUserInfo();
        String machId = cre.getMachId();
        String operatorName = cre.getUserName();
        String operatorPasswd = cre.getPassword();
        String terminalId = cre.getTerminalId();

        String params = "card_id=" + (String) myApplication.sessionStore.get("cardId")
                + "&last_record_id=" + lastRecordId
                + "&mach_id=" + machId
                + "&operator_name=" + operatorName
                + "&operator_passwd=" + operatorPasswd
                + "&out_record_count=" + pageSize
                + "&terminal_id=" + terminalId;
        new DeviceCallThread(this.device, this.commHandler,
                "queryTransByCardId", params).start();
    }

    public void parseTransactionXml(ApiResponse resp) {
        DocumentBuilderFactory factory = DocumentBuilderFactory
                .newInstance();
        // entity references in the response are not expanded
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder;
        Document doc;

        int itemCount = 0;

        try {
            builder = factory.newDocumentBuilder();
            doc = builder.parse(new ByteArrayInputStream(((ApiResponse) resp)
                    .getRawData()));

            Element root = doc.getDocumentElement();

            NodeList itemNodes = root.getElementsByTagName("items");

            if (itemNodes.getLength() > 0) {
                Element itemRoot = (Element) itemNodes.item(0);
                for (itemCount = 0;; ++itemCount) {
                    NodeList oneItemNodes = itemRoot.getElementsByTagName("item_" + itemCount);
                    if (oneItemNodes.getLength() > 0) {
                        Element oneItemRoot = (Element) oneItemNodes.item(0);
                        Element machName = (Element) oneItemRoot.getElementsByTagName("mach_name").item(0);
                        Element machId = (Element) oneItemRoot.getElementsByTagName("mach_id").item(0);
                        Element operatorName = (Element) oneItemRoot.getElementsByTagName("operator_name").item(0);
                        Element terminalId = (Element) oneItemRoot.getElementsByTagName("terminal_id").item(0);
                        Element cardId = (Element) oneItemRoot.getElementsByTagName("card_id").item(0);
                        Element transactionId = (Element) oneItemRoot.getElementsByTagName("transaction_id").item(0);
                        Element transactionTime = (Element) oneItemRoot.getElementsByTagName("transaction_time").item(0);
                        Element transactionState = (Element) oneItemRoot.getElementsByTagName("transaction_state").item(0);
                        Element transactionAmount = (Element) oneItemRoot.getElementsByTagName("transaction_amount").item(0);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("transaction_id", transactionId
                                .getFirstChild().getNodeValue());
                        map.put("date", transactionTime.getFirstChild()
                                .getNodeValue());
                        map.put("amount", PaymentUtils.fenStringToYuan(transactionAmount.getFirstChild().getNodeValue()));
                        this.lastRecordId = transactionId.getFirstChild().getNodeValue();
                        items.add(map);
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            MyActivity.log.logEvent("error", PaymentUtils.stackTraceToString(e));
        }
        if (items.size() != 0) {
            this.adapter.notifyDataSetChanged();
        }

        listView.setFooterNormal(getString(R.string.xlistview_footer_hint_normal));

        if (itemCount != pageSize) {
            noMoreData = true;
        }
        if (items.size() == 0) {
            listView.setFooterNoData(getString(R.string.xlistview_footer_hint_nodata));
        }
    }

    public void handleCommand(ApiResponse response) {
        if (response.equalsTag("queryTransById")) {
            if (response.getCode() == 0) {
                myApplication.setQueryResult((ApiResponse) response);
            } else {
                PaymentUtils.showResultMessage(this, response);
            }
        } else if (response.equalsTag("queryTransByCardId")) {
            if (response.getCode() == 0) {
                this.parseTransactionXml(response);
            } else {
                listView.setFooterFailed(getString(R.string.xlistview_footer_hint_fail));
                PaymentUtils.showResultMessage(this, response);
            }
        }
    }

    void queryTransactionById(String transactionId) {
        MachCredentials cre = myApplication.getUserInfo();
        String params = "mach_id=" + cre.getMachId()
                + "&operator_name=" + cre.getUserName()
                + "&operator_passwd=" + cre.getPassword()
                + "&terminal_id=" + cre.getTerminalId()
                + "&transaction_id=" + transactionId;
        PaymentUtils.showQueryTip(_this);
        new DeviceCallThread(this.device, this.commHandler, "queryTransById",
                params).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.query_result_list);
        topBar = (TopBar) this.findViewById(R.id.topBar);
        topBar.setListener(new QueryResultListTopBarListener(this));

        listView = (XListView) this.findViewById(R.id.xListView);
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
