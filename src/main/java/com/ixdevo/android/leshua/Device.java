/*
 * Turns app actions such as creating orders, paying by card and running queries into request
 * packages and sends them to one of four proxy endpoints over HTTP GET. The constructor gets an
 * int handle from nativeFunction0, and every instance method passes that handle to native code, so
 * per-device state lives partly in Java fields and partly on the native side. Request methods
 * build a pipe-joined string or a JSON object from fields set earlier. Native functions turn the
 * command and payload into bytes, one of the sendDataToServer overloads packs them, and
 * sendRawDataToServer encodes them with LeposEncoder, sends them and decodes the reply into an
 * ApiResponse. Setters must run before the request that reads their fields, or nulls or defaults
 * go into that request.
 */
package com.ixdevo.android.leshua;

import android.net.Proxy;

import com.ixdevo.android.lepos.LeposEncoder;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.LocationHelper;
import com.ixdevo.mach.android.util.PaymentUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Holds one native handle together with the order, card and terminal fields that the request
 * builders read, so one instance describes one device connection and its current order.
 */
public class Device {
    /**
     * Pay-way code used in card transfer, repayment and pin-pad payments; createCardTransOrder
     * sends it as the string "3", while createCreditCardRepaymentOrder puts the number 3 into
     * pay_way.
     */
    public final static int YKPAY_PAYTYPE_LEPOS = 3; 

    /**
     * Card type codes; setCardType stores any int, and payForTenpayNetOrder sends it as a decimal
     * string in card_type, so CARD_TYPE_PIN_PAD goes out as "7".
     */
    public final static int CARD_TYPE_DEFAULT = -1;
    public final static int CARD_TYPE_DEBIT = 0;
    public final static int CARD_TYPE_CREDIT_EASY_PAY = 1;  // 信用卡快捷支付
    public final static int CARD_TYPE_DEBIT_EASY_PAY = 4;   // 借记卡快捷支付
    public final static int CARD_TYPE_CUP_NO_CARD = 6;    // CUP一键支付的代码
    public final static int CARD_TYPE_PIN_PAD = 7;        // POS刷卡输入密码
    
    /**
     * pay_type codes for the two fast-payment requests: payForTenpayNetOrder sends 8, and
     * tenpayNetOrderPayCheckCode sends 9 together with the check-code fields.
     */
    public final static int YKPAY_PAYTYPE_FAST_PAYMENT = 8;
    public final static int YKPAY_PAYTYPE_FAST_PAYMENT_CHECKCODE = 9;
    
    /**
     * Plug-in version codes; nLeShuaDeviceVersion starts at LESHUA_VERSION_150, and
     * LESHUA_VERSION_201 holds 230, so compare against the constant rather than the digits in its
     * name.
     */
    public final static int LESHUA_VERSION_LEPOS = 220;
    public final static int LESHUA_VERSION_150 = 150;
    public final static int LESHUA_VERSION_201 = 230;

    /**
     * Negative result codes, kept apart from ordinary positive values.
     */
    public final static int TRANSACTION_NEED_CHECK_CODE = -150;
    /**
     * Result code for any request that cannot finish: a non-200 HTTP status, any exception inside
     * sendRawDataToServer, or an exception while a JSON request is built.
     */
    public final static int TRANSACTION_NET_FAIL = -999;
    
    /**
     * Server selectors for sendRawDataToServer. The values 1, 4, 8 and 9 each map to one endpoint;
     * any other value, PUSH_SERVER_PROXY included, makes it return an empty ApiResponse without
     * touching the network.
     */
    private final static int PUSH_SERVER_PROXY = 6;
    private final static int SELF_MERCHANT_PROXY = 8;
    private final static int CASHIER_SERVER_PROXY = 9;
    private final static int TRANSACTION_SERVER_PROXY = 1;
    private final static int STORE_SERVER_PROXY = 4;

    /**
     * Main command code; every call to nativeFunction10000 in this class passes it as the first
     * argument, with a sub-command code as the second.
     */
    private static String  TRANSACTIONSERVER_SECURITY_COMMAND = "1";
    /**
     * Sub-command codes passed as the second argument of nativeFunction10000; single characters
     * from "1" to "9", then lower-case and upper-case letters.
     */
    private static String  YKPAYSERVICE_SECURITY_SUB_REGISTERUSER_COMMAND = "1";
    private static String  YKPAYSERVICE_SECURITY_SUB_LOGINUSER_COMMAND = "2";
    private static String  YKPAYSERVICE_SECURITY_SUB_MODIFYUSERLOGINPASSWORD_COMMAND = "3";
    private static String  YKPAYSERVICE_SECURITY_SUB_GETBACKUSERPASSWORD_COMMAND = "4";
    private static String  YKPAYSERVICE_SECURITY_SUB_MODIFY_USER_BIND_MOBILE_COMMAND = "5";
    private static String  YKPAYSERVICE_SECURITY_SUB_BINDUSERMOBILE_COMMAND = "6";
    private static String  YKPAYSERVICE_SECURITY_SUB_ADDUSERBPAYPASSWORD_COMMAND = "7";
    private static String  YKPAYSERVICE_SECURITY_SUB_SETUSERBPAYPASSWORD_COMMAND = "8";
    private static String  YKPAYSERVICE_SECURITY_SUB_MODIFYUSERBPAYPASSWORD_COMMAND = "9";
    private static String  YKPAYSERVICE_SECURITY_SUB_QUERYUSERBANKCARDLIST_COMMAND = "b";
    private static String  YKPAYSERVICE_SECURITY_SUB_MODIFYUSERBANKCARDINFO_COMMAND = "c";
    private static String  YKPAYSERVICE_SECURITY_SUB_CREATECHECKCODEBYMOBILE_COMMAND = "d";
    private static String  YKPAYSERVICE_SECURITY_SUB_CREATECHECKCODEBYUSERNAME_COMMAND = "e";
    private static String  YKPAYSERVICE_SECURITY_SUB_TENPAY_BIND_CARD_AUTH_CHECK_CODE_COMMAND = "g";
    private static String  YKPAYSERVICE_SECURITY_SUB_CREATE_TRANSFER_ORDER_COMMAND = "h";
    private static String  YKPAYSERVICE_SECURITY_SUB_RELATE_ORDER_TO_USER_COMMAND = "k";
    private static String  YKPAYSERVICE_SECURITY_SUB_QUERY_USER_BALANCE_COMMAND = "l";
    private static String  YKPAYSERVICE_SECURITY_SUB_MODIFY_TRANSFER_PAY_COMMAND = "m";
    private static String  YKPAYSERVICE_SECURITY_SUB_BIND_USER_DEVICE_COMMAND = "n";
    private static String  YKPAYSERVICE_SECURITY_SUB_UPDATE_SELECTED_DEVICE_TYPE_COMMAND = "o";
    private static String  YKPAYSERVICE_SECURITY_SUB_UPDATE_USER_BANKCARD_TDCODE_COMMAND = "p";
    private static String  YKPAYSERVICE_SECURITY_SUB_SAVE_USER_IDNUMBER_AND_NAME_COMMAND = "q";
    private static String  YKPAYSERVICE_SECURITY_SUB_CHECK_USER_BPAY_PASSWORD_COMMAND = "r";
    private static String  YKPAYSERVICE_SECURITY_SUB_DELETE_USER_PAY_ORDER_COMMAND = "s";
    private static String  YKPAYSERVICE_SECURITY_SUB_GET_230PIN_KEY = "t";
    private static String  YKPAYSERVICE_SECURITY_SUB_INIT_USER_BANKCARD_COMMAND = "v";
    private static String  YKPAYSERVICE_SECURITY_SUB_SET_USER_COLLECTION_ACCOUNT_COMMAND = "w";
    private static String  YKPAYSERVICE_SECURITY_SUB_QUERY_USER_CARD_ID_BY_ID_COMMAND  = "x";
    private static String  YKPAYSERVICE_SECURITY_SUB_GET_CALL_TO_MERCHANT_TOKEN_COMMAND = "y";
    private static String YKPAYSERVICE_SECURITY_SUB_NOTIFY_CUPPAY_FAILURE_COMMAND = "A";
    private static String YKPAYSERVICE_SECURITY_SUB_QUERY_TENPAY_SHARE_LOGIN_COMMAND = "B";
    private static String YKPAYSERVICE_SECURITY_SUB_NOT_SUPPORT_DEVICE_COMMAND = "C";
    private static String YKPAYSERVICE_SECURITY_SUB_TENPAY_BIND_CARD_AUTH2_COMMAND = "E";    // 财付通新绑卡2
    private static String YKPAYSERVICE_SECURITY_SUB_REGISTERUSER2_COMMAND = "F";    // 注册2
    private static String YKPAYSERVICE_SECURITY_SUB_REGISTERUSER_VERIFY_CHECKCODE_COMMAND = "G";    // 根据短信验证码注册用户
    private static String YKPAYSERVICE_SECURITY_SUB_BINDUSERMOBILE2_COMMAND = "H";    // 绑定用户手机号2
    private static String YKPAYSERVICE_SECURITY_SUB_SET_DEVICE_VOLUME_COMMAND = "I";    // 设置设备音量
    
