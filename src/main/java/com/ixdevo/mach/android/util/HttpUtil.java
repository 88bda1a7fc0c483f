package com.ixdevo.mach.android.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件: a plain HTTP GET of one URL.
 */
public class HttpUtil {

	/**
	 * The whole body, or null when the download fails or the status is not 200.
	 */
	public static byte[] downloadBytes(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// read returns -1 at the end of the body.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			// Any failure, a bad URL included, gives null.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Saves the body as dir/fileName, creating dir if needed.
	 */
	public static boolean downloadFile(String dir, String fileName, String url) {
		// The whole body is held in memory first, so a failed download creates no file.
		byte[] data = downloadBytes(url);
		if (data == null) {
			return false;
		}
		try {
			File folder = new File(dir);
			// The mkdirs result is ignored; a folder that cannot be made fails at the stream and
			// gives false.
			folder.mkdirs();
			FileOutputStream stream = new FileOutputStream(new File(folder, fileName));
			stream.write(data);
			stream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
