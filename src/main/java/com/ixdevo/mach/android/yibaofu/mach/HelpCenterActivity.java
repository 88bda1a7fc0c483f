/*
 * Shows a help page in a JavaScript-enabled WebView and sends the back key through handleBack,
 * which either steps back through the WebView's history or finishes the activity. The
 * package-visible fields backState and historyDepth decide what back does. The WebView client and
 * the top-bar listener are each given this activity.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;

public class HelpCenterActivity extends MyActivity {
	private WebView webView;
	private TopBar topBar;
	private String helpUrl = "http://mobilepos.example/help_index_new.html";

	int backState;

	int historyDepth;

	/**
	 * Steps back inside the page history only while backState says the content can go back. In any
	 * other state the back key closes the screen.
	 */
	final void handleBack() {
		if (this.backState == CONTENT_CAN_GO_BACK) {
			goBackPage();
		} else {
			_this.finish();
		}
	}

	public void initViews() {
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setListener(new HelpCenterTopBarListener(this));

		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = this.webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		this.webView.requestFocus();
		// Starts in the cannot-go-back state, so a back press made before anything raises
		// backState closes the activity.
		this.backState = CONTENT_CANNOT_GO_BACK;
		this.webView.setWebViewClient(new HelpCenterWebViewClient(this));
		PaymentUtils.showCancelableProgress(this.context, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
		this.webView.loadUrl(helpUrl);
	}

	/**
	 * Counts down one level for each step back. For example, a depth of 2 becomes 1 and backState
	 * stays at can-go-back. A depth of 1 becomes 0, which is clamped at zero and drops backState,
	 * so the next press finishes the activity. When the WebView has no history, the state drops at
	 * once.
	 */
	public void goBackPage() {
		if (this.webView.canGoBack()) {
			this.historyDepth -= 1;
			this.backState = CONTENT_CAN_GO_BACK;
			this.webView.goBack();
			if (this.historyDepth <= 0) {
				this.historyDepth = 0;
				this.backState = CONTENT_CANNOT_GO_BACK;
			}
		} else {
			this.backState = CONTENT_CANNOT_GO_BACK;
		}
	}

	@Override
	public void handleCommand(ApiResponse resp) {

	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_center);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handleBack();
			break;
		}
		// Returns true for every key, so the system handles no key itself here; only back has an
		// action.
		return true;
	}
}