    /**
     * Command codes for plain command packages. nativeFunction10010 only appends a pipe to them,
     * so "29" is sent as the bytes of "29|".
     */
    private static String YKPAYSERVICE_REPORT_CRASH_COMMAND = "2";
    private static String YKPAYSERVICE_CHECK_TENPAY_ID_AND_NAME_COMMAND = "3";
    private static String YKPAYSERVICE_QUERY_BANK_SUPPORT_VERSION_COMMAND = "4";
    private static String YKPAYSERVICE_QUERY_BANK_SUPPORT_COMMAND = "5";
    private static String YKPAYSERVICE_QUERY_USER_PUSH_INFO_COMMAND = "7";
    private static String  YKPAYSERVICE_QUERY_PRODUCT_RATE_COMMAND = "9";
    private static String  YKPAYSERVICE_QUERY_PAY_ORDER_COMMAND = "10";
    private static String  YKPAYSERVICE_STORINGSERVER_QUERYBANK_COMMAND = "12";
    
    private static String  YKPAYSERVICE_ADD_USER_QUESTION_COMMAND = "14";
    private static String  YKPAYSERVICE_QUERY_USER_ANSWER_COMMAND = "15";
    
    private static String  YKPAYSERVICE_QUERY_BIND_USER_DEVICE_COMMAND = "17";
    private static String  YKPAYSERVICE_QUERY_USER_COLLECTION_ACCOUNT_COMMAND = "20";
    private static String  YKPAYSERVICE_QUERY_CREDIT_HISTORY_ACCOUNT_COMMAND = "21";
    private static String  YKPAYSERVICE_ACTIVATE_USER_BY_GUAGUA_COMMAND = "22";
    private static String  YKPAYSERVICE_ACTIVATE_USER_BY_DEVICE_ID_COMMAND = "23";
    private static String  YKPAYSERVICE_QUERY_BANK_SUPPORT_COMMAND2 = "24";
    private static String  YKPAYSERVICE_APP_VOICE_COMMAND = "25";
    private static String  YKPAYSERVICE_QUERY_LEPOS_APPLICATION_PAY_ORDER_COMMAND = "29";

    /**
     * Self-merchant codes. CREATE_ORDER goes through nativeFunction10000, and the FANGTE codes go
     * through nativeFunction10010. The values "2" and "3" each appear twice here, so a code is
     * distinct only together with the builder and endpoint it is sent with.
     */
    private static String  YK_SELF_MERCHANT_SECURITY_SUB_CREATE_ORDER_COMMAND = "1";
    private static String  YK_SELF_MERCHANT_SECURITY_SUB_MODIFY_ORDER_COMMAND = "2";
    private static String  YK_SELF_MERCHANT_SECURITY_SUB_QUERY_TENPAY_NET_ORDER_COMMAND = "3";
    private static String  YK_SELF_MERCHANT_QUERY_FANGTE_PRODUCT_VERSION_COMMAND = "2";
    private static String  YK_SELF_MERCHANT_QUERY_FANGTE_PRODUCT_COMMAND = "3";
    private static String  YK_SELF_MERCHANT_DOWNLOAD_FANGTE_PRODUCT_XML_COMMAND = "4";
    
    /**
     * Store-side sub-commands. They share main command "1" with the group above, and values such
     * as "5" to "9" and "d" repeat codes from that group, so the target server is what tells them
     * apart.
     */
    private static String  YKPAYSERVICE_SECURITY_SUB_LEPOS_CREATEMOBILEORDER_COMMAND = "9";   
    private static String  YKPAYSERVICE_SECURITY_SUB_CHANGEALIPAYMOBILEORDER_COMMAND = "5";   
    private static String  YKPAYSERVICE_SECURITY_SUB_CREATEALIPAYCHARGECODEORDER2_COMMAND = "6";    
    private static String  YKPAYSERVICE_SECURITY_SUB_CREATEALIPAYORDERPAYORDER_COMMAND = "7"; 
    private static String  YKPAYSERVICE_SECURITY_SUB_CREATEEBAIMIDIRECTCHARGEORDER_COMMAND = "8";    
    private static String  YKPAYSERVICE_SECURITY_SUB_MODIFYMERCHANTCOMMISSION_COMMAND = "d";   

    /**
     * Plain or security codes for the store server; resendAlipayCode sends "a" through
     * nativeFunction10000 as a security sub-command.
     */
    private static String  YKPAYSERVICE_STORINGSERVER_QUERYALIPAYMOBILE_COMMAND = "4";
    private static String  YKPAYSERVICE_STORINGSERVER_LEPOS_QUERYMOBILECONCESSION_COMMAND = "6"; // POS端移动支付超优惠信息查询
    private static String YKPAYSERVICE_STORINGSERVER_RESEND_ALIPAY_CHARGE_CODE_COMMAND = "a";    // 重新发送支付宝扫码二维码
    
    /**
     * Cashier sub-commands. YKPAYSERVICE_SECURITY_SUB_PAY is shared by all five payment methods,
     * which differ only in the JSON body they send.
     */
    private static String  YKPAYSERVICE_SECURITY_SUB_PAY = "1";
    private static String YKPAYSERVICE_SECURITY_SUB_CREATE_LEPOS_ORDER = "c";
    private static String  YKPAYSERVICE_SECURITY_SUB_QUERY_BALANCE_COMMAND = "d";

    private static String  YKPAYSERVICE_SECURITY_SUB_TFT_CREATE_CHECK_CODE_COMMAND = "e";
    private static String  YKPAYSERVICE_SECURITY_SUB_PAY_CFT_CHECK_CODE = "f";

    /**
     * Base endpoints chosen by sendRawDataToServer; the request is appended as "?p=" plus the
     * encoded package, so each base is expected to carry no query string of its own.
     */
    private final static String CASHIER_SERVER_CGI = "http://pay.example/cgi-bin/cashier_proxy.cgi";
    private final static String TRANSACTION_SERVER_CGI = "http://pay.example/cgi-bin/transaction_proxy.cgi";
    private final static String STORE_SERVER_CGI = "http://store.example/cgi-bin/storing_proxy.cgi";
    private final static String SELF_MERCHANT_CGI = "http://pay.example/cgi-bin/selfmerchant_proxy.cgi";
    private final static String LOGIN_SERVER_CGI = "http://pay.example/cgi-bin/login_proxy.cgi";

	static{
		// Runs once, when the class is initialised; if the library cannot be loaded the JVM throws
		// UnsatisfiedLinkError, and no Device can be created or used.
		System.loadLibrary("leshua");
	}
	
    /**
     * Payload builder; request methods call it with the request text and true, and pass the
     * returned bytes as the last data array of a security package.
     */
    public static native byte[] nativeFunction10001(int device, String request, boolean encrypt);

    /**
     * Builds a command-package header by appending a pipe, so "9" becomes the bytes of "9|";
     * getBytes uses the platform default charset.
     */
    public static byte[] GetNormalCommandHead(String commandString) {
        return (commandString + "|").getBytes();
    }

    /**
     * Ignores serverType and always returns the one-byte payload "1"; nativeFunction10011 falls
     * back on it when a command has no argument.
     */
    public static byte[] GetOneCharData(int serverType) {
        return "1".getBytes();
    }
    
    /**
     * Static list shared by every instance; Vector locks each single call but not a sequence of
     * calls, such as a check followed by an add.
     */
    public static Vector<Device> devices = new Vector<Device>();

    /**
     * Returns the int handle that the constructor stores in device.
     */
    public static native int nativeFunction0(int linkSocket);

    public static native void nativeFunction1(int device);

    public static native byte[] nativeFunction2(int device);

    public static native byte[] nativeFunction3(int device, String query, int newFlag);

