package com.ixdevo.mach.android.yibaofu.mach;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A download link in the ad page opens in the system browser, which downloads it.
 */
class PublishAdDownloadListener implements DownloadListener {

	final MachPublishAdWebViewActivity activity;

	PublishAdDownloadListener(MachPublishAdWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// Only url is used. If no app can view it, startActivity throws ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
