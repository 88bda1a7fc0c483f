/*
 * Exposes native actions to JavaScript in the activity's WebView, and each call becomes work on
 * the owning MachInfoWebViewActivity. Navigation calls write static state on MyActivity or the
 * activity, then start another screen. Payment calls store the order id on activity.device, show a
 * progress dialog and start a DeviceCallThread; its reply returns through commHandler to the
 * activity's handleCommand, which continues the chain. Title, icon and photo changes are posted as
 * Messages to activity.handler, which moves them off the JavaScript bridge thread that invokes
 * these methods.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Message;
import android.webkit.JavascriptInterface;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputAutographActivity;
import com.ixdevo.mach.android.yibaofu.user.UserLoginActivity;

final class JavaScriptInterface {
	
	/**
	 * Owning activity. The bridge methods read and write its device, handler, preferences and
	 * share fields directly.
	 */
	final MachInfoWebViewActivity activity;

	JavaScriptInterface(MachInfoWebViewActivity activity){
		this.activity = activity;
	}
	
	@JavascriptInterface
	public void changeToSighnContent(){
		// The static usage type is written before the signature activity starts, so it is already
		// in place when that screen is created.
		MyActivity.USAGE_TYPE = MyActivity.USAGE_TYPE_MICROFINANCE_SIGNATURE;
		activity.startActivity(IncomeInputAutographActivity.class);
	}
	
	@JavascriptInterface
	public void alertInfo(String info) {  
        PaymentUtils.showMessageDialog(activity._this, info);  
    }
	
	@JavascriptInterface
	public void alertInfoConfirm(String info) {  
		// Two-button confirm dialog. The button outcome goes to a JsInterfaceHandler bound to this
		// bridge, not to the page directly.
		new MessageInputDialog(activity._this, R.layout.choose_dialog_with_title, new JsInterfaceHandler(this), "提示", null, info, "确定", "取消").show();
    }
	
	@JavascriptInterface
	public void yeahkaposbinddevice(String extStr){
		// The page-supplied name goes to both the device and the application's user info. Both
		// merchant ids are cleared to empty strings before the bind list opens.
		activity.device.setUserName(extStr);
		activity.device.setMerchantId("");
		activity.myApplication.getUserInfo().setMerchantId("");
		activity.myApplication.getUserInfo().setUserName(extStr);
		
		// bindType is static and is set before the list activity starts.
		MachInfoWebViewActivity.bindType = MyActivity.BIND_TYPE_NORMAL;
		activity.startActivity(MachBindLeposDeviceListActivity.class);
	}
	
	@JavascriptInterface
	public void changeToPayContent(String extStr) {
		// Value 2 marks this flow. hanleLeshuaCreateLeposOrder later tests for 3, so this path
		// ends in ReadCardAndPasswordActivity rather than the bank-support query.
		MyActivity.APPLICATION_FROM = 2;
		MyActivity.USAGE_TYPE = MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION;
		
		activity.device.setQueryPreordainOrderID(extStr);

        PaymentUtils.showCancelableProgress(activity._this,
				activity.getString(R.string.deal_with_title),
				activity.getString(R.string.deal_with_content));
		// The reply comes back tagged queryNetPreordainOrder and is handled by
		// handleQueryNetPreordainOrder, which fills the device and creates the order.
		new DeviceCallThread(activity.device, activity.commHandler, "queryNetPreordainOrder").start();
	}
	
	@JavascriptInterface
	public void changeToTenpayPayContent(String extStr){
		// Value 3 sends the later order-creation reply to the bank-support query and
		// PayCenterActivity.
		MyActivity.APPLICATION_FROM = 3;
		activity.device.setQueryPreordainOrderID(extStr);
		
		final String username = "112233";
		final String pwd = "YOUR_PASSWORD";
		
		// The user name is stored first because handleCommand's userLogin branch copies it from
		// the user info onto the device after a successful login.
		activity.myApplication.getUserInfo().setUserName(username);
		PaymentUtils.showCancelableProgress(activity._this,
				activity.getString(R.string.deal_with_title),
				activity.getString(R.string.deal_with_content));
		// The flow logs in first. The chain then runs login, order query, order creation and
		// bank-support query, and each step is started from the previous step's reply in
		// handleCommand.
		new DeviceCallThread(activity.device, activity.commHandler, "userLogin", username, PaymentUtils.md5Upper(pwd)).start();
	}
	
	@JavascriptInterface
	public void changeToTenpayPayContent(String payOrderStr, String successUrl, String failedUrl){
		MyActivity.APPLICATION_FROM = 3;
		
		MyActivity.tenpayPayContentPaySuccessUrl = successUrl;
		MyActivity.tenpayPayContentPayFailUrl = failedUrl;
		
		activity.device.setQueryPreordainOrderID(payOrderStr);
		
		final String username = "112233";
		final String pwd = "YOUR_PASSWORD";
		
		activity.myApplication.getUserInfo().setUserName(username);
		PaymentUtils.showCancelableProgress(activity._this,
				activity.getString(R.string.deal_with_title),
				activity.getString(R.string.deal_with_content));
		new DeviceCallThread(activity.device, activity.commHandler, "userLogin", username, PaymentUtils.md5Upper(pwd)).start();
	}
	
	@JavascriptInterface
	public void changToUserLoginContent() {
		activity.startActivity(UserLoginActivity.class);
	}
	
	@JavascriptInterface
	public void backWindow() {
		activity._this.finish();
	}
	
	@JavascriptInterface
	public void closewaittingdlg(){
		// Cancels the progress dialog that the payment calls show through PaymentUtils.
		PaymentUtils.cancelDialog();
	}
	
	/**
	 * 设置小微贷款界面按钮状态
	 * 1. type值为microfinance时,是小微贷款相关状态
	 * 2. ico的样式有0-4五种
	 * 3. showText为弹出对话框显示文字,或申请记录的网址
	 */
	@JavascriptInterface
	public void setTopBarRightIco(String type, int state, String showText) {
		// showText is stored whatever the type. doRightBtnClick later shows it as dialog text for
		// the four medal icons, or loads it as a URL for the records icon.
		activity.strShowText = showText;
		
		if(type.equals("microfinance")){ // 小微贷款相关按钮图片
			Message msg = new Message();
			msg.what = MachInfoWebViewActivity.MESSAGE_CHANGE_ICO;
			// -1 remains when state is outside 0 to 4. For example, state 7 still sends
			// MESSAGE_CHANGE_ICO, with obj -1.
			msg.obj = -1;
			if(state == 0){
				msg.obj = MachInfoWebViewActivity.ICO_TYPE_GREY;
			} else if(state == 1){
				msg.obj = MachInfoWebViewActivity.ICO_TYPE_GOLD;
			} else if(state == 2){
				msg.obj = MachInfoWebViewActivity.ICO_TYPE_SILVER;
			} else if(state == 3){
				msg.obj = MachInfoWebViewActivity.ICO_TYPE_COPPER;
			} else if(state == 4){
				msg.obj = MachInfoWebViewActivity.ICO_TYPE_RECORDS;
			}
			
			// The message is dropped without notice when the activity has no handler.
			if(activity.handler != null){
				activity.handler.sendMessage(msg);
			}
		}
	}
	
	@JavascriptInterface
	public void setTopBarTitle(String title) {
		Message msg = new Message();
		msg.what = MachInfoWebViewActivity.MESSAGE_CHANGE_TITLE;
		msg.obj = title;
		
		if(activity.handler != null){
			activity.handler.sendMessage(msg);
		}
	}
	
	@JavascriptInterface
	public void wechatshare(final String subject, final String msgContent, final String icoUrl, final String JumpUrl) {
		// Clears a per-user flag whose key is the prefix plus the current user name. commit writes
		// it synchronously before the share fields are stored.
		activity.settingsForNormal.edit().putBoolean("need_show_tuitui_new_ico_" + activity.myApplication.getUserInfo().getUserName(), false).commit();
		
		activity.wechatShareSubject = subject;
		activity.wechatShareUnderstanding = msgContent;
		activity.wechatShareicoUrl = icoUrl;
		activity.wechatShareJumpUrl = JumpUrl;
		
		//下载icoUrl指向的图片
		WechatIcoLoadThread wechatLoadIcoThread = new WechatIcoLoadThread(this);
		// All four share fields are assigned before start, so they are already set whenever the
		// loader thread runs.
		wechatLoadIcoThread.start();
	}
	
	@JavascriptInterface
	public void uploadPhoto(int photoType){
		// The one-argument form always marks the upload source as the ad page. The field is
		// static, so the choice is shared across activity instances.
		activity.UPlLOAD_PHOTO_FROM = MachInfoWebViewActivity.UPLOAD_PHOTO_FROM_AD;
		Message msg = new Message();
		msg.what = MachInfoWebViewActivity.MESSAGE_UPLOAD_AND_MODIFY_PHOTO;
        // photoType is boxed into msg.obj as an Integer for the handler.
        msg.obj = photoType;
		if(activity.handler != null){
			activity.handler.sendMessage(msg);
		}
	}
	
	@JavascriptInterface
	public void uploadPhoto(int photoType, int fromType) {
		// Any fromType other than 0 ends with UPLOAD_PHOTO_FROM_TUITUI, because both remaining
		// branches assign it. For example, fromType 1 and fromType 5 both select TUITUI.
		if(fromType == 0){	//广告返回
			activity.UPlLOAD_PHOTO_FROM = MachInfoWebViewActivity.UPLOAD_PHOTO_FROM_AD;
		} else if(activity.UPlLOAD_PHOTO_FROM == MachInfoWebViewActivity.UPLOAD_PHOTO_FROM_TUITUI){//推推返回
			activity.UPlLOAD_PHOTO_FROM = MachInfoWebViewActivity.UPLOAD_PHOTO_FROM_TUITUI;
		} else{
			activity.UPlLOAD_PHOTO_FROM = MachInfoWebViewActivity.UPLOAD_PHOTO_FROM_TUITUI;
		}
		
		Message msg = new Message();
		msg.what = MachInfoWebViewActivity.MESSAGE_UPLOAD_AND_MODIFY_PHOTO;
        msg.obj = photoType;
		if(activity.handler != null){
			activity.handler.sendMessage(msg);
		}
	}
	
}
