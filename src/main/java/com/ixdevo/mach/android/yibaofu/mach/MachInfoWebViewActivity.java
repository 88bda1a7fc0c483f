/*
 * Hosts a WebView page chosen by the static url field. It titles the top bar by URL prefix and
 * installs the JavaScriptInterface bridge and custom chrome and web-view clients. Replies from
 * DeviceCallThread arrive in handleCommand by tag and drive a payment chain: optional login,
 * preordain-order query, order creation, then either card reading or a bank-support query that
 * fills the LeShua device's bank and card-type tables before PayCenterActivity opens. Photos go
 * from camera or gallery to the clip screen, are uploaded as Base64, and the returned URL is
 * handed to the page. WeChat shares are built from bridge-set fields and a downloaded icon bitmap.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.ixdevo.android.lepos.LeposEncoder;
import com.ixdevo.android.leshua.Device;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.dialog2.ChooseDialog;
import com.ixdevo.mach.android.widget.dialog2.ShareChooseDialog;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.MyApplication;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.LeshuaCreateLeposOrderResultBean;
import com.ixdevo.mach.android.yibaofu.common.CommonClipViewActivity;
import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;
import com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay.PayCenterActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MachInfoWebViewActivity extends MyActivity {
    
    /**
     * what codes for Messages that the bridge posts to handler.
     */
    public static int MESSAGE_CHANGE_ICO = 0x1;
    public static int MESSAGE_CHANGE_TITLE = 0x2;
    public static int MESSAGE_WECHAT_SHARE = 0x3;
    public static int MESSAGE_UPLOAD_AND_MODIFY_PHOTO = 0x4;
    
    /**
     * These codes equal the state numbers 0 to 4 that the bridge's setTopBarRightIco accepts.
     */
    public static int ICO_TYPE_GREY = 0x0;
    public static int ICO_TYPE_GOLD = 0x1;
    public static int ICO_TYPE_SILVER = 0x2;
    public static int ICO_TYPE_COPPER = 0x3;
    public static int ICO_TYPE_RECORDS = 0x4;
    
    //微信分享获取图标的结果
    public static int MESSAGE_WECHAT_SHARE_GET_ICO_SUCCESS = 0x1;
    public static int MESSAGE_WECHAT_SHARE_GET_ICO_FAILED = 0x2;
    
    public static final int UPLOAD_PHOTO_FROM_AD = 0x0;
    public static final int UPLOAD_PHOTO_FROM_TUITUI = 0x1;
    /**
     * Static source of the next photo upload. The bridge's uploadPhoto methods set it, and it
     * starts as AD.
     */
    public static int UPlLOAD_PHOTO_FROM = UPLOAD_PHOTO_FROM_AD;
    
    TopBar topBar;
    WebView webview;

    String wechatShareSubject;
    String wechatShareUnderstanding;
    String wechatShareicoUrl;       //拉取微信小图标图片的url
    String wechatShareJumpUrl;
    Bitmap wechatIcoBitmap;         //分享微信小图标Bitmap
    
    /**
     * Counts page steps that back can undo. doSubContentBack lowers it and floors it at 0.
     */
    int enterCount;
    /**
     * Holds CONTENT_CAN_GO_BACK or CONTENT_CANNOT_GO_BACK. doBack reads it to choose between
     * WebView history and finishing.
     */
    int subContentIndex;
    
    public static String DEFAULT_URL = "http://pos.payment.example/leposweb/mobile/register.do";
    //忘记密码
    public static String GET_PASSWORD_URL = "http://pos.payment.example/leposweb/mobile/forgetpassword.do";
    //汇款转账说明页
    public static String CARD_TRANS_HELP_CENTER_URL = "http://pos.payment.example/leposweb/mobile/transfer.do";
    //注册网址
    public static String REGISTE_URL = "http://pos.payment.example/leposweb/mobile/show_registe.do";
    //易宝付小微贷款首页网址
    public static String ICROFINANCE_HOME_URL = "http://pos.payment.example/leposweb/credit/index.do";
    //易宝付小微贷款支付成功页网址
    public static String ICROFINANCE_PAY_SUCCESS_URL = "http://pos.payment.example/leposweb/credit/paysuccess.do";
    public static String HAVE_MERCHANT_REGISTER = "http://pos.payment.example/leposweb/mobile/register.do";
    public static String HAVE_NO_MERCHANT_REGISTER = "http://pos.payment.example/leposweb/mobile/regist_noagent.do";
    //了解易宝付
    public static String LEARN_LEPOS_URL = "http://pos.payment.example/leposweb/mobile/understandlepos.do";
    //了解POS刷卡收款
    public static String LEARN_LEPOS_PAY_URL = "http://pos.payment.example/leposweb/mobile/show_pospay.do";
    //升级微信
    public static String UPDATE_WECHAT_URL = "http://pos.payment.example/leposweb/mobile/weixin_upgrade.do";
    //微信和POS一起升级
    public static String UPDATE_WECHAT_AND_POS_URL = "http://pos.payment.example/leposweb/mobile/weixin_and_pos_up.do";
    //开通易宝付
    public static String OPEN_LEPOS_URL = "http://pos.payment.example/leposweb/mobile/to_register.do?FWeiFlag=1";
    //开通微信
    public static String OPEN_WECHAT_URL = "http://pos.payment.example/leposweb/mobile/to_register.do?FWeiFlag=2";
    //了解开通微信
    public static String LEARN_WECHAT_URL = "http://pos.payment.example/leposweb/mobile/show_weixin.do";
    //用户注册url
    public static String LESHUA_USER_REGISTE_URL = "http://pos.payment.example/leposweb/mobile/to_register.do?FWeiFlag=2";
    //推推活动地址
    public static String TUITUI_URL = "http://pos.payment.example/recommend/home/postuituiregister.do";
    //推推活动抽奖地址
    public static String TUITUI_LOTTERY_URL = "http://pos.payment.example/recommend/home/postuituitolottery.do";

    public static String ALIPAY_EVENT_RULE_URL = "http://mobilepos.payment.example/app_rule_info.html";

    /**
     * Static address that initWindow reads for both the title and loadUrl. It keeps its last
     * assigned value between launches.
     */
    public static String url = DEFAULT_URL;

    private com.tencent.mm.sdk.openapi.IWXAPI      api;
    
    //Message String
    String strShowText;
    
    /**
     * Receives the title, icon and photo Messages posted by the bridge.
     */
    android.os.Handler handler = new WebViewMessageHandler(this);

    
    //易宝付相关变量
    private Device leshuaDevice;
    
    //拍照相关变量
     public static final String IMAGE_UNSPECIFIED = "image/*";
     /**
      * Request code shared with MyWebChromeClient's file chooser. onActivityResult answers
      * mUploadMessage for it.
      */
     public static final int FILE_SELECTED = 4;
     /**
      * Pending page file-input callback. While it is non-null, MyWebChromeClient refuses new
      * chooser requests; onActivityResult answers it and sets it to null.
      */
     ValueCallback<Uri> mUploadMessage;
     public static final int NONE = 5;
     public static final int PHOTOHRAPH = 6;// 拍照
     public static final int PHOTOZOOM = 7; // 相册选择
     public static final int PHOTORESOULT = 8;// 结果
     /**
      * Handles the choices of the photo ChooseDialog built in initWindow.
      */
     private Handler photoHandler = new CameraHandler(this);
     ChooseDialog moreButtonChooseDialog;
     /**
      * Static flag set in onActivityResult and read and cleared in onCreate.
      */
     public static boolean bOnActivityResult = false;

     //微信分享相关
     private static final int WECHAT_SIZE_LIMIT = 32;
     private Handler wechatShareDialogHandler = new ShareHandler(this);
     ShareChooseDialog wechatShareChooseDialog;
     
     //返回上个网页，没有可返回的网页时关闭页面
     final void doBack(){
    	// Only the CAN_GO_BACK state navigates inside the page. CANNOT_GO_BACK closes the
    	// activity.
    	if(subContentIndex == CONTENT_CAN_GO_BACK){
    		doSubContentBack();
    	} else{
    		_this.finish();
    	}
     }
     
     /**
      * Acts on whichever icon setTopBarRightIco placed on the top bar. The four medal icons show
      * strShowText in a dialog, the records icon loads strShowText as a URL, and any other icon
      * does nothing.
      */
     final void doRightBtnClick(){
   	int imageResId = topBar.getImageResId();
   	if(imageResId == R.drawable.microfinance_grey_ico ||
   			imageResId == R.drawable.microfinance_gold_ico ||
   			imageResId == R.drawable.microfinance_silver_ico ||
   			imageResId == R.drawable.microfinance_copper_ico
   			){
   		PaymentUtils.showMessageDialog(context, strShowText);
   	} else if(imageResId == R.drawable.microfinance_records_ico){
   		topBar.setTitle("贷款申请记录");
   		webview.loadUrl(strShowText);
   	}
     }
     
     /**
      * Steps the WebView back one page and lowers enterCount. With enterCount 2, one back leaves 1
      * and CAN_GO_BACK; a second leaves 0 and switches to CANNOT_GO_BACK, so the next back key
      * finishes. With no history it only switches state.
      */
     public void doSubContentBack(){
    	if(webview.canGoBack()){
    		enterCount --;
    		subContentIndex = CONTENT_CAN_GO_BACK;
    		webview.goBack();
    		if(enterCount <= 0){
    			enterCount = 0;
    			subContentIndex = CONTENT_CANNOT_GO_BACK;
    		}
    	} else{
    		subContentIndex = CONTENT_CANNOT_GO_BACK;
    	}
     }
     
     /**
      * 构造一个用于请求的唯一的标识符
      */
     private String buildTransaction(final String type) {
	 // A null type yields just the current millisecond count; "webpage" yields "webpage" followed
	 // by that count.
	 return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
	 + String.valueOf(System.currentTimeMillis());
     }
     
    @Override
    public void handleCommand(ApiResponse response){
    	// Replies from DeviceCallThread are routed by tag. A tag not listed here is ignored.
    	if(response.equalsTag("queryNetPreordainOrder")){
    		handleQueryNetPreordainOrder(response);
    	}else if(response.equalsTag("userLogin")){
    		// A failed login stops the chain with a message. On success the merchant and session
    		// ids are stored and the order query starts.
    		if (response.getCode() != 0) {
    			PaymentUtils.showResultMessage(context, response);
    		} else {
    			final String merchantId = response.getString("merchant_id");
    			final String sessionId = response.getString("session_id");
    			
    			// The user name comes from the app user info, which the bridge set before starting
    			// the login.
    			device.setUserName(myApplication.getUserInfo().getUserName());
    			device.setMerchantId(merchantId);
    			device.setSessionID(sessionId);
    			
    			PaymentUtils.showCancelableProgress(_this,
						getString(R.string.deal_with_title),
						getString(R.string.deal_with_content));
				new DeviceCallThread(device, commHandler, "queryNetPreordainOrder").start();
    		}
    	} else if(response.equalsTag("queryBankSupport")){
        	handleQueryBankSupport(response);
        } else if(response.equalsTag("leshuaCreateLeposOrder")) {
        	hanleLeshuaCreateLeposOrder(response);
        } else if(response.equalsTag("upLoadFileToTuiTuiWebServer")) {
        	handleUpLoadFileToAdWebServer(response);
        } else if(response.equalsTag("tuituiCancleWechatShare")){
        	if(response.getCode() != 0){
        		Toast.makeText(_this, "取消微信分享失败,状态码:" + response.getCode() + "错误原因:" + response.getErrorMsg() + response.getErrorTip() , Toast.LENGTH_SHORT).show();
        	} else{
        		Toast.makeText(_this, "取消微信分享成功", Toast.LENGTH_SHORT).show();
        	}
        }
    }
    
    
    public void openCamera(){ //激活相机拍照
		// The camera writes to temp.jpg at the external storage root, and the PHOTOHRAPH case
		// below rebuilds that same path.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"temp.jpg")));
		startActivityForResult(intent, PHOTOHRAPH);
    }
    
    public void chosePic(){ //激活相册选择
    	Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, PHOTOZOOM);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
    	// The flag is set before any branch runs, so every result, including a cancel, leaves it
    	// true for onCreate.
    	bOnActivityResult = true;
    	
    	super.onActivityResult(requestCode, resultCode, intent);
    	
    	if(requestCode == FILE_SELECTED){
    		//取消时也回调null, 以便网页能再次选择文件
    		if(mUploadMessage != null){
    			// null is passed when there is no intent or the result is not OK, for example when
    			// the user backs out of the chooser.
    			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
    			mUploadMessage.onReceiveValue(result);//将选择的文件返回给网页
    			// Clearing the callback lets MyWebChromeClient.openFileChooser accept the next
    			// request.
    			mUploadMessage = null;
    		}
    	} else if(resultCode == RESULT_OK){
            	// Camera, gallery and clip results act only on RESULT_OK, so a cancel at any of
            	// those steps does nothing.
            	switch(requestCode){
	            	case PHOTOHRAPH:
	                {
	                    String text = (new StringBuilder()).append(Environment.getExternalStorageDirectory()).toString();
	                    File file = new File(text + "/temp.jpg");//与openCamera中的输出文件一致
	                    Intent clipIntent = new Intent(this, CommonClipViewActivity.class);
	                    clipIntent.putExtra("path", file.getAbsolutePath());
	                    // Both image sources lead to the clip screen with request PHOTORESOULT,
	                    // and its result triggers the upload.
	                    startActivityForResult(clipIntent, PHOTORESOULT);
	                    break;
	                }
	
	                case PHOTOZOOM:
	                    if(intent != null)
	                    {
	                        android.net.Uri uri = intent.getData();
	                        if(uri != null)
	                        {
	                            // A URI with an authority is resolved to a file path through the
	                            // "_data" column. A URI without one is used as a path as it is.
	                            if(!TextUtils.isEmpty(uri.getAuthority()))
	                            {
	                                Cursor cursor = this.getContentResolver().query(uri, new String[] {
	                                	"_data"
	                                }, null, null, null);
	                                // A null cursor, an empty cursor or a missing column each end
	                                // with the same not-found toast, and the clip screen does not
	                                // open.
	                                if(cursor == null)
	                                {
	                                	Toast.makeText(_this, "图片没找到", Toast.LENGTH_SHORT).show();
	                                    return;
	                                }
	                                String path = null;
	                                if(cursor.moveToFirst() && cursor.getColumnIndex("_data") >= 0)
	                                {
	                                    path = cursor.getString(cursor.getColumnIndex("_data"));
	                                }
	                                // The cursor is closed before the path check, so it is closed
	                                // on both outcomes.
	                                cursor.close();
	                                if(path == null)
	                                {
	                                	Toast.makeText(_this, "图片没找到", Toast.LENGTH_SHORT).show();
	                                    return;
	                                }
	                                Intent clipIntent = new Intent(this, CommonClipViewActivity.class);
	                                clipIntent.putExtra("path", path);
	                                startActivityForResult(clipIntent, PHOTORESOULT);
	                            } else
	                            {
	                                Intent clipIntent = new Intent(this, CommonClipViewActivity.class);
	                                clipIntent.putExtra("path", uri.getPath());
	                                startActivityForResult(clipIntent, PHOTORESOULT);
	                            }
	                        }
	                    }
	                    break;
	
	                case PHOTORESOULT:
	                    if(intent != null)
	                    {
	                        // The clip screen returns the cropped file's path in the "path" extra.
	                        Bitmap myBitmap = BitmapFactory.decodeFile(intent.getStringExtra("path"));
	                        
	                        // The upload sends the user's mach id and the Base64 text of the
	                        // scaled, compressed image. Its reply returns tagged
	                        // upLoadFileToTuiTuiWebServer.
	                        String strLeposId = myApplication.getUserInfo().getMachId();
	                        
	                        byte[] file = PaymentUtils.compressBitmapScaled(myBitmap);
	                    	String fileBase64Content = LeposEncoder.encode(file, 0, file.length);

	                        PaymentUtils.showCancelableProgress(_this, getString(R.string.deal_with_title),
									getString(R.string.deal_with_content));
							new DeviceCallThread(device, commHandler, "upLoadFileToTuiTuiWebServer", strLeposId, fileBase64Content).start();
	                    }
	                    break;

	                default:
	                	break;
            	}
        }	
    }
    
    private void handleQueryNetPreordainOrder(ApiResponse response){
    	if (response.getCode() == 0) {
    		final String merchantOrderId = response.getString("merchant_order_id");
    		final String amount = response.getString("amount");
    		final String payOrderId = response.getString("pay_order_id");
    		final String productAmount = response.getString("product_amount");
    		final String productName = response.getString("product_name");
    		final String productDesc = response.getString("product_desc");
    		
    		// Amounts are strings in fen. transferAmount always parses from "0". If amount or
    		// product_amount fails to parse, payAmount is reset to 0 and goodsAmount stays 0,
    		// because goodsAmount is parsed last. For example, amount "500" with product_amount
    		// "abc" ends with all three at 0.
    		int goodsAmount = 0;
    		int transferAmount;
    		int payAmount;
    		try {
    			transferAmount = Integer.parseInt("0");
    			payAmount = Integer.parseInt(amount);
    			goodsAmount = Integer.parseInt(productAmount);
    		} catch (Exception e) {
    			payAmount = 0;
    			transferAmount = 0;
    		}
    		
    		device.setGoodsName(productName);
    		device.setGoodsDetail(productDesc);
    		device.setAmount(goodsAmount);
    		device.setAmountString(PaymentUtils.fenToYuanDisplay(goodsAmount));
    		device.setMachOrderID(merchantOrderId);
    		device.setTransferAmount(transferAmount);
    		// The deep amount is ten times the transfer amount; here 0 * 10 = 0.
    		device.setTransferDeepAmount(transferAmount * 10);
    		device.setPayAmount(payAmount);
    		device.setPayAmountString(PaymentUtils.fenToYuanDisplay(payAmount));
    		device.setLeshuaPayOrderId(payOrderId);
    		
    		PaymentUtils.showCancelableProgress(this, getString(R.string.deal_with_title),
    				getString(R.string.deal_with_content));
    		// Next step is order creation, whose reply is handled by hanleLeshuaCreateLeposOrder.
    		new DeviceCallThread(device, commHandler, "leshuaCreateLeposOrder").start();
    	} else{
    		PaymentUtils.showResultMessage(context, response);
    	}
    }
    
    private void hanleLeshuaCreateLeposOrder(ApiResponse response) {
	    if (response.getCode() == 0) {
	    	// The bean's payorder and merchant ids are written to both the application's
	    	// transaction info and the device. A null bean is reported with the response message.
	    	LeshuaCreateLeposOrderResultBean bean = (LeshuaCreateLeposOrderResultBean) response.getBean();
		if(bean != null){
		    myApplication.getTransactionInfo().setPayOrderId(bean.getPayorder_id());
		    myApplication.getTransactionInfo().setMerchantId(bean.getMerchant_id());
		    device.setLeposMachId(bean.getMerchant_id());
		    device.setLeposMachOrderId(bean.getPayorder_id());
	// Only APPLICATION_FROM 3, set by the changeToTenpayPayContent flows, runs the bank-support
	// query. Any other value, such as 2 from changeToPayContent, opens card reading directly.
	if(MyActivity.APPLICATION_FROM == 3){
				
	PaymentUtils.showCancelableProgress(_this, getString(R.string.deal_with_title),
				getString(R.string.deal_with_content));
		new DeviceCallThread(device, commHandler, "queryBankSupport").start();
	} else{
		startActivity(ReadCardAndPasswordActivity.class);
	}
		} else{
			PaymentUtils.showResultMessage(_this, response);
		}
	    } else{
		PaymentUtils.showResultMessage(_this, response);
	    }
   }
    
    private void handleQueryBankSupport(ApiResponse response){
    	// Parses the bank_support text into the LeShua device's tables, and falls back to the
    	// built-in text when the value is null or empty. Segments split on "|" are, in order:
    	// credit, debit, two easy-pay debit segments and credit easy pay. With six or more
    	// segments, the last segment holds default card types. Within a segment, "~" separates
    	// names, codes and an optional third list, and "_" separates items that pair up by
    	// position.
    	String bankNumberSuppport = "";

    	if (response.getCode() == 0) {
    		final String bankSupport = response.getString("bank_support");
    		if(bankSupport == null || bankSupport.equals("")){
    			bankNumberSuppport = "工商银行_招商银行_农业银行_中国银行~ICBC_CMB_ABC_BOC|招商银行_中信银行_农业银行~CMB_CITIC_ABC|暂不支持~ICBC|光大银行_建设银行_招商银行_农业银行~CEB_CCB_CMB_ABC~11100_11100_11100_11100|工商银行_招商银行_农业银行_中国银行_光大银行_平安银行(深发展)_建设银行_兴业银行_广发银行~ICBC_CMB_ABC_BOC_CEB_PINGAN_CCB_CIB_CGB~11101_11101_11111_11101_11100_11101_11100_10100_11101|CMB_ABC~0_0~4_0";
    			} else{
    				bankNumberSuppport = bankSupport;
    			}
    		
    		// Maps and lists are rebuilt on every call, so a new reply replaces the earlier tables
    		// instead of merging with them.
    		leshuaDevice.showTenpayInputItems = new HashMap<String, String>();
    		leshuaDevice.bankDefaultCardTypeItems = new HashMap<String, String>();
    		
    		List<String> banks = new ArrayList<String>();
    		List<String> bankCodes = new ArrayList<String>();
    		List<String> bagBanks = new ArrayList<String>();
    		List<String> bagBankCodes = new ArrayList<String>();
    		
    		leshuaDevice.seqCardTypes = new HashMap<String, int[]>();
    		leshuaDevice.seqCardTypesForCardBag = new HashMap<String, int[]>();
    		
    		// split takes a regex, so the pipe must be escaped.
    		String[] bankSplit = bankNumberSuppport.split("\\|");

    		//处理信用卡部分
    		String[] creditSplit = bankSplit[0].split("~");
    		String seqCreditBankShowNamestring = creditSplit[0]; 
    		String seqCreditBankstring = creditSplit[1];

    		String[] seqCreditBankShowNameSp = seqCreditBankShowNamestring.split("_");
    		// Display arrays get an extra slot 0 holding the prompt, with the parsed items from
    		// index 1; names "A_B" give {prompt, A, B}. Code arrays get the same offset with index
    		// 0 left null, so indexes line up with the names.
    		leshuaDevice.seqCreditBankShowNames = new String[seqCreditBankShowNameSp.length + 1];
    		System.arraycopy(seqCreditBankShowNameSp, 0, leshuaDevice.seqCreditBankShowNames, 1, seqCreditBankShowNameSp.length);
    		leshuaDevice.seqCreditBankShowNames[0] = "请选择银行";

    		String[] seqCreditBankSp = seqCreditBankstring.split("_");
    		
    		leshuaDevice.seqCreditBankCodes = new String[seqCreditBankSp.length + 1];
    		System.arraycopy(seqCreditBankSp, 0, leshuaDevice.seqCreditBankCodes, 1, seqCreditBankSp.length);
    		
    		//借记卡部分
    		if(bankSplit.length < 2){
    				leshuaDevice.seqDebitBankShowNames = new String[1];
    				leshuaDevice.seqDebitBankShowNames[0] = "请选择银行";
    		} else{
    			String[] debitBankSplit = bankSplit[1].split("~");
    			String seqDebitBankShowNamesstring = debitBankSplit[0];
    			String seqDebitBankCodesstring = debitBankSplit[1];
    			
    			String[] seqDebitBankShowNameSp = seqDebitBankShowNamesstring.split("_");
    			leshuaDevice.seqDebitBankShowNames = new String[seqDebitBankShowNameSp.length + 1];
    			System.arraycopy(seqDebitBankShowNameSp, 0, leshuaDevice.seqDebitBankShowNames, 1, seqDebitBankShowNameSp.length);
        		leshuaDevice.seqDebitBankShowNames[0] = "请选择银行";

    			String[] seqDebitBankCodesSp = seqDebitBankCodesstring.split("_");
    			
    			leshuaDevice.seqDebitBankCodes = new String[seqDebitBankCodesSp.length + 1];
    			System.arraycopy(seqDebitBankCodesSp, 0, leshuaDevice.seqDebitBankCodes, 1, seqDebitBankCodesSp.length);
    			
    			// Builds the merged bank list. A new code is added to bankCodes and banks with
    			// card types {0}; a code already present gets the new type placed at the front.
    			// With debit, then easy pay, then credit easy pay, a code X goes {0}, then {4, 0},
    			// then {1, 4, 0}.
    			for(int i = 0; i < seqDebitBankCodesSp.length; i++){
    				boolean bFoundBankinSet = false;
    				for(int j = 0; j < bankCodes.size(); j++){
    					if(bankCodes.get(j).equals(seqDebitBankCodesSp[i])){
    						bFoundBankinSet = true;
    						int[] cardTypes = leshuaDevice.seqCardTypes.get(seqDebitBankCodesSp[i]);
    						int[] newCardTypes = new int[cardTypes.length + 1];
    						System.arraycopy(cardTypes, 0, newCardTypes, 1, cardTypes.length); //复制旧的数组中内容到新的数组
    						newCardTypes[0] = 0;
    						leshuaDevice.seqCardTypes.put(seqDebitBankCodesSp[i], newCardTypes); //添加新的元素值
    						break;
    					}
    				}
    				
    				if(!bFoundBankinSet){
    					bankCodes.add(seqDebitBankCodesSp[i]);
    					banks.add(seqDebitBankShowNameSp[i]);
    					int[] cardType = new int[1];
    					cardType[0] = 0;
    					leshuaDevice.seqCardTypes.put(seqDebitBankCodesSp[i], cardType);
    				}
    			}
    		}
    		
    		//快捷支付银行处理
    		if(bankSplit.length < 3){
    			leshuaDevice.seqDebitEasyPayBankShowNames = new String[1];
    			leshuaDevice.seqDebitEasyPayBankShowNames[0] = "请选择银行";
    		}
    		else {
    			String[] easyPayBankSplit = bankSplit[2].split("~");
    			String seqEasyPayBankShowNamesstring = easyPayBankSplit[0];
    			String seqEasyPayBankCodesstring = easyPayBankSplit[1];
    			
    			String[] seqEasyPayBankShowNameSp = seqEasyPayBankShowNamesstring.split("_");
    			leshuaDevice.seqDebitEasyPayBankShowNames = new String[seqEasyPayBankShowNameSp.length + 1];
    			System.arraycopy(seqEasyPayBankShowNameSp, 0, leshuaDevice.seqDebitEasyPayBankShowNames, 1, seqEasyPayBankShowNameSp.length);
    			leshuaDevice.seqDebitEasyPayBankShowNames[0] = "请选择银行";
    			String[] seqEasyPayBankCodesSp = seqEasyPayBankCodesstring.split("_");
    			leshuaDevice.seqDebitEasyPayBankCodes = new String[seqEasyPayBankCodesSp.length + 1];
    			System.arraycopy(seqEasyPayBankCodesSp, 0, leshuaDevice.seqDebitEasyPayBankCodes, 1, seqEasyPayBankCodesSp.length);
    		} 
    		
    		
    		if(bankSplit.length < 4){
    			leshuaDevice.seqDebitEasyPayBankShowNames = new String[1];
    			leshuaDevice.seqDebitEasyPayBankShowNames[0] = "请选择银行";
    		} else{
    		String[] debitEasyPayBankSp = bankSplit[3].split("~");
    		String easyPayBankShowNamesstring = debitEasyPayBankSp[0];
    		String easyPayBankCodesstring = debitEasyPayBankSp[1];
    		
    		String[] easyPayBankShowNameSp = easyPayBankShowNamesstring.split("_");
    		leshuaDevice.seqDebitEasyPayBankShowNames = new String[easyPayBankShowNameSp.length + 1];
    		System.arraycopy(easyPayBankShowNameSp, 0, leshuaDevice.seqDebitEasyPayBankShowNames, 1, easyPayBankShowNameSp.length);
    		leshuaDevice.seqDebitEasyPayBankShowNames[0] = "请选择银行";
    		
    		String[] easyPayBankCodesSp = easyPayBankCodesstring.split("_");
    		leshuaDevice.seqDebitEasyPayBankCodes = new String[easyPayBankCodesSp.length + 1];
    		System.arraycopy(easyPayBankCodesSp, 0, leshuaDevice.seqDebitEasyPayBankCodes, 1, easyPayBankCodesSp.length);
    		
    		if(debitEasyPayBankSp.length > 2){
    			String[] showTenpayItems = debitEasyPayBankSp[2].split("_");
        		
        		for(int i = 0; i < showTenpayItems.length; i++){
        			// The optional third list is keyed by code plus "_4", matched to codes by
        			// position. For example, code C with item "1" stores "C_4" mapped to "1".
        			String debitCardKey = new StringBuilder(easyPayBankCodesSp[i]).append("_").append("4").toString();
        			String debitCardItem = showTenpayItems[i];
        			
        				leshuaDevice.showTenpayInputItems.put(debitCardKey, debitCardItem);
        		}
    		}
        		
        		for(int i = 0; i < easyPayBankCodesSp.length; i++){
    				boolean bFoundBankinSet = false;
    				for(int j = 0; j < bankCodes.size(); j++){
    					if(bankCodes.get(j).equals(easyPayBankCodesSp[i])){
    						bFoundBankinSet = true;
    						int[] cardTypes = leshuaDevice.seqCardTypes.get(easyPayBankCodesSp[i]);
    						int[] newCardTypes = new int[cardTypes.length + 1];
    						System.arraycopy(cardTypes, 0, newCardTypes, 1, cardTypes.length); //复制旧的数组中内容到新的数组
    						newCardTypes[0] = 4;
    						leshuaDevice.seqCardTypes.put(easyPayBankCodesSp[i], newCardTypes); //添加新的元素值
    						break;
    					}
    				}
    				
    				if(!bFoundBankinSet){
    					bankCodes.add(easyPayBankCodesSp[i]);
    					banks.add(easyPayBankShowNameSp[i]);
    					int[] cardType = new int[1];
    					cardType[0] = 4;
    					leshuaDevice.seqCardTypes.put(easyPayBankCodesSp[i], cardType);
    				}
    			}
    			
    			// The card-bag tables take only easy-pay debit and credit easy-pay banks, not the
    			// debit segment, using the same put-at-front rule.
    			for(int i = 0; i < easyPayBankCodesSp.length; i++){
    				boolean bFoundBankinSet = false;
    				for(int j = 0; j < bagBankCodes.size(); j++){
    					if(bagBankCodes.get(j).equals(easyPayBankCodesSp[i])){
    						bFoundBankinSet = true;
    						int[] cardTypes = leshuaDevice.seqCardTypesForCardBag.get(easyPayBankCodesSp[i]);
    						int[] newCardTypes = new int[cardTypes.length + 1];
    						System.arraycopy(cardTypes, 0, newCardTypes, 1, cardTypes.length); //复制旧的数组中内容到新的数组
    						newCardTypes[0] = 4;
    						leshuaDevice.seqCardTypesForCardBag.put(easyPayBankCodesSp[i], newCardTypes); //添加新的元素值
    						break;
    					}
    				}
    				
    				if(!bFoundBankinSet){
    					bagBankCodes.add(easyPayBankCodesSp[i]);
    					bagBanks.add(easyPayBankShowNameSp[i]);
    					int[] cardType = new int[1];
    					cardType[0] = 4;
    					leshuaDevice.seqCardTypesForCardBag.put(easyPayBankCodesSp[i], cardType);
    				}
    			}
    		}
    		
    		if(bankSplit.length < 5){
    			leshuaDevice.seqCreditEasyPayBankShowNames = new String[1];
    			leshuaDevice.seqCreditEasyPayBankShowNames[0] = "请选择银行";
    		} else{
    		String[] creditEasyPayBankSp = bankSplit[4].split("~");
    		String creditEasyPayBankShowNamesstring = creditEasyPayBankSp[0];
    		String creditEasyPayBankCodesstring = creditEasyPayBankSp[1];
    		
    		String[] creditEasyPayBankShowNameSp = creditEasyPayBankShowNamesstring.split("_");
    		leshuaDevice.seqCreditEasyPayBankShowNames = new String[creditEasyPayBankShowNameSp.length + 1];
    		System.arraycopy(creditEasyPayBankShowNameSp, 0, leshuaDevice.seqCreditEasyPayBankShowNames, 1, creditEasyPayBankShowNameSp.length);
    		leshuaDevice.seqCreditEasyPayBankShowNames[0] = "请选择银行";
    		
    		String[] creditEasyPayBankCodesSp = creditEasyPayBankCodesstring.split("_");
    		leshuaDevice.seqCreditEasyPayBankCodes = new String[creditEasyPayBankCodesSp.length + 1];
    		System.arraycopy(creditEasyPayBankCodesSp, 0, leshuaDevice.seqCreditEasyPayBankCodes, 1, creditEasyPayBankCodesSp.length);
    		
    		if(creditEasyPayBankSp.length > 2){
    			String[] showTenpayItems = creditEasyPayBankSp[2].split("_");
        		for(int i = 0; i < showTenpayItems.length; i++){
        			// Same keying as the debit easy-pay list, but with suffix "_1" for credit.
        			String creditCardKey = new StringBuilder(creditEasyPayBankCodesSp[i]).append("_").append("1").toString();
        			String creditCardItem = showTenpayItems[i];
        				leshuaDevice.showTenpayInputItems.put(creditCardKey, creditCardItem);
        		}
    		}
        		
        		for(int i = 0; i < creditEasyPayBankCodesSp.length; i++){
    				boolean bFoundBankinSet = false;
    				for(int j = 0; j < bankCodes.size(); j++){
    					if(bankCodes.get(j).equals(creditEasyPayBankCodesSp[i])){
    						bFoundBankinSet = true;
    						int[] cardTypes = leshuaDevice.seqCardTypes.get(creditEasyPayBankCodesSp[i]);
    						int[] newCardTypes = new int[cardTypes.length + 1];
    						System.arraycopy(cardTypes, 0, newCardTypes, 1, cardTypes.length); //复制旧的数组中内容到新的数组
    						newCardTypes[0] = 1;
    						leshuaDevice.seqCardTypes.put(creditEasyPayBankCodesSp[i], newCardTypes); //添加新的元素值
    						break;
    					}
    				}
    				
    				if(!bFoundBankinSet){
    					bankCodes.add(creditEasyPayBankCodesSp[i]);
    					banks.add(creditEasyPayBankShowNameSp[i]);
    					int[] cardType = new int[1];
    					cardType[0] = 1;
    					leshuaDevice.seqCardTypes.put(creditEasyPayBankCodesSp[i], cardType);
    				}
    			}
        		
        		for(int i = 0; i < creditEasyPayBankCodesSp.length; i++){
    				boolean bFoundBankinSet = false;
    				for(int j = 0; j < bagBankCodes.size(); j++){
    					if(bagBankCodes.get(j).equals(creditEasyPayBankCodesSp[i])){
    						bFoundBankinSet = true;
    						int[] cardTypes = leshuaDevice.seqCardTypesForCardBag.get(creditEasyPayBankCodesSp[i]);
    						int[] newCardTypes = new int[cardTypes.length + 1];
    						System.arraycopy(cardTypes, 0, newCardTypes, 1, cardTypes.length); //复制旧的数组中内容到新的数组
    						newCardTypes[0] = 1;
    						leshuaDevice.seqCardTypesForCardBag.put(creditEasyPayBankCodesSp[i], newCardTypes); //添加新的元素值
    						break;
    					}
    				}
    				
    				if(!bFoundBankinSet){
    					bagBankCodes.add(creditEasyPayBankCodesSp[i]);
    					bagBanks.add(creditEasyPayBankShowNameSp[i]);
    					int[] cardType = new int[1];
    					cardType[0] = 1;
    					leshuaDevice.seqCardTypesForCardBag.put(creditEasyPayBankCodesSp[i], cardType);
    				}
    			}
    		}
    		
    		// From six segments on, the last one maps "name_code" to a default card type. For
    		// example, names "N", codes "C" and types "4" store "N_C" mapped to "4". This segment
    		// needs all three "~" fields.
    		if(bankSplit.length >= 6){
    		//处理默认卡种类
    			int bankSplitLen = bankSplit.length;
    			String[] bankDefaultSplit = bankSplit[bankSplitLen - 1].split("~");
    			String BankNamestring = bankDefaultSplit[0];
    			String BankCodestring = bankDefaultSplit[1];
    			String bankDefaultCardTypestring = bankDefaultSplit[2];

    			String[] BankNameSp = BankNamestring.split("_");
    			String[] BankCodeSp = BankCodestring.split("_");
    			String[] bankDefaultCardTypeSp = bankDefaultCardTypestring.split("_");
    			
    			for(int i = 0; i < BankNameSp.length; i++){
    				String defaultCardTypeItemsKey = new StringBuilder(BankNameSp[i]).append("_").append(BankCodeSp[i]).toString();
    				String defaultCardTypeItemValue = bankDefaultCardTypeSp[i];
    				leshuaDevice.bankDefaultCardTypeItems.put(defaultCardTypeItemsKey, defaultCardTypeItemValue);
    			}
    		} 
    			
    			// The merged lists become arrays with a leading empty slot. Only the name arrays
    			// put the prompt at index 0.
    			String[] bankCodesArray = new String[bankCodes.size()];
    			bankCodes.toArray(bankCodesArray);
    			leshuaDevice.seqBankCodes = new String[bankCodes.size() + 1];
        		System.arraycopy(bankCodesArray, 0, leshuaDevice.seqBankCodes, 1, bankCodesArray.length);
    			
     			String[] bankNamesArray = new String[banks.size()];
    			banks.toArray(bankNamesArray);
    			leshuaDevice.seqBankNames = new String[banks.size() + 1];
        		System.arraycopy(bankNamesArray, 0, leshuaDevice.seqBankNames, 1, bankNamesArray.length);
        		leshuaDevice.seqBankNames[0] = "请选择银行";
        		
        		// Labels for the card type codes stored in seqCardTypes; -1 is the unselected
        		// entry.
        		leshuaDevice.cardTypeNames = new HashMap<String, String>();
        		
        		leshuaDevice.cardTypeNames.put(String.valueOf(0), "借记卡电话支付");
        		leshuaDevice.cardTypeNames.put(String.valueOf(1), "信用卡");
        		leshuaDevice.cardTypeNames.put(String.valueOf(4), "借记卡快捷支付");
        		leshuaDevice.cardTypeNames.put(String.valueOf(6), "无卡支付");
        		leshuaDevice.cardTypeNames.put(String.valueOf(-1), "请选择卡类型");

        		String[] bagBankCodesArray = new String[bagBankCodes.size()];
    			bagBankCodes.toArray(bagBankCodesArray);
    			leshuaDevice.seqBankCodesForCardBag = new String[bagBankCodes.size() + 1];
        		System.arraycopy(bagBankCodesArray, 0, leshuaDevice.seqBankCodesForCardBag, 1, bagBankCodesArray.length);
        		
        		
     			String[] bagbankNamesArray = new String[bagBanks.size()];
    			bagBanks.toArray(bagbankNamesArray);
    			leshuaDevice.seqBankNamesForCardBag = new String[bagBanks.size() + 1];
        		System.arraycopy(bagbankNamesArray, 0, leshuaDevice.seqBankNamesForCardBag, 1, bagbankNamesArray.length);
        		leshuaDevice.seqBankNamesForCardBag[0] = "请选择银行";
        		
        		// Card holder fields are blanked and cardNoRequired is set before
        		// PayCenterActivity opens, so it starts with empty inputs.
        		leshuaDevice.setCardName("");
        		leshuaDevice.setCardIdentity("");
        		leshuaDevice.setCardMobile("");
        		leshuaDevice.setCardCVV("");
        		leshuaDevice.setCardValidDate("");
        		leshuaDevice.setCardBank("");
        		
        		leshuaDevice.isBankSupported = false;
        		PayCenterActivity.cardNoRequired = true;
        		startActivity(PayCenterActivity.class);
        		}
    	else{
    		PaymentUtils.showResultMessage(context, response);
    	}
    }

    
    private void handleUpLoadFileToAdWebServer(ApiResponse response){
    	if (response.getCode() != 0) {
	PaymentUtils.showResultMessage(context, response);
    	} else{
    		final String imgUrl = response.getString("src");
		if(imgUrl != null && !imgUrl.equals("") && webview != null){
		    //转义后放入JS字符串参数
		    String escapedUrl = imgUrl.replace("\\", "\\\\").replace("'", "\\'");
		    // The image URL is passed to the page's uploadPhotoBack. Backslashes are escaped first
		    // so that the backslash added before each quote is not doubled; for example, it's
		    // becomes it\'s inside the JS string.
		    webview.loadUrl("javascript:uploadPhotoBack('" + escapedUrl + "')");
		}
    	}
    }
    
    @Override
    public void onClick(View view) {
    }
    
    /**
     * Shares the page to a chat session, scene 0. shareToWXTimeline uses scene 1 and also checks
     * the supported API value.
     */
    final void shareToWXSceneSession(){
		if (!api.isWXAppInstalled()) {
			Toast.makeText(_this, "您还没有安装微信，请安装后再分享。", Toast.LENGTH_SHORT)
			.show();
			return;
		}

		// The share source is set before sending, as a value inherited from MyActivity.
		WECHAT_SHARE_FROM = WECHAT_SHARE_FROM_TUITUI;
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = wechatShareJumpUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = wechatShareSubject;
		msg.description = wechatShareUnderstanding;
		// The thumbnail is compressed toward WECHAT_SIZE_LIMIT kilobytes, and the source bitmap is
		// recycled right after, so wechatIcoBitmap cannot be reused for another share.
		msg.thumbData = PaymentUtils.compressBitmapToMaxKb(wechatIcoBitmap, WECHAT_SIZE_LIMIT);
		wechatIcoBitmap.recycle();
		
		// Integer division in kilobytes: 33,000 bytes gives 32 and passes, while 33,792 bytes
		// gives 33 and is refused.
		if((msg.thumbData.length / 1024) > WECHAT_SIZE_LIMIT){
			Toast.makeText(_this, "您分享的图片过大", Toast.LENGTH_SHORT).show();
			return;
		}

		com.tencent.mm.sdk.openapi.SendMessageToWX.Req req = new com.tencent.mm.sdk.openapi.SendMessageToWX.Req();
		// The transaction id is "webpage" plus the current millisecond count.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = 0; // 分享到会话
		api.sendReq(req);
		
	}
	
	final void shareToWXTimeline(){
		if (!api.isWXAppInstalled()) {
			Toast.makeText(_this, "您还没有安装微信，请安装后再分享。", Toast.LENGTH_SHORT)
			.show();
			return;
		}

		// Installs that report a lower supported API value get a toast and nothing is sent.
		if (api.getWXAppSupportAPI() < 0x21020001) {
			Toast.makeText(_this, "您安装的微信版本过低，请更新后再分享。", Toast.LENGTH_SHORT).show();
			return;
		}

		WECHAT_SHARE_FROM = WECHAT_SHARE_FROM_TUITUI;
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = wechatShareJumpUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = wechatShareSubject;
		msg.description = wechatShareUnderstanding;
		msg.thumbData = PaymentUtils.compressBitmapToMaxKb(wechatIcoBitmap, WECHAT_SIZE_LIMIT);
		wechatIcoBitmap.recycle();
		
		if((msg.thumbData.length / 1024) > WECHAT_SIZE_LIMIT){
			Toast.makeText(_this, "您分享的图片过大", Toast.LENGTH_SHORT).show();
			return;
		}

		com.tencent.mm.sdk.openapi.SendMessageToWX.Req req = new com.tencent.mm.sdk.openapi.SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = 1; // 分享到朋友圈
		api.sendReq(req);
		
	}

    
    
    /**
     * Must run after setContentView because it looks up topBar and webview. The title comes from
     * the first prefix in the chain that url starts with. A URL matching none of them is titled
     * 商户信息.
     */
    public void initWindow() {
	topBar = ((TopBar) findViewById(R.id.topBar));
	topBar.setListener(new WebViewTopBarListener(this));
		
	if (url.startsWith(GET_PASSWORD_URL)) {
	    topBar.setTitle("忘记密码");
	} else if (url.startsWith(CARD_TRANS_HELP_CENTER_URL)) {
	    topBar.setTitle("易宝付汇款转账说明");
	} else if(url.startsWith(ICROFINANCE_HOME_URL)){
		topBar.setTitle("小微贷款");
    }  else if(url.startsWith(OPEN_LEPOS_URL)){
	topBar.setTitle("申请pos刷卡收款");
    } else if(url.startsWith(LEARN_LEPOS_URL)){
	topBar.setTitle("了解易宝付");
    } else if(url.startsWith(OPEN_WECHAT_URL)){
	topBar.setTitle("开通微信支付收款");
    } else if(url.startsWith(LEARN_WECHAT_URL)){
	topBar.setTitle("了解微信支付功能");
    } else if(url.startsWith(UPDATE_WECHAT_URL)){
	topBar.setTitle("微信升级");
    } else if(url.startsWith(LEARN_LEPOS_PAY_URL)){
    	topBar.setTitle("了解POS刷卡收款");
    } else if(url.startsWith(TUITUI_URL)){
	topBar.setTitle("推推");
    } else if(url.startsWith(TUITUI_LOTTERY_URL)){
	topBar.setTitle("抽奖");
    } else if(url.startsWith(ALIPAY_EVENT_RULE_URL)){
    	topBar.setTitle("活动规则");
        } else{
	topBar.setTitle("商户信息");
    }
		
	webview = ((WebView) findViewById(R.id.webview));
		
	// Page scripts reach the bridge as window.yeahkalepos.
	webview.addJavascriptInterface(new JavaScriptInterface(this), "yeahkalepos");
	webview.requestFocus();


	// Starts in the cannot-go-back state, so a back key before any navigation finishes the
	// activity.
	subContentIndex = CONTENT_CANNOT_GO_BACK;
		
		/*
		 * 配置数据存储、定位以保证定位功能正常
		 */
		webview.getSettings().setDatabaseEnabled(true);
		// A private app directory holds the geolocation database that MyWebChromeClient's
		// permission prompts rely on.
		final String dbPath = getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		webview.getSettings().setGeolocationEnabled(true);
		webview.getSettings().setGeolocationDatabasePath(dbPath);// 设置定位的数据库路径
		webview.getSettings().setDomStorageEnabled(true);
		/*
		 * 设置自定义的WebChromeClient和WebViewClient
		 */
		webview.setWebChromeClient(new MyWebChromeClient(this));
		webview.setWebViewClient(new MachWebViewClient(this));
		
	wechatShareChooseDialog = new ShareChooseDialog(this, R.layout.tuitui_wechat_share_choose_dialog, wechatShareDialogHandler);
	wechatShareChooseDialog.getWindow().setGravity(Gravity.CENTER);
	
	moreButtonChooseDialog = new ChooseDialog(this, R.layout.select_photo_choose_dialog, photoHandler);
	moreButtonChooseDialog.getWindow().setGravity(Gravity.BOTTOM);

	// The dialog is shown before loading. The bridge's closewaittingdlg cancels it through
	// PaymentUtils.cancelDialog.
	PaymentUtils.showCancelableProgress(context, getString(R.string.query_title),
			getString(R.string.query_content));

		webview.loadUrl(url);
		
		
    WebSettings webSettings = webview.getSettings();
	webSettings.setJavaScriptEnabled(true);
}
    
    
     @Override
     public void onCreate(Bundle savedInstanceState) {
	 MyApplication application = (MyApplication)getApplication();
	 // A restore with saved state while a result was being delivered marks the application busy.
	 // The static flag is then reset before super.onCreate.
	 if(savedInstanceState != null && bOnActivityResult){
		 application.setBusy(true);
	 }
	 
	 if(bOnActivityResult){
	     bOnActivityResult = false;
	 }
	 
	super.onCreate(savedInstanceState);
	setContentView(R.layout.mach_info_webview);
	
	// leshuaDevice is taken before initWindow because handleQueryBankSupport writes its tables
	// into it.
	leshuaDevice = device.getLeShuaDevice();

	//创建微信API并注册应用
	api = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
	// The API object must exist before any share call, since both share methods use it without a
	// null check.
	api.registerApp("YOUR_WECHAT_APP_ID");
	
	initWindow();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		doBack();
    	}
    	// Returning true for every key consumes them all; only back triggers an action.
    	return true;
    }
}
