/*
 * Runs the login and order setup for a payment requested by another app. onCreate picks the
 * layout, opens the card reader and starts a database thread that reports through commHandler. A
 * copyDataBaseFile reply triggers getCommunicationPara, whose reply stores the app config and then
 * logs in either by share token when callFor is 2 or by user name and MD5 password. A successful
 * login fills device and user info and requests a third-party order id for the amount. Once that
 * arrives, a same-amount card payment from the last five minutes prompts the user; otherwise the
 * card and PIN screen opens with request code 20.
 */
package com.ixdevo.mach.android.yibaofu;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.ixdevo.mach.android.database.ThirdPayOrderDbHelper;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.LocationHelper;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.yibaofu.application.CardTransDatabaseThread;
import com.ixdevo.mach.android.yibaofu.bean.QueryAppConfigResultBean;
import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CallFromAppUserLogin extends MyActivity {
	private void onOrderIdResult(ApiResponse apiResponse) {
		if (apiResponse.getCode() == 0) {
			final String oderID  = apiResponse.getString("pay_order_id");
			myApplication.getTransactionInfo().setPayOrderId(oderID);
			// The pay order id also goes into the result map under match_order_id for the caller.
			myApplication.getResultMap().put("match_order_id", oderID);

			/**
			 * 查询该金额是否刚用银行卡交易成功过
			 */
			final String[] cardData = queryRecentCardPayment();
			// No recent payment, or a query that failed, goes straight to card reading.
			if ( cardData == null ){
				startActivity(ReadCardAndPasswordActivity.class, 20);
			} else {
				// The prompt shows the amount plus the card number and transaction date of that
				// earlier payment; its buttons are handled by CallFromAppLoginHandler.
				MessageInputDialog dialog = new MessageInputDialog(_this,
						R.layout.choose_dialog_with_title,
						new CallFromAppLoginHandler(this),
						"提示",
						null,
						"该金额刚已使用如下银行卡支付成功，请确认此笔交易是否需要继续支付。\n交易金额："
								+ myApplication.getTransactionInfo().getAmountText() + "元" + "\n卡号:" + cardData[0] + "\n时间:"
								+ cardData[1],
						"确定", "取消");
				dialog.setLeftAligned(true);
				dialog.show();

			}

		} else {
			// A failed reply shows the error message followed by its tip, then closes through the
			// helper that also gets the device and its index.
			PaymentUtils.showMessageDialogAndClose(context, apiResponse.getErrorMsg() + apiResponse.getErrorTip(), _this, device, deviceIndex);
		}
	}

	/**
	 * 查询同一金额的支付记录。
	 * @return
	 * 若最新一条记录在五分钟内，返回 data[0] 卡号、data[1] 交易日期，
	 * 其余记录全部删除；否则返回 null
	 */
	private String[] queryRecentCardPayment(){
		// Any exception, such as a create_time that does not parse, makes the method return null.
		try {
			String[] data = null;
			ThirdPayOrderDbHelper mDbHelper = new ThirdPayOrderDbHelper(_this.getApplicationContext());
			SQLiteDatabase db = mDbHelper.getWritableDatabase();

			// Rows match on the amount as text, newest first, so the first row seen is the latest
			// payment of this amount.
			Cursor cursor = db.rawQuery("SELECT id , card_id , trans_date , create_time FROM pay_order WHERE amount = ? " +
					" ORDER BY create_time DESC;", new String[]{String.valueOf(this.myApplication.getTransactionInfo().getAmount())});
			Log.d("LEPOS","SELECT id , card_id , trans_date , create_time FROM pay_order WHERE amount = ? " +
					" ORDER BY create_time DESC;  " + String.valueOf(this.myApplication.getTransactionInfo().getAmount()));
			if (cursor.getCount() > 0) {

				ArrayList<String> list = new ArrayList<String>();

				int nIdColumnIndex = cursor.getColumnIndex("id");
				int nCardNumColumnIndex = cursor.getColumnIndex("card_id");
				int nTransDateColumnIndex = cursor.getColumnIndex("trans_date");
				int nCreateTimeColumnIndex = cursor.getColumnIndex("create_time");
				int nCursorIndex = 0;
				boolean bFirst =false ;		 // 是否已取到五分钟内的记录
				// 查询最近的纪录在当前时间的范围内，将其他的纪录删除
				if (cursor.moveToFirst()) {
					do {
						final String nId = cursor.getString(nIdColumnIndex);
						final String nCardId = cursor.getString(nCardNumColumnIndex);
						final String nTransDate = cursor.getString(nTransDateColumnIndex);

						String nCreateTime = cursor.getString(nCreateTimeColumnIndex);
						// Because rows are newest first, only the first row can be recent: e.g. a
						// newest row 2 minutes old is returned and every older row deleted, while
						// a newest row 7 minutes old means all rows are deleted and null is
						// returned.
						if( bFirst == false ) {

							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date oldData = simpleDateFormat.parse(nCreateTime);
							final Date nowDate = new Date();
							// Difference in whole seconds; 300 or less counts as recent, e.g. 4
							// min 59 s gives 299 and passes, 5 min 1 s gives 301 and fails.
							long lSeconds = ( nowDate.getTime() - oldData.getTime() )/1000;
							if( lSeconds <= 5 * 60 ) { // 时间在五分钟内提示是否继续交易,若时间超出五分钟则继续在下面以数组的方式存储
								data = new String[2];
								data[0] = nCardId;
								data[1] = nTransDate;
								bFirst = true;
							} else {
								list.add(nId);
							}

						} else {
							// 除了第一条的纪录其他的全部进行删除
							list.add(nId);
						}

						nCursorIndex++;

					} while (cursor.moveToNext());
				}
				// Deletes run after the cursor walk, one statement per collected id.
				for( int i = 0; i < list.size();i++) {
					db.delete("pay_order", "id =? ", new String[]{list.get(i)});
				}
				cursor.close();
				db.close();
				return data;
			} else {
				cursor.close();
				db.close();
				return null;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return  null;
	}

	private void onLoginResult(ApiResponse apiResponse) {
		// Shared by both login routes, password and share token.
		if (apiResponse.getCode() == 0) {
			// The user name comes from the caller's parameters, not from the login reply.
			String user_name = myApplication.getCallFromApp().getUser_name();
			device.setUserName(user_name);
			device.setMerchantId(apiResponse.getString("merchant_id"));
			device.setSessionID(apiResponse.getString("session_id"));
			myApplication.getUserInfo().setMerchantId(apiResponse.getString("merchant_id"));
			myApplication.getUserInfo().setSessionId(apiResponse.getString("session_id"));
			myApplication.getUserInfo().setMerchantName(apiResponse.getString("merchant_myself_name"));
			myApplication.getResultMap().put("match_name", apiResponse.getString("merchant_myself_name"));
			setResult(Activity.RESULT_OK, myApplication.getOpenPosIntent());

			myApplication.getUserInfo().setUserName(user_name);

			PaymentUtils.showNonCancelableProgress(this, getString(R.string.deal_with_title),
					getString(R.string.deal_with_content));

			// Requests an order id for the transaction amount and the caller's client order id;
			// the reply returns tagged getThirdMachOrderId.
			new DeviceCallThread(device, commHandler, "getThirdMachOrderId", myApplication.getTransactionInfo().getAmount(), myApplication.getCallFromApp().getClient_order_id()).start();
		} else {
			PaymentUtils.showMessageDialogAndClose(context, apiResponse.getErrorMsg() + apiResponse.getErrorTip(), _this,device,deviceIndex);
		}
	}
	
	public void handleCommand(ApiResponse apiResponse) {
		if (apiResponse.equalsTag("userLogin")) {
			onLoginResult(apiResponse);
		} else if (apiResponse.equalsTag("copyDataBaseFile")) {
			new DeviceCallThread(device, commHandler, "getCommunicationPara").start();
		} else if (apiResponse.equalsTag("getCommunicationPara")) {
			// 支付通道 (pay socket host and port) for the card payment that follows the login
			if (apiResponse.getCode() == 0 && apiResponse.getBean() != null) {
				// Config is applied only for a successful reply carrying a bean, but the login
				// below proceeds either way.
				myApplication.setAppConfig((QueryAppConfigResultBean) apiResponse.getBean());
				myApplication.applyAppConfig((QueryAppConfigResultBean) apiResponse.getBean());
			}
			if (device.callFor == 2) {
				new DeviceCallThread(device, commHandler, "authShareLoginToken",
						myApplication.getCallFromApp().getUser_name(),
						myApplication.getCallFromApp().getMach_id(),
						myApplication.getCallFromApp().getPartner_id(),
						myApplication.getCallFromApp().getToken(),
						myApplication.getCallFromApp().getTimestamp(),
						myApplication.getCallFromApp().getToken_sign(),
						myApplication.getCallFromApp().getPay_amount(),
						myApplication.getCallFromApp().getClient_order_id(),
						myApplication.getCallFromApp().getClient_content()).start();
			} else {
				String pwd = this.myApplication.getCallFromApp().getUser_pwd();
				// 未经摘要的密码先做摘要
				if (pwd.length() != 32) {
					pwd = PaymentUtils.md5Upper(pwd);
				}
				new DeviceCallThread(device, commHandler, "userLogin",
						myApplication.getCallFromApp().getUser_name(), pwd).start();
				// The stored password is the value sent to the server, so the digest rather than
				// the raw input.
				myApplication.getUserInfo().setPassword(pwd);
			}
		} else if (apiResponse.equalsTag("getThirdMachOrderId")) {
			onOrderIdResult(apiResponse);
		} else if (apiResponse.equalsTag("authShareLoginToken")) {
			onLoginResult(apiResponse);
		}
	}

	public void onClick(View view) {
	}


	/**
	 * Back asks for exit confirmation; every key, Back or not, is reported as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			PaymentUtils.showExitConfirmDialog(this,this, device,this.deviceIndex);
		return true;

	}


	public void onCreate(Bundle savedInstanceState) {
		Log.d("LEPOS","CallFromAppUserLogin onCreate");
			
				
		super.onCreate(savedInstanceState);
		myApplication.setLoginActivity(this);

		// Same rule as the other screens: call types 1 and 2 with show type 0 run in landscape.
		if( (( this.device.callType == 1 ) || ( this.device.callType == 2 )) && ( this.device.callScreenShowType == 0 ) ) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.welcome_land);
		} else {
			setContentView(R.layout.welcome);
		}
		
		// Set before the login chain starts, so leaving at any step returns the open-pos intent.
		setResult(Activity.RESULT_OK, myApplication.getOpenPosIntent());

		// The card reader is opened before the login chain starts.
		CardReaderThread.open(myApplication);

		PaymentUtils.showCancelableProgress(this, getString(R.string.login_title),
				getString(R.string.login_content));
		// The progress dialog stays up while the database thread runs and its reply starts the
		// chain through commHandler.
		new CardTransDatabaseThread(_this, null,
				6, this.commHandler).start();
	}

	@Override
	public void onDestroy(){
		Log.d("LEPOS","CallFromAppUserLogin onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		Log.d("LEPOS","CallFromAppUserLogin onResume");
		super.onResume();

		// Location lookup is restarted on every resume.
		LocationHelper.startLocation(myApplication, null);
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