    public static native void nativeFunction4(int device, int amount, int payAmount, int cardType);

    public static native void nativeFunction5(int device, String sDir);

    /**
     * The three package builders behind the sendDataToServer overloads take the command header
     * plus one, two or three data arrays and return the bytes that sendRawDataToServer encodes.
     */
    public static native byte[] nativeFunction59(int device, byte[] command, byte[] cmdString);

    public static native byte[] nativeFunction60(int device, byte[] command, byte[] param, byte[] secData);

    public static native byte[] nativeFunction61(int device, byte[] command, byte[] param, byte[] secData, byte[] secData2);

    public static native byte[] nativeFunction2157(int device);

    public static native byte[] nativeFunction2158(int device, String strWifiIP, String strPrivateIP, int wifiPort);
    
    public static native void nativeFunction63(int device, int appType);

    /**
     * pushWaveByte calls this with the current time in milliseconds as socketTime.
     */
    public static native int nativeFunction64(int device, byte[] data, int socket, long socketTime);

    public static native boolean nativeFunction65(int device);

    /**
     * Its result becomes the secIndex of every security package, after intToFourByte turns it into
     * four bytes.
     */
    public static native int nativeFunction66(int device);

    public static native byte[] nativeFunction67(int device);

    public static native byte[] nativeFunction68(int device, String url, String postData);

    public static native int nativeFunction00000();

    public static native void nativeFunction32(int device, int mobileType);

    public static native void nativeFunction16(int device, int upDeviceVertion);

    public static native void nativeFunction00001(int shareAppData);

    public static native void nativeFunction17(int device, boolean bHaveCash);
    public static native void nativeFunction169(int device, short nResult);
    public static native byte[] nativeFunction10000(int device, String command, String subCommand);
    public static native String nativeFunction10002(int device, String checkCode);
    public static native String nativeFunction10020(int device);
    public static native String nativeFunction10021(int device, String szPassword);
    public static native int nativeFunction103(int device, byte[] data);
    public static native String nativeFunction18(int device);
    public static native String nativeFunction19(int device);
    public static native void nativeFunction28(int device, String cardNum, String cardValidDate);
    public static native long nativeFunction138(int device, byte[] inData, int length, int yeahkavcardinit);
    public static native void nativeFunction137(int device, int length);
    public static native byte[] nativeFunction139(int device);
    public static native void nativeFunction44(int device, String data);
    public static native void nativeFunction46(int device, String tdCodeEncoderFlag);
    public static native String nativeFunction73(int device);
    public static native void nativeFunction93(int device, int timeout);

    /**
     * Payload for a command package: the bytes of msg, or the single byte "1" when msg is null, so
     * a command without an argument still carries one byte. mVersion only reaches GetOneCharData,
     * which ignores it.
     */
    public static byte[] nativeFunction10011(int mVersion, String msg) {
        return msg == null ? GetOneCharData(mVersion) : msg.getBytes();
    }

    /**
     * Header for a command package; mVersion is ignored and the result is msg followed by "|".
     */
    public static byte[] nativeFunction10010(int mVersion, String msg) {
        return GetNormalCommandHead(msg);
    }
    
    /**
     * Sent as app_version in every payment JSON; because it is static and not final, a change
     * applies to every instance.
     */
    public static int DEVICE_VERSION = 120000;
    
    public final static int TENPAY_NET_ORDER_CHECK_CODE_ERROR = -8000099;
    
    /**
     * First field of the pipe-joined request built by createUserNetPreordainOrder.
     */
    public final String SELF_MERCHANT_ID = "10005";

    public String strMachID;
    public String strMachOrderID;
    /**
     * Sent as order_id by the payment methods and used alone as the payload of
     * leshuaCreateLeposOrder, so it must be set before those calls.
     */
    public String leshuaPayOrderId; // 当前的订单信息
    
    public String userName;
    public String passmd5;
    private boolean bHaveCheckCode;

    public int payType;

    /**
     * Amounts as ints. getAmount feeds the order-creation strings and getPayAmount feeds the
     * amount key of the payment JSON.
     */
    private int nAmount;
    private int nPayAmount;
    private int ncardType;
    /**
     * Native handle from nativeFunction0; every instance call into native code passes it as the
     * first argument.
     */
    private int device;

    /**
     * Card-holder details set by the setters and read by payForTenpayNetOrder into pay_params;
     * org.json drops a key whose value is null, so an unset field is left out of the body rather
     * than sent as null.
     */
    private String strCardBank;
    private String strCardName;
    private String strIdentity;
    private String strCardMobile;
    private String strCardValidDate;
    private String strCardCVV;

    private String strCardBankName;

    /**
     * When false, sendRawDataToServer routes through the system default proxy if one is set. The
     * field defaults to false, so that proxy is used unless a caller sets the flag.
     */
    public boolean isWifiEnabled; 
    
    /**
     * Store-order context; createUserNetPreordainOrder and createMobileStoreOrder read the
     * application and user IDs, and createLeShuaAlipayDirectRechargeOrder reads the goods name and
     * provider.
     */
    private String strStoreApplicationID;
    private String strStoreApplicationUserID;
    private String strStoreApplicationUserName;
    private String strGoodsName;
    private String strGoodsProvider;
    private String strGoodsDetail;
    private String strAmountString;
    private String strPayAmountString;

    /**
     * Sent in the pin-pad payment pay_params as lepos_proxy_merchant_id, lepos_pay_order_id and
     * mobile.
     */
    private String strLeposMachId;
    private String strLeposMachOrderId;
    private String strMobile;
    
    /**
     * Joined by queryPayRecord as userName|start|end|count; an unset time is written as the text
     * "null".
     */
    private String orderStartTime;
    private String orderEndTime;
    private int orderEveryTimesCount;

    /**
     * Gets the handle first, so every later method works on the native state tied to this
     * linkSocket.
     */
    public Device(int linkSocket) {
        device = Device.nativeFunction0(linkSocket);
    }

    /**
     * Stores the mobile that the three pin-pad payment methods send as mobile in pay_params.
     */
    public void setPinPadPayNotifyMobile(String m) {
        strMobile = m;
    }
    public String getStoreApplicationID() {
        return strStoreApplicationID;
    }
    public void setStoreApplicationID(String str) {
        strStoreApplicationID = str;
    }
    public String getStoreApplicationUserID() {
        return strStoreApplicationUserID;
    }
    public void setStoreApplicationUserID(String str) {
        strStoreApplicationUserID = str;
    }
    public String getStoreApplicationUserName() {
        return strStoreApplicationUserName;
    }
    public void setStoreApplicationUserName(String str) {
        strStoreApplicationUserName = str;
    }
    public String getGoodsName() {

        return strGoodsName;

    }

    public void setGoodsName(String str) {

        strGoodsName = str;

    }

    public String getGoodsProvider() {

        return strGoodsProvider;

    }

    public void setGoodsProvider(String str) {

        strGoodsProvider = str;

    }
    
    public String getGoodsDetail() {

        return strGoodsDetail;

    }

    /**
     * Keeps goods detail within 60 GBK bytes. A null str throws NullPointerException at getBytes,
     * before the field changes.
     */
    public void setGoodsDetail(String str) {
        // Stays 0 if GBK is unsupported, which skips the truncation.
        int len = 0;
        try {
            len = str.getBytes("GBK").length;
         } catch (UnsupportedEncodingException e) {
         }
        strGoodsDetail = str;
        // The limit counts GBK bytes, not characters. GBK stores each Chinese character in 2
        // bytes, so 30 of them (60 bytes) are kept as they are, while 31 (62 bytes) go to
        // substringByGbkBytes with a 60-byte limit.
        if (len > 60) {
            strGoodsDetail = PaymentUtils.substringByGbkBytes(str, 0, 60);
        }
    }
    /**
     * Delegates to native code with the handle. msrPayByLeshuaWithPinpad always sends the pin
     * through it, and the two me30 methods do so when the reader connect type is not 2.
     */
    public String encryptPassword(String password) {
        return Device.nativeFunction10021(device, password);
    }

    public void setLeshuaPayOrderId(String orderId) {
        leshuaPayOrderId = orderId;
    }

    public String getLeshuaPayOrderId() {
        return leshuaPayOrderId;
    }

    public String getAmountString() {
        return strAmountString;
    }

    public void setAmountString(String str) {
        strAmountString = str;
    }
    
    public int getAmount() {
        return nAmount;
    }

