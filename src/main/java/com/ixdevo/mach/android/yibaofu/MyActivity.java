/*
 * Abstract base activity whose onCreate sets up the window, a process-wide crash handler, a Device
 * record shared through MyApplication, two preference stores and two handlers, and relaunches the
 * app when the application is not marked busy. Every instance registers itself in a static
 * activity list in onCreate and removes itself in onDestroy. Printing starts in doPrint, which
 * reads the saved printer settings and then either connects over Bluetooth through
 * manageBlutoothConnection or calls BluetoothPrinter.startPrinting directly. Subclasses supply
 * handleCommand, and two final helpers turn push-message responses into a count on the application
 * or rows in a local database.
 */
package com.ixdevo.mach.android.yibaofu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixdevo.android.lepos.Device;
import com.ixdevo.mach.android.crashHandler.CrashHandler;
import com.ixdevo.mach.android.database.UserNewsDbHelper;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.LogWriter;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.bluetooth.BluetoothPrinter;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.yibaofu.bean.QueryTuituiMsgCountResultBean;
import com.ixdevo.mach.android.yibaofu.bean.QueryUserPushInfoResultBean;
import com.ixdevo.mach.android.yibaofu.bean.QueryUserPushInfoResultItemBean;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Because the class is abstract it does not implement onClick itself, so each concrete subclass
 * must provide onClick as well as handleCommand.
 */
public abstract class MyActivity extends Activity implements View.OnClickListener{
	protected boolean isSuperOperator; 

	public static final boolean SAVE_LOG_TO_SDCARD = false;
	public static final boolean SEND_LOG_TO_SERVER = false;

	public static final boolean SERVER_FAIL = false;
	public static final boolean PASS_READ_CARD = false;

	public static final boolean DEBUG_ON = false;
	
	
	public static final int EDIT_TEXT_TYPE_MOBILE = 1;
	public static final int EDIT_TEXT_TYPE_BANK = 2;
	
	
	public static final String USER_SHARE_LOGIN_STATUE = "1";  //用户自动登录状态 开关打开
	public static final String USER_SHARE_LOGOUT_STATUE = "2";  //用户自动登录状态 开关关闭
	
	
	

	public static final String BLUTOOTH_SHOW_NAME = "LePOS";
	
   public static final String BLUE_TOOTH_OPEN_STATUE = "bluetoothopened";   //存储在sharedpreference蓝牙开启状态标志
   public static final String BLUE_TOOTH_MAC = "bluetoothmac";             //存储在share preference蓝牙的mac地址
   public static final String BLUTOOTH_BOX_MAC = "ME30BlutoothDeviceMac";
   
	public static final String SELECT_PRINT_TYPE = "selectprinttype";  //存储在sharedpreference打印机的类型  1 蓝牙打印机
	
	
	//蓝牙连接操作标志定义
	public static final int BLUTOOTH_CONNECT_PRINT = 1; //和打印机的连接
	public static final int BLUTOOTH_CONNECT_BOX = 2; //和刷卡器的连接
	public static final int BLUTOOTH_CONNECT_DISCONNECT = 3; //断开连接
	
	public static final int BLUTOOTH_CONNECT_TYPE =2;//标志返回处理结果是识别成打印机蓝牙还是刷卡器蓝牙
	public static final String UPDATE_CONNECT_TYPE_BOX ="1";//插拔升级类型一个是刷卡器插拔
	public static final String UPDATE_CONNECT_TYPE_PINPAD ="2";//插拔升级类型一个是密码器插拔
	public static final String UPDATE_CONNECT_TYPE_BLUTOOTH ="3";//插拔升级类型一个是蓝牙插拔
	public static final String TUITUI_ICO_NEW_SHOW_FLAG_STRING = "need_show_tuitui_new_ico_";
	public static final int BLUTOOTH_BOX_CONNECT_COUNT = 1;
	/**
	 * 15000 ms, so a printer connection is given 15 seconds.
	 */
	public static final long CONNECT_BLUTOOTH_DEVICE_FAIL_TIME = 15000l;//连接蓝牙失败时间
	/**
	 * 60000 ms, so a card-reader connection is given 60 seconds.
	 */
	public static final long CONNECT_BOX_DEVICE_FAIL_TIME = 60000l;//连接蓝牙刷卡器设备失败时间
	public static final String SELECT_CONNECT_TYPE= "selectconnecttype";
	public static final String SELECT_PRINT_TYPE_BLUTOOTH_PRINT = "1";			//连接蓝牙打印机
	
	
	public static final int USAGE_TYPE_INCOME = 1; //收款
	public static final int USAGE_TYPE_QUERY_BALANCE = 2; //查询余额
	public static final int USAGE_TYPE_CANCLE_TRANSACTION = 3; //撤销交易
	public static final int USAGE_TYPE_APPLICATION_TRANSACTION = 4; //申请交易
	public static final int USAGE_TYPE_MICROFINANCE_SIGNATURE = 5; //微金融 签名
	/**
	 * Non-final and static, so the value chosen on one screen is seen by every other activity
	 * until it is reassigned.
	 */
	public static int USAGE_TYPE = USAGE_TYPE_INCOME;
	
