/*
 * Shows the WeChat or Alipay QR code for the current amount, polls for the payment result and can
 * share screen captures to WeChat. onCreate reads screen metrics, registers the WeChat API, titles
 * the top bar, places the share dialog under the title bar, then runs initViews, showQrCode and
 * starts a PayResultPoller thread. IncomeInputActivity.payType picks the channel for the title,
 * texts and icons; myApplication supplies the amount, the QR content and the user flags. onResume
 * sizes the QR image and inner panels to the screen width, and onDestroy stops the poller. The two
 * share methods build a full image plus a 10% thumbnail and send them through wxApi, to a friend
 * or to the timeline.
 */
package com.ixdevo.mach.android.yibaofu.wechatPay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DensityUtil;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.QrCodeUtil;
import com.ixdevo.mach.android.widget.dialog2.ShareChooseDialog;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.widget.topBar.TopBarListener;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.GetWechatPayTdCodeResultBean;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoWebViewActivity;

//微信支付/支付宝支付显示二维码的界面

public class WechatPayMainActivity extends MyActivity {
	private TopBar topBarView;
	private ImageView qrImage;
	private TopBarListener topBarListener;// 按钮控制器
	private TextView amountText;

	/**
	 * Two alternative states: showQrCode makes the scanning image and text layouts visible and
	 * hides the scan-ok pair.
	 */
	RelativeLayout scanningImageLayout;
	RelativeLayout scanOkImageLayout;
	RelativeLayout scanningTextLayout;
	RelativeLayout scanOkTextLayout;
    private RelativeLayout innerScanningLayout;
    private RelativeLayout innerScanOkLayout;

    /**
     * Started at the end of onCreate and stopped in onDestroy; the restart block there stops any
     * existing instance first.
     */
    private PayResultPoller pollThread;
	private DisplayMetrics displayMetrics;
	private View rootView;

	private IWXAPI wxApi;
    private ImageView payScanningImage;
    private ImageView payIconImage;
	private TextView scanningText1;
	private TextView scanningText2;
	private TextView scanOkText1;
	private TextView scanOkText2;
	private LinearLayout tipsLayout;
	private ImageView tipsImage;
	
	private RelativeLayout updateLayout;
	private Button updateButton;