    public void setAmount(int amount) {
        nAmount = amount;
    }
    
    public String getPayAmountString() {
        return strPayAmountString;
    }

    public void setPayAmountString(String str) {
        strPayAmountString = str;
    }
    
    public int getPayAmount() {
        return nPayAmount;
    }

    public void setPayAmount(int amount) {
        nPayAmount = amount;
    }
    
    /**
     * Transfer amounts are only stored here; no request in this class reads them.
     */
    public void setTransferAmount(int amount) {
        nTransferAmount = amount;
    }

    public void setTransferDeepAmount(int amount) {
        nTransferDeepAmount = amount;
    }
   

    public void setCardType(int cardType) {
        ncardType = cardType;
    }

    public int getCardType() {
        return ncardType;
    }

    public void setCardBank(String str) {
        strCardBank = str;
    }
    
    public void setCardBankName(String str) {
        strCardBankName = str;
    }

    public String getCardBank() {
        return strCardBank;
    }
    
    public String getCardBankName() {
        return strCardBankName;
    }
    
    public void setCardName(String str) {
        strCardName = str;
    }

    public String getCardName() {
        return strCardName;
    }
    
    public void setCardIdentity(String str) {
        strIdentity = str;
    }

    public String getCardIdentity() {
        return strIdentity;
    }
    
    
    public void setCardMobile(String str) {
        strCardMobile = str;
    }

    public String getCardMobile() {
        return strCardMobile;
    }
    
    public void setCardValidDate(String str) {
        strCardValidDate = str;
    }

    public String getCardValidDate() {
        return strCardValidDate;
    }

    public void setCardCVV(String str) {
        strCardCVV = str;
    }
    
    public String getCardCVV() {
        return strCardCVV;
    }

    /**
     * Read from native state, not from the card setters; payForTenpayNetOrder sends it as card_id.
     */
    public String getCardRealNo() {
        return Device.nativeFunction10020(device);
    }

    /**
     * Each of these getters reads card data from the native side for this handle, so the results
     * depend on what was pushed in earlier, for example through pushIxdevoReadByte or
     * setLeShuaDevice2CardData.
     */
    public boolean getCardIDAndValideDate() {
        return Device.nativeFunction65(device);
    }

    public String getCardIDHash() {
        return Device.nativeFunction18(device);
    }

    public String getCardShowIDText() {
        return Device.nativeFunction19(device);
    }

    public String getCardBankAndTypeID() {
        return Device.nativeFunction73(device);
    }
    
    /**
     * Calls nativeFunction1 on the handle first, then passes shareAppData to nativeFunction00001.
     */
    public void closeDevice() {
        Device.nativeFunction1(device);
        Device.nativeFunction00001(shareAppData);
    }

    public byte[] getIxdevoInData() {
        return Device.nativeFunction139(device);
    }

    /**
     * Forwards one chunk of reader bytes with its length and the fendu argument to native code and
     * returns the native long result unchanged.
     */
    public long pushIxdevoReadByte(byte[] data, int length, int fendu) {
        return Device.nativeFunction138(device, data, length, fendu);
    }
    
    public void resetForIxdevoReadByte(int t) {
        Device.nativeFunction137(device, t);
    }

    /**
     * Local terminal values go into the term_id, term_mobile and app_client_ip keys of the payment
     * JSON.
     */
    public void setLocalDeviceId(String strValue) {
        strLocalDeviceId = strValue;
    }
    public void setLocalMobile(String strValue) {
        strLocalMobile = strValue;
    }
    public void setLocalIP(String strValue) {
        strLocalIP = strValue;
    }
    
    public void setHaveCheckCode(boolean b) {
        bHaveCheckCode = b;
    }

    /**
     * tenpayNetOrderPayCheckCode sends this as check_code.
     */
    public void setCheckCode(String code) {
        strCheckCode = code;
    }

    /**
     * The flag is handed only to native code; no Java field keeps it.
     */
    public void setNeedCheckCardLastNum(boolean need) {
        Device.nativeFunction17(device, need);
    }
    
    /**
     * queryNetPreordainOrder sends this ID alone as its encrypted payload.
     */
    public void setQueryPreordainOrderID(String str) {
        preordainOrderID = str;
    }

    /**
     * Keeps the name in Java for queryPayRecord and also passes it to native code through
     * nativeFunction46. Writing the public userName field directly updates only the Java copy.
     */
    public void setUserName(String username) {
        userName = username;
        Device.nativeFunction46(device, username);
    }

    /**
     * Only stored; no request in this class reads passmd5.
     */
    public void setUserPassword(String md5) {
        passmd5 = md5;
    }
    public int getQueryPayRecordCount() {
        return orderEveryTimesCount;
    }

    public void setQueryPayRecordCount(int count) {
        orderEveryTimesCount = count;
    }
    
    public void setQueryPayRecordEndTime(String endTime) {
        orderEndTime = endTime;
    }
    public void setQueryPayRecordStartTime(String startTime) {
        orderStartTime = startTime;
    }
    /**
     * Passes the directory to native code with the handle; no Java field keeps it.
     */
    public void setSourceDir(String sDir) {
        Device.nativeFunction5(device, sDir);
    }

    public String getLeposMachId() {
        return strLeposMachId;
    }
    
    public void setLeposMachId(String leposMachId) {
        strLeposMachId = leposMachId;
    }
    
    public String getLeposMachOrderId() {
        return strLeposMachOrderId;
    }
    
    public void setLeposMachOrderId(String leposMachOrderId) {
        strLeposMachOrderId = leposMachOrderId;
    }

    public String getMachId() {
        return strMachID;
    }

    public void setMachID(String id) {
        strMachID = id;
    }

    public String getMachOrderID() {
        return strMachOrderID;
    }
    public void setMachOrderID(String moid) {
        strMachOrderID = moid;
    }

    public void setLeShuaDeviceVerion(int deviceVersion) {
        Device.nativeFunction16(device, deviceVersion);
    }

    public void setLeShuaDevice2CardData(String cardNum, String cardValideDate) {
        Device.nativeFunction28(device, cardNum, cardValideDate);
    }

    public void restForGetCard(int nTime) {
        Device.nativeFunction63(device, nTime);
    }
    
    public void setAppType(int mobileType) {
        Device.nativeFunction32(device, mobileType);
    }

    /**
     * Calls the static native through this; the length goes into the socket parameter and the
     * current time in milliseconds into socketTime.
     */
    public int pushWaveByte(byte[] data, int length) {
        return this
                .nativeFunction64(device, data, length, System.currentTimeMillis());
    }
    
    /**
     * Net-order results kept for callers; payForTenpayNetOrder sends
     * strTenpayNetOrderPayBankEnryptInfo as bank_encrypt.
     */
    public String strTenapyNetOrderCreateTime;

    public String strTenpayNetOrderPayTransactionID;

    public String strTenapyNetOrderPayShortNo;

    public String strTenpayNetOrderPayBankEnryptInfo;

    /**
     * Packs a header and one data array with nativeFunction59 and sends the result to the chosen
     * server.
     */
    private ApiResponse sendDataToServer(int serverType, byte[] cmdString, byte[] packageData) {
        return sendRawDataToServer(serverType, Device.nativeFunction59(device, cmdString,
                packageData));
    }

