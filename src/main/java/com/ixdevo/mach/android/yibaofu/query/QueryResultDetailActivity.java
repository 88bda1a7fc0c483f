package com.ixdevo.mach.android.yibaofu.query;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.PayStatusMessages;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;

public class QueryResultDetailActivity extends MyActivity {
    protected ApiResponse transInfo;
    protected TopBar topBar;
    private TextView machNameText;
    private TextView machIdText;
    private TextView operatorNameText;
    private TextView batchText;
    private TextView terminalIdText;
    private TextView bankNameText;
    private TextView cardIdText;
    private TextView referIdText;
    private TextView transTimeText;
    private TextView transStatusText;
    private TextView amountText;

    private void fillDetails() {
        machNameText = (TextView) this.findViewById(R.id.textViewMachName);
        machIdText = (TextView) this.findViewById(R.id.textViewMachId);
        operatorNameText = (TextView) this.findViewById(R.id.textViewOperatorName);
        batchText = (TextView) this.findViewById(R.id.textViewBatch);
        terminalIdText = (TextView) this.findViewById(R.id.textViewTerminalId);
        bankNameText = (TextView) this.findViewById(R.id.textViewBankName);
        cardIdText = (TextView) this.findViewById(R.id.textViewCardId);
        referIdText = (TextView) this.findViewById(R.id.textViewReferId);
        transTimeText = (TextView) this.findViewById(R.id.textViewTransactionTime);
        transStatusText = (TextView) this.findViewById(R.id.textViewTransactionStatus);
        amountText = (TextView) this.findViewById(R.id.textViewAmount);
        transInfo = myApplication.getQueryResult();
        if (transInfo != null) {
            machNameText.setText(transInfo.getString("mach_name"));
            machIdText.setText(transInfo.getString("mach_id"));
            operatorNameText.setText(transInfo.getString("operator_name"));
            batchText.setText("batch_id");
            terminalIdText.setText(transInfo.getString("terminal_id"));
            bankNameText.setText(transInfo.getString("bank_name"));
            cardIdText.setText(transInfo.getString("card_id"));
            referIdText.setText(transInfo.getString("transaction_id"));
            transTimeText.setText(transInfo.getString("transaction_time"));

            try {
                int transStatus = transInfo.getInt("transaction_state");
                transStatusText.setText(PayStatusMessages.getStatusMessage(transStatus));
            } catch (Exception e) {

            }
            try {
                amountText.setText(PaymentUtils.fenToYuanString(transInfo.getInt("transaction_amount")) + "元");
            } catch (Exception e2) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.query_result_detail);

        topBar = (TopBar) this.findViewById(R.id.topBar);
        topBar.setListener(new QueryResultDetailTopBarListener(this));

        fillDetails();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void handleCommand(ApiResponse response) {
        if (response.equalsTag("")) {
        } else {
        }
    }
}
