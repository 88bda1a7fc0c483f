/*
 * Wraps a native payment library behind a Java API for a point-of-sale app. Each transaction
 * method gets a head and a body byte array from native calls, frames them, sends the result to a
 * server and returns an ApiResponse. Framed packets go over HTTP GET as an encoded p query
 * parameter through sendRawDataToServer, or, for card payments, over a raw TCP socket to a host
 * the caller names. Plain URL queries and form posts go through sendUrlGetDataToServerReturnData
 * and the HttpPost methods. The constructor opens two native int handles that the packet-building
 * calls reuse, and closeDevice releases them. Many setters and queries just forward to
 * leshuaDevice, which is built on the same shared handle.
 */
package com.ixdevo.android.lepos;

import android.app.Application;
import android.net.Proxy;
import android.os.Build;
import android.util.Log;

import com.ixdevo.mach.android.util.ByteReader;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.SyncMarkerReader;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.MyActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * One instance owns the two native handles opened in its constructor and the leshuaDevice built on
 * the shared one. Public fields such as simSerialNumber are read by login and checkVersion and are
 * set by callers beforehand; nothing here checks them for null. isWifiEnabled, changed through
 * setWifiStatus, decides for every HTTP method whether the system proxy is applied.
 */
public class Device {
	//机和app信息
	static public final int APP_TYPE_ANDRIOD_LEPOS = 10010;
	/**
	 * Instance copy of the app type. The constructor passes it to leshuaDevice.setAppType, and
	 * updateSelectConnectType sends it unencoded as the apptype query value.
	 */
	public final int APP_TYPE = APP_TYPE_ANDRIOD_LEPOS;	//线上版
	
	static public final int DEVICE_TYPE_ME30 = 0;
	static public final int DEVICE_TYPE_ME11 = 1;
	/**
	 * checkVersion sends this number to the login server through nativeFunction3 and compares it
	 * with the two thresholds in the reply. Changing it moves the app across those thresholds,
	 * which changes whether checkVersion returns TRANSACTION_OK, APP_SHOULD_UPDATE_ERROR or
	 * APP_MUST_UPDATE_ERROR.
	 */
	static public final int DEVICE_VERSION = 120000;
	static public final String DEVICE_VERSION_SHOW_TEXT =  "易宝付:V1.2.0(000)";

	public static final int LESHUA_VERSION_201 = 230;
	public static final int LESHUA_VERSION_150 = 150;   //支持乐刷的最低版本
	public static final int LESHUA_VERSION_LEPOS = 220; //支持乐POS的最低版本

	static public final int RUN_BY_APP = 0;
	static public final int CALL_BY_APP = 1;
	static public final int CALL_BY_WAP = 2;
	static public final int CALL_FOR_PAY_WITH_USERNAME_AND_PASSWORD = 0;
	static public final int CALL_FOR_USER_SHARE_LOGIN = 1;
	static public final int CALL_FOR_USER_SHARE_LOGIN_PAY = 2;
	static public final float DEFAULT_LEPOS_VOLUME = 0.8F;

	/**
	 * Read by login, which passes it to nativeFunction68, and by checkVersion, which passes it to
	 * nativeFunction3. It stays null until a caller assigns it, and neither method checks it
	 * first.
	 */
	public String simSerialNumber;	//本机序列ID
	/**
	 * Handle returned by nativeFunction0 in the constructor. Almost every native call that builds
	 * or joins a packet takes it as its first argument, so it has to be valid before any request
	 * method runs.
	 */
	private int device;
	/**
	 * Handle returned by nativeFunction00000. It is used to derive device and is shared with the
	 * leshuaDevice instance, and closeDevice releases it after device.
	 */
	private int shareAppData;
	//返回数据
	public String error_msg;
	public String error_tip;
	public String error_code;

	public int callFor;
	public int callScreenShowType;
	public int callType;
	public int gameProductXmlVersion;
	public long gameProductXmlVersionTime;
	public List<Map<String, String>> gamesList;
	public boolean isQBStore;
	public String queryFangTeGameResult;
	public int nSelectedGameIndex = 0;

	private final int LOGIN_OPEN_POS_ACTION = 1;
	private final int LOGOUT_OPEN_POS_ACTION = 2;
	private final int CHECK_CARD_BALANCE_OPEN_POS_ACTION = 3;
	private final int PAY_REQUEST_OPEN_POS_ACTION = 4;
	private final int ANNUL_TRANS_REQUEST_OPEN_POS_ACTION = 5;
	private final int ANNUL_GOODS_REQUEST_OPEN_POS_ACTION = 6;
	private final int QUERY_LOG_OPEN_POS_ACTION = 7;
	private final int QUERY_TRANS_NOTE_OPEN_POS_ACTION = 8;
	private final int REGISTER_USER_OPEN_POS_ACTION = 9;
	private final int UNREGISTER_USER_OPEN_POS_ACTION = 10;
	private final int CHANGE_PASSWORD_OPEN_POS_ACTION = 11;
	private final int QUERY_TRANS_AMOUNT_OPEN_POS_ACTION = 12;
	private final int SEND_SIGN_PIC__OPEN_POS_ACTION = 13;
	private final int SEND_CAMERA_PIC__OPEN_POS_ACTION = 14;
	
	/**
	 * Selectors for sendRawDataToServer. LOGIN_SERVER_PROXY and TRANSACTION_SERVER_PROXY each pick
	 * a CGI and timeouts. Any other value, LESHUA_TRANSACTION_SERVER_PROXY included, returns new
	 * ApiResponse("") before any network use.
	 */
	static private final int LOGIN_SERVER_PROXY = 0;
	static private final int TRANSACTION_SERVER_PROXY = 1;
	static private final int LESHUA_TRANSACTION_SERVER_PROXY = 2;
	//服务器地址
	static public final String DOWNLOAD_APK_URL = "http://www.paygate.example/download/yibaofu.apk";
	
	/**
	 * Target of sendRawDataToServer for LOGIN_SERVER_PROXY. login reaches it through
	 * sendLoginPackageToLoginServer, and checkVersion calls sendDataToServer with that proxy
	 * directly.
	 */
	static private final String LOGIN_SERVER_CGI = "http://mobilepos.paygate.example/cgi-bin/lepos_login_proxy.cgi";
	/**
	 * Used both by GET requests that go through sendRawDataToServer and by the POST in
	 * sendTransactionSign. Both expect a reply that LeposEncoder.decode can read.
	 */
	static private final String TRANSACTION_SERVER_CGI = "http://mobilepos.paygate.example/cgi-bin/lepos_proxy.cgi";
	static private final String CARD_TRANS_INFO_SERVER_CGI = "http://mobile.paygate.example/cgi-bin/leshua_config.cgi";
	static private final String CARD_TRANS_ORDER_QEURY_SERVER_CGI = "http://mobilepay.paygate.example/cgi-bin/ykpayquery.cgi";

	static private final String UPLOAD_FILE_SERVER_CGI = "http://mobilepos.paygate.example/cgi-bin/lepos_upload_file.cgi";
	/**
	 * Base path that ends in a slash; the SMS methods append endpoint names such as
	 * getSMSTemplate.do directly to it.
	 */
	static private final String SMS_STORE_SERVER_CGI = "http://pos.paygate.example/posadmin/home/";
	static public final String TUITUI_CANCLE_WECHAT_SHARE_SERVER_CGI = "http://pos.paygate.example/recommend/home/updateweixin.do";
	static public final String MICROFINANCE_CHECK_CITY_SERVER_CGI = "http://pos.paygate.example/leposweb/credit/citycheck.do";
	static private final String MICROFINANCE_UPLOAD_SIGN_SERVER_CGI = "http://pos.paygate.example/leposweb/credit/signpost.do";
	static public final String MICROFINANCE_UPLOAD_SIGN_RESULT_SERVER_CGI = "http://pos.paygate.example/leposweb/credit/signsuccess.do";
	static public final String QUERY_TUITUI_MSG_COUNT_SERVER_CGI = "http://pos.paygate.example/recommend/home/getRecommendWeiCount.do";

	static public final String AD_UPLOAD_PHOTO_SERVER_CGI = "http://pos.paygate.example/leposweb/adv/picpost.do";
	static public final String TUITUI_UPLOAD_PHOTO_SERVER_CGI = "http://pos.paygate.example/recommend/home/picpost.do";
	static public final String QUERY_ALIPAY_TIP_DILOAG_SHOW_STATUE_SERVER_CGI = "http://pos.paygate.example/leposweb/app/checkalipy.do";
	static public final String MACH_CHECK_AD_HIS_SERVER_CGI = "http://pos.paygate.example/leposweb/adv/checkpost.do";
	static public final String WECHAT_PAY_WEB_SERVER_CGI = "http://pos.paygate.example/leposweb/adv/checkpost.do";
	static public final String WECHAT_PAY_WEB_GET_FEE_RATE_SERVER_CGI = "http://pos.paygate.example/leposweb/mobile/getWXOpenInfo.do";
    static public final String WECHAT_PAY_WEB_CREATE_ORDER_SERVER_CGI = "http://pos.paygate.example/posadmin/home/getWXOrders.do";
	static public final String USER_LOGIN_AD_URL = "http://pos.paygate.example/leposweb/mobile/wei_ad.do";
	static public final String USERlOGIN_AD_DEFUAL_URL = "http://pos.paygate.example/leposweb/mobile/ad_weixin.do";
	static public final String USER_OPEN_READ_CARD_URL="http://pos.paygate.example/leposweb/mobile/get_switch.do";
	static public final String UPDATE_WECHAT_GOODS_TYPE_CGI =  "http://pos.paygate.example/leposweb/home/update_product_type.do";
	static private final String UPDATE_SELECT_CONNCET_TYPE_CGI =  "http://pos.paygate.example/leposweb/app/getMobileUseInfo.do";
	//错误代码
	static public final String DEFALT_ERROR_CODE = "-6";
	static public final String DEFALT_ERROR_MSG = "";
	static public final String DEFALT_ERROR_TIP = "";
	/**
	 * Two failure codes are kept apart. SYSTEM_FAIL marks a local or framing problem: a missing
	 * sync marker, a bad length prefix, a short read, or any exception inside checkVersion.
	 * TRANSACTION_NET_FAIL marks HTTP or socket errors and non-200 statuses.
	 */
	static public final int SYSTEM_FAIL = -998;
	static public final int TRANSACTION_NET_FAIL = -999;
	/**
	 * sendLoginPackageToLoginServer treats any other code from the transport as a failure and
	 * returns that response unchanged.
	 */
	static public final int TRANSACTION_OK = 0;
	
	static public final int DEVICE_NOT_BIND_ERROR = -2007;
	/**
	 * Returned only by checkVersion, which also attaches the server's version text under the
	 * updateTip field.
	 */
	static public final int APP_MUST_UPDATE_ERROR = -1;
	static public final int APP_SHOULD_UPDATE_ERROR = -2;

    static {
        // Runs once when the class is initialised, so the native library is loaded before the
        // constructor or any static native method can be called; if loading fails, the class
        // cannot be used.
        System.loadLibrary("lepos");
    }