    /**
     * Used by every security package: secdata1 is the four-byte index and secdata2 the encrypted
     * payload.
     */
    private ApiResponse sendDataToServer(int serverType, byte[] cmdstring, byte[] secdata1,
            byte[] secdata2) {
        return sendRawDataToServer(serverType, Device.nativeFunction60(device, cmdstring,
                secdata1, secdata2));
    }
    /**
     * Used by every command package: the four-byte payload length, the payload, and a one-byte
     * trailer that is always zero.
     */
    private ApiResponse sendDataToServer(int serverType, byte[] cmdstring, byte[] secdata1,
            byte[] secdata2, byte[] secdata3) {
        return sendRawDataToServer(serverType, Device.nativeFunction61(device, cmdstring,
                secdata1, secdata2, secdata3));
    }
    /**
     * Sends one package as a GET request to the endpoint chosen by serverType and returns the
     * decoded reply as an ApiResponse, or TRANSACTION_NET_FAIL on failure.
     */
    private ApiResponse sendRawDataToServer(int serverType, byte[] sendData) {
        StringBuilder actionString = new StringBuilder();
        StringBuffer sb;
        InputStream in;
        HttpParams httpParams = new BasicHttpParams();
        // Default connect timeout of 20 s. Every known server type overrides it with 60 s, and an
        // unknown type returns before connecting.
        int timeoutConnection = 20000;
        ApiResponse apiresult;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        
        if (serverType == TRANSACTION_SERVER_PROXY) {
            actionString.append(TRANSACTION_SERVER_CGI);
            HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
            // Read timeout of 60000 * 5 = 300000 ms, five minutes. The self-merchant branch writes
            // it as 60 * 1000 * 5, which gives the same value.
            HttpConnectionParams.setSoTimeout(httpParams, 60000 * 5);
        } else if (serverType == STORE_SERVER_PROXY) {
            actionString.append(STORE_SERVER_CGI);
            HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
            HttpConnectionParams.setSoTimeout(httpParams, 60000 * 5);
        } else if (serverType == SELF_MERCHANT_PROXY) {
            actionString.append(SELF_MERCHANT_CGI);
            HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
            HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000 * 5);
        } else if (serverType == CASHIER_SERVER_PROXY) {
            actionString.append(CASHIER_SERVER_CGI);
            HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
            HttpConnectionParams.setSoTimeout(httpParams, 60000 * 5);
        } else {
            // Unknown server types get an empty response instead of TRANSACTION_NET_FAIL, so
            // callers cannot tell them apart by the failure code.
            return new ApiResponse("");
        }
        
        actionString.append("?p=");
        // The bytes become text through LeposEncoder, then the single-argument URLEncoder.encode
        // escapes them with the platform default charset, and the result is sent as the only
        // parameter, p. These steps run before the try block, so their exceptions are not turned
        // into TRANSACTION_NET_FAIL.
        actionString.append(URLEncoder.encode(LeposEncoder.encode(sendData, 0, sendData.length)));

        HttpClient httpc = new DefaultHttpClient(httpParams);
        
        HttpGet postCommmand = new HttpGet(actionString.toString());

        // The proxy is applied only off Wi-Fi and only when the system reports a non-empty default
        // host; otherwise the request goes direct.
        if(!isWifiEnabled) {
            String hostClient = Proxy.getDefaultHost();
            if (hostClient != null && hostClient.length() > 0) {
                int portClient = Proxy.getDefaultPort();
                HttpHost proxy = new HttpHost(hostClient, portClient);
                postCommmand.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
        }
        
        InputStreamReader isr;
        BufferedReader br;
        try {
            // A status other than 200 still returns normally from execute, so it is handled by the
            // else branch rather than by a catch.
            HttpResponse postResponse = httpc.execute(postCommmand);
            sb = new StringBuffer();
            String line = null;
            if (postResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                in = postResponse.getEntity().getContent();
                isr = new InputStreamReader(in);
                br = new BufferedReader(isr);
                // readLine drops line breaks, so a body "ab\ncd" is passed to LeposEncoder.decode
                // as "abcd".
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                in.close();

                // The decoded bytes become a String in the platform default charset before
                // ApiResponse parses them.
                apiresult = new ApiResponse(new String(LeposEncoder.decode(new String(sb))));
            } else {
                apiresult = new ApiResponse(Device.TRANSACTION_NET_FAIL);
            }
        } catch (HttpHostConnectException e) {
            apiresult = new ApiResponse(Device.TRANSACTION_NET_FAIL, e);
        } catch (SocketException e) {
            apiresult = new ApiResponse(Device.TRANSACTION_NET_FAIL, e);
        } catch (SocketTimeoutException e) {
            apiresult = new ApiResponse(Device.TRANSACTION_NET_FAIL, e);
        } catch (IOException e) {
            apiresult = new ApiResponse(Device.TRANSACTION_NET_FAIL, e);
        } catch (Exception e) {
            apiresult = new ApiResponse(Device.TRANSACTION_NET_FAIL, e);
        }

        return apiresult;
    }
    
    private ApiResponse sendSecurityPackageToStoreServerAndReturnData(byte[] subCommand,
            int secIndex, byte[] secdata) {
        // secIndex becomes four little-endian bytes placed ahead of the payload.
        return sendDataToServer(STORE_SERVER_PROXY, subCommand, intToFourByte(secIndex), secdata);
    }

    private ApiResponse sendSecurityPackageToTransactionServerAndReturnJsonResultModel(byte[] subCommand,
            int secIndex, byte[] secdata) {
        return sendDataToServer(TRANSACTION_SERVER_PROXY, subCommand, intToFourByte(secIndex), secdata);
    }

    private ApiResponse sendCommandPackageToLeShuaTransactionServerAndReturnJsonResultModel(
            byte[] subCommand, byte[] secdata) {
        // The header here is the payload length, so a bare "1" payload gives {1, 0, 0, 0},
        // followed by the payload and a zero byte.
        return sendDataToServer(TRANSACTION_SERVER_PROXY, subCommand, intToFourByte(secdata.length),
                secdata, new byte[1]);
    }

    private ApiResponse sendCommandPackageToStoreServerAndReturnData(
            byte[] subCommand, byte[] secdata) {
        return sendDataToServer(STORE_SERVER_PROXY, subCommand, intToFourByte(secdata.length),
                secdata, new byte[1]);
    }

    private ApiResponse sendSecurityPackageToCashierServerAndReturnData(byte[] cmdstring,
            int index, byte[] enData) {
        return sendDataToServer(CASHIER_SERVER_PROXY, cmdstring, intToFourByte(index),
                enData);
    }
    private ApiResponse sendSecurityPackageToCashierServerAndReturnJsonResultModel(byte[] cmdstring,
            int index, byte[] enData) {
        return sendDataToServer(CASHIER_SERVER_PROXY, cmdstring, intToFourByte(index),
                enData);
    }
    
    /**
     * Little-endian, least significant byte first. For 300 (0x012C) it returns {0x2C, 0x01, 0x00,
     * 0x00}; for -1 every byte is 0xFF, since >> keeps the sign and each byte is masked to 8 bits.
     */
    private byte[] intToFourByte(int data) {  
        byte[] b = new byte[4];  
        b[0] = (byte) (data & 0xff);  
        b[1] = (byte) (data >> 8 & 0xff);  
        b[2] = (byte) (data >> 16 & 0xff);  
        b[3] = (byte) (data >> 24 & 0xff);  
        return b;  
    }  
    

    private ApiResponse sendSecurityPackageSelfMerchantServerAndReturnJsonResultModel(byte[] subCommand,
            int secIndex, byte[] secdata) {
        return sendDataToServer(SELF_MERCHANT_PROXY, subCommand, intToFourByte(secIndex), secdata);
    }

    private ApiResponse sendCommandPackageSelfMerchantServerAndReturnJsonResultModel(byte[] subCommand, byte[] secdata) {
        return sendDataToServer(SELF_MERCHANT_PROXY, subCommand, intToFourByte(secdata.length),
                secdata, new byte[1]);
    }

    /**
     * The payload is tenpayId|name joined by a pipe; a null argument is written as the text
     * "null".
     */
    public ApiResponse checkTenpayIDAndName(String tenpayId, String name) {
        return sendCommandPackageToLeShuaTransactionServerAndReturnJsonResultModel(
                Device.nativeFunction10010(device, YKPAYSERVICE_CHECK_TENPAY_ID_AND_NAME_COMMAND),
                Device.nativeFunction10011(device, tenpayId + "|" + name));
    }

