/*
 * Shows the full record of one transaction. onCreate inflates the detail layout and makes the top
 * bar's back button finish the screen. fillDetails then looks up every text view and fills it: the
 * merchant name and operator name come from the application's user info, and all other fields come
 * from the application's transaction info object. If that object is null, the views keep whatever
 * text the layout declares.
 */
package com.ixdevo.mach.android.yibaofu.query;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.AppConstants;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;

public class QueryResultDetailActivity extends MyActivity {
    protected AppConstants transInfo;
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

    /**
     * Must run after setContentView, because each findViewById here needs the inflated
     * query_result_detail layout; called earlier, the lookups return null and the setText calls
     * throw.
     */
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
        transInfo = myApplication.getTransactionInfo();
        if (transInfo != null) {
            machNameText.setText(myApplication.getUserInfo().getMachName());
            machIdText.setText(transInfo.getUserMachId());
            operatorNameText.setText(myApplication.getUserInfo().getUserName());
            batchText.setText(transInfo.getPosBatchNo());
            terminalIdText.setText(transInfo.getTerminalId());
            bankNameText.setText(transInfo.getBankName());
            cardIdText.setText(transInfo.getCardId());
            referIdText.setText(transInfo.getReferId());
            transTimeText.setText(transInfo.getTransactionTime());
            transStatusText.setText(transInfo.getTransactionStatus());
            // The currency character is appended to the amount text; for example, an amount text
            // of 12.50 is displayed as 12.50元.
            amountText.setText(transInfo.getAmountText() + "元");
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
