/*
 * Hosts an in-app web page for publishing ads and bridges that page to native features of the app.
 * The page calls native methods through the JavaScript interface registered as "yeahkalepos".
 * Methods that change the bars post messages to handler, while others start DeviceCallThread
 * requests whose replies come back through handleCommand, which dispatches them by tag. A photo
 * picked with chosePic or openCamera goes through the clip screen, is uploaded, and its returned
 * src is passed back to the page's uploadPhotoBack. A pay request runs queryNetPreordainOrder,
 * then leshuaCreateLeposOrder, then opens the card-reading screen, and the share fields set by
 * wechatshare are read by the two share methods.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.annotation.SuppressLint;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.ixdevo.android.lepos.LeposEncoder;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.BottomBar.BottomBar;
import com.ixdevo.mach.android.widget.BottomBar.BottomBarListener;
import com.ixdevo.mach.android.widget.dialog2.ChooseDialog;
import com.ixdevo.mach.android.widget.dialog2.ShareChooseDialog;
import com.ixdevo.mach.android.widget.resizeLayout.ResizeRelativeLayout;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.MyApplication;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.LeshuaCreateLeposOrderResultBean;
import com.ixdevo.mach.android.yibaofu.common.CommonClipViewActivity;
import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;

import java.io.File;
import java.lang.reflect.Field;

import android.os.Message;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputAutographActivity;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

public class MachPublishAdWebViewActivity extends MyActivity {

	/**
	 * Message codes that the JavaScript bridge posts to handler, so that top-bar changes requested
	 * by the page are applied through the handler rather than directly from the bridge call.
	 */
	public static int MESSAGE_CHANGE_ICO = 1;
	public static int MESSAGE_CHANGE_TITLE = 2;
	public static int UPLOAD_AND_MODIFY_PHOTO = 3;
	public static int MESSAGE_LEFT_BUTTON_VISIBLE = 4;
	public static int MESSAGE_RIGHT_BUTTON_VISIBLE = 5;	
	public static int MESSAGE_WECHAT_SHARE = 6;
	
	/**
	 * Icon types 0 to 3; setTopBarRightIco sends exactly these values as the message obj.
	 */
	public static int ICO_TYPE_GREY = 0;
	public static int ICO_TYPE_GOLD = 1;
	public static int ICO_TYPE_SILVER = 2;
	public static int ICO_TYPE_COPPER = 3;
	
	/**
	 * Address of the ad publishing page and of the ad history page; url switches between them.
	 */
	public static String MACH_PUBLISH_AD_URL = "http://pos.example/webapp/adv/index.do";
	public static String MACH_AD_HIS_URL = "http://pos.example/webapp/adv/preview.do";

	/**
	 * Static, so once checkMachHaveAdHis succeeds and sets the history address, later instances in
	 * the same process also load the history page from initWindow until url is changed again.
	 */
	public static String url = MACH_PUBLISH_AD_URL;
	
	private static final int MSG_RESIZE = 1 ;
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	
	/**
	 * Used both as the target size when compressing the share thumbnail and as the limit checked
	 * after compression.
	 */
	private static final int WECHAT_SIZE_LIMIT = 32;//KB
	/**
	 * Request codes 4, 6, 7 and 8 are distinct so onActivityResult can tell each kind of result
	 * apart in one switch.
	 */
	public static final int PHOTOHRAPH = 6;//发送照相请求码
	public static final int PHOTOZOOM = 7;//发送缩放图片请求码
	public static final int PHOTORESOULT = 8;//发动裁剪结果请求码
	
	public	static int MESSAGE_WECHAT_SHARE_GET_ICO_SUCCESS = 1;
	public	static int MESSAGE_WECHAT_SHARE_GET_ICO_FAILED = 2;
	
    public final static int FILE_SELECTED = 4;
    
    public final static String IMAGE_UNSPECIFIED = "image/*";
    public final static int NONE = 5;

	/**
	 * Filled with the default display's metrics in onCreate.
	 */
	public DisplayMetrics dm ;	
	WebView webview;

	TopBar topBar;
	ChooseDialog moreButtonChooseDialog;
	private  BottomBar bottomBar;

	private BottomBarListener  bottomBarClickListener;

	/**
	 * CONTENT_CAN_GO_BACK makes the back key step back inside the web page; CONTENT_CANNOT_GO_BACK
	 * makes it show the exit dialog.
	 */
	int subContentIndex;
	private ResizeRelativeLayout rootLayout;
	private IWXAPI api;

	String wechatShareSubject;
	String wechatShareUnderstanding;
	String wechatShareicoUrl;
	String wechatShareJumpUrl;
	ShareChooseDialog wechatShareChooseDialog;

	String strShowText;

	/**
	 * Counts steps the page can still go back; doSubContentBack lowers it and clamps it at zero.
	 */
	int enterCount;
	
	/**
	 * Pending file-chooser callback from the page; while it is non-null, openFileChooser starts no
	 * new chooser, and onActivityResult answers and clears it.
	 */
	ValueCallback<Uri> mUploadMessage;
    
	int layoutHeight = 0;
	
	/**
	 * Thumbnail for the next share; each share method recycles it right after compressing, so it
	 * must be set again before another share.
	 */
	Bitmap wechatIcoBitmap ;
	
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Recreated from saved state marks the application busy, and this is done before
		// super.onCreate runs.
		Log.d("ADV", "MachPublishAdWebViewActivity onCreate");
		MyApplication myApp = (MyApplication) this.getApplication();
		if (savedInstanceState != null) {
			myApp.setBusy(true);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mach_publish_ad_webview);
		
		this.dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 1920-pixel-high display with a 75-pixel status bar gives a layoutHeight of
		// 1845.
		layoutHeight = getLayoutHeight();
		
		api =  WXAPIFactory.createWXAPI(MachPublishAdWebViewActivity.this, "YOUR_WECHAT_APP_ID"); 			
		api.registerApp("YOUR_WECHAT_APP_ID");
	
		initWindow();
	}
	
	/**
	 * Reads the platform's internal status_bar_height resource id through reflection and converts
	 * it to pixels; any failure along the way is caught and the method returns 0.
	 */
	private int getStatusBarHeight() {
		int result = 0;

		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			
			Field field = c.getField("status_bar_height");

			int resourceId = Integer.parseInt(field.get(o).toString());
			result = getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Screen height in pixels minus the status bar, or the full height when the status bar lookup
	 * returned 0.
	 */
	private int getLayoutHeight() {
		
		int statusHeight = getStatusBarHeight();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels - statusHeight;
	}
	
	/**
	 * Binds the bars, dialogs and resize listener, then sets up the WebView with the bridge,
	 * storage, geolocation and clients before loading url.
	 */
	public void	 initWindow() {

		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setListener(new PublishAdTopBarListener(this));
		topBar.setLeftVisible(false);		
		
		moreButtonChooseDialog = new ChooseDialog(
				MachPublishAdWebViewActivity.this,
				R.layout.select_photo_choose_dialog, photoHandler);
		moreButtonChooseDialog.getWindow().setGravity(Gravity.BOTTOM);

		bottomBar = (BottomBar) findViewById(R.id.bottomBar);
		bottomBarClickListener = new PublishAdBottomBarListener(this);
		bottomBar.setListener(bottomBarClickListener);
		bottomBar.setTransactionBackground(R.drawable.index_publish_ad_pressed);
		
		rootLayout = (ResizeRelativeLayout) findViewById(R.id.rootLayout);
		rootLayout.setOnResizeListener(new PublishAdResizeListener(this));
		
		topBar.setTitle("发布广告");

		webview = (WebView) findViewById(R.id.webview);
		webview.addJavascriptInterface(
		        new JavaScriptInterface(this),
		        "yeahkalepos");
		
		
		webview.requestFocus();
		
		// A fresh page starts with back meaning exit.
		subContentIndex = CONTENT_CANNOT_GO_BACK;
		
		webview.getSettings().setDatabaseEnabled(true);
        // Geolocation permissions are stored in a private "database" directory of the app.
        final String dir = this.getApplicationContext().getDir("database",Context.MODE_PRIVATE).getPath();
        webview.getSettings().setGeolocationEnabled(true);
        webview.getSettings().setGeolocationDatabasePath(dir);
        webview.getSettings().setDomStorageEnabled(true);
        
        webview.setWebChromeClient(new MyWebChromeClient(this));
        webview.setWebViewClient(new PublishAdWebViewClient(this));
        webview.setDownloadListener(new PublishAdDownloadListener(this));
		// The progress dialog is shown before the load starts.
		PaymentUtils.showCancelableProgress(context,	
				getString(R.string.query_title), getString(R.string.query_content));
		webview.loadUrl(url);
		webview.getSettings().setJavaScriptEnabled(true);
		// The share dialog reports the user's choice to wechatShareDialogHandler.
		wechatShareChooseDialog = new ShareChooseDialog(this, R.layout.publish_ad_wechat_share_choose_dialog, wechatShareDialogHandler);
		wechatShareChooseDialog.getWindow().setGravity(Gravity.CENTER);
	}

	/**
	 * Called for the back key: steps back inside the page while the page allows it, otherwise asks
	 * whether to leave.
	 */
	final void doBack() {
		if (subContentIndex == CONTENT_CAN_GO_BACK) {
			doSubContentBack();		
		}
		else
		{		
			PaymentUtils.showExitConfirmDialog(this, this, device, deviceIndex);
		
		}
	}

	/**
	 * Asks the server whether this merchant already has ad history; on success handleCommand loads
	 * the history page.
	 */
	final void doRightBtnClick() {
		PaymentUtils.showCancelableProgress(_this,
				getString(R.string.deal_with_title), getString(R.string.deal_with_content));
		new DeviceCallThread(device, commHandler, "checkMachHaveAdHis", myApplication.getUserInfo().getUserName(),
				myApplication.getUserInfo().getPassword()).start();
	}

	/**
	 * Each step back lowers enterCount; once it reaches zero the flag flips, so the next back key
	 * shows the exit dialog. If the WebView has no history, the flag is reset at once.
	 */
	public void doSubContentBack() {
		if (webview.canGoBack()) {
			enterCount--;
			subContentIndex = CONTENT_CAN_GO_BACK;
			webview.goBack();
			if (enterCount <= 0) {
				enterCount = 0;
				subContentIndex = CONTENT_CANNOT_GO_BACK;
			}			
		} else {
			subContentIndex = CONTENT_CANNOT_GO_BACK;
		}
	}
	
	/**
	 * Stops with a toast when the app is missing or its reported API level is below the required
	 * value; otherwise sends the stored page link, title and description with scene 1.
	 */
	final void shareToWXTimeline() {//微信朋友圈
		
		if (api.isWXAppInstalled() == false) {				
			Toast.makeText(
					_this,
					"您还没有安装微信，请安装后再分享。",
					Toast.LENGTH_SHORT).show();
		}
		else if(api.getWXAppSupportAPI()  <553779201) {
			Toast.makeText(
					_this,
					"您安装的微信版本过低，请更新后再分享。",
					Toast.LENGTH_SHORT).show();
		} 
		else {
			WECHAT_SHARE_FROM = WECHAT_SHARE_FROM_PUBLISH_AD;
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = wechatShareJumpUrl;
			
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = wechatShareSubject;
			msg.description = wechatShareUnderstanding;

			// Integer division in the check below lets 33,791 bytes pass (33,791 / 1024 = 32),
			// while 33,792 bytes gives 33 and is refused.
			msg.thumbData = PaymentUtils.compressBitmapToMaxKb(wechatIcoBitmap, WECHAT_SIZE_LIMIT);
			wechatIcoBitmap.recycle();
			
			if(msg.thumbData.length / 1024 > WECHAT_SIZE_LIMIT) {				
				Toast.makeText(
						_this,
						"您分享的图片过大",
						Toast.LENGTH_SHORT).show();
			
			} else {			
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = 1;
				api.sendReq(req); 
			}
		}
		
		
	}
	
	/**
	 * Same as shareToWXTimeline, but without the API level check and with scene 0.
	 */
	final void shareToWXSceneSession() {//微信好友
		if (api.isWXAppInstalled() == false) {				
			Toast.makeText(
					_this,
					"您还没有安装微信，请安装后再分享。",
					Toast.LENGTH_SHORT).show();
		}
		else {
			WECHAT_SHARE_FROM = WECHAT_SHARE_FROM_PUBLISH_AD;
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = wechatShareJumpUrl;

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = wechatShareSubject;
			msg.description = wechatShareUnderstanding;

			msg.thumbData = PaymentUtils.compressBitmapToMaxKb(wechatIcoBitmap, WECHAT_SIZE_LIMIT);
			wechatIcoBitmap.recycle();

			if(msg.thumbData.length / 1024 > WECHAT_SIZE_LIMIT) {				
				Toast.makeText(
						_this,
						"您分享的图片过大",
						Toast.LENGTH_SHORT).show();

			} else {			
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = 0;
				api.sendReq(req); 	
			}
		}
	}
	
	/**
	 * Joins the type with the current time in milliseconds so each request gets its own
	 * transaction string; a null type gives the time alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}


	/**
	 * Every key is reported as handled by returning true; only the back key does anything, through
	 * doBack.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {		
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {		
			doBack();
		}
			
		return true;
	}

	/**
	 * The news counters on the bottom bar are refreshed each time the screen returns to the
	 * foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		//刷新未读的系统消息数目
		bottomBar.setSystemNewsNumber(myApplication.getSystemNewsNumber());
		bottomBar.hideTuituiAndAppNews(_this, myApplication.getTuituiMsgCount());
	}

	@Override
	public void onClick(View v) {
	}	
	
	
	/**
	 * Opens the image picker; the chosen image comes back under PHOTOZOOM.
	 */
	public void chosePic() {  
        Intent innerIntent = new Intent(Intent.ACTION_PICK, null);          
        innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);  
        startActivityForResult(innerIntent, PHOTOZOOM);  
    }  
  
    /**
     * The camera writes to temp.jpg in external storage, and the PHOTOHRAPH case reads that same
     * file back.
     */
    public void openCamera() {  
        Intent innerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          
        File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");  
        innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));      
        startActivityForResult(innerIntent, PHOTOHRAPH);  
    }
     
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);
        // a cancelled file chooser still has to release the pending upload callback
        if (resultCode != RESULT_OK && requestCode != FILE_SELECTED) return;  
          
        switch (requestCode) {  
            // The photo just taken is sent on to the clip screen, whose result comes back under
            // PHOTORESOULT.
            case PHOTOHRAPH: {
            	File file = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
				Intent clipIntent = new Intent(MachPublishAdWebViewActivity.this, CommonClipViewActivity.class);
		    	clipIntent.putExtra("path", file.getAbsolutePath());
		    	startActivityForResult(clipIntent, PHOTORESOULT);				
                break;  
            }
            case PHOTOZOOM:				
				if (data != null) {			
					Uri uri = data.getData();							
					// A URI with an authority is looked up in the media store for its file path;
					// one without an authority is treated as a plain file URI and its path is used
					// directly.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						// 查询选择图片
						Cursor cursor = getContentResolver()
								.query(uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null); 
						// 返回 没找到选择图片
						if (null == cursor) {
							Toast.makeText(_this, "图片没找到",
									Toast.LENGTH_SHORT).show();
							break;
						}						
						// 光标移动至开头 获取图片路径
						cursor.moveToFirst();
						String imagePath = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();				
						Intent clipIntent = new Intent(this,CommonClipViewActivity.class);
						clipIntent.putExtra("path",imagePath);
						startActivityForResult(clipIntent, PHOTORESOULT);
					}
					else {
						Intent clipIntent = new Intent(this,CommonClipViewActivity.class);
						clipIntent.putExtra("path",uri.getPath());
						startActivityForResult(clipIntent, PHOTORESOULT);
					}
				}		
                break;  
            case PHOTORESOULT:  
				// The clipped image path comes back in the "path" extra. The image is decoded,
				// scaled and compressed, encoded with LeposEncoder, and uploaded for the merchant;
				// handleUpLoadFileToAdWebServer then receives the reply.
				if (data != null) {					
					// 载入图片
					Bitmap bitmap = BitmapFactory.decodeFile(data
							.getStringExtra("path"));
					
					String merchantId = myApplication.getUserInfo().getMachId();
					byte[] _ico = PaymentUtils.compressBitmapScaled(bitmap);
					String ico = LeposEncoder.encode(_ico, 0, _ico.length);
					PaymentUtils.showCancelableProgress(_this,		
							getString(R.string.deal_with_title), getString(R.string.deal_with_content));
					
					new DeviceCallThread(device, commHandler, "upLoadFileToAdWebServer", merchantId, ico).start();
				}		
                break; 
            case FILE_SELECTED:
                // A cancelled chooser answers with null so the page's upload callback is still
                // resolved.
                Uri result = data == null || resultCode != RESULT_OK ? null: data.getData();
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    // Clearing the callback lets openFileChooser accept the next file request.
                    mUploadMessage = null;
                }
                break;
            default:
                break;  
        }       
    }
	
	/**
	 * Sends a URI to the clip screen as image/jpeg, with CLEAR_TOP set; its result comes back
	 * under PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(MachPublishAdWebViewActivity.this, CommonClipViewActivity.class);
		intent.setDataAndType(uri, "image/jpeg");	
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, PHOTORESOULT);
	}
    
	
	/**
	 * The JavaScript bridge posts its top-bar and photo messages to handler; photoHandler receives
	 * choices from the photo dialog, and wechatShareDialogHandler receives choices from the share
	 * dialog.
	 */
	@SuppressLint("HandlerLeak") Handler    mHandler   = new PublishAdHandler(this);
	
    Handler handler = new PublishAdMessageHandler(this);
    
    private Handler photoHandler = new PublishAdPhotoHandler(this);
    
    private Handler wechatShareDialogHandler = new PublishAdShareHandler(this);

	/**
	 * On code 0 with a bean, the pay order id and merchant id are stored both in the transaction
	 * info and on the device before the card-reading screen opens. A missing bean or a non-zero
	 * code only shows the server's message.
	 */
	private void hanleLeshuaCreateLeposOrder(ApiResponse msg) {
		
		if (msg.getCode() == 0){
			LeshuaCreateLeposOrderResultBean bean = (LeshuaCreateLeposOrderResultBean) msg.getBean();
			if (bean != null){
				//通过验证，进入刷卡&交易界面
				myApplication.getTransactionInfo().setPayOrderId(bean.getPayorder_id());
				myApplication.getTransactionInfo().setMerchantId(bean.getMerchant_id());
				
				device.setLeposMachId(bean.getMerchant_id());
				device.setLeposMachOrderId(bean.getPayorder_id());
				startActivity(ReadCardAndPasswordActivity.class);	
										
			} else {
				PaymentUtils.showResultMessage(_this, msg);
			}
					
		} 
		else {
			PaymentUtils.showResultMessage(_this, msg);
		}					
								
	}
	
	/**
	 * Copies the pre-ordered order into the device and then requests a payment order. If any
	 * amount string fails to parse, all three amounts fall back to 0, including the pay amount
	 * even when it alone parsed. Example: amount "1500" and product_amount "1200" give a pay
	 * amount of 1500 and an amount of 1200 fen, each also stored as a yuan display string.
	 */
	private void handleQueryNetPreordainOrder(ApiResponse msg) {
				
		if (msg.getCode() == 0){			
			String strMachOrderId = msg.getString("merchant_order_id");
			String strTransferAmount = msg.getString("amount");
			String strLeshuaPayOrderId = msg.getString("pay_order_id");
			String strTransferDeepAmount = msg.getString("product_amount");
			String strGoodsName = msg.getString("product_name");
			String strGoodsDetail = msg.getString("product_desc");
			
			int iTransferAmount = 0;
			int iTransferDeepAmount = 0;
			int iPayAmount = 0;
			try {	
				iTransferAmount = Integer.parseInt("0");
				iPayAmount  = Integer.parseInt(strTransferAmount);
				iTransferDeepAmount = Integer.parseInt(strTransferDeepAmount);
			
			} catch (Exception e) {
				iTransferAmount = 0;
				iTransferDeepAmount = 0;
				iPayAmount  = 0;
			}
			
			device.setGoodsName(strGoodsName);	
			device.setGoodsDetail(strGoodsDetail);	
			device.setAmount(iTransferDeepAmount);
			device.setAmountString(PaymentUtils.fenToYuanDisplay(iTransferDeepAmount));
			device.setMachOrderID(strMachOrderId);
			device.setTransferAmount(iTransferAmount);
			device.setTransferDeepAmount(iTransferAmount * 10);
			device.setPayAmount(iPayAmount);
			device.setPayAmountString(PaymentUtils.fenToYuanDisplay(iPayAmount));
			device.setLeshuaPayOrderId(strLeshuaPayOrderId);
					
			PaymentUtils.showCancelableProgress(MachPublishAdWebViewActivity.this,		
					getString(R.string.deal_with_title), getString(R.string.deal_with_content));
			
			new DeviceCallThread(device, commHandler, "leshuaCreateLeposOrder").start();
		} 
		else{
			PaymentUtils.showResultMessage(context, msg);
		}	

	}
	
	/**
	 * Hands the uploaded image address to the page through uploadPhotoBack. Backslashes are
	 * doubled before single quotes are escaped so the added escapes are not doubled again; for
	 * example a'b becomes a\'b inside the quoted argument. An empty or missing src does nothing.
	 */
	private void handleUpLoadFileToAdWebServer(ApiResponse msg) {
		if (msg.getCode()== 0){
				
			String ico = msg.getString("src");
			if (ico != null && !ico.equals("") && webview != null){
				String escapedIco = ico.replace("\\", "\\\\").replace("'", "\\'");
				webview.loadUrl("javascript:uploadPhotoBack('"+escapedIco+"')");				
			}
		
		}
		else{
			PaymentUtils.showResultMessage(context, msg);		
		}
	}
		
	/**
	 * Dispatches each server reply by its tag; tags not listed are ignored.
	 */
	@Override
	public void handleCommand(ApiResponse msg)
	{
		if (msg.equalsTag("queryNetPreordainOrder")){
			handleQueryNetPreordainOrder(msg);
		}
		else if (msg.equalsTag("upLoadFileToAdWebServer")){
			handleUpLoadFileToAdWebServer(msg);
		}
		else if (msg.equalsTag("checkMachHaveAdHis")){
			if (msg.getCode() == 0) {
				// Success switches the static url to the history page and marks the page as one
				// that back steps into.
				url = MachPublishAdWebViewActivity.MACH_AD_HIS_URL;
				if (webview != null) {
					subContentIndex = CONTENT_CAN_GO_BACK;
					webview.loadUrl(url);
				}
			} else {
				PaymentUtils.showResultMessage(this, msg);
			}
		}
		else if (msg.equalsTag("leshuaCreateLeposOrder")){
			hanleLeshuaCreateLeposOrder(msg);
		}
		else if (msg.equalsTag("queryTuituiMsgCount")) {
			bottomBar.hideTuituiAndAppNews(_this, myApplication.getTuituiMsgCount());
		}
	}

	static final class JavaScriptInterface {
	    final MachPublishAdWebViewActivity activity;
    
	    JavaScriptInterface(MachPublishAdWebViewActivity host)
	    {
	      this.activity = host;
	    }

	    @JavascriptInterface
	    public void alertInfo(String strInfo)
	    {
	      new MessageInputDialog(this.activity.context, R.layout.choose_dialog_with_title_of_one_button, null,
	          this.activity.context.getResources().getString(R.string.tip_text), null, strInfo,
	          this.activity.context.getResources().getString(R.string.ok_text), null).show();
	    }

	    @JavascriptInterface
	    public void alertInfoConfirm(String strInfo)
	    {
	      // Yes/no dialog whose choice is reported to JsInterfaceMessageHandler.
	      new MessageInputDialog(this.activity._this, R.layout.choose_dialog_with_title, new JsInterfaceMessageHandler(this),
	          "提示", null, strInfo, "确定", "取消").show();
	    }

	    @JavascriptInterface
	    public void backWindow()
	    {
	      this.activity._this.finish();
	    }

	    /**
	     * Marks the next steps as an application transaction and starts the chain
	     * queryNetPreordainOrder, then leshuaCreateLeposOrder, then card reading, each reply
	     * handled in handleCommand.
	     */
	    @JavascriptInterface
	    public void changeToPayContent(String strPayOrderId)
	    {
	      MyActivity.APPLICATION_FROM = 2;
	      MyActivity.USAGE_TYPE = MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION;
	      this.activity.device.setQueryPreordainOrderID(strPayOrderId);
	      PaymentUtils.showCancelableProgress(this.activity._this, this.activity.getString(R.string.deal_with_title), this.activity.getString(R.string.deal_with_content));
	      new DeviceCallThread(this.activity.device, this.activity.commHandler, "queryNetPreordainOrder").start();
	    }

	    @JavascriptInterface
	    public void changeToSighnContent()
	    {
	      MyActivity.USAGE_TYPE = MyActivity.USAGE_TYPE_MICROFINANCE_SIGNATURE;
	      this.activity.startActivity(IncomeInputAutographActivity.class);
	    }

	    @JavascriptInterface
	    public void setTopBarLeftButtonVisible(boolean bVisible)
	    {
	      Message msg = new Message();
	      msg.what = MachPublishAdWebViewActivity.MESSAGE_LEFT_BUTTON_VISIBLE;
	      msg.obj = Boolean.valueOf(bVisible);
	      if (this.activity.handler != null)
	        this.activity.handler.sendMessage(msg);
	    }

	    @JavascriptInterface
	    public void setTopBarRightButtonVisible(boolean bVisible)
	    {
	      Message msg = new Message();
	      msg.what = MachPublishAdWebViewActivity.MESSAGE_RIGHT_BUTTON_VISIBLE;
	      msg.obj = Boolean.valueOf(bVisible);
	      if (this.activity.handler != null)
	        this.activity.handler.sendMessage(msg);
	    }

	    @JavascriptInterface
	    public void setTopBarRightIco(String strHasCloseBtn, int type, String showText)
	    {
	      this.activity.strShowText = showText;
	      // Only the "microfinance" value sends the icon message; any type outside 0 to 3 still
	      // sends it, with a null obj.
	      if (strHasCloseBtn.equals("microfinance"))
	      {
	        Message msg = new Message();
	        msg.what = MachPublishAdWebViewActivity.MESSAGE_CHANGE_ICO;
	        if (type == 0)
	          msg.obj = 0;
	        else if (type == 1)
	          msg.obj = 1;
	        else if (type == 2)
	          msg.obj = 2;
	        else if (type == 3)
	          msg.obj = 3;
	        if (this.activity.handler != null)
	          this.activity.handler.sendMessage(msg);
	      }
	    }

	    @JavascriptInterface
	    public void setTopBarTitle(String title)
	    {
	      Message msg = new Message();
	      msg.what = MachPublishAdWebViewActivity.MESSAGE_CHANGE_TITLE;
	      msg.obj = title;
	      if (this.activity.handler != null)
	        this.activity.handler.sendMessage(msg);
	    }

	    @JavascriptInterface
	    public void showotoprogressdlg()
	    {
	      new MessageInputDialog(this.activity._this, R.layout.online_direct_marketing_not_pass_validate, new JsInterfaceSpareHandler(this)).show();
	    }

	    @JavascriptInterface
	    public void uploadPhoto(int type)
	    {
	      Message msg = new Message();
	      msg.what = MachPublishAdWebViewActivity.UPLOAD_AND_MODIFY_PHOTO;
	      msg.obj = Integer.valueOf(type);
	      if (this.activity.handler != null)
	        this.activity.handler.sendMessage(msg);
	    }

	    /**
	     * Stores the share text and links for shareToWXTimeline and shareToWXSceneSession, then
	     * starts a WechatIcoLoader thread.
	     */
	    @JavascriptInterface
	    public void wechatshare(String subject, String understanding, String icoUrl, String jumpUrl)
	    {
	      this.activity.wechatShareSubject = subject;
	      this.activity.wechatShareUnderstanding = understanding;
	      this.activity.wechatShareicoUrl = icoUrl;
	      this.activity.wechatShareJumpUrl = jumpUrl;
	      new WechatIcoLoader(this).start();
	    }

	    /**
	     * Makes the given merchant id the user name on the device and user info, clears both
	     * merchant ids, and opens the device binding list in normal bind mode.
	     */
	    @JavascriptInterface
	    public void yeahkaposbinddevice(String strMerchantId)
	    {
	      this.activity.device.setUserName(strMerchantId);
	      this.activity.device.setMerchantId("");
	      this.activity.myApplication.getUserInfo().setMerchantId("");
	      this.activity.myApplication.getUserInfo().setUserName(strMerchantId);
	      MachPublishAdWebViewActivity.bindType = MyActivity.BIND_TYPE_NORMAL;
	      this.activity.startActivity(MachBindLeposDeviceListActivity.class);
	    }
	  }

	/**
	 * Grants geolocation to the page and routes file inputs from the page to a native image
	 * chooser.
	 */
	public static class MyWebChromeClient extends WebChromeClient {


			final MachPublishAdWebViewActivity activity;
		
			protected MyWebChromeClient(MachPublishAdWebViewActivity host)
			{
				super();
				this.activity = host;
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Permission is granted for this origin but not retained, so a later prompt is
				// answered again the same way.
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			/**
			 * Every openFileChooser overload ends in the two-argument form; the accept type and
			 * capture values are not used, since the chooser always asks for images.
			 */
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			/**
			 * Called by the WebView for a file input; lets the user pick an image.
			 */
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				if (activity.mUploadMessage == null) {
					activity.mUploadMessage = uploadMsg;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("image/*");
					// The choice returns to onActivityResult under FILE_SELECTED, which answers
					// mUploadMessage.
					activity.startActivityForResult(Intent.createChooser(i, "请选择"),
							MachPublishAdWebViewActivity.FILE_SELECTED);
				}
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}
		}
}
