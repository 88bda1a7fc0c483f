package com.ixdevo.mach.android.yibaofu.application;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.BottomBar.BottomBar;
import com.ixdevo.mach.android.widget.BottomBar.BottomBarListener;
import com.ixdevo.mach.android.widget.PowerConfirmDialog;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoWebViewActivity;

import java.net.URLEncoder;

/**
 * Application hub screen. Each service button opens its own input screen, but only after the
 * user's audit status passes the check in onClick.
 */
public class ApplicationCenterActivity extends MyActivity {

    private Button tenpayButton;		//腾讯刷卡支付
    private Button alipayButton;		//支付宝刷卡
    private Button creditCardButton;	//信用卡缴费
    private Button mobileButton;		//充值缴费
    private Button gameButton;			//游戏充值
    private Button qqButton;			//Q币充值
    private Button transferButton;		//信用卡转账
    private Button checkButton;			//余额查询
    private Button smsButton;			//短信通知设置
    private Button microfinanceButton;	//小额信贷
    private Button tuituiButton;

    private BottomBar bottomBar;
    private BottomBarListener bottomBarListener;

    private TopBar topBar;
    private PowerConfirmDialog loadingDialog;
    private ImageView tuituiNewsImage;//有新的推推消息

    private ImageView newsBadgeOne;
    private ImageView newsBadgeTen;
    private ImageView newsBadgeHundred;
    private TextView newsNumberText;

    public static boolean enabled = true;
    private boolean flag = false;

    /**
     * Every button routes to this activity's onClick. All badge views start hidden until
     * updateNewsBadge runs from onResume.
     */
    public void initViews() {

        tenpayButton = (Button)findViewById(R.id.buttonTenpay);
        tenpayButton.setOnClickListener(this);

        alipayButton = (Button)findViewById(R.id.buttonZfb);
        alipayButton.setOnClickListener(this);

        creditCardButton = (Button)findViewById(R.id.buttonXyk);
        creditCardButton.setOnClickListener(this);

        mobileButton = (Button)findViewById(R.id.buttonMobile);
        mobileButton.setOnClickListener(this);

        gameButton = (Button)findViewById(R.id.buttonGame);
        gameButton.setOnClickListener(this);

        qqButton = (Button)findViewById(R.id.buttonQq);
        qqButton.setOnClickListener(this);

        transferButton = (Button)findViewById(R.id.buttonTransfer);
        transferButton.setOnClickListener(this);

        tuituiNewsImage = (ImageView)findViewById(R.id.imageViewTuiTuiNews);

        checkButton = (Button)findViewById(R.id.buttonCheck);
        checkButton.setOnClickListener(this);

        smsButton = (Button)findViewById(R.id.buttonSms);
        smsButton.setOnClickListener(this);

        microfinanceButton = (Button)findViewById(R.id.buttonMicrofinance);
        microfinanceButton.setOnClickListener(this);

        tuituiButton = (Button)findViewById(R.id.buttonTuiTui);
        tuituiButton.setOnClickListener(this);

        newsBadgeOne = (ImageView)findViewById(R.id.imageViewTuituiNewsNumber);
        newsBadgeTen = (ImageView)findViewById(R.id.imageViewTuituiNewsNumber1);
        newsBadgeHundred = (ImageView)findViewById(R.id.imageViewTuituiNewsNumber2);

        newsNumberText = (TextView)findViewById(R.id.textViewTuituiNewsNumber);

        newsBadgeOne.setVisibility(View.GONE);
        newsBadgeTen.setVisibility(View.GONE);
        newsBadgeHundred.setVisibility(View.GONE);
        newsNumberText.setVisibility(View.GONE);
    }