	public static final int APPLICATION_FROM_DEFUALT = 1; //默认 无
	public static final int APPLICATION_FROM_MICROFINANCE = 2; //微金融
	public static final int APPLICATION_FROM_MERCHANT_VIP = 3; //商户贵宾
	public static int APPLICATION_FROM = APPLICATION_FROM_DEFUALT;
	public static String tenpayPayContentPaySuccessUrl, tenpayPayContentPayFailUrl; // Tenpay order pages (JavaScriptInterface)
	
	
	public static final int WECHAT_SHARE_FROM_PAY = 1;
	public static final int WECHAT_SHARE_FROM_TUITUI = 2;
	public static final int WECHAT_SHARE_FROM_PUBLISH_AD = 3;
	public static int WECHAT_SHARE_FROM = WECHAT_SHARE_FROM_PAY;
	
	public static final int PAY_TYPE_READ_CARD = 1;
	public static final int PAY_TYPE_WECHAT = 2;
	public static final int PAY_TYPE_ALIPAY = 3;
	/**
	 * The forward reference works because BIND_TYPE_NORMAL is a compile-time constant, so bindType
	 * starts as 1.
	 */
	public static int bindType = MyActivity.BIND_TYPE_NORMAL;
	public static final int BIND_TYPE_NORMAL = 1;
	public static final int BIND_TYPE_RETURN_HOME = 2;
	
	public static int CONTENT_CANNOT_GO_BACK = 0; //收款成功以后跳转的界面,不允许返回操作
	public static int CONTENT_CAN_GO_BACK = 1;
	public AlertDialog.Builder alertDialog;
	
	public Context context;
	
	/**
	 * Static, so one writer is shared by all activities.
	 */
	public static LogWriter log = new LogWriter();
	 
	/**
	 * Set to this in onCreate and null before then; _this and context both point at the same
	 * activity.
	 */
	public MyActivity _this;
	
	public DisplayMetrics dm;
	
	public MyApplication myApplication;
	public Device device;
	
	/**
	 * Static and created lazily, so it stays null until the first addActivity call and is shared
	 * by all activities.
	 */
	public static List<Activity> activityList = null;

	public int deviceIndex;
	
	public ProgressDialog progressDialog;
	public SharedPreferences settingsForNormal;
	public SharedPreferences settingsForGame;
	public Handler commHandler;
	public Handler getPrintStatueHandler;
	
	
	


	/**
	 * Duplicates are not checked, so adding the same activity twice stores it twice.
	 */
	public void addActivity(Activity ac)
    {
        if (activityList == null)
            activityList = new LinkedList<Activity>();
        activityList.add(ac);
    }
	
