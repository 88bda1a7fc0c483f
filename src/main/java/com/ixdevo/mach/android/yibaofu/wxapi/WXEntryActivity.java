/*
 * Receives the WeChat SDK's callbacks for this app and reports each response to the user as a
 * toast. When the inherited share-source flag is 2, a success opens the lottery web page with the
 * user's credentials in the query string. Any other result starts a background cancel command
 * instead, and its reply arrives later in handleCommand under the same tag.
 */
package com.ixdevo.mach.android.yibaofu.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoWebViewActivity;

import java.net.URLEncoder;

public class WXEntryActivity extends MyActivity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.openpos);

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// Hands the launch intent to the SDK, which dispatches it to onReq or onResp on this
		// handler.
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent so that later getIntent calls see this newest callback rather
		// than the first launch.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onClick(View v) {
	}

	// 微信发送的请求将回调到onReq方法
	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			return;
		}
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到onResp方法
	@Override
	public void onResp(BaseResp resp) {
		int result;
		// Maps SDK result codes to messages; for example, -3 is not listed and shows the
		// unknown-error text.
		switch (resp.errCode) {
		case 0:
			result = R.string.wx_errcode_success;
			break;
		case -2:
			result = R.string.wx_errcode_cancel;
			break;
		case -4:
			result = R.string.wx_errcode_deny;
			break;
		default:
			result = R.string.wx_errcode_unknown;
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		
		if(WECHAT_SHARE_FROM == 2){//推推分享，根据结果不同
			// Any non-zero code, including a user cancel (-2), takes the cancel branch below.
			if(resp.errCode == 0){//成功
				// Encoding each value keeps characters such as & or spaces from breaking the query
				// string.
				MachInfoWebViewActivity.url = MachInfoWebViewActivity.TUITUI_LOTTERY_URL + "?uuid=" + URLEncoder.encode(myApplication.getUserInfo().getUserName()) + "&pwd=" + URLEncoder.encode(myApplication.getUserInfo().getPassword()) + "&matchid=" + URLEncoder.encode(myApplication.getUserInfo().getMachId());
				startActivity(MachInfoWebViewActivity.class);
			}else{//失败
				PaymentUtils.showCancelableProgress(_this, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
		        // The command runs on its own thread, and its result reaches handleCommand through
		        // commHandler, tagged with this command name.
		        new DeviceCallThread(device,commHandler, "tuituiCancleWechatShare",myApplication.getUserInfo().getUserName(),myApplication.getUserInfo().getPassword()).start();
			}
		}
		finish();
	}
	
	@Override
	public void handleCommand(ApiResponse result) {
		if(result.equalsTag("tuituiCancleWechatShare")){
			// Only code 0 counts as a successful cancel; any other code shows the code and both
			// error texts.
			if(result.getCode() != -0){
				Toast.makeText(_this, "取消微信分享失败,状态码:"+result.getCode()+"错误原因:"+result.getErrorMsg()+result.getErrorTip(), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(_this, "取消微信分享成功", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
