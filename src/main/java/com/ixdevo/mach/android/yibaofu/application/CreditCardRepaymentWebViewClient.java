/*
 * Shows a cancelable progress dialog while each link followed on the repayment readme page loads
 * in the same web view, and closes it once a page finishes loading.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

class CreditCardRepaymentWebViewClient extends WebViewClient {

	final CreditCardRepaymentReadmeActivity activity;

	CreditCardRepaymentWebViewClient(CreditCardRepaymentReadmeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		PaymentUtils.cancelDialog();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		PaymentUtils.showCancelableProgress(activity.context, activity.getString(R.string.query_title), activity.getString(R.string.query_content));
		view.loadUrl(url);
		// Returning true after loadUrl keeps the navigation in this view instead of handing the
		// link to another app.
		return true;
	}
}
