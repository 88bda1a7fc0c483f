/*
 * Supplies the WebView's chrome callbacks. A geolocation request becomes an allow/deny dialog
 * whose answer goes to the callback without being kept. A page file input opens an image chooser
 * with request FILE_SELECTED, and the activity's onActivityResult answers the stored
 * mUploadMessage. All three openFileChooser forms share one guard, so only one chooser is pending
 * at a time.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public class MyWebChromeClient extends WebChromeClient {
	final MachInfoWebViewActivity activity;

	protected MyWebChromeClient(MachInfoWebViewActivity machInfoWebViewActivity) {
		activity = machInfoWebViewActivity;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin,
			final GeolocationPermissions.Callback callback) {
		new AlertDialog.Builder(activity)
				.setMessage(origin + " 请求获取您的位置信息")
				.setCancelable(false)
				.setPositiveButton("允许", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The last false tells the callback not to retain the decision, so the
						// origin is asked again on its next request.
						callback.invoke(origin, true, false);
					}
				})
				.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				})
				.show();
		super.onGeolocationPermissionsShowPrompt(origin, callback);
	}
	
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {  

	    // While a callback is pending, later requests return without opening a chooser.
	    // onActivityResult clears it.
	    if(activity.mUploadMessage != null){
	        return;
	    }
	    activity.mUploadMessage = uploadMsg;  
	    Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
	    i.addCategory(Intent.CATEGORY_OPENABLE);  
	    i.setType("image/*");  
	    activity.startActivityForResult(Intent.createChooser(i, "请选择"), activity.FILE_SELECTED);  

	}
	
	  public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {  

		  if(activity.mUploadMessage != null){
		        return;
		    }
	    activity.mUploadMessage = uploadMsg;  
	    Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
	    i.addCategory(Intent.CATEGORY_OPENABLE);  
	    i.setType("image/*");  
	    activity.startActivityForResult(Intent.createChooser(i, "请选择"), activity.FILE_SELECTED);  
	  }

	  public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,String capture){ 
		  // capture is not used; the call goes to the two-argument form and its guard.
		  openFileChooser( uploadMsg, acceptType );
	  }
}
