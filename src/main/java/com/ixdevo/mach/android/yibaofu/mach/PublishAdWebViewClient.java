/*
 * Keeps navigation inside the ad page WebView. http and https links load in the same view behind a
 * cancelable progress dialog. about:blank and other schemes are consumed without loading.
 * Finishing or failing closes the dialog, and a failure loads a bundled error page.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

class PublishAdWebViewClient extends WebViewClient {

    final MachPublishAdWebViewActivity activity;

    PublishAdWebViewClient( MachPublishAdWebViewActivity activity )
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
        view.loadUrl("file:///android_asset/html/error.html");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // These fields update before the URL is checked, so a blank or non-web link still
            // counts. For example, following about:blank adds one to enterCount and loads nothing.
            activity.subContentIndex = activity.CONTENT_CAN_GO_BACK;
            activity.enterCount += 1;

            if (url.equalsIgnoreCase("about:blank") ) {
                return true;
            }
            else if(url.startsWith("http://") || url.startsWith("https://")){
                PaymentUtils.showCancelableProgress(activity.context,  activity.getString(R.string.query_title), activity.getString(R.string.query_content));
                view.loadUrl( url );
            }
            else {
                // Links with schemes other than http or https, such as tel:, are only logged under
                // the tag LEPOS.
                Log.d("LEPOS", url);
            }
        } catch ( Exception e ){
        }

        // True for every URL, so WebView never opens a link on its own.
        return true;
    }
}