    /**
     * Builds the transfer order JSON with recipient card details under to_info. Any exception,
     * JSONException included, becomes TRANSACTION_NET_FAIL without the exception object.
     */
    public ApiResponse createCardTransOrder(String cardId, String bv, String pv, String cv, String brv,
            String bn, String mobile, String cardHolder, Integer amount) {
        ApiResponse apiresult;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("type", getStoreApplicationID());
            jsonObj.put("pay_way", String.valueOf(YKPAY_PAYTYPE_LEPOS));
            // A null Integer is passed to String.valueOf(Object), so the amount goes out as the
            // string "null".
            jsonObj.put("amount", String.valueOf(amount));
            JSONObject toInfo = new JSONObject();
            toInfo.put("card_id", cardId);
            toInfo.put("bv", bv);
            toInfo.put("pv", pv);
            toInfo.put("cv", cv);
            toInfo.put("brv", brv);
            toInfo.put("bn", bn);
            toInfo.put("mobile", mobile);
            toInfo.put("card_holder", cardHolder);
            jsonObj.put("to_info", toInfo);
            String request = jsonObj.toString();
            // Header from the shared main command and the create-transfer sub-command; the
            // encrypted JSON and the index from nativeFunction66 follow.
            byte[] cmdstring = Device.nativeFunction10000(device, TRANSACTIONSERVER_SECURITY_COMMAND,
                    YKPAYSERVICE_SECURITY_SUB_CREATE_TRANSFER_ORDER_COMMAND);
            byte[] enData = Device.nativeFunction10001(device, request, true);
            apiresult = sendSecurityPackageToTransactionServerAndReturnJsonResultModel(cmdstring,
                    Device.nativeFunction66(device), enData);
        } catch (Exception e) {
            apiresult = new ApiResponse(Device.TRANSACTION_NET_FAIL);
        }
        return apiresult;
    }

    /**
     * Uses the same create-transfer sub-command as createCardTransOrder, but pay_way is a JSON
     * number and to_info has only card_id, bv, bn and card_holder.
     */
    public ApiResponse createCreditCardRepaymentOrder(String bv, String cardId, String cardHolder, Integer amount,
            String bn) {
        ApiResponse apiresult;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("type", getStoreApplicationID());
            jsonObj.put("pay_way", YKPAY_PAYTYPE_LEPOS);
            jsonObj.put("amount", String.valueOf(amount));
            JSONObject toInfo = new JSONObject();
            toInfo.put("card_id", cardId);
            toInfo.put("bv", bv);
            toInfo.put("bn", bn);
            toInfo.put("card_holder", cardHolder);
            jsonObj.put("to_info", toInfo);
            String request = jsonObj.toString();
            byte[] cmdstring = Device.nativeFunction10000(device, TRANSACTIONSERVER_SECURITY_COMMAND,
                    YKPAYSERVICE_SECURITY_SUB_CREATE_TRANSFER_ORDER_COMMAND);
            byte[] enData = Device.nativeFunction10001(device, request, true);
            apiresult = sendSecurityPackageToTransactionServerAndReturnJsonResultModel(cmdstring,
                    Device.nativeFunction66(device), enData);
        } catch (Exception e) {
            apiresult = new ApiResponse(Device.TRANSACTION_NET_FAIL);
        }
        return apiresult;
    }

    /**
     * Pipe-joined payload with a fixed leading code and a trailing 3; there is no try/catch here,
     * so a native or encoder exception raised before the HTTP call reaches the caller.
     */
    public ApiResponse createLeShuaAlipayCodeStoreOrder(String mobile, Integer amount) {
        byte[] cmdstring = Device.nativeFunction10000(device, TRANSACTIONSERVER_SECURITY_COMMAND,
                YKPAYSERVICE_SECURITY_SUB_CREATEALIPAYCHARGECODEORDER2_COMMAND);
        byte[] enData = Device.nativeFunction10001(device, "0804000004|3|" + mobile + "|" + amount + "|3", true);
        return sendSecurityPackageToStoreServerAndReturnData(cmdstring, Device.nativeFunction66(device), enData);
    }

    public ApiResponse createLeShuaAlipayDirectRechargeOrder(String mobile, Integer amount) {
        byte[] cmdstring = Device.nativeFunction10000(device, TRANSACTIONSERVER_SECURITY_COMMAND,
                YKPAYSERVICE_SECURITY_SUB_CREATEEBAIMIDIRECTCHARGEORDER_COMMAND);
        // Goods name and provider come from their fields; unset ones are written as the text
        // "null" inside the pipe-joined string.
        byte[] enData = Device.nativeFunction10001(device,
                "0613000005|2|" + mobile + "|" + amount + "|" + getGoodsName() + "|" + getGoodsProvider() + "|3",
                true);
        return sendSecurityPackageToStoreServerAndReturnData(cmdstring, Device.nativeFunction66(device), enData);
    }

    public ApiResponse createMobileStoreOrder() {
        byte[] cmdstring = Device.nativeFunction10000(device, TRANSACTIONSERVER_SECURITY_COMMAND,
                YKPAYSERVICE_SECURITY_SUB_LEPOS_CREATEMOBILEORDER_COMMAND);
        // For user ID "u1" and amount 500 the payload is "u1|500|3".
        String request = getStoreApplicationUserID() + "|" + getAmount() + "|" + 3;
        byte[] enData = Device.nativeFunction10001(device, request, true);
        return sendSecurityPackageToStoreServerAndReturnData(cmdstring, Device.nativeFunction66(device), enData);
    }

    public ApiResponse createUserNetPreordainOrder() {
        String userId = getStoreApplicationUserID();
        // Only for application ID "19" is the user name appended, giving for example "u1_bob". If
        // the user ID is null this yields "null_bob", because the null check below runs after the
        // concatenation.
        if ("19".equals(getStoreApplicationID())) {
            userId = userId + "_" + getStoreApplicationUserName();
        }
        String user = userId == null ? "" : userId;
        // With ID "7", amount 100 and user "u1" this gives "10005|7|100|u1|3|", ending with a
        // pipe.
        String request = SELF_MERCHANT_ID + "|" + getStoreApplicationID() + "|" + getAmount() + "|" + user + "|3|";
        byte[] cmdstring = Device.nativeFunction10000(device, TRANSACTIONSERVER_SECURITY_COMMAND,
                YK_SELF_MERCHANT_SECURITY_SUB_CREATE_ORDER_COMMAND);
        byte[] enData = Device.nativeFunction10001(device, request, true);
        return sendSecurityPackageSelfMerchantServerAndReturnJsonResultModel(cmdstring,
                Device.nativeFunction66(device), enData);
    }

    public ApiResponse downloadFangTeProductXml(String xmlName) {
        return sendCommandPackageSelfMerchantServerAndReturnJsonResultModel(
                Device.nativeFunction10010(device, YK_SELF_MERCHANT_DOWNLOAD_FANGTE_PRODUCT_XML_COMMAND),
                Device.nativeFunction10011(device, xmlName));
    }

    public ApiResponse getMobileStorePreferentialInfo() {
        return sendCommandPackageToStoreServerAndReturnData(
                Device.nativeFunction10010(device, YKPAYSERVICE_STORINGSERVER_LEPOS_QUERYMOBILECONCESSION_COMMAND),
                Device.nativeFunction10011(device, "0292000003|2"));
    }

    /**
     * The payload is only leshuaPayOrderId, so setLeshuaPayOrderId must run first; it goes to the
     * cashier endpoint.
     */
    public ApiResponse leshuaCreateLeposOrder() {
        byte[] cmdstring = Device.nativeFunction10000(device, TRANSACTIONSERVER_SECURITY_COMMAND,
                YKPAYSERVICE_SECURITY_SUB_CREATE_LEPOS_ORDER);
        byte[] enData = Device.nativeFunction10001(device, leshuaPayOrderId, true);
        return sendSecurityPackageToCashierServerAndReturnData(cmdstring, Device.nativeFunction66(device), enData);
    }

    /**
     * IC-card pin-pad payment: terminal, location and order data go at the top level, and card and
     * pin data go in pay_params. Any exception, including a null cardBin, becomes
     * TRANSACTION_NET_FAIL.
     */
    public ApiResponse me30ICPayByLeshuaWithPinpad(String pinpadId, String track, String pin, String cardNo,
            String cardExpireDate, String icCardSerialNo, String icCardInfo, String cardBin) {
        ApiResponse apiresult;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("pay_type", String.valueOf(YKPAY_PAYTYPE_LEPOS));
            jsonObj.put("bpay_passwd", "");
            jsonObj.put("order_id", leshuaPayOrderId);
            jsonObj.put("amount", getPayAmount());
            jsonObj.put("term_id", strLocalDeviceId);
            jsonObj.put("term_mobile", strLocalMobile);
            jsonObj.put("term_info", strLocalDeviceInfo);
            jsonObj.put("app_client_ip", strLocalIP);
            jsonObj.put("longitude", LocationHelper.getLongitude());
            jsonObj.put("latitude", LocationHelper.getLatitude());
            jsonObj.put("app_version", DEVICE_VERSION);
            jsonObj.put("is_deposit", "0");
            JSONObject payParams = new JSONObject();
            // 读卡器类型为2时密码直接上送，否则先加密
            if (CardReaderThread.getConnectType() == 2) {
                // The device type and newpinpad_flag pair follows the same branch as the pin:
                // "2402" with "3" for connect type 2, and "2403" with "4" otherwise.
                payParams.put("lepos_device_type", "2402");
                payParams.put("newpinpad_flag", "3");
                payParams.put("pin", pin);
            } else {
                payParams.put("lepos_device_type", "2403");
                payParams.put("newpinpad_flag", "4");
                payParams.put("pin", encryptPassword(pin));
            }
            payParams.put("pinpad_id", pinpadId);
            payParams.put("track", track);
            payParams.put("ic_card_info", icCardInfo);
            payParams.put("ic_card_serial_no", icCardSerialNo);
            payParams.put("mobile", strMobile);
            payParams.put("lepos_proxy_merchant_id", strLeposMachId);
            payParams.put("lepos_pay_order_id", strLeposMachOrderId);
            // Spaces are stripped, so "6222 0212" becomes "62220212".
            payParams.put("card_bin", cardBin.replace(" ", ""));
            jsonObj.put("pay_params", payParams);
            String request = jsonObj.toString();
            byte[] cmdstring = Device.nativeFunction10000(device, TRANSACTIONSERVER_SECURITY_COMMAND,
                    YKPAYSERVICE_SECURITY_SUB_PAY);
            byte[] enData = Device.nativeFunction10001(device, request, true);
            apiresult = sendSecurityPackageToCashierServerAndReturnData(cmdstring,
                    Device.nativeFunction66(device), enData);
        } catch (Exception e) {
            apiresult = new ApiResponse(Device.TRANSACTION_NET_FAIL);
        }
        return apiresult;
    }

    /**
     * Same body as the IC variant except that pay_params carries track3 instead of the IC card
     * info and serial number.
     */
    public ApiResponse me30PayByLeshuaWithPinpad(String pinpadId, String track, String track3, String pin,
            String cardNo, String cardExpireDate, String cardBin) {
        ApiResponse apiresult;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("pay_type", String.valueOf(YKPAY_PAYTYPE_LEPOS));
            jsonObj.put("bpay_passwd", "");
            jsonObj.put("order_id", leshuaPayOrderId);
            jsonObj.put("amount", getPayAmount());
            jsonObj.put("term_id", strLocalDeviceId);
            jsonObj.put("term_mobile", strLocalMobile);
            jsonObj.put("term_info", strLocalDeviceInfo);
            jsonObj.put("app_client_ip", strLocalIP);
            jsonObj.put("longitude", LocationHelper.getLongitude());
            jsonObj.put("latitude", LocationHelper.getLatitude());
            jsonObj.put("app_version", DEVICE_VERSION);
            jsonObj.put("is_deposit", "0");
            JSONObject payParams = new JSONObject();
            if (CardReaderThread.getConnectType() == 2) {
                payParams.put("lepos_device_type", "2402");
                payParams.put("newpinpad_flag", "3");
                payParams.put("pin", pin);
            } else {
                payParams.put("lepos_device_type", "2403");
                payParams.put("newpinpad_flag", "4");
                payParams.put("pin", encryptPassword(pin));
            }
            payParams.put("pinpad_id", pinpadId);
            payParams.put("track", track);
            payParams.put("track3", track3);
            payParams.put("mobile", strMobile);
            payParams.put("lepos_proxy_merchant_id", strLeposMachId);
            payParams.put("lepos_pay_order_id", strLeposMachOrderId);
            payParams.put("card_bin", cardBin.replace(" ", ""));
            jsonObj.put("pay_params", payParams);
            String request = jsonObj.toString();
            byte[] cmdstring = Device.nativeFunction10000(device, TRANSACTIONSERVER_SECURITY_COMMAND,
                    YKPAYSERVICE_SECURITY_SUB_PAY);
            byte[] enData = Device.nativeFunction10001(device, request, true);
            apiresult = sendSecurityPackageToCashierServerAndReturnData(cmdstring,
                    Device.nativeFunction66(device), enData);
        } catch (Exception e) {
            apiresult = new ApiResponse(Device.TRANSACTION_NET_FAIL);
        }
        return apiresult;
    }

    /**
     * Magnetic-stripe pin-pad payment: the pin always goes through encryptPassword, with device
     * type "2401", flag "2" and the msr_seed value.
     */
    public ApiResponse msrPayByLeshuaWithPinpad(String pinpadId, String track, String pin, String cardNo,
            String cardExpireDate, String msrSeed, String cardBin) {
        ApiResponse apiresult;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("pay_type", String.valueOf(YKPAY_PAYTYPE_LEPOS));
            jsonObj.put("bpay_passwd", "");
            jsonObj.put("order_id", leshuaPayOrderId);
            jsonObj.put("amount", getPayAmount());
            jsonObj.put("term_id", strLocalDeviceId);
            jsonObj.put("term_mobile", strLocalMobile);
            jsonObj.put("term_info", strLocalDeviceInfo);
            jsonObj.put("app_client_ip", strLocalIP);
            jsonObj.put("longitude", LocationHelper.getLongitude());
            jsonObj.put("latitude", LocationHelper.getLatitude());
            jsonObj.put("app_version", DEVICE_VERSION);
            jsonObj.put("is_deposit", "0");
            JSONObject payParams = new JSONObject();
            payParams.put("newpinpad_flag", "2");
            payParams.put("pinpad_id", pinpadId);
            payParams.put("track", track);
            payParams.put("pin", encryptPassword(pin));
            payParams.put("lepos_device_type", "2401");
            payParams.put("msr_seed", msrSeed);
            payParams.put("mobile", strMobile);
            payParams.put("lepos_proxy_merchant_id", strLeposMachId);
            payParams.put("lepos_pay_order_id", strLeposMachOrderId);
            payParams.put("card_bin", cardBin.replace(" ", ""));
            jsonObj.put("pay_params", payParams);
            String request = jsonObj.toString();
            byte[] cmdstring = Device.nativeFunction10000(device, TRANSACTIONSERVER_SECURITY_COMMAND,
                    YKPAYSERVICE_SECURITY_SUB_PAY);
            byte[] enData = Device.nativeFunction10001(device, request, true);
            apiresult = sendSecurityPackageToCashierServerAndReturnData(cmdstring,
                    Device.nativeFunction66(device), enData);
        } catch (Exception e) {
            apiresult = new ApiResponse(Device.TRANSACTION_NET_FAIL);
        }
        return apiresult;
    }

    /**
     * Fast payment by card details: the card fields come from the setters, and card_id comes from
     * native state through getCardRealNo. On failure the stack trace is printed and
     * TRANSACTION_NET_FAIL returned.
     */
    public ApiResponse payForTenpayNetOrder() {
        ApiResponse apiresult;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("pay_type", String.valueOf(YKPAY_PAYTYPE_FAST_PAYMENT));
            jsonObj.put("bpay_passwd", "");
            jsonObj.put("order_id", leshuaPayOrderId);
            jsonObj.put("amount", getPayAmount());
            jsonObj.put("term_id", strLocalDeviceId);
            jsonObj.put("term_mobile", strLocalMobile);
            jsonObj.put("term_info", strLocalDeviceInfo);
            jsonObj.put("app_client_ip", strLocalIP);
            jsonObj.put("longitude", LocationHelper.getLongitude());
            jsonObj.put("latitude", LocationHelper.getLatitude());
            jsonObj.put("app_version", DEVICE_VERSION);
            jsonObj.put("is_deposit", "0");
            JSONObject payParams = new JSONObject();
            payParams.put("card_id", getCardRealNo());
            payParams.put("card_holder", getCardName());
            payParams.put("card_bank", getCardBank());
            payParams.put("card_identity", getCardIdentity());
            payParams.put("card_mobile", getCardMobile());
            payParams.put("card_type", String.valueOf(getCardType()));
            payParams.put("bank_name", getCardBankName());
            // Filled in by callers through the public field; when it is null, org.json leaves the
            // bank_encrypt key out.
            payParams.put("bank_encrypt", strTenpayNetOrderPayBankEnryptInfo);
            payParams.put("enable_quick_pay_flag", "1");
            jsonObj.put("pay_params", payParams);
            String request = jsonObj.toString();
            byte[] cmdstring = Device.nativeFunction10000(device, TRANSACTIONSERVER_SECURITY_COMMAND,
                    YKPAYSERVICE_SECURITY_SUB_PAY);
            byte[] enData = Device.nativeFunction10001(device, request, true);
            apiresult = sendSecurityPackageToCashierServerAndReturnData(cmdstring,
                    Device.nativeFunction66(device), enData);
        } catch (Exception e) {
            e.printStackTrace();
            apiresult = new ApiResponse(Device.TRANSACTION_NET_FAIL);
        }
        return apiresult;
    }

    /**
     * Argument-free command, so the payload is the single byte "1".
     */
    public ApiResponse queryAppFeeRate() {
        return sendCommandPackageToLeShuaTransactionServerAndReturnJsonResultModel(
                Device.nativeFunction10010(device, YKPAYSERVICE_QUERY_PRODUCT_RATE_COMMAND),
                Device.nativeFunction10011(device, null));
    }

    public ApiResponse queryBankSupport() {
        return sendCommandPackageToLeShuaTransactionServerAndReturnJsonResultModel(
                Device.nativeFunction10010(device, YKPAYSERVICE_QUERY_BANK_SUPPORT_COMMAND2),
                Device.nativeFunction10011(device, null));
    }

    public ApiResponse queryCreditCardRepaymentBankList() {
        return sendCommandPackageToLeShuaTransactionServerAndReturnJsonResultModel(
                Device.nativeFunction10010(device, YKPAYSERVICE_STORINGSERVER_QUERYBANK_COMMAND),
                Device.nativeFunction10011(device, null));
    }

    public ApiResponse queryFangTeProduct() {
        return sendCommandPackageSelfMerchantServerAndReturnJsonResultModel(
                Device.nativeFunction10010(device, YK_SELF_MERCHANT_QUERY_FANGTE_PRODUCT_COMMAND),
                Device.nativeFunction10011(device, null));
    }

    public ApiResponse queryFangTeProductVersion() {
        return sendCommandPackageSelfMerchantServerAndReturnJsonResultModel(
                Device.nativeFunction10010(device, YK_SELF_MERCHANT_QUERY_FANGTE_PRODUCT_VERSION_COMMAND),
                Device.nativeFunction10011(device, null));
    }

    /**
     * Sends the preordain order ID set by setQueryPreordainOrderID as an encrypted security
     * package to the transaction endpoint.
     */
    public ApiResponse queryNetPreordainOrder() {
        byte[] cmdstring = Device.nativeFunction10000(device, TRANSACTIONSERVER_SECURITY_COMMAND,
                YKPAYSERVICE_SECURITY_SUB_RELATE_ORDER_TO_USER_COMMAND);
        byte[] enData = Device.nativeFunction10001(device, preordainOrderID, true);
        return sendSecurityPackageToTransactionServerAndReturnJsonResultModel(cmdstring,
                Device.nativeFunction66(device), enData);
    }

    /**
     * For user "u1", start "s", end "e" and count 20 the payload is "u1|s|e|20".
     */
    public ApiResponse queryPayRecord() {
        return sendCommandPackageToLeShuaTransactionServerAndReturnJsonResultModel(
                Device.nativeFunction10010(device, YKPAYSERVICE_QUERY_LEPOS_APPLICATION_PAY_ORDER_COMMAND),
                Device.nativeFunction10011(device, userName + "|" + orderStartTime + "|" + orderEndTime + "|"
                        + orderEveryTimesCount));
    }

    /**
     * Resends for the given order ID as an encrypted package to the store endpoint.
     */
    public ApiResponse resendAlipayCode(String orderId) {
        byte[] cmdstring = Device.nativeFunction10000(device, TRANSACTIONSERVER_SECURITY_COMMAND,
                YKPAYSERVICE_STORINGSERVER_RESEND_ALIPAY_CHARGE_CODE_COMMAND);
        byte[] enData = Device.nativeFunction10001(device, orderId, true);
        return sendSecurityPackageToStoreServerAndReturnData(cmdstring, Device.nativeFunction66(device), enData);
    }

    /**
     * Check-code step of fast payment. Unlike the other payment bodies, amount, longitude and
     * latitude are sent as strings, and no terminal fields are included.
     */
    public ApiResponse tenpayNetOrderPayCheckCode() {
        ApiResponse apiresult;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("pay_type", String.valueOf(YKPAY_PAYTYPE_FAST_PAYMENT_CHECKCODE));
            jsonObj.put("order_id", leshuaPayOrderId);
            jsonObj.put("amount", String.valueOf(getPayAmount()));
            jsonObj.put("longitude", String.valueOf(LocationHelper.getLongitude()));
            jsonObj.put("latitude", String.valueOf(LocationHelper.getLatitude()));
            jsonObj.put("app_version", DEVICE_VERSION);
            jsonObj.put("is_deposit", "0");
            JSONObject payParams = new JSONObject();
            payParams.put("check_code", strCheckCode);
            payParams.put("check_code_submit_id", check_code_submit_id);
            payParams.put("submit_args", submit_args);
            // Milliseconds since the epoch, taken when the body is built.
            payParams.put("timestamp", System.currentTimeMillis());
            jsonObj.put("pay_params", payParams);
            String request = jsonObj.toString();
            byte[] cmdstring = Device.nativeFunction10000(device, TRANSACTIONSERVER_SECURITY_COMMAND,
                    YKPAYSERVICE_SECURITY_SUB_PAY);
            byte[] enData = Device.nativeFunction10001(device, request, true);
            apiresult = sendSecurityPackageToCashierServerAndReturnData(cmdstring,
                    Device.nativeFunction66(device), enData);
        } catch (Exception e) {
            e.printStackTrace();
            apiresult = new ApiResponse(Device.TRANSACTION_NET_FAIL);
        }
        return apiresult;
    }

    /**
     * Local fields start as empty strings, so the term_ and app_client_ip keys are present in
     * payment JSON even when no setter was called.
     */
    public String strLocalDeviceId = "";
    
    public String strLocalMobile = "";

    public String strLocalIP = "";

    /**
     * Built once per instance from the platform Build fields, in the form
     * "Android:brand:model:sdk:release".
     */
    public String strLocalDeviceInfo = "Android:" + android.os.Build.BRAND + ':'
            + android.os.Build.MODEL + ':' + android.os.Build.VERSION.SDK + ':'
            + android.os.Build.VERSION.RELEASE;

    public final static int PAY_TYPE_DEFALT = 0; // 普通支付
    public final static int PAY_TYPE_DEBIT_EASY_PAY = 4; // 借记卡快捷支付

    public final static int PAY_TYPE_CREDIT_EASY_PAY = 5; // 信用卡快捷支付

    public String[] seqBankCodes; // 快捷支付
    public Map<String, int[]> seqCardTypes; // 快捷支付
    public String[] seqBankNames; // 快捷支付
    
    public String[] seqBankCodesForCardBag; // 快捷支付
    public Map<String, int[]> seqCardTypesForCardBag; // 快捷支付
    public String[] seqBankNamesForCardBag; // 快捷支付
    
    public String[] seqCreditBankCodes; // 信用卡快捷支付
    public String[] seqCreditBankShowNames; // 信用卡快捷支付
    
    public String[] seqDebitBankCodes; // 借记卡快捷支付
    public String[] seqDebitBankShowNames; // 借记卡快捷支付

    public String[] seqDebitEasyPayBankCodes; // 快捷支付
    public String[] seqDebitEasyPayBankShowNames; // 快捷支付
    public String[] seqCreditEasyPayBankCodes; // 信用卡快捷支付
    public String[] seqCreditEasyPayBankShowNames; // 信用卡快捷支付

    public Map<String, String> showTenpayInputItems = null; // 财付通输入的内容
    public Map<String, String> bankDefaultCardTypeItems = null; // 财付通的默认类型

    public boolean isBankSupported;

    public String card_bank_code; // 快捷支付
    public int cardType; // 快捷支付
    public String card_type_name; // 快捷支付
    public String card_bank_name; // 快捷支付
    public String transactionID; // 支付结果
    public Map<String, String> cardTypeNames; // 快捷支付
    
    /**
     * Starts at the 150 plug-in version; nothing in this class changes it.
     */
    public  int nLeShuaDeviceVersion = LESHUA_VERSION_150; // 乐刷支付默认为150的插件
    
    /**
     * Sent as submit_args by tenpayNetOrderPayCheckCode; the empty default keeps the key present.
     */
    public String submit_args = ""; // 用取记录验证码时的带入参数
    /**
     * Set through setCheckCode; org.json leaves check_code out while it is still null.
     */
    public String strCheckCode; // 验证码
    private String check_code_submit_id; // 验证码需要带的信息
    private int nTransferAmount; // 转账金额
    private int nTransferDeepAmount;

    private String preordainOrderID;
    private int shareAppData;


}
