/*
 * Runs the username and password sign-in screen for merchants and chains several calls into one
 * login. onCreate restores the saved username and the save-user flag, fills the password field
 * with a placeholder, opens the card reader and starts two helper threads. attemptLogin checks the
 * fields, then starts a CardTransDatabaseThread. handleCommand links the replies:
 * "copyDataBaseFile" records a version and asks for "getCommunicationPara", whose success applies
 * the app config and sends "userLogin". handleLoginResult then saves credentials, including the
 * share-login keys read by AppShareLoginActivity, copies the merchant session into the device and
 * user info, and opens IncomeInputActivity.
 */
package com.ixdevo.mach.android.yibaofu.user;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevo.mach.android.database.UserNewsDbHelper;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.DensityUtil;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.LocationHelper;
import com.ixdevo.mach.android.util.LogWriter;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.application.CardTransDatabaseThread;
import com.ixdevo.mach.android.yibaofu.bean.QueryAlipayTipDialogShowStatueResultBean;
import com.ixdevo.mach.android.yibaofu.bean.QueryAppConfigResultBean;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoWebViewActivity;

import java.net.URLEncoder;

public class UserLoginActivity extends MyActivity {

	private Handler handler = new Handler();
	
	/**
	 * Takes the checkbox state when a login is submitted; it is stored as "save_user" and,
	 * together with rememberPassword, decides whether the hashed password is stored.
	 */
	private boolean saveUser;
	/**
	 * In this class it is only set false, in onCreate, and other same-package classes can change
	 * it; while it is false the login sends the stored "user_password" hash instead of the typed
	 * text.
	 */
	boolean rememberPassword;
	private String userName;
	private String password;

	EditText userNameInput;
	EditText passwordInput;
	private CheckBox saveUserCheckBox;
	private Button loginButton;
	Button delUserNameButton;
	Button delPasswordButton;
	private Button registerButton;
	private Button forgetPasswordButton;
	private Button learnLeposButton;
	ImageView delUserNameIcon;
	ImageView delPasswordIcon;
	private ImageView adImage;