    /**
     * Wraps the bitmap so it can be set as a view background.
     */
    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }
    
    /**
     * Appends the current millisecond count to the prefix, e.g. "img" followed by the millis; a
     * null prefix yields the millis alone. Used as the request's transaction id, so requests made
     * in different milliseconds get different ids.
     */
    private String buildImageName(String str) {
    	if (str == null) {
    		return String.valueOf(System.currentTimeMillis());
    	} else {
    		return new StringBuilder(String.valueOf(str)).append(System.currentTimeMillis()).toString();
    	}	
    }
    
    /** 截图 
     * Capture the Window 
     */  
    static Bitmap captureWindow(Activity activity) {  
        // Takes the decor view's drawing cache and crops off the status bar, whose height is the
        // top of the visible display frame. Example: a 1920 px high display, a 1920 px cache and a
        // 60 px status bar give a crop starting at y 60 that is 1860 px high.
        View decor = activity.getWindow().getDecorView();  
        decor.setDrawingCacheEnabled(true);  
        decor.buildDrawingCache();  
        Bitmap bmp = decor.getDrawingCache();  
        Rect rect = new Rect();  
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);  
        int statusBarHeight = rect.top;  
        Log.i("TAG", "" + statusBarHeight);  
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();  
        int havestHeight = activity.getWindowManager().getDefaultDisplay().getHeight();  
        // Caps the height at the cache's height so the crop never reads past the bottom of the
        // cached bitmap.
        havestHeight = (havestHeight > bmp.getHeight()) ? bmp.getHeight() : havestHeight;  
  
        Bitmap view = null;  
        view = Bitmap.createBitmap(bmp, 0, statusBarHeight, width, havestHeight - statusBarHeight);  
        decor.destroyDrawingCache();  
        return view;  
    }
    
    /**
     * Does nothing for a null image, and only toasts when WeChat is not installed. Otherwise it
     * sets WECHAT_SHARE_FROM to 1, builds a thumbnail at 10% per side (1080x1860 gives 108x186),
     * recycles the source image and sends with scene 0, which goes to a single friend.
     */
    void shareImageToFriend(Bitmap image) { 
    	if (image != null)
    	{
            if(!wxApi.isWXAppInstalled()){ 
                Toast.makeText(_this, "您还没有安装微信，请安装后再分享。", Toast.LENGTH_SHORT).show(); 
            }else{
                WECHAT_SHARE_FROM = 1;
                WXImageObject imgObj = new WXImageObject(image); 
                WXMediaMessage msg = new WXMediaMessage(); 
                msg.mediaObject = imgObj; 

                int an=(int)(image.getWidth()*0.1F);
                int bo=(int)(image.getHeight()*0.1F);
                // The thumbnail has to be scaled before the next line recycles the source bitmap,
                // because scaling reads its pixels.
                Bitmap bmp = Bitmap.createScaledBitmap(image, an, bo, true); 
                image.recycle(); 
                msg.thumbData = PaymentUtils.bitmapToPngBytes(bmp, true); 

                SendMessageToWX.Req req = new SendMessageToWX.Req(); 
                req.transaction = buildImageName("img"); 
                req.message = msg; 
                req.scene = 0;//发送微信好友 
                wxApi.sendReq(req); 
            }	
    	}
    } 
    
    /**
     * Same capture as captureWindow, but the crop top also skips the 40 dp title bar; at density 3
     * a 60 px status bar gives a top of 60 + 120 = 180 px. Unlike captureWindow, it leaves the
     * drawing cache in place.
     */
    Bitmap captureWindowBelowTitle(Activity activity) {  
        View decor = activity.getWindow().getDecorView();  
        decor.setDrawingCacheEnabled(true);  
        decor.buildDrawingCache();  
        Bitmap bmp = decor.getDrawingCache();  
        Rect rect = new Rect();  
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);  
        int statusBarHeight = rect.top;  
        Log.i("TAG", "" + statusBarHeight);
        statusBarHeight = statusBarHeight +  DensityUtil.dpToPx(activity, 40.0F); //加上标题栏的高度
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();  
        int havestHeight = activity.getWindowManager().getDefaultDisplay().getHeight();  
        havestHeight = (havestHeight > bmp.getHeight()) ? bmp.getHeight() : havestHeight;  
  
        Bitmap view = null;  
        view = Bitmap.createBitmap(bmp, 0, statusBarHeight, width, havestHeight - statusBarHeight);  
        return view;  
    }
    
    /**
     * Same steps as shareImageToFriend, with one more check: the installed WeChat's supported API
     * level must reach the constant below. The request is then sent with scene 1, the timeline.
     */
    void shareImageToTimeline(Bitmap image) { 
    	if (image != null)
    	{
    		if(!wxApi.isWXAppInstalled()){ 
                Toast.makeText(_this, "您还没有安装微信，请安装后再分享。", Toast.LENGTH_SHORT).show(); 
            }else if(wxApi.getWXAppSupportAPI() < 0x21020001){ // 判断微信版本是否支持分享到朋友圈
                Toast.makeText(_this, "您安装的微信版本过低，请更新后再分享。", Toast.LENGTH_SHORT).show(); 
            }else{
            	
                WECHAT_SHARE_FROM = 1;
                WXImageObject imgObj = new WXImageObject(image); 
                WXMediaMessage msg = new WXMediaMessage(); 
                msg.mediaObject = imgObj; 

                int an=(int)(image.getWidth()*0.1F);
                int bo=(int)(image.getHeight()*0.1F);
                Bitmap bmp = Bitmap.createScaledBitmap(image, an, bo, true); 
                image.recycle(); 
                msg.thumbData = PaymentUtils.bitmapToPngBytes(bmp, true); //图片转换成字节

                SendMessageToWX.Req req = new SendMessageToWX.Req(); 
                req.transaction = buildImageName("img"); 
                req.message = msg; 
                req.scene = 1;//发送到朋友圈 
                wxApi.sendReq(req); 
            }
    	}
    }

	/**
	 * Both handlers are created at field initialisation, so they exist before onCreate runs;
	 * resultHandler is the one the share dialog posts to.
	 */
	Handler scanHandler = new MainViewHandler(this);
	private Handler resultHandler = new MainQrHandler(this);
	ShareChooseDialog shareDialog;
	
	/**
	 * Renders a 350x350 QR bitmap from td_code. When the bean or its code is null or empty, it
	 * shows a 系统繁忙 message and returns null.
	 */
	private Bitmap getTdCodeBitmap() {
		Bitmap bp = null;
		GetWechatPayTdCodeResultBean tdCodeBean = myApplication.getPayTdCode();

		if (tdCodeBean != null && tdCodeBean.getTd_code() != null && !tdCodeBean.getTd_code().equals("")){
			bp  =  QrCodeUtil.createQrBitmap(tdCodeBean.getTd_code(), 350, 350);
		}else {
			PaymentUtils.showMessageDialog(_this, "系统繁忙!" );
		}
		return  bp;
	}


	@Override
	public void handleCommand(ApiResponse rsp) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// MachInfoWebViewActivity.url is static, so it is assigned before the activity starts; the
		// current user name goes in as the FUserName query parameter.
		case R.id.buttonUpdateWechatPay:
            // 打开微信支付升级页面
            MachInfoWebViewActivity.url = MachInfoWebViewActivity.UPDATE_WECHAT_URL + "?FUserName=" + myApplication.getUserInfo().getUserName();
            startActivity(MachInfoWebViewActivity.class);			
			break;
		}
	}
	
	/**
	 * The amount is shown with a ¥ prefix. The tips strip appears only when
	 * myApplication.needSelectAlipay() is true, and its image follows the same pay-type choice as
	 * the texts.
	 */
	public void initViews(){
		//获取布局控制
		amountText = (TextView)  findViewById(R.id.textViewAmount);
		amountText.setText("¥"+myApplication.getTransactionInfo().getAmountText());
		qrImage = (ImageView)  findViewById(R.id.wechat_tr_code);
		scanningImageLayout = (RelativeLayout) findViewById(R.id.layoutScaningImage);
		scanOkImageLayout = (RelativeLayout) findViewById(R.id.layoutScanOkImage);
		scanningTextLayout = (RelativeLayout) findViewById(R.id.layoutScaningTextView);
		scanOkTextLayout = (RelativeLayout) findViewById(R.id.layoutScanOkTextView);
		innerScanningLayout = (RelativeLayout) findViewById(R.id.layoutInnerScaningImage);
		innerScanOkLayout = (RelativeLayout) findViewById(R.id.layoutInnerScanOkImage);
		updateLayout =  (RelativeLayout) findViewById(R.id.layoutUpdateWechatPay);
		updateButton = (Button) findViewById(R.id.buttonUpdateWechatPay);
		scanningText1 = (TextView) findViewById(R.id.textViewScaning1);
		scanningText2 = (TextView) findViewById(R.id.textViewScaning2);
		scanOkText1 = (TextView) findViewById(R.id.textViewScanOk1);
		scanOkText2 = (TextView) findViewById(R.id.textViewScanOk2);
        payIconImage = (ImageView) findViewById(R.id.imageViewPayIco);
        payScanningImage = (ImageView) findViewById(R.id.imageViewPayScanning);
		tipsImage = (ImageView) findViewById(R.id.imageViewTips);
		tipsLayout = (LinearLayout) findViewById(R.id.linearLayoutTips);

        // payType == 2 selects the WeChat texts and icons; any other value selects Alipay.
        if (IncomeInputActivity.payType == PAY_TYPE_WECHAT) {
            scanningText1.setText("请顾客使用微信扫描");
            scanningText2.setText("二维码以完成支付");
            scanOkText1.setText("扫描成功");
            scanOkText2.setText("请在手机上确认支付");
            payIconImage.setBackgroundResource(R.drawable.wechat_pay_ico);
            payScanningImage.setBackgroundResource(R.drawable.wechat_pay_scanning);
        } else {
            scanningText1.setText("请顾客使用支付宝钱包");
            scanningText2.setText("扫码二维码以完成支付");
            scanOkText1.setText("扫描成功");
            scanOkText2.setText("请在支付宝钱包上完成支付");
            payIconImage.setBackgroundResource(R.drawable.alipay_pay_ico);
            payScanningImage.setBackgroundResource(R.drawable.alipay_pay_scanning);
        }

        if (myApplication.needSelectAlipay())
		{
			tipsLayout.setVisibility(View.VISIBLE);
            if (IncomeInputActivity.payType == PAY_TYPE_WECHAT) {
                tipsImage.setBackgroundResource(R.drawable.wechat_tip);
            } else {
                tipsImage.setBackgroundResource(R.drawable.alipay_tip);
            }
		}
		else{
			tipsLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Resets the screen to the scanning state and loads the QR image. The upgrade strip shows
	 * unless the user's getAlipayOpened() value equals "1", and its button's listener is attached
	 * here.
	 */
	public void showQrCode()
	{
		//显示扫码的二维码
		scanningImageLayout.setVisibility(View.VISIBLE);
		scanningTextLayout.setVisibility(View.VISIBLE);
		scanOkImageLayout.setVisibility(View.GONE);
		scanOkTextLayout.setVisibility(View.GONE);

		Bitmap bp = getTdCodeBitmap();
		if (bp == null) {
			_this.finish();
		}
		qrImage.setBackgroundDrawable(toDrawable(bp));  //设置二维码显示图片
		updateButton.setOnClickListener(this);
		if (!myApplication.getUserInfo().getAlipayOpened().equals("1"))
		{
			updateLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			updateLayout.setVisibility(View.GONE);
		}
	}

    /**
     * QR side = screen width − 130 dp and inner panel width = screen width − 80 dp. Example: 1080
     * px at density 3 gives a 690 px square and 840 px panels. Called from onResume, after the
     * views exist.
     */
    public void resizeViews() {
        int imageViewSize;
		imageViewSize = (int)(displayMetrics.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, getResources().getDisplayMetrics()));

        ViewGroup.LayoutParams params = qrImage.getLayoutParams();
        params.width =  imageViewSize;
        params.height = imageViewSize;
        qrImage.setLayoutParams(params);

        ViewGroup.LayoutParams layoutParams =  innerScanningLayout.getLayoutParams();
		layoutParams.width = (int)(displayMetrics.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
        innerScanningLayout.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams2 =  innerScanOkLayout.getLayoutParams();
        layoutParams2.width = (int)(displayMetrics.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
        innerScanOkLayout.setLayoutParams(layoutParams2);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wechat_pay_main);

		/**
		 * 获取屏幕的宽和高
		 */
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		// First child of the content frame, i.e. the root of the wechat_pay_main layout.
		rootView = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);

		//获取组件控制
		topBarView = (TopBar) findViewById(R.id.topBar);

		// wxApi is created and registered here, before either share method can use it.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		
		topBarListener = new MainTopBarListener(this);

        topBarView.setSubtitle("返回");
        if (IncomeInputActivity.payType == PAY_TYPE_WECHAT) {
            topBarView.setTitle("微信支付");
        } else {
            topBarView.setTitle("支付宝支付");
        }

		topBarView.setListener(topBarListener);
		
		
		shareDialog = new ShareChooseDialog(this, resultHandler);
		Window dialogWindow = shareDialog.getWindow();
		dialogWindow.setGravity(Gravity.TOP);
        // Top gravity with a y offset of 40 dp places the share dialog just under the title bar,
        // at full screen width; the edited attributes are applied back to the window afterwards.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = DensityUtil.dpToPx(context, 40.0F); // 新位置Y坐标
        shareDialog.setWidth(displayMetrics.widthPixels);
        dialogWindow.setAttributes(lp);
		initViews();

        showQrCode();

		//开始轮询订单状态
		{
			// Stops any existing poller and waits for it before starting a new one; on a fresh
			// create pollThread is null, so the new thread simply starts.
			if (pollThread != null)
			{
				pollThread.stopPolling();
				pollThread.awaitStop();

				pollThread = null;
			}
			pollThread = new PayResultPoller(this);
			pollThread.start();
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        resizeViews();
    }

    @Override
    public void onDestroy() {
    	
        // Only signals the poller to stop and does not wait for it, unlike the restart block in
        // onCreate, so destruction is not blocked.
        if(pollThread != null)
        {
        	pollThread.stopPolling();
        	pollThread=null;
        }

        super.onDestroy();
    }
}
