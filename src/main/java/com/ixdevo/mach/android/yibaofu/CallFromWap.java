/*
 * Entry point when a web page opens this app through a URI. It reads the encoded query string,
 * decodes each name=value pair and verifies the signature over all pairs except openpos_sign. It
 * then sets up a Device with call type 2 and copies recognised fields into the shared
 * CallFromAppBean, result map and transaction info before opening the welcome screen for a result,
 * which is forwarded back unchanged. A missing query, bad signature or zero amount finishes at
 * once, and onDestroy exits the process.
 */
package com.ixdevo.mach.android.yibaofu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.ixdevo.android.lepos.Device;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.bean.CallFromAppBean;

import java.util.Map;
import java.util.TreeMap;

public class CallFromWap extends Activity {
	private MyApplication app;

	/**
	 * Whatever the welcome flow returns becomes this activity's result for the caller.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setResult(resultCode, data);
		finish();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		((MyApplication) getApplication()).setBusy(true);
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.call_from_wap);
		this.app = ((MyApplication) getApplication());

		app.getResultMap().put("error_code", "-1");

		setResult(Activity.RESULT_OK, app.getOpenPosIntent());
		
		Uri inputUri = getIntent().getData();
		// The encoded query keeps escapes intact, so splitting on & and = happens before decoding
		// and an escaped & inside a value cannot break a pair.
		String inputQueryString = inputUri == null ? null : inputUri.getEncodedQuery();
		if (inputQueryString == null) {
			finish();
			return;
		}

		String[] params1 = inputQueryString.split("&");
		// 获取参数
		Map<String, String> params2 = new TreeMap<String, String>();
		String openpos_sign = "";
		for (String x : params1) {
			// Splits at the first = only: a=b=c gives key a with value b=c, and a bare flag gives
			// flag with an empty value.
			String[] key_value = x.split("=", 2);
			String key = Uri.decode(key_value[0]);
			String value = key_value.length > 1 ? Uri.decode(key_value[1]) : "";

			if (key.compareTo("openpos_sign") == 0) {
				openpos_sign = value;
				continue;
			}

			// A repeated key overwrites the earlier value in the map.
			params2.put(key, value);
		}

		// 验证签名是否正确
		if (!PaymentUtils.verifySign(params2, "SIGN_KEY_PLACEHOLDER", openpos_sign)) {
			finish();
			return;
		}

		Device device = new Device();
		device.callType = 2;
		// Web calls have no call_for field, so callFor stays 0 and login goes by user name and
		// password.
		device.callFor = 0;
		device.setAppType(10010);
		((MyApplication) getApplication()).setDeviceIndex(0);
		((MyApplication) getApplication()).setDevice(device);
		CallFromAppBean bean = this.app.getCallFromApp();
		// Keys come in sorted order, so a zero pay_amount returns after the client, match and
		// callback fields are set but before screen_show_type, user_name and user_pwd.
		for (Map.Entry<String, String> entry : params2.entrySet()) {
			String field = entry.getKey();
			String value = entry.getValue();

			if (field.compareTo("user_name") == 0) {
				bean.setUser_name(value);
				app.getResultMap().put("user_name", value);
			} else if (field.compareTo("user_pwd") == 0) {
				bean.setUser_pwd(value);
			} else if (field.compareTo("openpos_callback_url") == 0) {
				bean.setOpenpos_callback_url(value);
			} else if (field.compareTo("match_id") == 0) {
				bean.setMach_id(value);
				app.getResultMap().put("match_id", value);
			} else if (field.compareTo("pay_amount") == 0) {
				bean.setPay_amount(value);
				app.getResultMap().put("pay_amount", value);
				// A missing or non-numeric amount stays 0 and ends the activity, as does an
				// explicit 0.
				int amount = 0;
				try{
					amount = Integer.parseInt(value);
				}catch(Exception e){
					
				}
				if(amount == 0){
					setResult(Activity.RESULT_OK, this.app.getOpenPosIntent());
					finish();
					return;
				}
				app.getTransactionInfo().setAmount(amount);
			} else if (field.compareTo("client_order_id") == 0) {
				bean.setClient_order_id(value);
				app.getResultMap().put("client_order_id", value);
			} else if (field.compareTo("client_content") == 0) {
				bean.setClient_content(value);
				app.getResultMap().put("client_content", value);
			} else if (field.compareTo("screen_show_type") == 0) {
				bean.setScreen_show_type(value);
				app.getResultMap().put("screen_show_type", value);
				// An unparsable value falls back to 1, so landscape needs an explicit 0.
				int value_int = 1;
				try{
					value_int = Integer.parseInt(value);
				}catch(Exception e){
					
				}
				device.callScreenShowType = value_int;
			}
		}
		
		setResult(Activity.RESULT_OK, this.app.getOpenPosIntent());
		
		Intent intent = new Intent();
		intent.setClass(this, WelcomeActivity.class);
		Bundle bundle1 = new Bundle();
		intent.putExtras(bundle1);
		startActivityForResult(intent, 10);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		try{
			Log.d("LEPOS","CallFromWap System.exit(0)");

			// Ending the process on destroy discards the application state built for this call.
			System.exit(0);
		}catch(Exception e){
			
		}
	}
}
