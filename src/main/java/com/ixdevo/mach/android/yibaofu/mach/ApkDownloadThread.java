/*
 * Downloads the content at a URL on a background thread and writes it to "lepos.apk" in external
 * storage, reporting the outcome to the owning activity. When the activity's device reports Wi-Fi
 * off, the request goes through the system default proxy if one is set. Success calls
 * dismissDownloadProgress; a protocol or I/O error calls downloadFailed.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.net.Proxy;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

class ApkDownloadThread extends Thread {
	private final MachInfoActivity activity;
	private final String url;
	
	ApkDownloadThread(MachInfoActivity act, final String downloadURL){
		activity = act;
		url = downloadURL;
	}
	
	@Override
	public void run() {
		HttpClient httpClient = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);
	        
        // The proxy is used only when Wi-Fi is off and the default host is non-empty; otherwise
        // the request goes direct.
        if(!activity.device.isWifiEnabled){
	        String proxyHost = Proxy.getDefaultHost();
	        if(proxyHost != null && proxyHost.length() > 0){
	        	int port = Proxy.getDefaultPort();
	       	 	HttpHost proxy = new HttpHost(proxyHost, port);
	       	 	get.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	        }
        }

        try {
        	HttpResponse response = httpClient.execute(get);
        	HttpEntity entity = response.getEntity();
        	InputStream is = entity.getContent();
        	
        	FileOutputStream fileOutputStream = null;
        	if (is != null) {
        		File file = new File(Environment.getExternalStorageDirectory(), "lepos.apk");
        		          		
        		// The stream opens without append, so an earlier file of the same name is
        		// overwritten.
        		fileOutputStream = new FileOutputStream(file);
        		byte[] buf = new byte[1024];
        		int ch = -1;
        		int _process = 0;
        		// Only the count returned by read is written, so a short final chunk is not
        		// padded; a 2500-byte body might arrive as 1024, 1024 and 452.
        		while ((ch = is.read(buf)) != -1) {
        			fileOutputStream.write(buf, 0, ch);
        			_process += ch;
        		}          		
        	}
        	 	
        	fileOutputStream.flush(); 
        	if (fileOutputStream != null) {
        		fileOutputStream.close();
        	}    	        
        	activity.dismissDownloadProgress();
        } catch (ClientProtocolException e) {
        	e.printStackTrace();
        	activity.downloadFailed();
        } catch (IOException e) {
        	e.printStackTrace();
        	activity.downloadFailed();
        }
	}

}
