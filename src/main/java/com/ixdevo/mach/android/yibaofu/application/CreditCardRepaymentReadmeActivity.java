/*
 * Shows a readme page in a WebView with JavaScript enabled. The top bar listener and the
 * WebViewClient each get this activity.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;

public class CreditCardRepaymentReadmeActivity extends MyActivity {

	private WebView webView;
	private TopBar topBar;
	
	/**
	 * The fixed address loaded once by initViews.
	 */
	private String readmeUrl = "http://app.example:88/creditcardrepayment/readme.html";
	
	@Override
	public void onClick(View v) {
	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_repayment_readme);
		initViews();
	}
	
	public void initViews()
	{
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setListener(new CreditCardRepaymentReadmeTopBarListener(this));
		
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		// The client is set before loadUrl, so it handles the page from the first load.
		webView.setWebViewClient(new CreditCardRepaymentWebViewClient(this));
		
		webView.loadUrl(readmeUrl);
	}

	@Override
	public void handleCommand(ApiResponse response) {
	}

}
