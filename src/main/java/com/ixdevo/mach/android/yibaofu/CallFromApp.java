/*
 * Entry point when another app launches this one with extras. It marks the application busy, reads
 * every extra as a string, checks the signature over all other extras, then builds a Device with
 * call type 1 and copies recognised fields into the shared CallFromAppBean, result map and
 * transaction info. Valid input opens the welcome screen for a result, which is passed back
 * unchanged to the caller before this activity finishes. A missing bundle, bad signature or zero
 * or unparsable amount finishes at once with the open-pos intent as result, and onDestroy ends the
 * process.
 */
package com.ixdevo.mach.android.yibaofu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.ixdevo.android.lepos.Device;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.bean.CallFromAppBean;

import java.util.Map;
import java.util.TreeMap;

public class CallFromApp extends Activity {
	private MyApplication app;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		Log.d("LEPOS", "CallFromApp onActivityResult");

		// Whatever the welcome flow returns is forwarded to the calling app as this activity's
		// result.
		setResult(resultCode,data);
		finish();

	}
	
	public void onCreate(Bundle savedInstanceState) {
		
		Log.d("LEPOS","CallFromApp onCreate");
		
		((MyApplication) getApplication()).setBusy(true);
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.call_from_app);

		this.app = ((MyApplication) getApplication());

		// The result map starts with error code -1, so an exit before the flow completes carries
		// -1 unless something later overwrites it.
		app.getResultMap().put("error_code", "-1");
		
		// Setting the result up front means every early finish below still returns the open-pos
		// intent to the caller.
		setResult(Activity.RESULT_OK, app.getOpenPosIntent());

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// 获取参数
			Map<String, String> params = new TreeMap<String, String>();
			// A TreeMap keeps the parameters in key order; openpos_sign is held apart because it
			// is the signature checked against the rest.
			String openpos_sign = "";
			for (String key : bundle.keySet()) {
				// Extras that are not strings come back from getString as null.
				String value = bundle.getString(key);
				if (key.compareTo("openpos_sign") == 0) {
					openpos_sign = value;
				} else {
					params.put(key, value);
				}
			}

			// 验证签名是否正确
			if (!PaymentUtils.verifySign(params, "SIGN_KEY_PLACEHOLDER", openpos_sign)) {
				finish();
				return;
			}

			Device device = new Device();
			device.callType = 1;
			device.callFor = 0;
			device.setAppType(10010);
			app.setDeviceIndex(0);
			app.setDevice(device);
			CallFromAppBean bean = this.app.getCallFromApp();
			// Keys come in sorted order (call_for, client_content, client_order_id, match_id,
			// partner_id, pay_amount, screen_show_type, ...), so a zero amount returns after the
			// earlier fields were copied but before screen_show_type and the later ones.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String field = entry.getKey();
				String value = entry.getValue();
				if (field.compareTo("user_name") == 0) {
					bean.setUser_name(value);
					app.getResultMap().put("user_name", value);
				} else if (field.compareTo("user_pwd") == 0) {
					bean.setUser_pwd(value);
				} else if (field.compareTo("match_id") == 0) {
					bean.setMach_id(value);
					app.getResultMap().put("match_id", value);
				} else if (field.compareTo("pay_amount") == 0) {
					bean.setPay_amount(value);
					app.getResultMap().put("pay_amount", value);
					// A missing or non-numeric amount stays 0 and, like an explicit 0, finishes
					// the activity; e.g. "12a" fails to parse and finishes.
					int amount = 0;
					try {
						amount = Integer.parseInt(value);
					} catch (Exception e) {

					}
					if (amount == 0) {
						setResult(Activity.RESULT_OK, app.getOpenPosIntent());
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
					// An unparsable value falls back to 1, so the landscape layouts, chosen for
					// show type 0, need an explicit 0.
					int value_int = 1;
					try {
						value_int = Integer.parseInt(value);
					} catch (Exception e) {

					}
					device.callScreenShowType = value_int;
				} else if (field.compareTo("call_for") == 0) {
					bean.setCall_for(value);
					app.getResultMap().put("call_for", value);
					int value_int = 0;
					try {
						value_int = Integer.parseInt(value);
					} catch (Exception e) {

					}
					// Only 0, 1 and 2 are kept; anything else, e.g. 5 or text, becomes 0. Value 2
					// makes the login screen authenticate by share token instead of a password.
					if (value_int == 0 || value_int == 1 || value_int == 2) {
						device.callFor = value_int;
					} else {
						device.callFor = 0;
					}
				} else if (field.compareTo("partner_id") == 0) {
					bean.setPartner_id(value);
				} else if (field.compareTo("token") == 0) {
					bean.setToken(value);
				} else if (field.compareTo("timestamp") == 0) {
					bean.setTimestamp(value);
				} else if (field.compareTo("token_sign") == 0) {
					bean.setToken_sign(value);
				}
			}

			// Set again after parsing, just before control passes to the welcome screen.
			setResult(Activity.RESULT_OK, app.getOpenPosIntent());

			Intent intent = new Intent();
			intent.setClass(this, WelcomeActivity.class);
			Bundle bundle1 = new Bundle();
			intent.putExtras(bundle1);
			startActivityForResult(intent, 10);
		} else {
			setResult(Activity.RESULT_OK, app.getOpenPosIntent());
			finish();
		}
	}
	
	@Override
	protected void onDestroy(){
		
		Log.d("LEPOS","CallFromApp onDestroy");
		
		super.onDestroy();
		
		try{
			Log.d("LEPOS","CallFromApp System.exit(0)");

			// Ending the process on destroy drops the busy flag and all state held in the
			// application object, so each external call starts in a new process.
			System.exit(0);
		}catch(Exception e){
			
		}
	}
}
