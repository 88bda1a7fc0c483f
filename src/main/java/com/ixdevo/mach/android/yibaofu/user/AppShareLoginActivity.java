/*
 * Runs a sign-in screen that fetches a share-login token for the app that called it, using that
 * app's partner id. onCreate picks a portrait or landscape layout, wires the views and calls
 * loadSavedAccount, which shows a one-tap account row when stored credentials exist. A login
 * starts either from typed credentials in attemptLogin, where the password is hashed with
 * md5Upper, or from a tap on the saved account, which sends the stored hash as is. Both start a
 * "getShareLoginToken" DeviceCallThread, whose reply reaches handleCommand through commHandler.
 * Several view fields are package-private, so the same-package listener and runnable classes that
 * receive this activity can reach them.
 */
package com.ixdevo.mach.android.yibaofu.user;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoWebViewActivity;

import java.net.URLEncoder;

public class AppShareLoginActivity extends MyActivity {
	
	/**
	 * Created on the UI thread, so the delayed focus runnables posted through it run back on that
	 * thread.
	 */
	private Handler handler = new Handler();
	private String userName;
	private String password;
	/**
	 * Filled by loadSavedAccount from the share-login preferences that UserLoginActivity writes
	 * after a successful login; savedPassword is already a hash and is sent unchanged.
	 */
	private String savedUserName;
	private String savedPassword;
	EditText userNameInput;
	EditText passwordInput;
	private Button loginButton;
	Button delUserNameButton;
	Button delPasswordButton;
	ImageView delUserNameIcon;
	ImageView delPasswordIcon;	
	private TextView registerText1;
	private TextView registerText2;
	private TextView forgetPasswordText;
	private TextView accountNameText;
	private LinearLayout haveAccountLayout;
	private LinearLayout noAccountLayout1;
	private ImageView accountImage;
	private RelativeLayout noAccountLayout2;
	
	/**
	 * True only when the stored status is "1" and both stored values are non-empty; onClick
	 * ignores taps on the account image and name while it is false.
	 */
	private boolean hasSavedAccount = false;
	
	private void loadSavedAccount(){
		// The default "2" makes a missing key count as no saved account; only the exact string "1"
		// goes on to read the credentials.
		if(settingsForNormal.getString("share_login_statue", "2").equals("1"))
		{
			savedUserName = settingsForNormal.getString("share_login_user_name", "");
			savedPassword = settingsForNormal.getString("share_login_user_password", "");
			// For example, status "1" with name "abc" and an empty password still gives false, so
			// the no-account layout is shown.
			if (savedUserName.equals("") || savedPassword.equals(""))
			{
				hasSavedAccount = false;
			}
			else
			{
				hasSavedAccount = true;
			}
		}
		else
		{
			hasSavedAccount = false;
		}
		// The two states are exact opposites: haveAccountLayout and noAccountLayout2 are shown
		// together, with noAccountLayout1 hidden, or the reverse.
		if (hasSavedAccount)
		{
			accountNameText.setText(savedUserName);
    		accountNameText.setVisibility(View.VISIBLE);
    		haveAccountLayout.setVisibility(View.VISIBLE);
    		noAccountLayout1.setVisibility(View.GONE);
    		noAccountLayout2.setVisibility(View.VISIBLE);
		}
		else
		{
			accountNameText.setVisibility(View.GONE);
    		haveAccountLayout.setVisibility(View.GONE);
    		noAccountLayout1.setVisibility(View.VISIBLE);
    		noAccountLayout2.setVisibility(View.GONE);
		}
	}
	
    /**
     * Hands focus handling to a runnable that runs 100 ms later on the UI handler instead of
     * inside the click callback.
     */
    final void showUserNameKeyboard() {
        handler.postDelayed(new AppShareLoginUserNameFocusRunnable(this), 100);
    }
    
    final void showPasswordKeyboard() {
        handler.postDelayed(new AppShareLoginPasswordFocusRunnable(this), 100);
    }
    
    private void openGetPasswordPage()
    {
    	// MachInfoWebViewActivity reads a static url, so it must be set before startActivity, and
    	// the last writer wins.
    	MachInfoWebViewActivity.url = MachInfoWebViewActivity.GET_PASSWORD_URL;
    	this.startActivity(MachInfoWebViewActivity.class);
    }
    
