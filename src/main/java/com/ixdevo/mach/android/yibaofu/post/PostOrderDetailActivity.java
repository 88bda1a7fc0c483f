/*
 * Shows an order and offers two paths: collecting payment or reporting an exception. Collecting
 * writes a transaction type code, a type label and an amount into the application's shared
 * transaction info and then opens PostReadCardActivity. Reporting opens PostExceptionActivity, and
 * the top bar's back button opens PostInputActivity.
 */
package com.ixdevo.mach.android.yibaofu.post;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;

public class PostOrderDetailActivity extends MyActivity {
    private TopBar topBar;
    private Button incomeButton;
    private Button exceptionButton;

    /**
     * The type code, label and amount are literals. Each call overwrites the matching fields of
     * the shared transaction info before the card-reading screen is started.
     */
    public void beginIncome() {
        // set trans type
        myApplication.getTransactionInfo().setTransType(10001);
        myApplication.getTransactionInfo().setTransactionType("物流收款");
        myApplication.getTransactionInfo().setAmount(289900);
        // open card sweep activity
        this.startActivity(PostReadCardActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.post_order_detail);

        topBar = (TopBar) this.findViewById(R.id.topBar);
        topBar.setListener(new PostOrderDetailTopBarListener(this));

        incomeButton = (Button) this.findViewById(R.id.buttonIncome);
        incomeButton.setOnClickListener(this);
        exceptionButton = (Button) this.findViewById(R.id.buttonException);
        exceptionButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonIncome:
                beginIncome();
                break;
            case R.id.buttonException:
                this.startActivity(PostExceptionActivity.class);
                break;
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
