/*
 * Application-wide state shared by the screens: onCreate records the single instance, binds the
 * credentials to the private UserInfo preferences and starts the log writer. Screens read and
 * replace the current transaction, card data, pay config and message counts through the accessors.
 * Results for a calling app go into resultMap, which also writes each value into openPosIntent as
 * an extra; buildCallbackUrl turns the same map into query parameters on the caller's callback
 * URL.
 */
package com.ixdevo.mach.android.yibaofu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.mapapi.BMapManager;
import com.ixdevo.android.lepos.Device;
import com.ixdevo.mach.android.crashHandler.CrashApplication;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.AppConstants;
import com.ixdevo.mach.android.util.LogWriter;
import com.ixdevo.mach.android.util.MachCredentials;
import com.ixdevo.mach.android.util.TransactionBean;
import com.ixdevo.mach.android.yibaofu.bean.ApplicationPayRecordItemBean;
import com.ixdevo.mach.android.yibaofu.bean.CallFromAppBean;
import com.ixdevo.mach.android.yibaofu.bean.CardTranOrderItem;
import com.ixdevo.mach.android.yibaofu.bean.GetWechatOpenFeeInfoResultBean;
import com.ixdevo.mach.android.yibaofu.bean.GetWechatPayTdCodeResultBean;
import com.ixdevo.mach.android.yibaofu.bean.PayConfig;
import com.ixdevo.mach.android.yibaofu.bean.QueryAppConfigResultBean;
import com.ixdevo.mach.android.yibaofu.bean.QueryAppFeeResultBean;
import com.ixdevo.mach.android.yibaofu.bean.TransactionItemBean;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局状态: the shared Device, the merchant's credentials, the current transaction and card data,
 * the parameters returned to a calling app, and the message counters.
 */
public class MyApplication extends CrashApplication {
	/**
	 * Set in onCreate, so getInstance returns null until the application object has been created.
	 */
	private static MyApplication instance = null;

	public boolean mapPermissionGranted = true;
	public BMapManager mapManager;
	/**
	 * Free-form values shared between screens; nothing here reads or clears it.
	 */
	public Map<String, Object> sessionStore = new HashMap<String, Object>();

