package com.ixdevo.mach.android.yibaofu.mach;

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
	public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		callback.invoke(origin, true, false);
		super.onGeolocationPermissionsShowPrompt(origin, callback);
	}
	
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {  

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
		  openFileChooser( uploadMsg, acceptType );
	  }
}
