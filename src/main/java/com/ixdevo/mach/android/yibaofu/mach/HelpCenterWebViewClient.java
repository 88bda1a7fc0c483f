/*
 * Handles page loads in the help center WebView. Each link the page follows loads in the same view
 * behind a cancelable progress dialog. The dialog closes when a page finishes or fails, and a
 * failure replaces the page with a bundled error page.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

class HelpCenterWebViewClient extends WebViewClient {

    final HelpCenterActivity activity;

    HelpCenterWebViewClient( HelpCenterActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onPageFinished( WebView view, String url ) {
        PaymentUtils.cancelDialog();
    }

    @Override
    public void onReceivedError( WebView view, int errorCode, String description, String failingUrl ) {
        PaymentUtils.cancelDialog();
        // Shows the local asset error page in place of the page that failed.
        view.loadUrl( "file:///android_asset/html/error.html" );
    }

    @Override
    public boolean shouldOverrideUrlLoading( WebView view, String url ) {
        try {
            // Records on the activity that in-page navigation happened, adding one to historyDepth
            // per followed link.
            activity.backState = activity.CONTENT_CAN_GO_BACK;
            activity.historyDepth += 1;
            PaymentUtils.showCancelableProgress( activity.context, activity.getString(R.string.deal_with_title), activity.getString(R.string.deal_with_content));
            view.loadUrl(url);
        } catch ( Exception e ){
        }
        // Returning true tells WebView the URL is handled, so loading happens only through the
        // loadUrl call above.
        return true;
    }
}
