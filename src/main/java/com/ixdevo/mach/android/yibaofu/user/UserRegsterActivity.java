/*
 * Registration menu screen whose entries open web pages. Each tappable view is wired in onCreate
 * to this activity's own click handler, which sets the web view activity's shared static url and
 * then starts that activity. The open and learn entries for each payment service have their own
 * pages, while the merchant-info row and the have-merchant button lead to the same registration
 * page. The top bar's left button is handled by a separate listener that closes the screen.
 */
package com.ixdevo.mach.android.yibaofu.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoWebViewActivity;

public class UserRegsterActivity extends MyActivity {

	private TopBar topBar;

	private LinearLayout layoutMerchantDev;
	private Button buttonHaveMerchant;
	
	private Button buttonOpenLepos;
	private ImageView imageViewLearnLepos;
	private Button buttonOpenWechat;
	private ImageView imageViewLearnWechat;
	
	/**
	 * Server responses are not handled on this screen, so the override is empty.
	 */
	@Override
	public void handleCommand(ApiResponse response) {
	}
	
	/**
	 * The url is assigned before the launch, and each helper below keeps the same order.
	 */
	private void openLepos(){
		MachInfoWebViewActivity.url=MachInfoWebViewActivity.OPEN_LEPOS_URL;
		startActivity(MachInfoWebViewActivity.class);
	}
	
	private void openHaveMerchantRegister(){
		MachInfoWebViewActivity.url=MachInfoWebViewActivity.HAVE_MERCHANT_REGISTER;
		startActivity(MachInfoWebViewActivity.class);
	}
	
	private void learnLepos(){
		MachInfoWebViewActivity.url=MachInfoWebViewActivity.LEARN_LEPOS_PAY_URL;
		startActivity(MachInfoWebViewActivity.class);
	}
	
	private void openWechat(){
		MachInfoWebViewActivity.url= MachInfoWebViewActivity.OPEN_WECHAT_URL;
		startActivity(MachInfoWebViewActivity.class);
	}
	
	private void learnWechat(){
		MachInfoWebViewActivity.url= MachInfoWebViewActivity.LEARN_WECHAT_URL;
		startActivity(MachInfoWebViewActivity.class);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; any id not listed falls to default and is ignored.
		switch (v.getId()) {

        case R.id.buttonOpenLepos:
        openLepos();
        break;
		case R.id.imageViewLearnLepos:	//学习乐刷支付
			learnLepos();
			break;
		case R.id.buttonOpenWechat:		//开通微信支付
			openWechat();
			break;
		case R.id.imageViewLearnWechat:	//学习微信支付
			learnWechat();
			break;
		// This row and the button below both open the same merchant registration page.
		case R.id.layoutMerchantDev:	//商户资料完善
			openHaveMerchantRegister();
			break;
		case R.id.buttonHaveMerchant:	//已有激活资料
			openHaveMerchantRegister();
			break;
		default:
			break;
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only after setContentView, because findViewById searches the
        // inflated layout.
        setContentView(R.layout.user_register);
        
        topBar = (TopBar)findViewById(R.id.topBar);
        // Presses of the left button finish this screen through that listener.
        topBar.setListener(new UserRegsterTopBarListener(this));
        
        buttonOpenLepos = (Button) findViewById(R.id.buttonOpenLepos);
        buttonOpenLepos.setOnClickListener(this);
        
        imageViewLearnLepos = (ImageView) findViewById(R.id.imageViewLearnLepos);
        imageViewLearnLepos.setOnClickListener(this);
        
        layoutMerchantDev = (LinearLayout) findViewById(R.id.layoutMerchantDev);
        layoutMerchantDev.setOnClickListener(this);
        
        buttonOpenWechat = (Button) findViewById(R.id.buttonOpenWechat);
        buttonOpenWechat.setOnClickListener(this);
        
        imageViewLearnWechat = (ImageView) findViewById(R.id.imageViewLearnWechat);
        imageViewLearnWechat.setOnClickListener(this);
        
        buttonHaveMerchant = (Button) findViewById(R.id.buttonHaveMerchant);
        buttonHaveMerchant.setOnClickListener(this);
    }
}