	TextView registerText;
	TextView forgetPasswordText;

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);  
	}
	
	
	private void loadAd(){
		// decodeFile returns null for a missing or unreadable file; the background is then left as
		// it was, but the view is still sized.
		final String ROOT_STORAGE_PATH = Environment.getExternalStorageDirectory() + "/.lepos/";
		Bitmap tempBitmap;
		tempBitmap = BitmapFactory.decodeFile(ROOT_STORAGE_PATH + "userLoginAd.png");
		if (tempBitmap != null){
			adImage.setBackgroundDrawable(bitmapToDrawable(tempBitmap));
		}
		
		ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();
		
		// The width is the screen width minus 4 dp and the height keeps a 708:107 ratio; for
		// example, a 1080 px screen at density 3 gives 1068 px wide and 1068*107/708 = 161 px high
		// after integer division.
		layoutParams.width = dm.widthPixels - DensityUtil.dpToPx(_this, 4f);
		layoutParams.height = layoutParams.width*107/708;
		adImage.setLayoutParams(layoutParams);
	}
	
	private void handleLoginResult(ApiResponse response)
	{
		if (response.equalsTag("userLogin"))
		{
			if(response.getCode() == 0) {

				// Each value is written with its own edit and synchronous commit.
				settingsForNormal.edit().putString("user_name", userName).commit();
				settingsForNormal.edit().putBoolean("save_user", saveUser).commit(); 
				// The hashed typed password is stored only when both saveUser and rememberPassword
				// are true.
				if (saveUser && rememberPassword)
				{
					settingsForNormal.edit().putString("user_password", PaymentUtils.md5Upper(password)).commit();
				}
				
				settingsForNormal.edit().putString("share_login_user_name", userName).commit();
				
				// With rememberPassword false, the share-login password reuses the stored
				// "user_password" hash, which may be empty; AppShareLoginActivity treats an empty
				// value as no saved account.
				if (rememberPassword == false)
				{
					String savedPassword = settingsForNormal.getString("user_password", "");
					settingsForNormal.edit().putString("share_login_user_password", savedPassword).commit();
				}
				else
					settingsForNormal.edit().putString("share_login_user_password", PaymentUtils.md5Upper(password)).commit();
				
				// Status "1" is the only value AppShareLoginActivity accepts for offering the
				// one-tap saved account.
				settingsForNormal.edit().putString("share_login_statue", "1").commit();								
				
				// The session id and merchant id go to both the device and the user info; the log
				// user name becomes login_mach_id, an underscore and the user name, such as
				// "M01_alice".
				device.setUserName(userName);
				device.setMerchantId(response.getString("merchant_id"));
				device.setSessionID(response.getString("session_id"));
				LogWriter.setUserName(response.getString("login_mach_id") + "_" + userName);
				myApplication.getUserInfo().setMerchantId(response.getString("merchant_id"));
				myApplication.getUserInfo().setSessionId(response.getString("session_id"));
				myApplication.getUserInfo().setMerchantName(response.getString("merchant_myself_name"));
				myApplication.getUserInfo().setUserName(userName);
				myApplication.getUserInfo().setMerchantType(response.getString("merchant_type"));
				myApplication.getUserInfo().setWxMerchantFlag(response.getString("wx_merchant_flag"));
				myApplication.getUserInfo().setMerchantStatue(response.getString("merchant_statue"));
				myApplication.getUserInfo().setMerchantDevType(response.getString("merchant_dev_type"));
				myApplication.getUserInfo().setWxMerchant1Flag(response.getString("wx_merchant_1_flag"));
				myApplication.getUserInfo().setReadCardMerchantFlag(response.getString("read_card_merchant_flag"));
				myApplication.getUserInfo().setSpecialMerchantType(response.getString("SpecialMerchantType"));
				myApplication.getUserInfo().setWxGoodsType(response.getString("wx_goods_type"));
				myApplication.getUserInfo().setAlipayPayVisibleFlag(response.getString("alipay_pay_visible_flag"));
				myApplication.getUserInfo().setWexinPayVisibleFlag(response.getString("wexin_pay_visible_flag"));
				
				settingsForNormal.edit().putBoolean("user_logined", true).commit();
				
				// The flag is set before the unread-news count is loaded and the income screen is
				// opened.
				IncomeInputActivity.firstShow = true;
				loadUnreadNewsCount();
				startActivity(IncomeInputActivity.class);
			} 
			else if(response.getCode() == -1) 
			{
				// Code -1 saves the name, the flag and the hash like a success, then opens the web
				// page with the name set in attemptLogin and the password set in handleCommand
				// before the request.
				PaymentUtils.cancelDialog();
				settingsForNormal.edit().putString("user_name", userName).commit();
				settingsForNormal.edit().putBoolean("save_user", saveUser).commit();
				if (saveUser && rememberPassword)
				{
					settingsForNormal.edit().putString("user_password", PaymentUtils.md5Upper(password)).commit();
				}
				MachInfoWebViewActivity.url = MachInfoWebViewActivity.DEFAULT_URL + "?username=" + URLEncoder.encode(myApplication.getUserInfo().getUserName()) + "&userpwd=" + URLEncoder.encode(myApplication.getUserInfo().getPassword());
				this.startActivity(MachInfoWebViewActivity.class);	
			}
			else if(response.getCode() == -1003)
			{
				// Code -1003 closes the progress dialog and offers registration, with the button
				// choice going to UserLoginHandler.
				PaymentUtils.cancelDialog();
				MessageInputDialog dialog = new MessageInputDialog(_this, R.layout.choose_dialog_with_title, new UserLoginHandler(this), "提示", null, "您的账户为易宝付或乐PASS账户，需注册更新个人信息方可登录易宝付。", "免费注册", "返回");
    			dialog.setLeftAligned(true);
				dialog.show();				
			}
			else
			{
				PaymentUtils.cancelDialog();
				PaymentUtils.showResultMessage(this, response);
			}
		}
	}
	
	private void openLearnLepos()
	{
		MachInfoWebViewActivity.url = MachInfoWebViewActivity.LEARN_LEPOS_URL;
		this.startActivity(MachInfoWebViewActivity.class);
	}
	
	private void openGetPasswordPage()
	{
		MachInfoWebViewActivity.url = MachInfoWebViewActivity.GET_PASSWORD_URL;
		this.startActivity(MachInfoWebViewActivity.class);
	}
	
	private void openRegisterPage()
	{
		MachInfoWebViewActivity.url = MachInfoWebViewActivity.REGISTE_URL;
		this.startActivity(MachInfoWebViewActivity.class);
	}

    /**
     * Each focus runnable receives this activity and runs 100 ms later on the UI handler.
     */
    final void scheduleShowUserNameKeyboard() {
        handler.postDelayed(new UserLoginUserNameFocusRunnable(this), 100);
    }
    
    final void scheduleShowPasswordKeyboard() {
        handler.postDelayed(new UserLoginPasswordFocusRunnable(this), 100);
    }
    
    private void attemptLogin() {

        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
        	((InputMethodManager) (getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        userName = userNameInput.getText().toString();

        if (userName.length() == 0) {
        	PaymentUtils.showMessageDialog(this, "用户名不能为空");
            userNameInput.requestFocus();
            
        
        } else {
            password = passwordInput.getText().toString();

            if (password.length() == 0) {
            	PaymentUtils.showMessageDialog(this, "密码不能为空");
                passwordInput.requestFocus();

            } else {
                // The checkbox is read only after both fields pass the checks, so a failed check
                // leaves saveUser unchanged.
                saveUser = saveUserCheckBox.isChecked();
                
            	//判断上次登录用户是否变了
                String lastUserName = myApplication.getUserInfo().getUserName();
                if(lastUserName != null && "".equals(lastUserName.trim())){
                } 
                
                // Setting the user-info name here lets the -1 branch in handleLoginResult build
                // its URL from it.
                myApplication.getUserInfo().setUserName(userName);
                PaymentUtils.showCancelableProgress(this, getString(R.string.login_title), getString(R.string.login_content));
                // The network login is not sent here; this thread is started with argument 6 and
                // commHandler, and the userLogin request comes later from handleCommand.
                new CardTransDatabaseThread(_this, null, 6, commHandler).start();
            }
        }        
    }
    
    /**
     * Counts rows in user_news whose readflag is "0" and stores that count in the application,
     * closing the cursor and then the database; it runs on the calling thread.
     */
    private void loadUnreadNewsCount(){
		//初始化最新消息未阅读消息条数
		UserNewsDbHelper userNewsDBHelper = new UserNewsDbHelper(_this.getApplicationContext());
		SQLiteDatabase db_UserNewsDbHelper = userNewsDBHelper.getReadableDatabase();
		Cursor curUserNewsCursor = db_UserNewsDbHelper.query("user_news", 
				null, 
				"readflag = ?", 
				new String[]{"0"}, 
				null, 
				null, 
				null);
		int newsCount = curUserNewsCursor.getCount();
		
		myApplication.setUnreadNewsCount(newsCount);
		
		curUserNewsCursor.close();
		db_UserNewsDbHelper.close();

	}
    
    @Override
	public void handleCommand(ApiResponse response){
		if (response.equalsTag("getCommunicationPara"))
		{
			if(response.getCode() == 0) 
			{
				// A code-0 reply can still carry a null bean, which ends the chain with a busy
				// message instead of a login.
				QueryAppConfigResultBean qacrb = (QueryAppConfigResultBean)response.getBean();
				
				if (qacrb != null)
				{
					myApplication.setAppConfig(qacrb);
					// The config is stored and applied before the login request is started.
					myApplication.applyAppConfig(qacrb);

					// The password that is sent and the one stored in user info are always the
					// same value: the stored hash, or the hash of the typed text.
					if (rememberPassword == false)
					{
						String savedPassword = settingsForNormal.getString("user_password", "");
						new DeviceCallThread(device, commHandler, "userLogin", userName, savedPassword).start();
						myApplication.getUserInfo().setPassword(savedPassword);
					}
					else
					{
						new DeviceCallThread(device, commHandler, "userLogin", userName, PaymentUtils.md5Upper(password)).start();
						myApplication.getUserInfo().setPassword(PaymentUtils.md5Upper(password));
					}
				}
				else
				{
					PaymentUtils.cancelDialog();
					PaymentUtils.showMessageDialog(this, "系统繁忙，请稍后再试！");
				}
			}
			else
			{
				PaymentUtils.cancelDialog();
				PaymentUtils.showResultMessage(this, response);
			}
		}
		else if (response.equalsTag("userLogin"))
		{	
			handleLoginResult(response);
		}
		else if (response.equalsTag("copyDataBaseFile"))
		{
			// Records the version string and then asks for the communication parameters, which
			// leads on to the login request.
			settingsForNormal.edit().putString("card_trans_info_version", "1004").commit();
			new DeviceCallThread(device, commHandler, "getCommunicationPara").start();
		}
		else if (response.equalsTag("queryAlipayTipDialogShowStatue"))
		{	
			if(response.getCode() == 0) 
			{
				QueryAlipayTipDialogShowStatueResultBean qatdssrBean = (QueryAlipayTipDialogShowStatueResultBean)response.getBean();
				// The tip is enabled only for a code-0 reply whose bean has show_flag "1"; every
				// case then opens IncomeInputActivity.
				if (qatdssrBean != null &&
					qatdssrBean.getShow_flag().equals("1"))
					myApplication.setShowAlipayTip(true);
				else
					myApplication.setShowAlipayTip(false);						
			}
			else
			{
				myApplication.setShowAlipayTip(false);
			}
			startActivity(IncomeInputActivity.class);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.editTextInputUserName:
			scheduleShowUserNameKeyboard();
			break;
		case R.id.buttonDelUserName:
			userNameInput.setText("");
			break;
		case R.id.editTextInputUserPassword:
			scheduleShowPasswordKeyboard();
			break;
		case R.id.buttonDelUserPassword:
			passwordInput.setText("");
			break;
		
		case R.id.buttonLogin:
			attemptLogin();
			break;
		case R.id.buttonForgetPassword:
			openGetPasswordPage();
			break;
		case R.id.buttonRegister:
			openRegisterPage();
			break;
		case R.id.buttonLearnLepos:
			openLearnLepos();
			break;
		case R.id.imageViewAd:
			// The ad target comes from preferences, with a built-in default address when no target
			// is stored.
			MachInfoWebViewActivity.url  = settingsForNormal.getString("userLoginAdJmpUrl", "http://pos.example/web/mobile/ad_weixin.do");
			this.startActivity(MachInfoWebViewActivity.class);
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Log.d("LEPOS","UserLoginActivity onCreate");
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.user_login);
		
		// Reset on every create, so a new screen starts by using the stored hash.
		rememberPassword = false;
		myApplication.setLoginActivity(this);

		saveUser = settingsForNormal.getBoolean("save_user", false);
		userName = settingsForNormal.getString("user_name", "");

		if (saveUser)
		{
			// An eight-asterisk placeholder; while rememberPassword is false, the stored hash is
			// sent and this text is not.
			password = "********";
		}
		else
			password = "";
		
		
		
		userNameInput = (EditText) findViewById(R.id.editTextInputUserName);
        passwordInput = (EditText) findViewById(R.id.editTextInputUserPassword);
        // Cleared here and filled with the restored placeholder or an empty string after the
        // watchers are set up.
        passwordInput.setText("");
        
        saveUserCheckBox = (CheckBox)findViewById(R.id.checkBoxSaveUser);
        saveUserCheckBox.setChecked(saveUser);
        forgetPasswordText = (TextView)findViewById(R.id.textViewForgetPassword);
        
        loginButton = (Button) findViewById(R.id.buttonLogin);
        loginButton.setOnClickListener(this);
        delUserNameButton = (Button) findViewById(R.id.buttonDelUserName);
        delUserNameButton.setOnClickListener(this);
        delPasswordButton = (Button) findViewById(R.id.buttonDelUserPassword);
        delPasswordButton.setOnClickListener(this);
        registerButton = (Button)findViewById(R.id.buttonRegister);
        registerButton.setOnClickListener(this);
        registerButton.setOnTouchListener(new UserLoginRegisterTextTouchListener(this));
        forgetPasswordButton = (Button)findViewById(R.id.buttonForgetPassword);
        forgetPasswordButton.setOnClickListener(this);
        forgetPasswordButton.setOnTouchListener(new UserLoginForgetPasswordTouchListener(this));
        learnLeposButton = (Button)findViewById(R.id.buttonLearnLepos);
        learnLeposButton.setOnClickListener(this);
        delUserNameIcon = (ImageView)findViewById(R.id.imageViewDelUserName);
        delPasswordIcon = (ImageView)findViewById(R.id.imageViewDelPassword);
        registerText = (TextView)findViewById(R.id.textViewRegister);
        
        delPasswordButton.setVisibility(View.GONE);
        delPasswordIcon.setVisibility(View.GONE);
        delUserNameButton.setVisibility(View.GONE);
        delUserNameIcon.setVisibility(View.GONE);
        
        adImage = (ImageView)findViewById(R.id.imageViewAd);
        adImage.setOnClickListener(this);
        
        // The ad is hidden when the flag is "1", which is also the default, and is shown and
        // loaded for any other value.
        if (settingsForNormal.getString("userLoginAdShowFlag", "1").equals("1")){
        	adImage.setVisibility(View.GONE);
        }
        else
        {
        	adImage.setVisibility(View.VISIBLE);
        	loadAd();
        }
        
        saveUserCheckBox.setOnCheckedChangeListener(new UserLoginCheckedListener(this));
        
        userNameInput.setOnTouchListener(new UserLoginUserNameTouchListener(this));
        userNameInput.addTextChangedListener(new UserLoginClearWatcher(this));
        userNameInput.setText(userName);
        passwordInput.setText(password);

        // The delete button and icon are shown only when a placeholder password was restored.
        if (password.length() <= 0)
		{
			delPasswordButton.setVisibility(View.GONE);
			delPasswordIcon.setVisibility(View.GONE);
		}
		else
		{
			delPasswordButton.setVisibility(View.VISIBLE);
			delPasswordIcon.setVisibility(View.VISIBLE);
		}
        CardReaderThread.open(myApplication);
        passwordInput.setOnTouchListener(new UserLoginPasswordTouchListener(this));
		passwordInput.addTextChangedListener(new UserLoginVisibilityWatcher(this));
		
		// Both helper threads receive this activity and start on every create.
		new UserLoginRepaymentBankThread(this).start();
		new UserLoginAppFeeThread(this).start();
  
	}

	@Override
	public void onDestroy() {
		Log.d("LEPOS","UserLoginActivity onDestroy");
		super.onDestroy();
		// The Bluetooth connection call with argument 3 comes after the base teardown.
		manageBlutoothConnection(3, null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
        	
        	PaymentUtils.showExitConfirmDialog(this, _this, device, deviceIndex);
        }
		return true;
	}
	
	@Override
	public void onResume(){
		Log.d("LEPOS","UserLoginActivity onResume");
		super.onResume();
		
		// Location updates start again on every resume.
		LocationHelper.startLocation(myApplication, null);
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
}
