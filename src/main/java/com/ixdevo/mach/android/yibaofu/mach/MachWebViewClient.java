/*
 * Manages the loading dialog around page loads and handles link navigation for the web view
 * activity. Page finish and load errors both close the dialog, and an error replaces the page with
 * a bundled error page.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

class MachWebViewClient extends WebViewClient {
	private final MachInfoWebViewActivity activity;
	
	MachWebViewClient(MachInfoWebViewActivity act){
		activity = act;
	}
	
	@Override
	public void onPageFinished(WebView view, String url)  //页面加载完成 
    {
		PaymentUtils.cancelDialog();
    }
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		PaymentUtils.cancelDialog();
		view.loadUrl("file:///android_asset/html/error.html");
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView viewUrl, String url) { 
  		try
  		{
  			// Each intercepted link marks the content as able to go back and increments
  			// enterCount, even when nothing is loaded.
  			activity.subContentIndex = activity.CONTENT_CAN_GO_BACK;
  			activity.enterCount++;
  			if(!url.equalsIgnoreCase("about:blank"))
  			{	
  				// Only http and https links load, with a progress dialog that onPageFinished or
  				// onReceivedError closes; other schemes are only logged.
  				if ( url.startsWith("http://") || url.startsWith("https://") ) {
  					PaymentUtils.showCancelableProgress(activity.context, activity.getString(R.string.query_title),activity.getString(R.string.query_content));
  					viewUrl.loadUrl(url);
  				} else {
  					Log.d("LEPOS", url);
  				}
  			}
  		}catch( Exception e )
  		{
  			
  		}
  		// Returning true tells the web view the client handled the URL itself.
  		return true;
	}
}
