/*
 * Collects an order's pay order id, which can be prefilled from the starting intent's "barcode"
 * extra, typed by hand, or captured after the scan button opens the zxing CaptureActivity. The
 * post button stores the entered text as the pay order id in the application's shared transaction
 * info and then opens PostOrderDetailActivity, so later screens get the id from that shared
 * object. The delete button empties the field.
 */
package com.ixdevo.mach.android.yibaofu.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.zxing.client.android.CaptureActivity;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;

public class PostInputActivity extends MyActivity {
    private TopBar topBar;
    private EditText inputEdit;
    private Button scanButton;
    private Button delButton;
    private Button postButton;
    private String scanApkUrl = "http://app.acmepay.example:88/jiaofee/scan.apk";// 扫描客户端下载地址
    String scanApkName = "acmepayscan.apk";
    private String scanResult = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.post_input);

        topBar = (TopBar) this.findViewById(R.id.topBar);
        topBar.setListener(new PostInputTopBarListener(this));

        inputEdit = (EditText) this.findViewById(R.id.editTextInput);

        scanButton = (Button) this.findViewById(R.id.buttonScan);
        scanButton.setOnClickListener(this);
        delButton = (Button) this.findViewById(R.id.buttonDel);
        delButton.setOnClickListener(this);
        postButton = (Button) this.findViewById(R.id.buttonPost);
        postButton.setOnClickListener(this);

        // A missing "barcode" extra yields null, and the EditText shows null as an empty field.
        Intent mIntent = this.getIntent();
        String handSign = mIntent.getStringExtra("barcode");
        inputEdit.setText(handSign);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonScan:
                this.startActivity(CaptureActivity.class);
                break;
            case R.id.buttonDel:
                inputEdit.setText("");
                break;
            case R.id.buttonPost:
                openOrderDetail();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleCommand(ApiResponse response) {

    }

    /**
     * The id is stored before the detail screen starts, so it is already in the shared transaction
     * info when that screen opens. No trimming or check is applied, so the text is stored exactly
     * as the field holds it.
     */
    private void openOrderDetail() {
        myApplication.getTransactionInfo().setPayOrderId(inputEdit.getText().toString());
        this.startActivity(PostOrderDetailActivity.class);
    }
}