	/**
	 * Implemented in the loaded library. All except nativeFunction00000 take an int handle first,
	 * and the request methods below pair one head-producing call with one body-producing call. The
	 * byte arrays they return are passed on to the framing helpers unchanged.
	 */
	public static native int nativeFunction0(int n);
	public static native int nativeFunction00000();
	public static native void nativeFunction00001(int n);
	public static native void nativeFunction1(int n);
	public static native void nativeFunction10(int n, String param1);
	public static native byte[] nativeFunction1000(int n);
	public static native byte[] nativeFunction1001(int n, String param1, String param2);
	public static native byte[] nativeFunction1002(int n);
	public static native byte[] nativeFunction1003(int n);
	public static native byte[] nativeFunction1004(int n);
	public static native byte[] nativeFunction1005(int n, String param1, String param2);
	public static native byte[] nativeFunction1012(int n);
	public static native byte[] nativeFunction1013(int n, String param1, String param2, String param3);
	public static native byte[] nativeFunction1014(int n);
	public static native byte[] nativeFunction1015(int n, String param1, String param2, String param3);
	public static native byte[] nativeFunction1016(int n);
	public static native byte[] nativeFunction1017(int n, String param1, String param2, String param3);
	public static native byte[] nativeFunction1018(int n);
	public static native byte[] nativeFunction1019(int n, String param1, String param2, String param3);
	public static native byte[] nativeFunction1020(int n);
	public static native byte[] nativeFunction1021(int n, String param1, int param2, String param3, String param4, String param5, String param6, String param7);
	public static native byte[] nativeFunction1022(int n, String param1, String param2, String param3, String param4, String param5);
	public static native byte[] nativeFunction1023(int n, String param1, int param2, String param3, String param4, String param5, String param6, String param7, String param8, String param9);
	public static native byte[] nativeFunction1024(int n);
	public static native byte[] nativeFunction1025(int n, String param1, String param2, String param3, String param4);
	public static native byte[] nativeFunction1026(int n, String param1, String param2, String param3, String param4, String param5, String param6, String param7);
	public static native byte[] nativeFunction1027(int n);
	public static native byte[] nativeFunction1028(int n, String param1, String param2, String param3);
	public static native byte[] nativeFunction1029(int n);
	public static native int nativeFunction103(int n, byte[] param1);
	public static native byte[] nativeFunction1030(int n, String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8, String param9);
	public static native byte[] nativeFunction1031(int n);
	public static native byte[] nativeFunction1032(int n, String param1, String param2, String param3, String param4);
	public static native byte[] nativeFunction1033(int n);
	public static native byte[] nativeFunction1034(int n, String param1, int param2, String param3, String param4, String param5, String param6, String param7, String param8);
	public static native byte[] nativeFunction1035(int n);
	public static native byte[] nativeFunction1036(int n, String param1, String param2, String param3, String param4, String param5, String param6, String param7);
	public static native byte[] nativeFunction1040(int n);
	public static native byte[] nativeFunction1041(int n, String param1, String param2, String param3, String param4, int param5);
	public static native byte[] nativeFunction1042(int n);
	public static native byte[] nativeFunction1043(int n, String param1, String param2, String param3, String param4, String param5, int param6);
	public static native byte[] nativeFunction1044(int n);
	public static native byte[] nativeFunction1045(int n, String param1, int param2, String param3, String param4, String param5, String param6, String param7, String param8, int param9);
	public static native byte[] nativeFunction1046(int n);
	public static native byte[] nativeFunction1047(int n, String param1, int param2, String param3, String param4, String param5, String param6, String param7, String param8, String param9, int param10);
	public static native byte[] nativeFunction1048(int n);
	public static native byte[] nativeFunction1049(int n, String param1, String param2, String param3, String param4, String param5, String param6, String param7, int param8);
	public static native void nativeFunction105(int n, String param1);
	public static native byte[] nativeFunction1050(int n);
	public static native byte[] nativeFunction1051(int n, String param1, String param2, String param3, String param4, String param5, String param6, String param7, int param8);
	public static native void nativeFunction106(int n, String param1);
	public static native void nativeFunction107(int n, String param1);
	public static native String nativeFunction11(int n);
	public static native void nativeFunction12(int n, int param1);
	public static native byte[] nativeFunction127(int n);
	public static native byte[] nativeFunction128(int n, String param1);
	public static native int nativeFunction13(int n);
	public static native void nativeFunction14(int n, String param1);
	public static native String nativeFunction15(int n);
	public static native byte[] nativeFunction190(int n);
	public static native byte[] nativeFunction191(int n, String param1, String param2);
	public static native byte[] nativeFunction2(int n);
	public static native byte[] nativeFunction2000(int n);
	public static native byte[] nativeFunction2001(int n, String param1);
	public static native byte[] nativeFunction2002(int n);
	public static native byte[] nativeFunction2003(int n, String param1);
	public static native byte[] nativeFunction2004(int n);
	public static native byte[] nativeFunction2005(int n, int param1);
	public static native byte[] nativeFunction2006(int n);
	public static native byte[] nativeFunction2007(int n);
	public static native byte[] nativeFunction2008(int n);
	public static native byte[] nativeFunction2009(int n, int param1, int param2, String param3, String param4);
	public static native byte[] nativeFunction2010(int n);
	public static native byte[] nativeFunction2011(int n, String param1, String param2);
	public static native byte[] nativeFunction2012(int n);
	public static native byte[] nativeFunction2013(int n, String param1, String param2, String param3);
	public static native byte[] nativeFunction2014(int n);
	public static native byte[] nativeFunction2015(int n, String param1, String param2, String param3);
	public static native byte[] nativeFunction2016(int n);
	public static native byte[] nativeFunction2017(int n, String param1, String param2);
	public static native byte[] nativeFunction2018(int n);
	public static native byte[] nativeFunction2019(int n, String param1);
	public static native byte[] nativeFunction2020(int n);
	public static native byte[] nativeFunction2021(int n);
	public static native byte[] nativeFunction2022(int n);
	public static native byte[] nativeFunction2023(int n, String param1, String param2);
	public static native byte[] nativeFunction2024(int n);
	public static native byte[] nativeFunction2025(int n, String param1, String param2, String param3, int param4);
	public static native byte[] nativeFunction2026(int n);
	public static native byte[] nativeFunction2027(int n);
	public static native byte[] nativeFunction2028(int n, String param1, String param2);
	public static native byte[] nativeFunction2029(int n, int param1, String param2, String param3);
	public static native byte[] nativeFunction2030(int n);
	public static native byte[] nativeFunction2031(int n, int param1, String param2, String param3, String param4);
	public static native byte[] nativeFunction2222(int n);
	public static native byte[] nativeFunction2223(int n);
	public static native byte[] nativeFunction2223(int n, String param1, String param2, String param3, String param4, String param5, String param6, String param7, int param8);
	public static native byte[] nativeFunction2225(int n);
	public static native byte[] nativeFunction2226(int n);
	public static native byte[] nativeFunction2227(int n);
	public static native byte[] nativeFunction2228(int n);
	public static native byte[] nativeFunction2229(int n);
	public static native byte[] nativeFunction2230(int n);
	public static native byte[] nativeFunction2231(int n);
	public static native byte[] nativeFunction2232(int n);
	public static native byte[] nativeFunction2233(int n);
	public static native byte[] nativeFunction2234(int n, String param1, String param2, String param3, String param4);
	public static native byte[] nativeFunction2235(int n, String param1, String param2, String param3);
	public static native byte[] nativeFunction2236(int n, String param1, String param2, String param3, String param4, String param5, String param6);
	public static native byte[] nativeFunction2237(int n, String param1, String param2, String param3, String param4, String param5, String param6, String param7);
	public static native byte[] nativeFunction2238(int n, String param1, String param2, String param3, String param4, String param5, String param6, int param7, String param8);
	public static native byte[] nativeFunction2239(int n, String param1, String param2, String param3, String param4, String param5, String param6);
	public static native byte[] nativeFunction2240(int n, String param1, String param2, String param3, String param4, String param5);
	public static native byte[] nativeFunction2241(int n, String param1, String param2, String param3, String param4, int param5, String param6);
	public static native byte[] nativeFunction3(int n, String param1, int param2);
	public static native byte[] nativeFunction3012(int n);
	public static native byte[] nativeFunction3013(int n, String param1, String param2, String param3);
	public static native byte[] nativeFunction3015(int n);
	public static native byte[] nativeFunction3020(int n);
	public static native byte[] nativeFunction3021(int n, String param1, String param2, String param3, String param4, String param5, String param6);
	public static native byte[] nativeFunction3022(int n);
	public static native byte[] nativeFunction3023(int n, String param1, String param2, String param3, String param4, String param5, String param6, String param7, int param8);
	public static native void nativeFunction32(int n, int param1);
	public static native void nativeFunction38(int n, String param1);
	public static native String nativeFunction39(int n);
	public static native void nativeFunction4(int n, int param1, int param2, int param3);
	public static native void nativeFunction40(int n, String param1);
	public static native String nativeFunction41(int n);
	public static native void nativeFunction42(int n, String param1);
	public static native String nativeFunction43(int n);
	public static native void nativeFunction46(int n, String param1);
	public static native void nativeFunction5(int n, String param1);
	public static native void nativeFunction52(int n, String param1);
	public static native String nativeFunction53(int n);
	public static native void nativeFunction54(int n, String param1);
	public static native String nativeFunction55(int n);
	public static native void nativeFunction56(int n, String param1);
	public static native String nativeFunction57(int n);
	public static native byte[] nativeFunction59(int n, byte[] param1, byte[] param2);
	public static native void nativeFunction6(int n, int param1);
	public static native byte[] nativeFunction60(int n, byte[] param1, byte[] param2, byte[] param3);
	public static native byte[] nativeFunction61(int n, byte[] param1, byte[] param2, byte[] param3, byte[] param4);
	public static native int nativeFunction66(int n);
	public static native byte[] nativeFunction67(int n);
	public static native byte[] nativeFunction68(int n, String param1, String param2, Object param3);
	public static native void nativeFunction7(int n, int param1);
	public static native byte[] nativeFunction71(int n);
	public static native byte[] nativeFunction72(int n);
	public static native void nativeFunction8(int n, int param1);
	public static native byte[] nativeFunction82(int n);
	public static native byte[] nativeFunction83(int n);
	public static native byte[] nativeFunction84(int n);
	public static native byte[] nativeFunction85(int n);
	public static native int nativeFunction9(int n);


    /**
     * The order matters: nativeFunction00000 returns the shared handle, nativeFunction0 derives
     * device from it, and leshuaDevice is built on the same shared handle. The null initializer on
     * the leshuaDevice field runs before this body, so the assignment here is the one that stays.
     */
    public Device() {
		shareAppData = nativeFunction00000();
		device = nativeFunction0(shareAppData);
		leshuaDevice = new com.ixdevo.android.leshua.Device(shareAppData);
		leshuaDevice.setAppType(APP_TYPE);
	}
	
	/**
	 * Releases the handles in the reverse order of the constructor: device first, then
	 * shareAppData. The fields keep their int values afterwards.
	 */
	public void closeDevice()
	{
		nativeFunction1(device);
		nativeFunction00001(shareAppData);
	}

	// little-endian: b[startIndex] is the lowest byte
	private int fourByteToInt(byte[] b, int startIndex) {
		// Additive operators bind tighter than shifts, so this parses as ((((b3<<8)+b2)<<8)+b1)<<8
		// + b0. Example: bytes 0x2C,0x01,0x00,0x00 give ((0+0)<<8+1)<<8 + 0x2C = 256 + 44 = 300.
		// At least four bytes must follow startIndex.
		return ((((b[startIndex+3] & 0xFF) << 8)
				+ (b[startIndex+2] & 0xFF) << 8)
				+ (b[startIndex+1] & 0xFF) << 8)
				+ (b[startIndex+0] & 0xFF);
	}
	
	/**
	 * Inverse of fourByteToInt, low byte first. Example: 300 gives {0x2C, 0x01, 0x00, 0x00}; a
	 * negative int keeps its sign bits in bytes[3], so -1 gives four 0xFF bytes.
	 */
	private byte[] intToFourByte(int a) {
		byte[] bytes = new byte[4];
		bytes[0] = (byte) (a & 0XFF);
		bytes[1] = (byte) ((a >> 8) & 0XFF);
		bytes[2] = (byte) ((a >> 16) & 0XFF);
		bytes[3] = (byte) ((a >> 24) & 0XFF);
		return bytes;
	}