    /**
     * All badge views and the new-icon are hidden first, so a badge from an earlier count never
     * lingers. A count of 1–9 uses the one-digit badge. A count of 10–99 uses the wider badge and
     * gets a trailing space. Anything above 99 also uses the wider badge and shows "99 ". A count
     * of zero or less shows no number.
     */
    public void updateNewsBadge(MyActivity activity, int nm){
        newsBadgeOne.setVisibility(View.GONE);
        newsNumberText.setVisibility(View.GONE);

        newsBadgeTen.setVisibility(View.GONE);
        newsBadgeHundred.setVisibility(View.GONE);

        tuituiNewsImage.setVisibility(View.GONE);

        if(nm > 0){
            newsNumberText.setVisibility(View.VISIBLE);

            if(nm <= 9){
                newsBadgeOne.setVisibility(View.VISIBLE);
                newsNumberText.setText((new Integer(nm)).toString());
            }else if(nm <= 99 && nm > 9){
                newsBadgeTen.setVisibility(View.VISIBLE);
                newsNumberText.setText((new Integer(nm)).toString() + " ");
            }else{
                newsBadgeTen.setVisibility(View.VISIBLE);
                newsNumberText.setText("99 ");
            }
        }else{
            newsBadgeOne.setVisibility(View.GONE);
            newsNumberText.setVisibility(View.GONE);

            newsBadgeTen.setVisibility(View.GONE);
            newsBadgeHundred.setVisibility(View.GONE);


            // The preference key includes the user name, so each user has their own flag. A
            // missing key reads as true, so the icon shows until the flag is stored as false.
            if(activity.settingsForNormal.getBoolean("need_show_tuitui_new_ico_" + activity.myApplication.getUserInfo().getUserName(), true)){
                tuituiNewsImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void handleCommand(ApiResponse response) {

        // Replies from DeviceCallThread come back here, matched by the tag string given when the
        // thread was started. The tags must match exactly.
        if (response.equalsTag("checkMachCanUseMicrofinance")) {
            if (response.getCode() == 0) {
                // Code 0 means this machine may use microfinance. The user name and password are
                // URL-encoded so characters such as & or = cannot break the query string. The
                // static url must be set before startActivity so the web screen sees it.
                MachInfoWebViewActivity.url = MachInfoWebViewActivity.ICROFINANCE_HOME_URL
                        + "?username=" + URLEncoder.encode(myApplication.getUserInfo().getUserName())
                        + "&userpwd=" + URLEncoder.encode(myApplication.getUserInfo().getPassword());

                startActivity(MachInfoWebViewActivity.class);
            } else {
                PaymentUtils.showResultMessage(this, response);
            }
        } else if(response.equalsTag("queryTuituiMsgCount")){
            bottomBar.hideTuituiAndAppNews(this, myApplication.getTuituiMsgCount());//先更新下bottomBar
            // Both this call and the bottom bar read the same cached count from myApplication.
            updateNewsBadge(this, myApplication.getTuituiMsgCount());
        }

    }

    @Override
    public void onClick(View v) {
        // Every button is blocked unless the audit status is exactly "1". getAuditStatus must not
        // return null here.
        if(myApplication.getUserInfo().getAuditStatus().equals("1") == false) {
            PaymentUtils.showMessageDialog(context, "您还未购买机具或未审核通过，如有疑问，请联系星联客服（电话:400-000-0000)，谢谢！");
        }else{

            switch (v.getId()) {
                case R.id.buttonTenpay:
                    startActivity(InputTenpayStoreInfoActivity.class);
                    break;

                case R.id.buttonZfb:
                    startActivity(InputAlipayCodeStoreInfoActivity.class);
                    break;

                case R.id.buttonXyk:
                    startActivity(InputCreditCardRepaymentInfoActivity.class);
                    break;

                case R.id.buttonMobile:
                    startActivity(InputMobileStoreInfoActivity.class);
                    break;

                case R.id.buttonGame:
                    startActivity(InputFangTeGameStoreInfoActivity.class);
                    break;

                case R.id.buttonQq:
                    startActivity(InputQBStoreInfoActivity.class);
                    break;

                case R.id.buttonTransfer:
                    startActivity(InputCardTransferInfoActivity.class);
                    break;

                case R.id.buttonCheck:
                    // USAGE_TYPE is shared state and must be set before the card-reading screen
                    // starts, so that screen runs as a balance query.
                    USAGE_TYPE = USAGE_TYPE_QUERY_BALANCE;
                    startActivity(ReadCardAndPasswordActivity.class);
                    break;

                case R.id.buttonSms:
                    startActivity(InputSmsStoreInfoActivity.class);
                    break;

                case R.id.buttonMicrofinance:
                    // The progress dialog stays up until the "checkMachCanUseMicrofinance" reply
                    // reaches handleCommand.
                    PaymentUtils.showCancelableProgress(this,
                            getString(R.string.deal_with_title),
                            getString(R.string.deal_with_content));

                    new DeviceCallThread(
                            device, commHandler, "checkMachCanUseMicrofinance",
                            myApplication.getUserInfo().getUserName(), myApplication.getUserInfo().getPassword())
                            .start();
                    break;

                case R.id.buttonTuiTui:
                    // The count is zeroed before leaving, so onResume shows no badge when the user
                    // returns.
                    myApplication.setTuituiMsgCount(0);
                    // User name, password and mach id are each URL-encoded separately before being
                    // joined into the query string.
                    MachInfoWebViewActivity.url = MachInfoWebViewActivity.TUITUI_URL
                            + "?uuid="
                            + URLEncoder.encode(myApplication.getUserInfo().getUserName())
                            + "&pwd="
                            + URLEncoder.encode(myApplication.getUserInfo().getPassword())
                            + "&matchid="
                            + URLEncoder.encode(myApplication.getUserInfo().getMachId());
                    startActivity(MachInfoWebViewActivity.class);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        setContentView(R.layout.application_center);

        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setListener(new CenterTopBarListener(this));

        bottomBar = (BottomBar) findViewById(R.id.bottomBar);
        bottomBarListener = new ApplicationCenterBottomBarListener(this);
        bottomBar.setListener(bottomBarListener);
        bottomBar.setApplicationBackground(R.drawable.index_valuesadded_services_pressed);

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        APPLICATION_FROM = APPLICATION_FROM_DEFUALT;//将支付页面来源标志设置为应用首页
        // The cached counts are painted immediately so the screen never waits on the device. The
        // query below repaints when its reply arrives.
        bottomBar.setSystemNewsNumber(myApplication.getSystemNewsNumber());
        bottomBar.hideTuituiAndAppNews(this, myApplication.getTuituiMsgCount());
        updateNewsBadge(this, myApplication.getTuituiMsgCount());

        // This runs on every resume. Its reply is handled under the tag "queryTuituiMsgCount".
        new DeviceCallThread(device, commHandler, "queryTuituiMsgCount", myApplication.getUserInfo().getUserName(), myApplication.getUserInfo().getPassword()).start();//查下新消息.
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity.
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        super.onDestroy();
    }


}
