/*
 * Fetches the given URL in a background thread and streams the body into a fixed file on external
 * storage. When the device reports Wi-Fi off and a system proxy host is set, the request goes
 * through that proxy. After the copy, the file's package name and signatures are compared with the
 * installed app's. A match calls activity.postStartup(); a ClientProtocolException or IOException,
 * including the one raised on a mismatch, calls postDownloadFailed() instead.
 */
package com.ixdevo.mach.android.yibaofu;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Proxy;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads the APK to external storage, keeps it only if it is signed like the installed app,
 * then continues startup; a failed download is reported.
 */
class ApkDownloadThread extends Thread {

	private final String url;

	final WelcomeActivity activity;

	ApkDownloadThread(WelcomeActivity activity, String downloadUrl) {
		this.activity = activity;
		url = downloadUrl;
	}

	@Override
	public void run() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		// The proxy is used only when Wi-Fi is off and Proxy.getDefaultHost() returns a non-empty
		// host; an unset or empty host leaves the request direct.
		if (!activity.device.isWifiEnabled) {
			String defaultHostString = Proxy.getDefaultHost();
			if (defaultHostString != null && defaultHostString.length() > 0) {
				int defaultPort = Proxy.getDefaultPort();
				// This parameter is the HttpClient key that DefaultHttpClient reads to route the
				// request through a default proxy.
				request.getParams().setParameter("http.route.default-proxy",
						new HttpHost(defaultHostString, defaultPort));
			}
		}
		try {
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
			FileOutputStream stream = null;
			File file = null;
			if (inputStream != null) {
				// The file name is fixed, so each download overwrites the previous file.
				file = new File(Environment.getExternalStorageDirectory(),"lepos.apk");
				stream = new FileOutputStream(file);
				int len = 0;
				// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
				byte buffer[] = new byte[1024];
				while ((len = inputStream.read(buffer)) != -1) {
					stream.write(buffer, 0, len);
				}
			}
			stream.flush();
			if (stream != null) {
				stream.close();
			}
			// Throwing an IOException here sends a mismatch to the same catch as a network error,
			// after the unverified file has been deleted.
			if (file == null || !isSignedAsInstalledApp(file)) {
				if (file != null) {
					file.delete();
				}
				throw new IOException("Downloaded package signature does not match the installed application");
			}
			// Only reached after a verified download; on any IOException the failure is shown and
			// the app closes.
			activity.postStartup();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			activity.postDownloadFailed();
		} catch (IOException e) {
			e.printStackTrace();
			activity.postDownloadFailed();
		}
	}

	/**
	 * Returns true only when the archive parses, has at least one signature, and both its package
	 * name and its whole signature array (same length and order) equal the installed app's; a
	 * missing installed package gives false.
	 */
	private boolean isSignedAsInstalledApp(File apk) {
		PackageManager pm = activity.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.packageName.equals(archive.packageName)
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