	// Reads until the buffer is full or the stream ends; a reply may arrive in several pieces.
	private static int readFully(InputStream is, byte[] buf) throws IOException {
		// Example: for a 10-byte buffer, reads of 6 and then 4 bytes return 10; if the stream ends
		// after 6, the method returns 6 and the caller's length check fails.
		int read = 0;
		while (read < buf.length) {
			int n = is.read(buf, read, buf.length - read);
			// A negative count means the stream has ended, so the loop stops and the short total
			// is returned rather than thrown.
			if (n < 0)
				break;
			read += n;
		}
		return read;
	}
	
	/**
	 * Two-part packet: nativeFunction59 joins head and params using the device handle, and the
	 * joined bytes go to sendRawDataToServer unchanged.
	 */
	private ApiResponse sendDataToServer(int proxy, byte[] head,
			byte[] params) {
		byte[] data = nativeFunction59(device, head, params);
		return sendRawDataToServer(proxy, data);
	}

	/**
	 * Three-part packet joined by nativeFunction60; used by the security-package path with a
	 * four-byte int between head and body.
	 */
	private ApiResponse sendDataToServer(int proxy, byte[] head,
			byte[] params, byte[] end) {
		byte[] data = nativeFunction60(device, head, params, end);
		return sendRawDataToServer(proxy, data);
	}
	
	/**
	 * Four-part packet joined by nativeFunction61; used by the command-package path, where the
	 * parts are head, length prefix, body and terminator.
	 */
	private ApiResponse sendDataToServer(int proxy, byte[] head,
			byte[] params, byte[] end, byte[] trailer) {
		byte[] data = nativeFunction61(device, head, params, end, trailer);
		return sendRawDataToServer(proxy, data);
	}
	
	/**
	 * Second stage of login. The transport reply is handed to nativeFunction103 along with the
	 * device handle, and only its int result reaches the caller as the code.
	 */
	private ApiResponse sendLoginPackageToLoginServer(byte[] head,
			byte[] params) {
		ApiResponse ret = sendDataToServer(LOGIN_SERVER_PROXY, head, params);
		if (ret.getCode() != TRANSACTION_OK)
			return ret;
		
		// The login branch of sendRawDataToServer stores the decoded bytes via the two-argument
		// ApiResponse constructor, and getRawData reads them back here.
		byte[] data = ret.getRawData();
		int rc = nativeFunction103(device, data);
		return new ApiResponse(rc);

	}
	
	/**
	 * Same framing as sendCommandPackageToTransactionServerAndReturnResultModel; nothing in this
	 * class calls it.
	 */
	private ApiResponse sendCommandPackageToLeShuaTransactionServerAndReturnXmlResultModel(
			byte[] head, byte[] params) {
		byte[] _kPackageBodyEnd = new byte[1];
		return sendDataToServer(TRANSACTION_SERVER_PROXY, head,
				intToFourByte(params.length), params, _kPackageBodyEnd);
	}

    /**
     * Frames a command as head, four-byte little-endian body length, body and a single zero byte.
     * Example: a 37-byte body gets the prefix {0x25, 0, 0, 0}. params must not be null, because
     * its length is read before any native call.
     */
    private ApiResponse sendCommandPackageToTransactionServerAndReturnResultModel(
            byte[] head, byte[] params) {
        byte[] _kPackageBodyEnd = new byte[1];
        return sendDataToServer(TRANSACTION_SERVER_PROXY, head,
                intToFourByte(params.length), params, _kPackageBodyEnd);
    }
	/**
	 * Builds a GET URL for the chosen proxy, applies the system proxy when Wi-Fi is off, reads the
	 * body as text and decodes it with LeposEncoder. Network failures and non-200 statuses come
	 * back as TRANSACTION_NET_FAIL rather than exceptions.
	 */
	private ApiResponse sendRawDataToServer(int proxy, byte[] data) {

		StringBuilder urlBuilder = new StringBuilder();
		
		HttpParams params = new BasicHttpParams();
		// Defaults of 20 s to connect and 60 s to read; the branches below overwrite them per
		// proxy.
		HttpConnectionParams.setConnectionTimeout(params, 20*1000);
		HttpConnectionParams.setSoTimeout(params, 60*1000);
		
		if (proxy == LOGIN_SERVER_PROXY) 
		{
			urlBuilder.append(LOGIN_SERVER_CGI);
			
			HttpConnectionParams.setConnectionTimeout(params, 20*1000);
			HttpConnectionParams.setSoTimeout(params, 60*1000);
		} 
		else if(proxy == TRANSACTION_SERVER_PROXY)
		{
			urlBuilder.append(TRANSACTION_SERVER_CGI);
			
			// Transaction requests get twice the connect time of login requests (40 s against 20
			// s), while both read for 60 s.
			HttpConnectionParams.setConnectionTimeout(params, 40*1000);
			HttpConnectionParams.setSoTimeout(params, 60*1000);
		}
		else 
		{
			// Returns before any HTTP object is created, so an unknown proxy value costs no
			// network traffic.
			return new ApiResponse("");
		}

		{
			if ((proxy == LOGIN_SERVER_PROXY) || (proxy == TRANSACTION_SERVER_PROXY))
			{
				// The packet travels in the query string: first LeposEncoder.encode turns the
				// bytes into text, then URLEncoder escapes that text for the URL.
				urlBuilder.append("?p=");
				urlBuilder.append(URLEncoder.encode(LeposEncoder.encode(
						data, 0, data.length)));
			}
			else
			{
				urlBuilder.append("?");
				urlBuilder.append(new String(data));
				MyActivity.log.logEvent("queryurl", urlBuilder.toString());
			}

		}
		
		ApiResponse obj;
		
		HttpClient httpClient = new DefaultHttpClient(params);
		HttpGet httpGet = new HttpGet(urlBuilder.toString());
		// isWifiEnabled starts false, so until setWifiStatus(true) is called, every request checks
		// for a system proxy. An empty or null host leaves the direct route in place.
		if (!isWifiEnabled) {
			String proxyHost = Proxy.getDefaultHost();
			if ((proxyHost != null) && (proxyHost.length() > 0)) {
				int proxyPort = Proxy.getDefaultPort();
				httpGet.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY,
						new HttpHost(proxyHost, proxyPort));
			}
		}
		try {
			HttpResponse response = httpClient.execute(httpGet);
			StringBuffer resultStringBuilder = new StringBuffer();
			// Any status other than 200 returns TRANSACTION_NET_FAIL with no exception attached,
			// and the body is not read.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line = null;
				// readLine drops line terminators, so a body split over several lines reaches the
				// decoder as one joined string.
				while ((line = br.readLine()) != null) {
					resultStringBuilder.append(line);
				}
				br.close();
				is.close();
			}
			else
				return new ApiResponse(TRANSACTION_NET_FAIL);