	private boolean busy = false;
	private Device device;
	private int deviceIndex;
	private SharedPreferences settings;
	private Activity loginActivity;
	private MachCredentials userInfo;
	/**
	 * These holders start non-null; setSelectedOrder replaces transactionInfo with a new object,
	 * so a reference fetched earlier keeps the old transaction.
	 */
	private AppConstants transactionInfo = new AppConstants();
	private TransactionBean cardInfo = new TransactionBean();
	private CallFromAppBean callFromApp = new CallFromAppBean();
	private Intent openPosIntent = new Intent();
	/** Written through to openPosIntent, so a result already handed back shows later puts too. */
	private Map<String, String> resultMap = new HashMap<String, String>() {
		@Override
		public String put(String key, String value) {
			openPosIntent.putExtra(key, value);
			return super.put(key, value);
		}
	};
	private QueryAppConfigResultBean appConfig;
	private String payHost;
	private Integer payPort;
	private QueryAppFeeResultBean appFeeConfig;
	private boolean showAlipayTip = false;
	private ApiResponse queryResult;
	private ApplicationPayRecordItemBean payRecordItem;
	private CardTranOrderItem cardTranOrderItem;
	private GetWechatPayTdCodeResultBean payTdCode;
	private GetWechatOpenFeeInfoResultBean wechatOpenFeeInfo;
	private int tuituiMsgCount = 0;
	private int unreadNewsCount = 0;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The private UserInfo preferences back the credentials built on the next line.
		settings = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		userInfo = new MachCredentials(settings);
		// Loaded once at start; later preference changes are seen only through another refresh.
		userInfo.refresh();
		LogWriter.initLogger(this);
	}

	public void initBaiduMap() {
		mapManager = new BMapManager(this);
		// Map errors are delivered to MapErrorListener; mapManager stays null unless this method
		// is called.
		mapManager.init(null, new MapErrorListener());
	}

	/**
	 * 程序是否经入口初始化; false makes MyActivity restart the app from the launcher.
	 */
	public boolean isBusy() { return busy; }
	public void setBusy(boolean busy) { this.busy = busy; }
	public Device getDevice() { return device; }
	public void setDevice(Device device) { this.device = device; }
	public int getDeviceIndex() { return deviceIndex; }
	public void setDeviceIndex(int deviceIndex) { this.deviceIndex = deviceIndex; }
	public SharedPreferences getSettings() { return settings; }
	public void setSettings(SharedPreferences settings) { this.settings = settings; }
	public void setLoginActivity(Activity activity) { loginActivity = activity; }

	public MachCredentials getUserInfo() { return userInfo; }
	public AppConstants getTransactionInfo() { return transactionInfo; }
	public TransactionBean getCardInfo() { return cardInfo; }

	/**
	 * Keeps the card just read; its card number is the transaction's card.
	 */
	public void setTransactionBean(TransactionBean bean) {
		// The card bean is always replaced, but the transaction's card id changes only when the
		// bean has a card number, so a bean without one keeps the previous id.
		cardInfo = bean;
		if (bean.getCardNo() != null) {
			transactionInfo.setCardId(bean.getCardNo());
		}
	}

	/**
	 * The order picked from the order list becomes the current transaction.
	 */
	public void setSelectedOrder(TransactionItemBean order) {
		// A fresh AppConstants built from the order, so a card id set earlier by
		// setTransactionBean is not carried over.
		transactionInfo = new AppConstants(order);
	}

	/**
	 * 外部应用调用时的参数与返回结果
	 */
	public CallFromAppBean getCallFromApp() { return callFromApp; }
	public Map<String, String> getResultMap() { return resultMap; }

	public Intent getOpenPosIntent() { return openPosIntent; }

	public String buildCallbackUrl() {
		String url = callFromApp.getOpenpos_callback_url();
		// A missing callback URL becomes an empty base, so the result is only the query part,
		// starting with '?'.
		StringBuilder sb = new StringBuilder(url == null ? "" : url);
		// '?' starts the query unless the URL already has one. Example: base "cb" with error_code
		// -1 gives "cb?error_code=-1"; base "cb?a=1" gives "cb?a=1&error_code=-1".
		char separator = sb.indexOf("?") < 0 ? '?' : '&';
		for (Map.Entry<String, String> entry : resultMap.entrySet()) {
			// Values are URL-encoded but keys are not, and the pairs follow HashMap iteration
			// order.
			sb.append(separator).append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue()));
			separator = '&';
		}
		return sb.toString();
	}

	public void onPayFailed() {
		// Through resultMap's put this also sets error_code on openPosIntent.
		resultMap.put("error_code", "-1");
	}

	public void setAppConfig(QueryAppConfigResultBean appConfig) { this.appConfig = appConfig; }
	public QueryAppConfigResultBean getAppConfig() { return appConfig; }

	/**
	 * The first pay_config entry is the host and port of the pay socket.
	 */
	public void applyAppConfig(QueryAppConfigResultBean config) {
		// A reply without query_result, or with an empty pay_config list, leaves the host and port
		// unchanged (null until a valid reply).
		List<PayConfig> payConfigs = config.getQuery_result() == null ? null : config.getQuery_result().getPay_config();
		if (payConfigs != null && payConfigs.size() > 0) {
			payHost = payConfigs.get(0).getHost();
			// Only the first entry is used; a port that is not a decimal number throws
			// NumberFormatException.
			payPort = Integer.valueOf(payConfigs.get(0).getPort());
		}
	}

	/**
	 * Returns the pay host and port kept by applyAppConfig.
	 */
	public String getCellId() { return payHost; }
	public Integer getLocationAreaCode() { return payPort; }

	public void setAppFeeResult(QueryAppFeeResultBean appFeeConfig) { this.appFeeConfig = appFeeConfig; }
	public QueryAppFeeResultBean getAppFeeConfig() { return appFeeConfig; }
	public void setShowAlipayTip(boolean showAlipayTip) { this.showAlipayTip = showAlipayTip; }
	/**
	 * Returns the flag stored by setShowAlipayTip, false by default.
	 */
	public boolean needSelectAlipay() { return showAlipayTip; }

	public void setQueryResult(ApiResponse queryResult) { this.queryResult = queryResult; }
	public ApiResponse getQueryResult() { return queryResult; }
	public void setPayRecordItem(ApplicationPayRecordItemBean payRecordItem) { this.payRecordItem = payRecordItem; }
	/**
	 * Returns the record stored by setPayRecordItem.
	 */
	public ApplicationPayRecordItemBean getSelectedTransaction() { return payRecordItem; }
	public void setCardTranOrderItem(CardTranOrderItem cardTranOrderItem) { this.cardTranOrderItem = cardTranOrderItem; }
	public CardTranOrderItem getCardTranOrderItem() { return cardTranOrderItem; }
	public void setPayTdCode(GetWechatPayTdCodeResultBean payTdCode) { this.payTdCode = payTdCode; }
	public GetWechatPayTdCodeResultBean getPayTdCode() { return payTdCode; }
	public void setWechatOpenFeeInfo(GetWechatOpenFeeInfoResultBean info) { wechatOpenFeeInfo = info; }
	public GetWechatOpenFeeInfoResultBean getWechatOpenFeeInfo() { return wechatOpenFeeInfo; }

	/**
	 * 推推消息条数 and 未读系统消息条数, shown on the bottom bar.
	 */
	public void setTuituiMsgCount(int count) { tuituiMsgCount = count; }
	public int getTuituiMsgCount() { return tuituiMsgCount; }
	public void setUnreadNewsCount(int count) { unreadNewsCount = count; }
	/**
	 * Returns the count stored by setUnreadNewsCount.
	 */
	public int getSystemNewsNumber() { return unreadNewsCount; }
}
