package com.ixdevo.mach.android.yibaofu.mach;

import android.content.Intent;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public class MachPublishAdWebViewActivity$MyWebChromeClient extends WebChromeClient {


		final MachPublishAdWebViewActivity activity;
		
		protected MachPublishAdWebViewActivity$MyWebChromeClient(MachPublishAdWebViewActivity host)
		{
			super();
			this.activity = host;
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			callback.invoke(origin, true, false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}

		/**
		 * Called by the WebView for a file input; lets the user pick an image.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			if (activity.mUploadMessage == null) {
				activity.mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				activity.startActivityForResult(Intent.createChooser(i, "请选择"),
						MachPublishAdWebViewActivity.FILE_SELECTED);
			}
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			openFileChooser(uploadMsg, acceptType);
		}
	}