			// The login reply is kept as decoded bytes for sendLoginPackageToLoginServer and
			// checkVersion to read through getRawData. Transaction replies are decoded and turned
			// into a String with the platform charset.
			if (proxy == LOGIN_SERVER_PROXY)
				obj = new ApiResponse(LeposEncoder.decode(new String(resultStringBuilder)), 0);
			else if (proxy == TRANSACTION_SERVER_PROXY)
				obj = new ApiResponse(new String(LeposEncoder.decode(new String(resultStringBuilder))));
			else if (proxy == LESHUA_TRANSACTION_SERVER_PROXY)
				obj = new ApiResponse(LeposEncoder.decode(new String(resultStringBuilder)));
			else
				obj = new ApiResponse(new String(resultStringBuilder));
		}catch (HttpHostConnectException e) {	
			// The catches run from specific to general because Java rejects a subclass catch that
			// follows its superclass. HttpHostConnectException, SocketException and
			// SocketTimeoutException are all IOExceptions. Every branch maps the error to
			// TRANSACTION_NET_FAIL and keeps the exception.
			obj = new ApiResponse(TRANSACTION_NET_FAIL,e);
		}catch(SocketException e){
			obj = new ApiResponse(TRANSACTION_NET_FAIL,e);
		}catch(SocketTimeoutException e){
			obj = new ApiResponse(TRANSACTION_NET_FAIL,e);
		}catch (IOException e) {
			obj = new ApiResponse(TRANSACTION_NET_FAIL,e);
		}catch (Exception e) {
			obj = new ApiResponse(TRANSACTION_NET_FAIL,e);
		}
		return obj;
	}
	
	//登录
	public ApiResponse login(Application appContext) 
	{
		// SDK is the string form of the API level. The three values build a descriptor such as
		// "Android:X1:19:4.4.2" for nativeFunction68.
		String build_model = android.os.Build.MODEL;
		String build_version = android.os.Build.VERSION.SDK;
		String build_android = android.os.Build.VERSION.RELEASE;

		byte[] head = nativeFunction67(device);
		// appContext goes to the native call as a plain Object alongside simSerialNumber, so
		// simSerialNumber has to be set on the instance before login runs.
		byte[] params = nativeFunction68(device, simSerialNumber,(("Android:" + build_model + ":" + build_version + ":" + build_android)), appContext);
		return sendLoginPackageToLoginServer(head, params);
	}
	
	//用户反馈
	public ApiResponse userFeedBack(String strMobileNumber)
	{
		// Sent as a command package, with a length prefix and a zero terminator, not as a security
		// package.
		byte[] head = nativeFunction2000(device);
		byte[] body = nativeFunction2001(device, strMobileNumber);

		return sendCommandPackageToTransactionServerAndReturnResultModel(head, body);
	}
	
	//拉取用户反馈
	public ApiResponse queryUserFeedBack(String comment)
	{
		byte[] head = nativeFunction2002(device);
		byte[] body = nativeFunction2003(device, comment);
		
		return sendCommandPackageToTransactionServerAndReturnResultModel(
				head, body);
	}
	
	//磁条卡余额查询
	public ApiResponse msrCheckCardBalance(String cardSN, String phone,
			String password, String cardPassword)
	{
		// Balance checks for swiped cards go through the security path: head, then the four-byte
		// int from nativeFunction66, then the body, with no length prefix.
		byte[] head = nativeFunction1031(device);
		byte[] params = nativeFunction1032(device, cardSN, phone, password, cardPassword);
		
		return sendSecurityPackageToTransactionServerAndReturnResultModel(head, nativeFunction66(device), params);
	}
	
	//磁条卡消费
	public ApiResponse msrPayRequest(String strDeviceOrderID, Integer nAmount, 
			String strCardSN, String strCVV2, String smsPassword,
			String cardPassword, String strPhoneNumber, String lepos_ip, Integer leposIp, String lepos_cmd)
	{
		// Unlike the HTTP request methods, this sends the packet over a TCP socket to
		// lepos_ip:leposIp. Note the argument order, which differs from me30PayRequest: the host
		// and port come before lepos_cmd. leposIp is unboxed for the port, so a null value throws
		// NullPointerException instead of returning an error code.
		byte[] head = nativeFunction1033(device);	
		byte[] body = nativeFunction1034(device, strDeviceOrderID, nAmount, 
																strCardSN, strCVV2, smsPassword, cardPassword, strPhoneNumber, lepos_cmd);
		// Builds the same layout as sendSecurityPackageToTransactionServerAndReturnResultModel,
		// but the bytes go out raw on the socket with no LeposEncoder step.
		byte[] data = nativeFunction60(device, head, intToFourByte(nativeFunction66(device)), body);
                Socket socket = null;
                try {
        		InetAddress serverAddr = InetAddress.getByName(lepos_ip);

        		socket = new Socket(serverAddr, leposIp );
                             
                socket.setKeepAlive(true);
                // Each blocking read below waits at most 60 s; a timeout surfaces as an
                // IOException and maps to TRANSACTION_NET_FAIL.
                socket.setSoTimeout(60*1000);
                
                OutputStream stream = socket.getOutputStream();
                stream.write(data);
                stream.flush();
                
                InputStream is = socket.getInputStream();
      	      // The reply has to begin with a marker checked by SyncMarkerReader; without it the
      	      // reply is abandoned as SYSTEM_FAIL before the length is read.
      	      if (SyncMarkerReader.awaitMarker(socket) == false) 
      	    	  return new ApiResponse(SYSTEM_FAIL);
      	      byte[] bytesLen = new byte[4];
      	      // A single read has to deliver all four length bytes; a shorter read, or end of
      	      // stream (-1), yields SYSTEM_FAIL.
      	      int read = is.read(bytesLen);
      	      if (read != 4)
      	    	  return new ApiResponse(SYSTEM_FAIL);
      	      // A negative length returns SYSTEM_FAIL before the allocation. Zero gives an empty
      	      // array, readFully returns 0 and the response text is empty.
      	      int len = new ByteReader(bytesLen).readInt();
      	      if (len < 0)
      	    	  return new ApiResponse(SYSTEM_FAIL);
      	      byte[] resp = new byte[len];
      	      read = readFully(is, resp);
      	      // readFully stops early if the stream ends, so a truncated reply fails this check
      	      // instead of being parsed.
      	      if (read != len)
      	    	  return new ApiResponse(SYSTEM_FAIL);
      	      // Socket replies are taken as UTF-8 text and are not passed through LeposEncoder,
      	      // unlike HTTP transaction replies.
      	      String response = new String(resp, "UTF-8");
       		return new ApiResponse(response);
        } catch (UnknownHostException e) {
  		// Host lookup failures and socket errors become TRANSACTION_NET_FAIL; no exception is
  		// attached here, unlike the HTTP methods.
  		return new ApiResponse(TRANSACTION_NET_FAIL);
		} catch (SocketException e) {
			return new ApiResponse(TRANSACTION_NET_FAIL);
		} catch (IOException e) {
			return new ApiResponse(TRANSACTION_NET_FAIL);
		} finally {
			// Runs on every exit path, including the early SYSTEM_FAIL returns, so the socket is
			// closed each time; an error while closing is ignored.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}
	}

	//磁条卡消费撤销
	public ApiResponse msrRevokeTransRequest(String strOrderId, String strOldOrderId, 
			String strLesPosOldOrderId, String strLesPosSerialNumber,String strAmount,
			String strCardPwd, String strSmsPwd)
	{
		// Revoking a swipe payment goes over HTTP as a security package, not over the socket used
		// for the payment itself.
		byte[] head = nativeFunction1035(device);	
		byte[] body = nativeFunction1036(device, strOrderId, 
				strOldOrderId, strLesPosOldOrderId, strLesPosSerialNumber,strAmount,
				strCardPwd, strSmsPwd);
		
		return sendSecurityPackageToTransactionServerAndReturnResultModel(head, nativeFunction66(device), body);
	}

	public ApiResponse me30CheckCardBalance(String cardSN, String phone,
			String password, String cardPassword)
	{
		// The reader flag is 0 when CardReaderThread reports connect type 2 and 1 for any other
		// type; it is read on each call, so a change of reader between calls is picked up.
		int readerFlag = CardReaderThread.getConnectType() == 2 ? 0 : 1;
		byte[] head = nativeFunction1040(device);
		// readerFlag is the final native argument here, while cardSN, phone and both passwords go
		// in the same order as in msrCheckCardBalance.
		byte[] body = nativeFunction1041(device, cardSN, phone, password, cardPassword, readerFlag);

		return sendSecurityPackageToTransactionServerAndReturnResultModel(head, nativeFunction66(device), body);
	}

	public ApiResponse me30CheckICCardBalance(String cardSN, String phone,
			String password, String cardPassword, String icData)
	{
		int readerFlag = CardReaderThread.getConnectType() == 2 ? 0 : 1;
		byte[] head = nativeFunction1042(device);
		// Same as me30CheckCardBalance plus the icData string, passed to nativeFunction1043 ahead
		// of the flag.
		byte[] body = nativeFunction1043(device, cardSN, phone, password, cardPassword, icData, readerFlag);

		return sendSecurityPackageToTransactionServerAndReturnResultModel(head, nativeFunction66(device), body);
	}

	public ApiResponse me30CardRevokeTransRequest(String strOrderId, String strOldOrderId,
			String strLesPosOldOrderId, String strLesPosSerialNumber, String strAmount,
			String strCardPwd, String strSmsPwd)
	{
		int readerFlag = CardReaderThread.getConnectType() == 2 ? 0 : 1;
		// Same argument list as msrRevokeTransRequest, built by a different native pair and ending
		// with readerFlag.
		byte[] head = nativeFunction1048(device);
		byte[] body = nativeFunction1049(device, strOrderId, strOldOrderId, strLesPosOldOrderId,
				strLesPosSerialNumber, strAmount, strCardPwd, strSmsPwd, readerFlag);

		return sendSecurityPackageToTransactionServerAndReturnResultModel(head, nativeFunction66(device), body);
	}

	public ApiResponse me30ICCardRevokeTransRequest(String strOrderId, String strOldOrderId,
			String strLesPosOldOrderId, String strLesPosSerialNumber, String strAmount,
			String icData)
	{
		int readerFlag = CardReaderThread.getConnectType() == 2 ? 0 : 1;
		byte[] head = nativeFunction1050(device);
		// Revoking an IC-card payment carries icData in place of the card password, followed by
		// the fixed string "1" in the slot the swiped-card revoke uses for the SMS password.
		byte[] body = nativeFunction1051(device, strOrderId, strOldOrderId, strLesPosOldOrderId,
				strLesPosSerialNumber, strAmount, icData, "1", readerFlag);

		return sendSecurityPackageToTransactionServerAndReturnResultModel(head, nativeFunction66(device), body);
	}

	public ApiResponse me30PayRequest(String strDeviceOrderID, Integer nAmount,
			String strCardSN, String strCVV2, String smsPassword,
			String cardPassword, String strPhoneNumber, String lepos_cmd, String lepos_ip, Integer leposIp)
	{
		// Same socket exchange as msrPayRequest, with the reader flag as the last native argument;
		// the argument order here is lepos_cmd, then lepos_ip, then leposIp.
		int readerFlag = CardReaderThread.getConnectType() == 2 ? 0 : 1;
		byte[] head = nativeFunction1044(device);
		byte[] body = nativeFunction1045(device, strDeviceOrderID, nAmount,
				strCardSN, strCVV2, smsPassword, cardPassword, strPhoneNumber, lepos_cmd, readerFlag);
		// The frame is head, the four-byte little-endian value from nativeFunction66, then the
		// body, joined by nativeFunction60.
		byte[] data = nativeFunction60(device, head, intToFourByte(nativeFunction66(device)), body);
		Socket socket = null;
		try {
			InetAddress serverAddr = InetAddress.getByName(lepos_ip);

			socket = new Socket(serverAddr, leposIp );

			socket.setKeepAlive(true);
			socket.setSoTimeout(60*1000);

			OutputStream stream = socket.getOutputStream();
			stream.write(data);
			stream.flush();

			InputStream is = socket.getInputStream();
			// Same reply format as in msrPayRequest: sync marker, four-byte length, then a UTF-8
			// body of exactly that length.
			if (SyncMarkerReader.awaitMarker(socket) == false)
				return new ApiResponse(SYSTEM_FAIL);
			byte[] bytesLen = new byte[4];
			int read = is.read(bytesLen);
			if (read != 4)
				return new ApiResponse(SYSTEM_FAIL);
			int len = new ByteReader(bytesLen).readInt();
			if (len < 0)
				return new ApiResponse(SYSTEM_FAIL);
			byte[] resp = new byte[len];
			read = readFully(is, resp);
			if (read != len)
				return new ApiResponse(SYSTEM_FAIL);
			String response = new String(resp, "UTF-8");
			return new ApiResponse(response);
		} catch (UnknownHostException e) {
			return new ApiResponse(TRANSACTION_NET_FAIL);
		} catch (SocketException e) {
			return new ApiResponse(TRANSACTION_NET_FAIL);
		} catch (IOException e) {
			return new ApiResponse(TRANSACTION_NET_FAIL);
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}
	}

	//交易查询
	public ApiResponse orderQuery(Integer nOrderType, Integer nQueryCount, String strQueryBeginID, String strQueryEndID)
	{
		// The boxed Integer arguments are unboxed for the native call, so a null count or type
		// throws NullPointerException in the caller's thread.
		byte[] head = nativeFunction2008(device);
		byte[] body = nativeFunction2009(device, nOrderType, nQueryCount, strQueryBeginID, strQueryEndID);
		
		return sendCommandPackageToTransactionServerAndReturnResultModel(head, body);
	}

	public ApiResponse getWinddorKTVOrderId(Integer nAmount, String strPhoneId, String strVerfyCode, String strRoomId) 
	{
		// The amount and room data travel as a command package, with a length prefix and a zero
		// terminator, and the reply is decoded text.
		byte[] head = nativeFunction2030(device);
		byte[] body = nativeFunction2031(device, nAmount, strPhoneId, strVerfyCode, strRoomId);
		
		return sendCommandPackageToTransactionServerAndReturnResultModel(head, body);
	}
	//用户推送信息查询
	public ApiResponse queryUserPushInfo()
	{
		byte[] head = nativeFunction2020(device);
		byte[] body = nativeFunction2021(device);
	
		return sendCommandPackageToTransactionServerAndReturnResultModel(head, body);
	}
	//用户登录
	public ApiResponse userLogin(String userName, String userPassowrd)
	{
		// Login credentials go through the security path; the reply is a decoded String, not the
		// raw-data form used by login.
		byte[] head = nativeFunction1000(device);
		byte[] body = nativeFunction1001(device, userName, userPassowrd);
		
		return sendSecurityPackageToTransactionServerAndReturnResultModel(head, nativeFunction66(device), body);
	}
	//用户登出
	public ApiResponse userLogout()
	{
		byte[] head = nativeFunction1002(device);
		byte[] body = nativeFunction1003(device);
		
		return sendSecurityPackageToTransactionServerAndReturnResultModel(head, nativeFunction66(device), body);
	}

	public ApiResponse queryMachBindLeposDeviceList(String strLeposMachId, String strLeposMachSign)
	{
		// The merchant id and sign go to nativeFunction2023 unchanged; the reply holds the decoded
		// list text.
		byte[] head = nativeFunction2022(device);
		byte[] body = nativeFunction2023(device, strLeposMachId, strLeposMachSign);
		
		return sendCommandPackageToTransactionServerAndReturnResultModel(head, body);
	}
	//给商家绑定终端
	public ApiResponse machBindLeposDevice(String strMachId, String strMachSign, String strDeivceMobile)
	{
		byte[] head = nativeFunction2024(device);
		// Binding and unbinding share both native calls; only the last argument differs, 1 here to
		// bind and 0 in machUnBindLeposDevice.
		byte[] body = nativeFunction2025(device, strMachId, strMachSign, strDeivceMobile, 1);
		
		return sendSecurityPackageToTransactionServerAndReturnResultModel(head, nativeFunction66(device), body);
	}
	//删除商家绑定终端
	public ApiResponse machUnBindLeposDevice(String strMachId, String strMachSign, String strDeivceMobile)
	{
		byte[] head = nativeFunction2024(device);
		byte[] body = nativeFunction2025(device, strMachId, strMachSign, strDeivceMobile, 0);
		
		return sendSecurityPackageToTransactionServerAndReturnResultModel(head, nativeFunction66(device), body);
	}
	//获取用户登录首页的广告
	public ApiResponse getUserLoginContentAd() {
		// A plain GET with no packet framing; the reply text is returned as received, without
		// LeposEncoder decoding.
		return sendUrlGetDataToServerReturnData(USER_LOGIN_AD_URL);
	}

	public ApiResponse getMachOrderId(Integer nAmount)
	{
		// getThirdMachOrderId builds its head with the same nativeFunction2004 and changes only
		// the body call.
		byte[] head = nativeFunction2004(device);
		byte[] body = nativeFunction2005(device, nAmount);
		
		return sendCommandPackageToTransactionServerAndReturnResultModel(head, body);
	}

	public ApiResponse getMachInfo()
	{
		byte[] head = nativeFunction2006(device);
		byte[] body = nativeFunction2007(device);
		
		return sendCommandPackageToTransactionServerAndReturnResultModel(head, body);
	}

	public ApiResponse getCommunicationPara()
	{
		byte[] head = nativeFunction2016(device);
		// strLocalDeviceId is null until setLocalDeviceId runs, and that null then reaches the
		// native call along with the device model.
		byte[] body = nativeFunction2017(device, Build.MODEL, strLocalDeviceId);

		return sendCommandPackageToTransactionServerAndReturnResultModel(head, body);
	}

	public ApiResponse getPinPadInfoByPinpadIds(String strMachId, String strPinPadIds)
	{
		byte[] head = nativeFunction2027(device);
		byte[] body = nativeFunction2028(device, strMachId, strPinPadIds);

		return sendCommandPackageToTransactionServerAndReturnResultModel(head, body);
	}

	//修改密码
	public ApiResponse changePassword(String newPassword, String oldPassword)
	{
		// The new password is passed first and the old one second.
		byte[] head = nativeFunction1004(device);
		byte[] body = nativeFunction1005(device, newPassword, oldPassword);
		
		return sendSecurityPackageToTransactionServerAndReturnResultModel(head, nativeFunction66(device), body);
	}
	//获取支付宝支付二维码
	public ApiResponse getAlipayPayTdCode(String strOpenID, String strDeviceOrderID, String strAmount)
	{
		// The four QR-code methods below share one shape: the open id, the order id and the amount
		// go to a native body call, sent as a security package. Only the head and body pair
		// differs between them.
		byte[] head = nativeFunction1016(device);
		byte[] body = nativeFunction1017(device, strOpenID, strDeviceOrderID, strAmount);
		
		return sendSecurityPackageToTransactionServerAndReturnResultModel(head, nativeFunction66(device), body);
	}
	
	//获取微信支付二维码
	public ApiResponse getWechatPayTdCode(String strOpenID, String strDeviceOrderID, String strAmount)
	{
		byte[] head = nativeFunction1012(device);
		byte[] body = nativeFunction1013(device, strOpenID, strDeviceOrderID, strAmount);
		
		return sendSecurityPackageToTransactionServerAndReturnResultModel(head, nativeFunction66(device), body);
	}
	//查询微信支付结果
	public ApiResponse queryWechatPayResult(String strOpenID, String strDeviceOrderID, String strAmount)
	{
		byte[] head = nativeFunction1014(device);
		byte[] body = nativeFunction1015(device, strOpenID, strDeviceOrderID, strAmount);
		
		return sendSecurityPackageToTransactionServerAndReturnResultModel(head, nativeFunction66(device), body);
	}
	//查询支付宝支付结果
	public ApiResponse queryAlipayPayResult(String strOpenID, String strDeviceOrderID, String strAmount)
	{
		byte[] head = nativeFunction1018(device);
		byte[] body = nativeFunction1019(device, strOpenID, strDeviceOrderID, strAmount);
		
		return sendSecurityPackageToTransactionServerAndReturnResultModel(head, nativeFunction66(device), body);
	}
	//查单
	public ApiResponse querySpecificOrderInfo(String strSpecificQueryType, String strSpecificQueryKeyword)
	{
		byte[] head = nativeFunction2010(device);
		byte[] body = nativeFunction2011(device, strSpecificQueryType, strSpecificQueryKeyword);
		
		return sendCommandPackageToTransactionServerAndReturnResultModel(head, body);
	}
	//获取微信支付费率
	public ApiResponse getWechatOpenFeeInfo(String username,String userpwd) {
		// Credentials go into the query string escaped by URLEncoder; a null argument throws from
		// encode before any request is made.
		return sendUrlGetDataToServerReturnData(WECHAT_PAY_WEB_GET_FEE_RATE_SERVER_CGI + "?username=" + URLEncoder.encode(username) + "&userpwd=" + URLEncoder.encode(userpwd));
	}

	public ApiResponse createWechatOpenOrder(String username, String userpwd, String amount, String merchantId) {
		// merchantId is sent under the query key FMerchantId; all four values are escaped the same
		// way.
		return sendUrlGetDataToServerReturnData(WECHAT_PAY_WEB_CREATE_ORDER_SERVER_CGI + "?username=" + URLEncoder.encode(username) + "&userpwd=" + URLEncoder.encode(userpwd) + "&amount=" + URLEncoder.encode(amount) + "&FMerchantId=" + URLEncoder.encode(merchantId));
	}
	
	/**
	 * Frames a security package: head, the four-byte little-endian form of cmdIdHeadedByUIN, then
	 * the body. There is no length prefix or terminator, unlike the command packages.
	 */
	private ApiResponse sendSecurityPackageToTransactionServerAndReturnResultModel(
			byte[] head, int cmdIdHeadedByUIN, byte[] params) {
		return sendDataToServer(TRANSACTION_SERVER_PROXY, head,
				intToFourByte(cmdIdHeadedByUIN), params);
	}
	
	public ApiResponse payForTenpayNetOrder(){
		// Pure delegation; the reply comes from leshuaDevice.
		return leshuaDevice.payForTenpayNetOrder();
	}
	public ApiResponse tenpayNetOrderPayCheckCode(){
		return leshuaDevice.tenpayNetOrderPayCheckCode();
	}
	
	//发送交易签名
	public ApiResponse sendTransactionSign(String strDeviceOrderID, String strMachOrderID, String strVerifyPassword){

		// Builds the same framing as sendSignPic (length prefix and zero terminator via
		// nativeFunction61) but sends it in the body of a POST instead of a GET query.
		byte[] head = nativeFunction2026(device);
		byte[] body = nativeFunction2013(device, strDeviceOrderID, strMachOrderID, strVerifyPassword);
		byte[] _kPackageBodyEnd = new byte[1];
		byte[] params = nativeFunction61(device, head, intToFourByte(body.length),
				body, _kPackageBodyEnd);

		// The body is the text p=<escaped encoding>, the same string sendRawDataToServer would
		// append after the question mark.
		String p = "p=" + URLEncoder.encode(LeposEncoder.encode(params, 0, params.length));
		
		
		try {

			HttpParams httpParameters = new BasicHttpParams();
			// Longer than the GET timeouts: 60 s to connect and five minutes to read, because the
			// whole payload has to go up in the request.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5 * 60 * 1000);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(TRANSACTION_SERVER_CGI);

			Log.d("PAYGATE", p);
			// Sent as a raw byte entity with no content type set here; the string is converted as
			// UTF-8.
			httpPost.setEntity(new ByteArrayEntity(
					p.getBytes("UTF-8")));

			if (!isWifiEnabled) {
				String proxyHost = Proxy.getDefaultHost();
				if ((proxyHost != null) && (proxyHost.length() > 0)) {
					int proxyPort = Proxy.getDefaultPort();
					httpPost.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY,
							new HttpHost(proxyHost, proxyPort));
				}
			}
			HttpResponse response = null;

			response = httpClient.execute(httpPost);

			StringBuffer resultStringBuilder = new StringBuffer();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				resultStringBuilder.append(EntityUtils.toString(entity));
				
				// Decoded the same way as transaction replies in sendRawDataToServer.
				return new ApiResponse(
						new String(LeposEncoder.decode(new String(resultStringBuilder))));
			} else {
				return new ApiResponse(TRANSACTION_NET_FAIL);
			}
		} catch (HttpHostConnectException e) {
			return new ApiResponse(TRANSACTION_NET_FAIL, e);
		} catch (SocketException e) {
			return new ApiResponse(TRANSACTION_NET_FAIL, e);
		} catch (SocketTimeoutException e) {
			return new ApiResponse(TRANSACTION_NET_FAIL, e);
		} catch (IOException e) {
			return new ApiResponse(TRANSACTION_NET_FAIL, e);
		} catch (Exception e) {
			return new ApiResponse(TRANSACTION_NET_FAIL, e);
		}
	}
	
	//发送签名到微金融服务器，用httppost提交
	public ApiResponse sendTransactionSignToMicrofinanceServer(String strMerchantID, String strOrderNo){

		// String.valueOf and append both turn null into the text "null", so a missing id becomes
		// "null|..." rather than an exception.
		String p = new StringBuilder(String.valueOf(strMerchantID)).append("|").append(strOrderNo).toString();
		
		try {

			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5 * 60 * 1000);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(MICROFINANCE_UPLOAD_SIGN_SERVER_CGI);

			// The payload goes up as a single form field p, URL-encoded as UTF-8; the reply is
			// returned undecoded.
			List<NameValuePair> parameters = new ArrayList<>();
			parameters.add(new BasicNameValuePair("p", p));
			httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));

			if (!isWifiEnabled) {
				String proxyHost = Proxy.getDefaultHost();
				if ((proxyHost != null) && (proxyHost.length() > 0)) {
					int proxyPort = Proxy.getDefaultPort();
					httpPost.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY,
							new HttpHost(proxyHost, proxyPort));
				}
			}
			HttpResponse response = null;

			response = httpClient.execute(httpPost);

			StringBuffer resultStringBuilder = new StringBuffer();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				resultStringBuilder.append(EntityUtils.toString(entity));
				
				return new ApiResponse(
						new String(resultStringBuilder));
			} else {
				return new ApiResponse(TRANSACTION_NET_FAIL);
			}
		} catch (HttpHostConnectException e) {
			return new ApiResponse(TRANSACTION_NET_FAIL, e);
		} catch (SocketException e) {
			return new ApiResponse(TRANSACTION_NET_FAIL, e);
		} catch (SocketTimeoutException e) {
			return new ApiResponse(TRANSACTION_NET_FAIL, e);
		} catch (IOException e) {
			return new ApiResponse(TRANSACTION_NET_FAIL, e);
		} catch (Exception e) {
			return new ApiResponse(TRANSACTION_NET_FAIL, e);
		}
	}
	
	public ApiResponse sendSignPic(String strOrderId, String cardNo, String picdata){
		// Shares its native pair with sendTransactionSign, but is sent as a GET command package
		// with the default timeouts.
		byte[] head = nativeFunction2026(device);
		byte[] body = nativeFunction2013(device, strOrderId, cardNo, picdata);

		return sendCommandPackageToTransactionServerAndReturnResultModel(head, body);
	}

	public ApiResponse sendPhotoPicByMail(String strOrderId, String strMail, String picdata){
		// The order id, mail address and picture data go to nativeFunction2015, all in the query
		// of one GET.
		byte[] head = nativeFunction2014(device);
		byte[] body = nativeFunction2015(device, strOrderId, strMail, picdata);

		return sendCommandPackageToTransactionServerAndReturnResultModel(head, body);
	}

	
	/////////////////////////////////////////////////////////////////
	// 乐刷调用,用于统一接口的整合

	private com.ixdevo.android.leshua.Device leshuaDevice = null;

	/**
	 * Exposes the shared instance, so callers can change state that the forwarding methods below
	 * also use.
	 */
	public com.ixdevo.android.leshua.Device getLeShuaDevice() {
		return leshuaDevice;
	}

	/**
	 * From here most setters and getters only forward to leshuaDevice and keep no copy in this
	 * class. The exceptions noted below also call native code.
	 */
	public void setPinPadPayNotifyMobile(String strPayNotifyMobile) {
		leshuaDevice.setPinPadPayNotifyMobile(strPayNotifyMobile);
	}
	//查询乐刷产品费率
	public ApiResponse queryAppFeeRate() {
		return leshuaDevice.queryAppFeeRate();
	}
	public ApiResponse queryBankSupport() {
		return leshuaDevice.queryBankSupport();
	}
	//乐刷下单
	public ApiResponse leshuaCreateLeposOrder() {
		return leshuaDevice.leshuaCreateLeposOrder();
	}
	//查询交易订单
	public ApiResponse queryPayRecord() {
		return leshuaDevice.queryPayRecord();
	}
	public ApiResponse me30ICPayByLeshuaWithPinpad(String icData, String lepos_cmd, String mobile, String zip,
			String OType, String merchantOrderIdTwo, String amount, String merchantOrderId) {
		return leshuaDevice.me30ICPayByLeshuaWithPinpad(icData, lepos_cmd, mobile, zip, OType, merchantOrderIdTwo, amount, merchantOrderId);
	}
	public ApiResponse me30PayByLeshuaWithPinpad(String leposCmd, String mobile, String zip,
			String pinPadMerchantOrderId, String pinPadMerchantOrderIdTwo, String payAmount,
			String OType) {
		return leshuaDevice.me30PayByLeshuaWithPinpad(leposCmd, mobile, zip, pinPadMerchantOrderId, pinPadMerchantOrderIdTwo, payAmount, OType);
	}
    public ApiResponse msrPayByLeshuaWithPinpad(String mobile, String zip,
			String pinPadMerchantOrderId, String pinPadMerchantOrderIdTwo, String payAmount,
			String OType, String leposCmd) {
		return leshuaDevice.msrPayByLeshuaWithPinpad(mobile, zip, pinPadMerchantOrderId, pinPadMerchantOrderIdTwo, payAmount, OType, leposCmd);
	}
	public ApiResponse createMobileStoreOrder() {
		return leshuaDevice.createMobileStoreOrder();
	}
	public ApiResponse getMobileStorePreferentialInfo() {
		return leshuaDevice.getMobileStorePreferentialInfo();
	}
	public ApiResponse createLeShuaAlipayDirectRechargeOrder(String merchantorderid, Integer amount) {
		return leshuaDevice.createLeShuaAlipayDirectRechargeOrder(merchantorderid, amount);
	}
	public ApiResponse createLeShuaAlipayCodeStoreOrder(String merchantorderid, Integer amount) {
		return leshuaDevice.createLeShuaAlipayCodeStoreOrder(merchantorderid, amount);
	}
	public ApiResponse createUserNetPreordainOrder() {
		return leshuaDevice.createUserNetPreordainOrder();
	}
	public ApiResponse queryNetPreordainOrder() {
		return leshuaDevice.queryNetPreordainOrder();
	}
	public ApiResponse resendAlipayCode(String merchantorderid) {
		return leshuaDevice.resendAlipayCode(merchantorderid);
	}
    public ApiResponse createCreditCardRepaymentOrder(String creditcardNO, String creditcardbank, String amount, Integer fee, String cardPwd)
    {
        return leshuaDevice.createCreditCardRepaymentOrder(creditcardNO, creditcardbank, amount, fee, cardPwd);
    }
    public ApiResponse queryCreditCardRepaymentBankList()
    {
        return leshuaDevice.queryCreditCardRepaymentBankList();
    }
	public ApiResponse queryFangTeProductVersion()
	{
		return leshuaDevice.queryFangTeProductVersion();
	}
	public ApiResponse downloadFangTeProductXml(String downloadUrl) {
		return leshuaDevice.downloadFangTeProductXml(downloadUrl);
	}


	public ApiResponse queryFangTeProduct()
	{
		return leshuaDevice.queryFangTeProduct();
	}


	/**
	 * Kept here for getCommunicationPara and forwarded so both instances hold the same id.
	 */
	public void setLocalDeviceId(String strLocalDeviceId) {
		this.strLocalDeviceId = strLocalDeviceId;
		leshuaDevice.setLocalDeviceId(strLocalDeviceId);
	}
	
	private String strLocalDeviceId;
	/**
	 * Native only; leshuaDevice is not told about the merchant id.
	 */
	public void setMerchantId(String strID) {
		nativeFunction107(device, strID);
	}

	public void setLocalMobile(String strLocalMobile) {
		leshuaDevice.setLocalMobile(strLocalMobile);
	}

	public void setMachID(String strLeposMachID) {
		leshuaDevice.setMachID(strLeposMachID);
	}

	public void setLocalIP(String strLocalIP) {
		leshuaDevice.setLocalIP(strLocalIP);
	}

	public void setLeshuaPayOrderId(String leshuaPayOrderId) {
		leshuaDevice.setLeshuaPayOrderId(leshuaPayOrderId);
	}
	public String getLeshuaPayOrderId() {
		return leshuaDevice.getLeshuaPayOrderId();
	}

	public void setLeposMachId(String leposMachId) {
		leshuaDevice.setLeposMachId(leposMachId);
	}
	
	public void setLeposMachOrderId(String leposMachOrderId) {
		leshuaDevice.setLeposMachOrderId(leposMachOrderId);
	}

	/**
	 * Goes to both sides: the native device handle and leshuaDevice.
	 */
	public void setUserName(String strUserName) {
		nativeFunction105(device, strUserName);
		leshuaDevice.setUserName(strUserName);
	}
	/**
	 * The parameter shadows the APP_TYPE constant, and only the native side is updated; neither
	 * the field nor leshuaDevice changes.
	 */
	public void setAppType(int APP_TYPE) {
		nativeFunction32(device, APP_TYPE);
	}
	public void setMachOrderID(String machOrderID) {
		leshuaDevice.setMachOrderID(machOrderID);
	}
	public void setQueryPayRecordEndTime(String endTime) {
		leshuaDevice.setQueryPayRecordEndTime(endTime);
	}
	public void setQueryPayRecordStartTime(String startTime) {
		leshuaDevice.setQueryPayRecordStartTime(startTime);
	}
	public void setQueryPayRecordCount(int count) {
		leshuaDevice.setQueryPayRecordCount(count);
	}
	public int getQueryPayRecordCount() {
		return leshuaDevice.getQueryPayRecordCount();
	}
	
	public String getGoodsProvider() {
		return leshuaDevice.getGoodsProvider();
	}
	public void setGoodsProvider(String goodsProvider) {
		leshuaDevice.setGoodsProvider(goodsProvider);
	}

	public String getGoodsName() {
		return leshuaDevice.getGoodsName();
	}
	public void setGoodsName(String goodsName) {
		leshuaDevice.setGoodsName(goodsName);
	}

	public String getGoodsDetail() {
		return leshuaDevice.getGoodsDetail();
	}
	public void setGoodsDetail(String goodsDetail) {
		leshuaDevice.setGoodsDetail(goodsDetail);
	}

	public int getAmount() {
		return leshuaDevice.getAmount();
	}
	public void setAmount(int amount) {
		leshuaDevice.setAmount(amount);
	}

	public String getAmountString() {
		return leshuaDevice.getAmountString();
	}
	public void setAmountString(String amountString) {
		leshuaDevice.setAmountString(amountString);
	}

	public int getPayAmount() {
		return leshuaDevice.getPayAmount();
	}
	public void setPayAmount(int payAmount) {
		leshuaDevice.setPayAmount(payAmount);
	}

	public String getPayAmountString() {
		return leshuaDevice.getPayAmountString();
	}
	public void setPayAmountString(String payAmountString) {
		leshuaDevice.setPayAmountString(payAmountString);
	}

	public void setStoreApplicationID(String applicationID) {
		leshuaDevice.setStoreApplicationID(applicationID);
	}
	public String getStoreApplicationID() {
		return leshuaDevice.getStoreApplicationID();
	}

	public void setStoreApplicationUserName(String applicationUserName) {
		leshuaDevice.setStoreApplicationUserName(applicationUserName);
	}
	public String getStoreApplicationUserName() {
		return leshuaDevice.getStoreApplicationUserName();
	}

	public void setStoreApplicationUserID(String applicationUserID) {
		leshuaDevice.setStoreApplicationUserID(applicationUserID);
	}
	public String getStoreApplicationUserID() {
		return leshuaDevice.getStoreApplicationUserID();
	}

	public void setQueryPreordainOrderID(String orderID) {
		leshuaDevice.setQueryPreordainOrderID(orderID);
	}

	/**
	 * Read by every HTTP method of this class; when false, the system proxy, if set, is applied to
	 * each request.
	 */
	public boolean isWifiEnabled;
	public void setWifiStatus(boolean enabled) {
		// Mirrored into leshuaDevice so both instances pick the same route.
		isWifiEnabled = enabled;
		leshuaDevice.isWifiEnabled = enabled;
	}

	/**
	 * Native only, like setMerchantId.
	 */
	public void setSessionID(String sessionID) {
		nativeFunction106(device, sessionID);
	}

	public void setTransferAmount(int amount) {
		leshuaDevice.setTransferAmount(amount);
	}
	public void setTransferDeepAmount(int t0DeepAmount) {
		leshuaDevice.setTransferDeepAmount(t0DeepAmount);
	}

	public void setSourceDir(String dir) {
		nativeFunction5(device, dir);
	}

	public ApiResponse setDevice2Volume(String setLocationVolume)
	{
		// The device model is sent with the volume value, and the reply comes back through the
		// security-package path.
		byte[] body = nativeFunction191(device, setLocationVolume, android.os.Build.MODEL);
		byte[] head = nativeFunction190(device);

		return sendSecurityPackageToTransactionServerAndReturnResultModel(
				head, nativeFunction66(device), body);
	}

	/**
	 * Streams a local file as the body of a POST and returns the reply text. Any IOException,
	 * including a missing file, maps to TRANSACTION_NET_FAIL.
	 */
	public ApiResponse uploadFile(String path, String tag) {

		String suffix = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String urlStr = UPLOAD_FILE_SERVER_CGI;

		// Example: model "X1" and tag "crash" give "X1_crash_" followed by a 14-digit local
		// timestamp and ".data".
		String filename = android.os.Build.MODEL + "_" + tag + "_" + suffix + ".data";
		
		urlStr = urlStr +"?filename=" + URLEncoder.encode(filename);
		// URLEncoder writes spaces as '+'; this turns them into %20. A literal '+' in the name was
		// already written as %2B, so it is not affected.
		urlStr = urlStr.replaceAll("\\+","%20");
		try {
			FileInputStream fis = new FileInputStream(path);
			// available() is taken as the full file size and sent only in the custom header below.
			String post_Content_Length = fis.available() + "";

			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			int DEFAULT_CODATE = 10 * 1000;
			conn.setReadTimeout(DEFAULT_CODATE);
			conn.setConnectTimeout(DEFAULT_CODATE);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Coentent_Length", post_Content_Length);
			conn.setRequestProperty("Content-Type", "application/octet-stream");

			// Copies the file in 10 KB chunks until read returns -1, then closes the input before
			// flushing and closing the output.
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			int bufferSize = 10240;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			while ((length = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, length);
			}

			fis.close();
			dos.flush();
			dos.close();
			// Calling getResponseCode completes the request, so it must follow the close of the
			// output stream.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				StringBuffer responseText = new StringBuffer();
				int ch;
				// Each byte becomes one char, so the reply is read as single-byte text rather than
				// decoded as UTF-8.
				while ((ch = is.read()) != -1) {
					responseText.append((char) ch);
				}
				String result = responseText.toString();
				return new ApiResponse(new String(result));
			} else {
				return new ApiResponse(TRANSACTION_NET_FAIL);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return new ApiResponse(TRANSACTION_NET_FAIL);
		} catch (IOException e) {
			e.printStackTrace();
			return new ApiResponse(TRANSACTION_NET_FAIL);
		}
	}

	public ApiResponse querySmsStoreSmsTemplateInfo() {
		// The SMS queries are plain GETs whose replies come back as undecoded text.
		return sendUrlGetDataToServerReturnData("" + SMS_STORE_SERVER_CGI + "getSMSTemplate.do");
	}

	public ApiResponse querySmsStoreChargePackegeInfo() {
		return sendUrlGetDataToServerReturnData("" + SMS_STORE_SERVER_CGI + "getSMSPackages.do");
	}

    public ApiResponse createSmsStoreOrder(String merchantID, String packageID){
        // Both ids are URL-escaped and sent under the FMerchantId and packagesId keys.
        return sendUrlGetDataToServerReturnData("" + SMS_STORE_SERVER_CGI + "getSMSOrders.do?FMerchantId="+ URLEncoder.encode(merchantID) +"&packagesId="+ URLEncoder.encode(packageID));
    }

    public ApiResponse queryMerchantRemainSmsCount(String FMerchantId){
        return sendUrlGetDataToServerReturnData("" + SMS_STORE_SERVER_CGI + "getSMSBalance.do?FMerchantId="+ URLEncoder.encode(FMerchantId));
    }

    public ApiResponse sendSmsStoreSms(String FMerchantId, String number, String txt){
        // The message text is URL-escaped like the other two values, so spaces and non-ASCII
        // characters survive the query.
        return sendUrlGetDataToServerReturnData("" + SMS_STORE_SERVER_CGI + "sendSMS.do?FMerchantId="+ URLEncoder.encode(FMerchantId) +"&number="+ URLEncoder.encode(number) +"&txt="+ URLEncoder.encode(txt));
    }
	
	
	public ApiResponse queryCardTransBankList(String version){  //获取银行列表(参数是版本)
	    // version is appended without URLEncoder, so it has to be URL-safe text already.
	    return sendUrlGetDataToServerReturnData(CARD_TRANS_INFO_SERVER_CGI + "?s=leshua.app.transfer&cmd=query_banks&ver="+ version);
	}

    public ApiResponse queryCardTransBankSettleTimeInfo(){  //获取乐刷到银行结算时间
        return sendUrlGetDataToServerReturnData(CARD_TRANS_INFO_SERVER_CGI + "?s=leshua.app.transfer&cmd=query_bank_settle_time");
    }

    public ApiResponse queryCardTransAllData(){  //获取乐刷到银行转账所需要的所有数据
        return sendUrlGetDataToServerReturnData(CARD_TRANS_INFO_SERVER_CGI + "?s=leshua.app.transfer&cmd=query_all");
    }

    public ApiResponse queryCardTransBankSpecificBankBranchInfo(String specificBankID){  //获取单个银行网点所需要的所有数据
        // specificBankID is sent raw as bv; the next method sends the same argument as bid to a
        // different cmd.
        return sendUrlGetDataToServerReturnData(CARD_TRANS_INFO_SERVER_CGI + "?s=leshua.app.transfer&cmd=query_bank_branch&bv="+ specificBankID);
    }

    public ApiResponse queryCardTransBankBranchInfo(String specificBankID){  //获取单个银行某个特定网点信息
        return sendUrlGetDataToServerReturnData(CARD_TRANS_INFO_SERVER_CGI + "?s=leshua.app.transfer&cmd=query_branch&bid="+ specificBankID);
    }

    public ApiResponse queryCardTransBankOrderListInfo(String transOrderNumber, String timestamp, Integer queryCount){  //返回银行转账订单的列表信息
        // Only the timestamp is escaped; queryCount is turned into text by concatenation (null
        // becomes "null") and transOrderNumber is sent raw as name.
        return sendUrlGetDataToServerReturnData(CARD_TRANS_ORDER_QEURY_SERVER_CGI + "?s=ykpay.app.transfer&cmd=query_order_list&count="+ queryCount +"&time=" + URLEncoder.encode(timestamp)+"&name="+transOrderNumber);
    }

    public ApiResponse querySpecificCardTransBankOrderInfo(String transOrderNumber){  //根据单号返回银行转账订单的具体信息
        return sendUrlGetDataToServerReturnData(CARD_TRANS_ORDER_QEURY_SERVER_CGI + "?s=ykpay.app.transfer&cmd=query_order&order_id="+ URLEncoder.encode(transOrderNumber));
    }

    public ApiResponse createCardTransOrder(String cardNO, String amount, String name, String bank, String branch, String province, String city, String mobile,Integer fee){  //创建银行转账订单
        // Pure delegation to leshuaDevice; fee is passed as a boxed Integer.
        return leshuaDevice.createCardTransOrder(cardNO, amount, name, bank, branch, province, city, mobile, fee);
    }

	
	public ApiResponse queryMachSettledData(String cpCode){
        // cpCode is the only input to the body; the request goes as a command package.
        byte[] head = nativeFunction2018(device);
        byte[] body = nativeFunction2019(device, cpCode);

        return sendCommandPackageToTransactionServerAndReturnResultModel(
                head, body);

	}

    public ApiResponse getThirdMachOrderId(Integer nAmount, String buyerID){
        byte[] head = nativeFunction2004(device);
        // Same head as getMachOrderId, but the body is built by nativeFunction2029 with buyerID
        // and an empty third string.
        byte[] body = nativeFunction2029(device, nAmount, buyerID, "");
        return sendCommandPackageToTransactionServerAndReturnResultModel(head, body);
    }

    public ApiResponse checkTenpayIDAndName(String idType, String idNumber){
        return leshuaDevice.checkTenpayIDAndName(idType, idNumber);
    }

    public ApiResponse tuituiCancleWechatShare(String cpCode, String uuid){
        // cpCode is sent under the query key uuid, and the uuid argument under pwd.
        return sendUrlGetDataToServerReturnData(TUITUI_CANCLE_WECHAT_SHARE_SERVER_CGI + "?uuid="+URLEncoder.encode(cpCode)+"&pwd="+URLEncoder.encode(uuid));
    }

    public ApiResponse checkMachCanUseMicrofinance(String cpCode, String city){
        // cpCode is sent as username and city as userpwd.
        return sendUrlGetDataToServerReturnData(MICROFINANCE_CHECK_CITY_SERVER_CGI + "?username="+URLEncoder.encode(cpCode)+"&userpwd="+URLEncoder.encode(city));
    }

    public ApiResponse queryTuituiMsgCount(String cpCode, String uuid){
        return sendUrlGetDataToServerReturnData(QUERY_TUITUI_MSG_COUNT_SERVER_CGI + "?uuid="+URLEncoder.encode(cpCode)+"&pwd="+URLEncoder.encode(uuid));
    }

    public ApiResponse checkMachHaveAdHis(String cpCode, String secrectID){
        return sendUrlGetDataToServerReturnData(MACH_CHECK_AD_HIS_SERVER_CGI + "?username="+URLEncoder.encode(cpCode)+"&userpwd="+URLEncoder.encode(secrectID));
    }

    /**
     * Generic GET shared by the URL-query methods: 20 s to connect, 60 s to read, the same proxy
     * rule, and the lines of the reply joined without LeposEncoder decoding.
     */
    public ApiResponse sendUrlGetDataToServerReturnData(String strServerUrl){

        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 20*1000);
        HttpConnectionParams.setSoTimeout(params, 60*1000);

        ApiResponse obj;
        HttpClient httpClient = new DefaultHttpClient(params);
        // The request is built before the try, so a URL that HttpGet rejects throws to the caller
        // instead of becoming TRANSACTION_NET_FAIL.
        HttpGet httpGet = new HttpGet("" + strServerUrl);
        if (!isWifiEnabled) {
            String proxyHost = Proxy.getDefaultHost();
            if ((proxyHost != null) && (proxyHost.length() > 0)) {
                int proxyPort = Proxy.getDefaultPort();
                httpGet.getParams().setParameter(
                        ConnRoutePNames.DEFAULT_PROXY,
                        new HttpHost(proxyHost, proxyPort));
            }
        }
        try {
            HttpResponse response = httpClient.execute(httpGet);
            StringBuffer resultStringBuilder = new StringBuffer();
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream is = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while ((line = br.readLine()) != null) {
                    resultStringBuilder.append(line);
                }
                br.close();
                is.close();
            }
            else
                return new ApiResponse(TRANSACTION_NET_FAIL);

            // The joined text is stored as is; callers that need parsing do it on the ApiResponse.
            obj = new ApiResponse(new String(resultStringBuilder));

        }catch (HttpHostConnectException e) {
            obj = new ApiResponse(TRANSACTION_NET_FAIL,e);
        }catch(SocketException e){
            obj = new ApiResponse(TRANSACTION_NET_FAIL,e);
        }catch(SocketTimeoutException e){
            obj = new ApiResponse(TRANSACTION_NET_FAIL,e);
        }catch (IOException e) {
            obj = new ApiResponse(TRANSACTION_NET_FAIL,e);
        }catch (Exception e) {
            obj = new ApiResponse(TRANSACTION_NET_FAIL,e);
        }
        return obj;
    }

    /**
     * Posts "content|md5" as the single form field p, with a 60 s connect and a five-minute read
     * timeout; the reply is returned as plain text.
     */
    public ApiResponse upLoadFileToAdWebServer(String strPushContent, String strFileMd5String){
        String sendMsg = strPushContent + "|"+ strFileMd5String;
        try {

            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 60*1000);
            HttpConnectionParams.setSoTimeout(params, 5 * 60 * 1000);

            HttpClient httpClient = new DefaultHttpClient(params);
            HttpPost httpPost = new HttpPost(AD_UPLOAD_PHOTO_SERVER_CGI);

            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("p", sendMsg));
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));

            if (!isWifiEnabled) {
                String proxyHost = Proxy.getDefaultHost();
                if ((proxyHost != null) && (proxyHost.length() > 0)) {
                    int proxyPort = Proxy.getDefaultPort();
                    httpPost.getParams().setParameter(
                            ConnRoutePNames.DEFAULT_PROXY,
                            new HttpHost(proxyHost, proxyPort));
                }
            }
            HttpResponse response = null;

            response = httpClient.execute(httpPost);

            StringBuffer resultStringBuilder = new StringBuffer();
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                resultStringBuilder.append(EntityUtils.toString(entity));

                return new ApiResponse(
                        new String(resultStringBuilder));
            } else {
                return new ApiResponse(TRANSACTION_NET_FAIL);
            }
        } catch (HttpHostConnectException e) {
            return new ApiResponse(TRANSACTION_NET_FAIL, e);
        } catch (SocketException e) {
            return new ApiResponse(TRANSACTION_NET_FAIL, e);
        } catch (SocketTimeoutException e) {
            return new ApiResponse(TRANSACTION_NET_FAIL, e);
        } catch (IOException e) {
            return new ApiResponse(TRANSACTION_NET_FAIL, e);
        } catch (Exception e) {
            return new ApiResponse(TRANSACTION_NET_FAIL, e);
        }
    }

    /**
     * Same request as upLoadFileToAdWebServer but sent to a different endpoint.
     */
    public ApiResponse upLoadFileToTuiTuiWebServer(String strPushContent, String strFileMd5String){
        String sendMsg = strPushContent + "|"+ strFileMd5String;
        try {

            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 60*1000);
            HttpConnectionParams.setSoTimeout(params, 5 * 60 * 1000);

            HttpClient httpClient = new DefaultHttpClient(params);
            HttpPost httpPost = new HttpPost(TUITUI_UPLOAD_PHOTO_SERVER_CGI);

            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("p", sendMsg));
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));

            if (!isWifiEnabled) {
                String proxyHost = Proxy.getDefaultHost();
                if ((proxyHost != null) && (proxyHost.length() > 0)) {
                    int proxyPort = Proxy.getDefaultPort();
                    httpPost.getParams().setParameter(
                            ConnRoutePNames.DEFAULT_PROXY,
                            new HttpHost(proxyHost, proxyPort));
                }
            }
            HttpResponse response = null;

            response = httpClient.execute(httpPost);

            StringBuffer resultStringBuilder = new StringBuffer();
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                resultStringBuilder.append(EntityUtils.toString(entity));

                return new ApiResponse(
                        new String(resultStringBuilder));
            } else {
                return new ApiResponse(TRANSACTION_NET_FAIL);
            }
        } catch (HttpHostConnectException e) {
            return new ApiResponse(TRANSACTION_NET_FAIL, e);
        } catch (SocketException e) {
            return new ApiResponse(TRANSACTION_NET_FAIL, e);
        } catch (SocketTimeoutException e) {
            return new ApiResponse(TRANSACTION_NET_FAIL, e);
        } catch (IOException e) {
            return new ApiResponse(TRANSACTION_NET_FAIL, e);
        } catch (Exception e) {
            return new ApiResponse(TRANSACTION_NET_FAIL, e);
        }
    }
    
    public ApiResponse queryAlipayTipDialogShowStatue(String cpCode, String uuid){
    	// cpCode goes in uuid and the uuid argument in pwd, the same mapping as in
    	// tuituiCancleWechatShare.
    	return sendUrlGetDataToServerReturnData(QUERY_ALIPAY_TIP_DILOAG_SHOW_STATUE_SERVER_CGI + "?uuid="+URLEncoder.encode(cpCode)+"&pwd="+URLEncoder.encode(uuid));
    }
    
    public ApiResponse queryUserOpenReadCardAdStatue(String cpCode){
    	// cpCode is escaped and sent as FUserName.
    	return sendUrlGetDataToServerReturnData(USER_OPEN_READ_CARD_URL + "?FUserName="+URLEncoder.encode(cpCode));
    }

    /**
     * Sends the app version to the login server and sorts the reply into must-update,
     * should-update or up to date. Every exception, including a reply shorter than 20 bytes,
     * becomes SYSTEM_FAIL.
     */
    public ApiResponse checkVersion() {
        ApiResponse resp;
        try {
            byte[] head = nativeFunction2(device);
            byte[] params = nativeFunction3(device, simSerialNumber, DEVICE_VERSION);
            // This goes straight to the transport, not through sendLoginPackageToLoginServer, so
            // the raw decoded bytes are parsed here instead of by nativeFunction103.
            resp = sendDataToServer(LOGIN_SERVER_PROXY, head, params);
            // A non-zero transport code, such as TRANSACTION_NET_FAIL, is returned unchanged.
            if (resp.getCode() != 0)
                return resp;

            byte[] data = resp.getRawData();
            // The reply begins with five little-endian ints: must-update version, should-update
            // version, then three values for nativeFunction4.
            int mustUpdateVersion = fourByteToInt(data, 0);
            int shouldUpdateVersion = fourByteToInt(data, 4);
            int serverParam1 = fourByteToInt(data, 8);
            int serverParam2 = fourByteToInt(data, 12);
            int serverParam3 = fourByteToInt(data, 16);

            // The three server values reach native code before the version comparison, so they are
            // applied whichever case follows.
            nativeFunction4(device, serverParam1, serverParam2, serverParam3);
            // Everything after the first 20 bytes is version text in UTF-8; a shorter reply makes
            // the array size negative, which lands in the catch below.
            byte[] portion = new byte[data.length - 4 * 5];
            System.arraycopy(data, 4 * 5, portion, 0, portion.length);
            String version = new String(portion, "UTF-8");

            // Example: with must-update 110000 and should-update 130000, the local 120000 is not
            // below 110000 but is below 130000, so APP_SHOULD_UPDATE_ERROR is returned with the
            // text under updateTip.
            if (DEVICE_VERSION < mustUpdateVersion) {
                resp = new ApiResponse(APP_MUST_UPDATE_ERROR);
                resp.putField("updateTip", version);
            } else if (DEVICE_VERSION < shouldUpdateVersion) {
                resp = new ApiResponse(APP_SHOULD_UPDATE_ERROR);
                resp.putField("updateTip", version);
            } else
                resp = new ApiResponse(TRANSACTION_OK);
        }
        catch (Exception e){
            // Catches everything, including runtime errors from parsing the reply, so callers
            // never see an exception from this method.
            resp = new ApiResponse(SYSTEM_FAIL);
        }
        return resp;
    }

    public ApiResponse authShareLoginToken(String parentId,
                                           String secret,
                                           String userType,
                                           String merchantId,
                                           String orderId,
                                           String amount,
                                           String payType,
                                           String name,
                                           String mobile) {
        byte[] head = nativeFunction1029(device);
        // All nine strings go to nativeFunction1030 in the order given; the reply comes back
        // through the security path.
        byte[] body = nativeFunction1030(device, parentId, secret, userType, merchantId, orderId, amount, payType, name, mobile);

        return sendSecurityPackageToTransactionServerAndReturnResultModel(
                head, nativeFunction66(device), body);
    }

    public ApiResponse getShareLoginToken(String name, String phone, String email) {

        byte[] head = nativeFunction1027(device);
        // The name, phone and email pass unchanged to nativeFunction1028.
        byte[] body = nativeFunction1028(device, name, phone, email);

        return sendSecurityPackageToTransactionServerAndReturnResultModel(
                head, nativeFunction66(device), body);
    }

    public ApiResponse registerUser(String username, String password,
                                    String userMcc, String areaId, String regionId,
                                    String business) {

        // Head and body come from two separate native calls, nativeFunction2229 and
        // nativeFunction2239, sent as a security package.
        byte[] head = nativeFunction2229(device);
        byte[] body = nativeFunction2239(device, username, password, userMcc, areaId, regionId, business);

        return sendSecurityPackageToTransactionServerAndReturnResultModel(
                head, nativeFunction66(device), body);
    }

    public ApiResponse unregisterUser(String username, String password,
                                     String areaId, String regionId, String business) {
        byte[] head = nativeFunction2230(device);
        // The argument list matches registerUser without userMcc.
        byte[] body = nativeFunction2240(device, username, password, areaId, regionId, business);

        return sendSecurityPackageToTransactionServerAndReturnResultModel(
                head, nativeFunction66(device), body);

    }

    public ApiResponse annulGoodsRequest(String strOrderId, String strOldOrderId,
                                         String strLesPosOldOrderId, String strLesPosSerialNumber,
                                         String strCardPwd, String strSmsPwd, Integer nAmount, String strRemark) {
        // nAmount is unboxed for nativeFunction2238, so a null amount throws before any request.
        byte[] head = nativeFunction2228(device);
        byte[] body = nativeFunction2238(device, strOrderId, strOldOrderId, strLesPosOldOrderId,
                strLesPosSerialNumber, strCardPwd, strSmsPwd, nAmount, strRemark);

        return sendSecurityPackageToTransactionServerAndReturnResultModel(
                head, nativeFunction66(device), body);
    }

    public ApiResponse upLoadDownCardResult(String strDeviceSN, String strMachId,
                                            String strDownType, String strResult) {
        byte[] head = nativeFunction1024(device);
        // The download result is reported through the security path with the device serial number
        // and the merchant id.
        byte[] body = nativeFunction1025(device, strDeviceSN, strMachId, strDownType, strResult);

        return sendSecurityPackageToTransactionServerAndReturnResultModel(
                head, nativeFunction66(device), body);
    }

	/**
	 * Same socket exchange as me30PayRequest, with strQueryString as an extra body value; the
	 * order here is lepos_ip, leposIp, strQueryString, then lepos_cmd.
	 */
	public ApiResponse me30ICPayRequest(String strDeviceOrderID, Integer nAmount,
									 String strCardSN, String strCVV2, String smsPassword,
									 String cardPassword, String strPhoneNumber, String lepos_ip, Integer leposIp, String strQueryString, String lepos_cmd){
		int readerFlag = CardReaderThread.getConnectType() == 2 ? 0 : 1;
		byte[] head = nativeFunction1046(device);
		byte[] body = nativeFunction1047(device, strDeviceOrderID, nAmount,
				strCardSN, strCVV2, smsPassword, cardPassword, strPhoneNumber, strQueryString, lepos_cmd, readerFlag);
		// The frame is head, the four-byte value from nativeFunction66, then the body, sent raw
		// over the socket.
		byte[] data = nativeFunction60(device, head, intToFourByte(nativeFunction66(device)), body);
		Socket socket = null;
		try {
			InetAddress serverAddr = InetAddress.getByName(lepos_ip);

			socket = new Socket(serverAddr, leposIp );

			socket.setKeepAlive(true);
			socket.setSoTimeout(60*1000);

			OutputStream stream = socket.getOutputStream();
			stream.write(data);
			stream.flush();

			InputStream is = socket.getInputStream();
			// The reply follows the same sync marker and length-prefixed UTF-8 format as in the
			// other socket payments.
			if (SyncMarkerReader.awaitMarker(socket) == false)
				return new ApiResponse(SYSTEM_FAIL);
			byte[] bytesLen = new byte[4];
			int read = is.read(bytesLen);
			if (read != 4)
				return new ApiResponse(SYSTEM_FAIL);
			int len = new ByteReader(bytesLen).readInt();
			if (len < 0)
				return new ApiResponse(SYSTEM_FAIL);
			byte[] resp = new byte[len];
			read = readFully(is, resp);
			if (read != len)
				return new ApiResponse(SYSTEM_FAIL);
			String response = new String(resp, "UTF-8");
			return new ApiResponse(response);
		} catch (UnknownHostException e) {
			return new ApiResponse(TRANSACTION_NET_FAIL);
		} catch (SocketException e) {
			return new ApiResponse(TRANSACTION_NET_FAIL);
		} catch (IOException e) {
			return new ApiResponse(TRANSACTION_NET_FAIL);
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}
	}

    public ApiResponse updateWechatGoodsType(final String cpCode, final String secrectID, final String PID, final String goodsType){
        // cpCode goes in uuid and secrectID in pwd, with PID as matchid and goodsType as
        // fCategoryId; all four are URL-escaped.
        return sendUrlGetDataToServerReturnData(UPDATE_WECHAT_GOODS_TYPE_CGI + "?uuid="+URLEncoder.encode(cpCode)+"&pwd="+URLEncoder.encode(secrectID)+"&matchid="+URLEncoder.encode(PID)+"&fCategoryId="+URLEncoder.encode(goodsType));
    }

    public ApiResponse updateSelectConnectType( String cpCode, String FMerchantId, String applicationType) {
        String sign = "";
        // The sign is the uppercase MD5 from PaymentUtils of a fixed prefix followed by cpCode and
        // FMerchantId, joined with nothing in between.
        sign = PaymentUtils.md5Upper( "www.paygate.example" + cpCode + FMerchantId);
        // A null or empty sign returns TRANSACTION_NET_FAIL without a request; otherwise APP_TYPE
        // is sent unescaped and the other values escaped.
        if (sign != null && !sign.equals("")) {
            return sendUrlGetDataToServerReturnData(UPDATE_SELECT_CONNCET_TYPE_CGI + "?userName="+URLEncoder.encode(cpCode)+"&FMerchantId="+URLEncoder.encode(FMerchantId)+
                    "&apptype="+ APP_TYPE +"&applicationType=" + URLEncoder.encode(applicationType)+"&sign=" + URLEncoder.encode(sign));
        } else {
            return new ApiResponse(TRANSACTION_NET_FAIL);
        }
    }

}