	/**
	 * List.remove(Object) drops one occurrence per call and returns whether it removed anything,
	 * so the loop runs until every duplicate added by addActivity is gone; a null list is left
	 * untouched.
	 */
	private void removeActivity(Activity ac){
		if(activityList != null){
			boolean hasMore = activityList.remove(ac);
			while(hasMore){
				hasMore = activityList.remove(ac);
			}
		}
	}
	
	
	/**
	 * Walks the interfaces and their addresses in enumeration order and returns the first address
	 * that is not loopback and passes the IPv4 check, so IPv6 addresses are skipped; it returns ""
	 * when nothing matches or a SocketException occurs.
	 */
	public String getLocalHostIp()  
	{  
	    try  
	    {  
	        for (Enumeration<NetworkInterface> en=NetworkInterface.getNetworkInterfaces();en.hasMoreElements();)  
	        {  
	            NetworkInterface intf = en.nextElement();  
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();enumIpAddr.hasMoreElements();)  
	            {  
	                InetAddress inetAddress = enumIpAddr.nextElement();  
	                if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress()))  
	                {  
	                     return inetAddress.getHostAddress().toString();  
	                }  
	            }  
	        }  
	    }  
	    catch (SocketException e)  
	    {  
	        Log.e("devlog", "获取本地ip地址失败");  
	        e.printStackTrace();  
	    }  
	    return "";  
	}
	
	public abstract void handleCommand(ApiResponse response);
	
	
	/**
	 * Needs onCreate to have run, because it reads settingsForNormal, context and _this.
	 */
	public void doPrint(){
		boolean isOpen = settingsForNormal.getBoolean(BLUE_TOOTH_OPEN_STATUE, false);
		
		// When the open flag was never saved it defaults to false, so the user is asked to set up
		// a printer and nothing is printed.
		if(!isOpen){
			MessageInputDialog mySetupDialog = new MessageInputDialog(context,R.layout.choose_dialog_with_title_of_one_button,
					new SystemSetPrintHandler(this),context.getResources().getString(R.string.tip_text),
					"您未设置打印机，请设置！", null, context.getResources().getString(R.string.ok_text),null );
			mySetupDialog.show();
		} else {
			// A missing key defaults to "1", so an unset print type is treated as a Bluetooth
			// printer.
			String printType = settingsForNormal.getString(SELECT_PRINT_TYPE,SELECT_PRINT_TYPE_BLUTOOTH_PRINT);
			
			if(printType.equals(SELECT_PRINT_TYPE_BLUTOOTH_PRINT)){
				// The progress dialog is shown before the connection starts, and printing
				// continues through the BluetoothPrintHandler passed to the connect call.
				Handler mHandler = new BluetoothPrintHandler(this);
				PaymentUtils.showCancelableProgress(_this, this.getString(R.string.print_title), this.getString(R.string.print_content));
				manageBlutoothConnection(BLUTOOTH_CONNECT_PRINT,mHandler);
			}
			else{
				String address = settingsForNormal.getString(BLUE_TOOTH_MAC, "");
				// This branch only runs when the stored type is not "1", and a missing key would
				// have produced "1", so printMode always receives an actually stored value here.
				BluetoothPrinter.printMode = settingsForNormal.getString(SELECT_PRINT_TYPE, "1");
				PaymentUtils.showCancelableProgress(_this, this.getString(R.string.print_title), this.getString(R.string.print_content));
				BluetoothPrinter.startPrinting(myApplication.getTransactionInfo(), myApplication.getUserInfo(), address, this, getPrintStatueHandler);
			}
			
		}
	}
	
	/**
	 * operType 1 connects the printer, 2 switches to the card reader and 3 disconnects both; any
	 * other value does nothing, and mHandler is used only by the printer case.
	 */
	public void manageBlutoothConnection(int operType,Handler mHandler){
		if(operType == BLUTOOTH_CONNECT_BOX){
			// For the card reader the printer link is dropped first, then the reader reconnects
			// Bluetooth when its connect type is 2 and otherwise stops reading.
			BluetoothPrinter.disconnect();
			if(CardReaderThread.getConnectType() == 2){
				CardReaderThread.reconnectBluetooth();
			} else {
				CardReaderThread.stopReading();
			}
		} else if(operType == BLUTOOTH_CONNECT_PRINT){
			String printType = settingsForNormal.getString(SELECT_PRINT_TYPE,SELECT_PRINT_TYPE_BLUTOOTH_PRINT);
			if(printType.equals(SELECT_PRINT_TYPE_BLUTOOTH_PRINT)){
				BluetoothPrinter.connectDevice(settingsForNormal.getString(BLUE_TOOTH_MAC, ""), _this,mHandler);
			}
			// Card reading stops on every printer request, even when the stored print type means
			// no Bluetooth connect was made.
			CardReaderThread.stopReading();
		} else if(operType == BLUTOOTH_CONNECT_DISCONNECT){
			BluetoothPrinter.disconnect();
			CardReaderThread.stopReading();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature below must be requested before a content view is set, which is why
		// it comes right after super.onCreate and before any subclass code sets its layout.
		super.onCreate(savedInstanceState);
		// 去掉标题栏
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	//保持设备常亮
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
    	
    	 // Screen metrics are captured once here for subclasses to use.
    	 dm = new DisplayMetrics();
         getWindowManager().getDefaultDisplay().getMetrics(dm);

    	//处理全局异常
    	CrashHandler crashHandler = CrashHandler.getInstance();
        // This replaces the default uncaught-exception handler for every thread of the process,
        // and it is set again each time any activity is created.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    	
		// _this and context must be assigned before addActivity and the handler constructors
		// below, because these receive them.
		_this = this;
		context = _this;
		addActivity(_this);
		myApplication = (MyApplication)getApplication();
		
		deviceIndex =  myApplication.getDeviceIndex();

		device = ((MyApplication)getApplication()).getDevice();
		
		// The Device is built only once per application; later activities reuse the instance that
		// MyApplication stores.
		if( device == null){

			device = new Device();
			   device.callType = 0;
			   device.setAppType(10010);
			   ((MyApplication)getApplication()).setDevice(device);
			   TelephonyManager tm = (TelephonyManager) getSystemService (TELEPHONY_SERVICE);  //获取imei号和手机号码存在device里
			    String imei = tm.getDeviceId();
			    String mobile = tm.getLine1Number();
			    
			    // A null or empty IMEI is stored as "", and the mobile number and IP follow the
			    // same rule, so these fields are never null.
			    if(imei != null && !imei.equals("")){
			    	 device.setLocalDeviceId(imei);
			    }
			    else{
			    	 device.setLocalDeviceId("");
			    }
			    
			    if(mobile != null && !mobile.equals("")){
			    	 device.setLocalMobile(mobile);
			    }
			    else{
			    	 device.setLocalMobile("");
			    }
			    
			    // getLocalHostIp returns "" rather than null when no address is found.
			    String ip = getLocalHostIp();
			    if (ip != null && !ip.equals("")){
			    	device.setLocalIP(ip);
			    } else {
			    	device.setLocalIP("");
			    }
		}
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		
		// The same "UserInfo" preferences are handed to the application
		// for use outside activities.
		settingsForNormal = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// Two separate private preference files are opened, so keys written to one are not visible
		// in the other.
		settingsForGame = getSharedPreferences("GameInfo", Context.MODE_PRIVATE);
		// Handing over the same "UserInfo" preferences means values written here are the ones the
		// application reads.
		myApplication.setSettings(settingsForNormal);
		
		commHandler = new MyActivityCommandHandler(_this);
		getPrintStatueHandler = new PrintResultHandler(_this);
		
		// A false busy flag is taken to mean the application was not initialised, so the launcher
		// intent is started with CLEAR_TOP and the process is ended with System.exit(0).
		if(myApplication.isBusy() == false)
		{   //未初始化时重新启动程序
			Log.d("LEPOS", "inited == false");
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			try{
				System.exit(0);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Removes every entry for this activity from the shared static list.
		removeActivity(_this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		super.onDestroy();
	}
	
	
	 /**
	  * Shows textValue as a row of images: entries 0 to 9 are digit images, entry 10 is the image
	  * for '.', and entry 11 is a leading image that is added only when the text has more than one
	  * character and the array has exactly 12 entries. For example, "12.5" with 12 entries gives
	  * images 11, 1, 2, 10, 5. Characters other than digits and '.' are skipped. Null or empty
	  * text leaves the view unchanged rather than clearing it.
	  */
	 protected void setEditTextValueByImage(TextView et ,String textValue,  int[] numberPictruesValue)
		{
			String number;
			
			if(textValue != null && !textValue.equals(""))
			{
				number = textValue;
				et.setText("");
				char[] tempNumber = number.toCharArray();
				int count = tempNumber.length;
				char c;
				int index;
				
				if(count > 1 && numberPictruesValue.length == 12)
					et.append(Html.fromHtml("<img src='" + numberPictruesValue[11] + "'/>", new HtmlResourceImageGetter(_this), null));
				for(int i = 0; i <= count - 1; i++)
				{
					c = tempNumber[i];
					if(c >= '0' && c <= '9')
					{
						// indexOf on "0123456789" gives the digit's value, so '7' selects entry 7.
						index = "0123456789".indexOf(c);
						et.append(Html.fromHtml("<img src='" + numberPictruesValue[index] + "'/>", new HtmlResourceImageGetterTwo(_this), null));
					}
					else if(c == '.')
					{
						et.append(Html.fromHtml("<img src='" + numberPictruesValue[10] + "'/>", new HtmlResourceImageGetterThree(_this), null));
					}
					else
						continue;
				}
			}
		}
	 
	
	/**
	 * setFlags replaces any flags already on intent2 with CLEAR_TOP alone.
	 */
	public void startActivity(Intent intent2, Class destCls) {
		 intent2.setClass(_this, destCls);
		 intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 startActivity(intent2);
		 		
	}
	
	/**
	 * The optional first argument is a request code read through toString, so 3 and "3" both start
	 * for result with code 3; a non-numeric value throws NumberFormatException, and a missing or
	 * null one starts the activity normally.
	 */
	public void startActivity(Class cls, Object... intentRequestCodes)
	{
		Intent intent2 = new Intent();
		intent2.setClass(_this, cls);
		intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if(intentRequestCodes.length > 0 && intentRequestCodes[0] != null)
		{
			int requestCode = Integer.valueOf(intentRequestCodes[0].toString());
			startActivityForResult(intent2, requestCode);
		}
		else
			startActivity(intent2);
	}
	
	/**
	 * Nothing is shown while a progress dialog is open, or while alertDialog is still set from an
	 * earlier alert.
	 */
	public void showAlertDialog(Context context, String message){	
		if(progressDialog == null && alertDialog == null){
			 alertDialog = new AlertDialog.Builder(context);
			 alertDialog.setTitle(context.getResources().getString(R.string.tip_text)).setMessage(message).setCancelable(true).setPositiveButton(context.getResources().getString(R.string.ok_text),new DialogDismissListener(_this)).create().show();
		}
	}
	
	
	public void showProgressDialog(String title, String message){
		// The dialog cannot be dismissed by the user; closeProgressDialog cancels it and clears
		// the field, which lets showAlertDialog show alerts again.
		progressDialog = new ProgressDialog(this, 0);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.show();
	}
	
	public void closeProgressDialog(){
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The child's result is passed on as this activity's own result only when it carries data;
		// results without data are dropped.
		if(data != null){
			setResult(resultCode, data);
		}
	}
	
	/**
	 * 辅助方法,处理查询推推消息条数请求返回的数据
	 * @param response
	 */
	final void handleQueryTuituiMsgCountCommand(ApiResponse response){
		// Only code 0 is handled, and a count that is empty or not a number leaves the
		// application's stored count unchanged.
		if (response.getCode() == 0) {
			QueryTuituiMsgCountResultBean bean = (QueryTuituiMsgCountResultBean)response.getBean();
			
			String sv = bean.getMsg_count();
			if(sv != null && !sv.equals("")){
				try {
					int count = Integer.parseInt(sv);
					myApplication.setTuituiMsgCount(count);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		} 
	}
	
	/**
	 * 辅助方法,处理查询推推消息请求返回的数据
	 * @param response
	 */
	final void handleQueryUserPushInfoCommand(ApiResponse response) {
		if(response.getCode() == 0){
			QueryUserPushInfoResultBean bean = (QueryUserPushInfoResultBean)response.getBean();
			// Every item becomes one user_news row marked unread (readflag "0") and tagged with
			// the current user's name, so getUserInfo must not return null; the database is opened
			// and closed within this call.
			if(bean != null && bean.getQuery_result() != null && bean.getQuery_result().size() != 0){
				List<QueryUserPushInfoResultItemBean> temp = bean.getQuery_result();
				int length = temp.size();		
				UserNewsDbHelper dbHelper = new  UserNewsDbHelper(_this.getApplicationContext());
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				for(int i=0; i<length; i++){
					QueryUserPushInfoResultItemBean tempBean = temp.get(i);
					ContentValues values = new ContentValues();
					values.put("title", tempBean.getTitle());
					values.put("message", tempBean.getBody());
					values.put("readflag", "0");
					values.put("createTime", tempBean.getCreate_time());
					values.put("toApplicationNo", tempBean.getAction());
					values.put("userName", myApplication.getUserInfo().getUserName());
					// "toApplicationNo" is the null-column hack that insert uses when the values
					// are empty.
					db.insert("user_news", "toApplicationNo", values);
				}
				
				db.close();
			}
			else{
				// With no result items a single placeholder notice is put into the bean instead of
				// the database. This branch also runs when bean itself is null, in which case
				// the notice is not stored anywhere.
				List<QueryUserPushInfoResultItemBean> temp = new ArrayList<QueryUserPushInfoResultItemBean>();
				QueryUserPushInfoResultItemBean infoBean = new QueryUserPushInfoResultItemBean();
				infoBean.setTitle("通知");
				infoBean.setBody("您好，感谢您的反馈，您提交的问题已经得到解决，将在下个版本中更新。");
				infoBean.setCreate_time("2013-04-10 16:19:00");
				infoBean.setAction("0");
				temp.add(infoBean);
				if(bean != null){
					bean.setQuery_result(temp);
				}
			}
		}
	}
}
