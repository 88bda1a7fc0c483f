// Stand-in for zxing's CaptureActivity (camera barcode scanner): "scans" the barcode named in
// stubs/devices.properties and, like the scanner the app ships with, reopens the post input screen
// with it in the "barcode" extra.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import standin.Settings;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent().setClassName(this, "com.ixdevo.mach.android.yibaofu.post.PostInputActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("barcode", Settings.get("barcode"));
		startActivity(intent);
		finish();
	}
}
