/*
 * Stand-in for the old WeChat SDK's WXAPIFactory and the WeChat app behind it: WeChat counts as
 * installed and new enough for the timeline. sendReq, once the app id is registered, keeps the
 * request in WXAPIFactory.sent (a test reads and clears it). A reply from WeChat is an Intent with
 * the int extra "_wxapi_baseresp_errcode" (0, -2, -4...): handleIntent hands it to the handler's
 * onResp; an intent without that extra is not WeChat's and is left alone.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	public static final String ERR_CODE = "_wxapi_baseresp_errcode";
	public static final List<BaseReq> sent = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private boolean registered;

			public boolean registerApp(String id) {
				registered = id != null && id.equals(appId);
				return registered;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			public int getWXAppSupportAPI() {
				return 0x21020001;
			}

			public boolean sendReq(BaseReq req) {
				return registered && sent.add(req);
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				BaseResp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra(ERR_CODE, 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