    private void openRegisterPage()
    {
    	MachInfoWebViewActivity.url = MachInfoWebViewActivity.REGISTE_URL;
    	this.startActivity(MachInfoWebViewActivity.class);
    }
    
    /**
     * Checks the username first and reads the password only after the username passes; a request
     * is sent only when both fields are non-empty.
     */
    private void attemptLogin() {

        // getCurrentFocus can return null, so the keyboard is hidden only when a focused view with
        // a window token exists.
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
            	PaymentUtils.showCancelableProgress(this, getString(R.string.login_title), getString(R.string.login_content));
            	// The name and hashed password kept in user info are read back by handleCommand's
            	// -1 branch to build the web page URL.
            	myApplication.getUserInfo().setUserName(userName);
            	myApplication.getUserInfo().setPassword(PaymentUtils.md5Upper(password));
            	// Sends the partner id, the username and the uppercase MD5 of the password; the
            	// reply is tagged "getShareLoginToken".
            	new DeviceCallThread(device, commHandler, "getShareLoginToken", myApplication.getCallFromApp().getPartner_id(), userName, PaymentUtils.md5Upper(password)).start();
            }
        }        
    }
    
    @Override
    public void handleCommand(ApiResponse response){
    	// Replies with any other tag are ignored on this screen.
    	if (response.equalsTag("getShareLoginToken")){
    		if (response.getCode() == 0){
    			// Code 0 copies the token, expiry, timestamp and user name into the shared result
    			// map and sets error_code to "0", then sets RESULT_OK with the open-POS intent and
    			// exits through PaymentUtils.exitApp.
    			myApplication.getResultMap().put("token", response.getString("token"));
    			myApplication.getResultMap().put("expire_time", response.getString("expire_time"));
    			myApplication.getResultMap().put("timestamp", response.getString("timestamp"));
    			myApplication.getResultMap().put("user_name", response.getString("user_name"));
    			myApplication.getResultMap().put("error_code", "0");
    			this.setResult(RESULT_OK, myApplication.getOpenPosIntent());
    			PaymentUtils.exitApp(_this, device, deviceIndex);
    		}
    		else if (response.getCode() == -1){
    			// Code -1 opens the default web page with the name and hashed password URL-encoded
    			// as query parameters; for example, a name "a b" is sent as "a+b".
    			MachInfoWebViewActivity.url = MachInfoWebViewActivity.DEFAULT_URL + "?username=" + URLEncoder.encode(myApplication.getUserInfo().getUserName()) + "&userpwd=" + URLEncoder.encode(myApplication.getUserInfo().getPassword());
    			this.startActivity(MachInfoWebViewActivity.class);
    			
    		}
    		else if (response.getCode() == -1003){
    			// Code -1003 offers a registration dialog whose button choice goes to
    			// AppShareLoginHandler; any other code shows the reply's own message.
    			MessageInputDialog dialog = new MessageInputDialog(_this, R.layout.choose_dialog_with_title, new AppShareLoginHandler(this), "提示", null, "您的账户为易宝付或乐PASS账户，需注册更新个人信息方可登录易宝付。", "免费注册", "返回");
    			dialog.setLeftAligned(true);
				dialog.show();
    		}
    		else{
    			PaymentUtils.showResultMessage(context, response);
    		}
    	}
    }
    
    @Override
	public void onClick(View view) {
		// One listener serves every clickable view; a tap on either input field schedules that
		// field's delayed focus runnable.
		switch(view.getId()){
		case R.id.editTextInputUserName:
			showUserNameKeyboard();
			break;
		case R.id.buttonDelUserName:
			userNameInput.setText("");
			break;
		case R.id.editTextInputUserPassword:
			showPasswordKeyboard();
			break;
		case R.id.buttonDelUserPassword:
			passwordInput.setText("");
			break;
		case R.id.textViewForgetPassword:
			openGetPasswordPage();
			break;
		case R.id.buttonLogin:
			attemptLogin();
			break;
		case R.id.imageViewAccount:
		case R.id.textViewAccountName:
			// The account image and the account name share this branch; the stored hash is sent
			// without hashing it again.
			if (hasSavedAccount)
			{
				PaymentUtils.showCancelableProgress(this, getString(R.string.login_title), getString(R.string.login_content));
				myApplication.getUserInfo().setUserName(savedUserName);
				myApplication.getUserInfo().setPassword(savedPassword);
				new DeviceCallThread(device, commHandler, "getShareLoginToken", myApplication.getCallFromApp().getPartner_id(), savedUserName, savedPassword).start();				
			}
			break;
		case R.id.textViewRegistUser1:
		case R.id.textViewRegistUser2:
			openRegisterPage();
			break;
		}
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Log.d("LEPOS","AppShareLoginActivity onCreate");
		
		super.onCreate(savedInstanceState);
		
		// callType 1 or 2 with callScreenShowType 0 forces landscape and the landscape layout;
		// every other case uses the portrait layout, so both layouts must hold the same view ids.
		if (((device.callType == 1) || (device.callType == 2)) && (device.callScreenShowType == 0)){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.app_share_login_activity_land);
		}else{
			setContentView(R.layout.app_share_login_activity);
		}
		
		// The caller gets RESULT_OK with the open-POS intent even if this screen closes before any
		// token reply arrives.
		this.setResult(RESULT_OK, myApplication.getOpenPosIntent());

		userNameInput = (EditText) findViewById(R.id.editTextInputUserName);
        passwordInput = (EditText) findViewById(R.id.editTextInputUserPassword);
        passwordInput.setText("");
        forgetPasswordText = (TextView) findViewById(R.id.textViewForgetPassword);
        loginButton = (Button) findViewById(R.id.buttonLogin);
        loginButton.setOnClickListener(this);
        delUserNameButton = (Button) findViewById(R.id.buttonDelUserName);
        delUserNameButton.setOnClickListener(this);
        delPasswordButton = (Button) findViewById(R.id.buttonDelUserPassword);
        delPasswordButton.setOnClickListener(this);
        delUserNameIcon = (ImageView) findViewById(R.id.imageViewDelUserName);
        delPasswordIcon = (ImageView) findViewById(R.id.imageViewDelPassword);
        registerText1 = (TextView) findViewById(R.id.textViewRegistUser1);
        registerText2 = (TextView) findViewById(R.id.textViewRegistUser2);
        
        forgetPasswordText.setOnClickListener(_this);
        registerText1.setOnClickListener(_this);
        registerText2.setOnClickListener(_this);
        
        accountNameText = (TextView) findViewById(R.id.textViewAccountName);
        haveAccountLayout = (LinearLayout) findViewById(R.id.layoutHaveLoginLeposAccount);
        noAccountLayout1 = (LinearLayout) findViewById(R.id.layoutHaveNoLeposAccount1);
        noAccountLayout2 = (RelativeLayout) findViewById(R.id.layoutHaveNoLeposAccount2);
        accountImage = (ImageView) findViewById(R.id.imageViewAccount);
        accountImage.setOnClickListener(_this);
        accountNameText.setOnClickListener(_this);
        
        // The delete buttons and icons start hidden; the text watchers added below receive this
        // activity together with these package-visible fields.
        delPasswordButton.setVisibility(View.GONE);
        delPasswordIcon.setVisibility(View.GONE);
        delUserNameButton.setVisibility(View.GONE);
        delUserNameIcon.setVisibility(View.GONE);
        
        userNameInput.setOnTouchListener(new AppShareLoginUserNameTouchListener(this));
        userNameInput.addTextChangedListener(new AppShareLoginClearWatcher(this));
        passwordInput.setOnTouchListener(new AppShareLoginPasswordTouchListener(this));
        passwordInput.addTextChangedListener(new AppShareLoginVisibilityWatcher(this));
        
        // Must run after the account views are looked up, because it sets their visibility.
        loadSavedAccount();
        
  
	}
	
	@Override
	public void onDestroy() {
		Log.d("LEPOS","AppShareLoginActivity onDestroy");
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens an exit confirmation, and returning true for every key stops all keys from
        // reaching default handling, including the usual finish on back.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
        	
        	PaymentUtils.showExitConfirmDialog(this, _this, device, deviceIndex);
        }
		return true;
	}
	
	@Override
	public void onResume(){
		Log.d("LEPOS","AppShareLoginActivity onResume");
		super.onResume();
	}
	
	@Override
	public void onStop(){
		Log.d("LEPOS","AppShareLoginActivity onStop");
		super.onStop();
	}
}
