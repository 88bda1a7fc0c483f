package com.ixdevo.mach.android.yibaofu.mach;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.mach.android.database.BankInfoDbHelper;
import com.ixdevo.mach.android.database.UserNewsDbHelper;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.BottomBar.BottomBar;
import com.ixdevo.mach.android.widget.BottomBar.BottomBarListener;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.widget.ProgressDialog2;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.account.AccountModifyPassActivity;
import com.ixdevo.mach.android.yibaofu.application.CardTransDatabaseThread;
import com.ixdevo.mach.android.yibaofu.bean.QueryCardTransBankListBean;
import com.ixdevo.mach.android.yibaofu.cancel.OrderCenter;
import com.ixdevo.mach.android.yibaofu.other.OtherAboutActivity;
import com.ixdevo.mach.android.yibaofu.systemSet.ChooseConnectTypeActivity;
import com.ixdevo.mach.android.yibaofu.systemSet.SystemSetPrintMainActivity;

import java.io.File;
import java.net.URLEncoder;

public class MachInfoActivity extends MyActivity {
    private DisplayMetrics displayMetrics;

    private TopBar topBar;
    private BottomBar bottomBar;
    //底部导航条监听器
    private BottomBarListener bottomBarListener;
    //刷卡记录
    private RelativeLayout settlementQueryLayout;
    //意见反馈
    private RelativeLayout feedBackLayout;
    //限额查询
    private RelativeLayout cardLimitQueryLayout;
    //商户信息
    private RelativeLayout machInfoLayout;
    //修改密码
    private RelativeLayout modifyPasswordLayout;
    //打印设置
    private RelativeLayout printSetLayout;
    //版本更新
    private RelativeLayout updateLayout;
    //帮助中心
    private RelativeLayout helpLayout;
    //系统消息
    private RelativeLayout systemNewsLayout;
    //关于我们
    private RelativeLayout aboutLayout;
    //绑定设备
    private RelativeLayout bindDeviceLayout;
    //申请营销
    private RelativeLayout getVolumeLayout;
    //转账卡系统更新
    private RelativeLayout cardTransInfoUpdateLayout;
    //连接方式
    private RelativeLayout connectTypeLayout;

    //订单中心
    private RelativeLayout orderCenterLayout;


    private TextView machNameText;
    private TextView userNameText;
    private TextView machIdText;

    private ImageView systemNewsNumberBadge;
    private ImageView systemNewsNumberBadge1;
    private ImageView systemNewsNumberBadge2;
    private TextView systemNewsNumberText;

    //转账银行信息更新时的进度对话框
    private ProgressDialog2 cardTransProgressDialog;
    private Handler handler = new Handler();

    private boolean cardTransUpdateDone = false;

    void downloadApk(final String url) {
        progressDialog.show();
        // 启动线程下载文件.
        ApkDownloadThread downloadThread = new ApkDownloadThread(this, url);
        downloadThread.start();
    }

    //异步操作执行完毕以后,关闭更新对话框
    void dismissDownloadProgress() {
        handler.post(new DismissProgressRunnable(this));
    }

    //下载失败以后,关闭更新对话框并提示, 不安装
    void downloadFailed() {
        handler.post(new DownloadFailRunnable(this));
    }

    //异步操作执行完毕以后,安装新版本
    void installApk() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "lepos.apk")), "application/vnd.android.package-archive");
        startActivity(i);

        PaymentUtils.exitApp(this, device, deviceIndex);
    }

    //业务处理相关属性
    boolean cardTransUpdating = false;


    /**
     * 处理银行网点信息查询结果
     *
     * @param result <code>DeviceCallThread</code>的返回结果对象<code>ApiResponse</code>
     */
    private void handleBankBranchInfo(ApiResponse result) {
        if (result.getCode() != 0) {
            cardTransUpdating = false;
            if (cardTransProgressDialog != null) {
                cardTransProgressDialog.cancel();
                cardTransProgressDialog = null;
            }
            PaymentUtils.showResultMessage(this, result);
        } else {
            new CardTransDatabaseThread(this, result, 5, commHandler).start();
        }
    }

    private void handleCardTransBankList(ApiResponse result) {
        if (result.getCode() != 0) {
            cardTransUpdating = false;
            PaymentUtils.showResultMessage(this, result);
        } else {
            if (((QueryCardTransBankListBean) (result.getBean())).getVer().equalsIgnoreCase(settingsForNormal.getString("card_trans_info_version", "1"))) {
                cardTransUpdating = false;
                PaymentUtils.showMessageDialog(context, "您的本地转账银行信息是最新的！");
            } else {
                cardTransProgressDialog = new ProgressDialog2(this);
                cardTransProgressDialog.setCancelable(true);
                cardTransProgressDialog.setText(getString(R.string.deal_with_title));
                cardTransProgressDialog.setMessage(getString(R.string.deal_with_content));
                cardTransProgressDialog.show();
                new DeviceCallThread(device, commHandler,
                        "queryCardTransBankSettleTimeInfo").start();
                new CardTransDatabaseThread(this, result, 1, commHandler).start();

                cardTransUpdateDone = false;
            }
        }
    }

    private void handleSettleTimeInfo(ApiResponse result) {
        new CardTransDatabaseThread(this, result, 4, commHandler).start();
    }

    /**
     * 注册各种监听器
     */
    private void registerListeners() {
        settlementQueryLayout.setOnClickListener(this);
        feedBackLayout.setOnClickListener(this);
        cardLimitQueryLayout.setOnClickListener(this);
        modifyPasswordLayout.setOnClickListener(this);
        printSetLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        systemNewsLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        bindDeviceLayout.setOnClickListener(this);
        machInfoLayout.setOnClickListener(this);
        getVolumeLayout.setOnClickListener(this);
        cardTransInfoUpdateLayout.setOnClickListener(this);
        connectTypeLayout.setOnClickListener(this);
        orderCenterLayout.setOnClickListener(this);
    }

    private void handleUserPushInfo(ApiResponse result) {
        if (result.getCode() == 0) {
            UserNewsDbHelper dbHelper = new UserNewsDbHelper(this.getApplicationContext());
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("user_news", null, "readflag = ?", new String[]{"0"}, null, null, null);
            //未读消息数
            int size = cursor.getCount();
            myApplication.setUnreadNewsCount(size);
            bottomBar.setSystemNewsNumber(myApplication.getSystemNewsNumber());

            cursor.close();
            db.close();

            systemNewsNumberText.setVisibility(View.GONE);
            systemNewsNumberBadge.setVisibility(View.GONE);
            systemNewsNumberBadge1.setVisibility(View.GONE);
            systemNewsNumberBadge2.setVisibility(View.GONE);

            if (size != 0) {
                if (size <= 9) {
                    systemNewsNumberBadge.setVisibility(View.VISIBLE);
                    systemNewsNumberText.setText("" + size);
                } else if (size <= 99 && size > 9) {
                    systemNewsNumberBadge1.setVisibility(View.VISIBLE);
                    systemNewsNumberText.setText("" + size);
                } else {
                    systemNewsNumberBadge1.setVisibility(View.VISIBLE);
                    systemNewsNumberText.setText("99");
                }

                systemNewsNumberText.setVisibility(View.VISIBLE);

                if (displayMetrics.widthPixels == 540 && displayMetrics.heightPixels == 960) {
                    int leftMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
                    int topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) systemNewsNumberText.getLayoutParams();
                    params.leftMargin = leftMargin;
                    params.topMargin = topMargin;
                    systemNewsNumberText.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * 用户注销
     */
    final void confirmLogout() {
        new MessageInputDialog(this, R.layout.choose_dialog_with_title, new LogoutHandler(this), "提示", "您确定要签退吗？", null, "确定", "取消").show();
    }

    private void handleUserLogout(ApiResponse result) {

    }

    /**
     * 转账卡信息更新
     */
    private void updateCardTransInfo() {
        if (cardTransUpdating) {
            //正在更新中
            PaymentUtils.showMessageDialog(this, "数据正在更新中，请勿重复更新!");
        } else {
            if (device.isWifiEnabled) {
                String ver = settingsForNormal.getString("card_trans_info_version", "1");
                PaymentUtils.showCancelableProgress(this,
                        getString(R.string.deal_with_title),
                        getString(R.string.deal_with_content));
                new DeviceCallThread(device, commHandler, "queryCardTransBankList", ver).start();
                cardTransUpdating = true;
            } else {
                new MessageInputDialog(this, R.layout.choose_dialog_with_title, new CardTransBankHandler(this), "提示", null,
                        "检测到您的网络不是wifi网络，此次上传可能耗费大量流量，确定继续么？", "取消", "确定").show();

            }
        }
    }


    /**
     * 进入系统消息页面
     */
    private void openSystemNews() {

        UserNewsDbHelper dbHelper = new UserNewsDbHelper(this.getApplicationContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("user_news", null, "readflag = ?", new String[]{"0"}, null, null, null);

        int size = cursor.getCount();
        int colIndexTitle = cursor.getColumnIndex("title");
        int colIndexId = cursor.getColumnIndex("id");
        int colIndexMessage = cursor.getColumnIndex("message");
        int colIndexCreatetime = cursor.getColumnIndex("createTime");

        if (size == 1) {
            cursor.moveToFirst();

            //设置静态变量传参
            UserPushInfoDetailActivity.titleText = cursor.getString(colIndexTitle);
            UserPushInfoDetailActivity.contentText = cursor.getString(colIndexMessage);
            UserPushInfoDetailActivity.dateText = cursor.getString(colIndexCreatetime);
            UserPushInfoDetailActivity.selectedId = String.valueOf(cursor.getInt(colIndexId));

            startActivity(UserPushInfoDetailActivity.class);
        } else {
            startActivity(UserPushInfoActivity.class);
        }

        cursor.close();
        db.close();
    }


    private void onCardTransUpdateSuccess() {

        if (cardTransUpdateDone)
            return;

        cardTransUpdating = false;
        cardTransUpdateDone = true;

        if (cardTransProgressDialog != null) {
            cardTransProgressDialog.cancel();
            cardTransProgressDialog = null;
        }
        PaymentUtils.showMessageDialog(this, "数据更新成功!");
    }

    private void queryBankBranchInfo() {
        BankInfoDbHelper dbHelper = new BankInfoDbHelper(this.getApplicationContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("bank_list_info", new String[]{"bv"}, null, null, "bv", null, null);
        if (cursor.getCount() <= 0) {
            //查询为空
            cardTransUpdating = false;
            if (cardTransProgressDialog != null) {
                cardTransProgressDialog.cancel();
                cardTransProgressDialog = null;
            }

            PaymentUtils.showMessageDialog(this, "数据更新失败!");

            cursor.close();
            db.close();
        } else {
            //查询正常
            int colIndex = cursor.getColumnIndex("bv");
            if (cursor.moveToFirst()) {
                do {
                    String bv = cursor.getString(colIndex);
                    new DeviceCallThread(device, commHandler,
                            "queryCardTransBankSpecificBankBranchInfo", bv).start();
                }
                while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        }
    }

    private void checkVersion() {
        PaymentUtils.showCancelableProgress(this,
                getString(R.string.deal_with_title),
                getString(R.string.deal_with_content));
        new DeviceCallThread(device, commHandler, "checkVersion").start();
    }

    public void initViews() {
        settlementQueryLayout = (RelativeLayout) findViewById(R.id.relativeLayoutSettMentQuery);
        feedBackLayout = (RelativeLayout) findViewById(R.id.relativeLayoutFeedBack);
        cardLimitQueryLayout = (RelativeLayout) findViewById(R.id.relativeLayoutCardLimitQuery);
        modifyPasswordLayout = (RelativeLayout) findViewById(R.id.relativeLayoutModifyPassword);
        printSetLayout = (RelativeLayout) findViewById(R.id.relativeLayoutPintSet);
        updateLayout = (RelativeLayout) findViewById(R.id.relativeLayoutUpdate);
        helpLayout = (RelativeLayout) findViewById(R.id.relativeLayoutHelp);
        systemNewsLayout = (RelativeLayout) findViewById(R.id.relativeLayoutSystemNews);
        aboutLayout = (RelativeLayout) findViewById(R.id.relativeLayoutAboutMe);
        bindDeviceLayout = (RelativeLayout) findViewById(R.id.relativeLayoutBindDevice);
        machInfoLayout = (RelativeLayout) findViewById(R.id.relativeLayoutMachInfo);
        getVolumeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutGetVolume);
        cardTransInfoUpdateLayout = (RelativeLayout) findViewById(R.id.relativeLayoutCardTransInfoUpdate);
        connectTypeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutConnectType);
        orderCenterLayout = (RelativeLayout) findViewById(R.id.relativeLayoutOrderCenter);

        machNameText = (TextView) findViewById(R.id.textViewMachName);
        userNameText = (TextView) findViewById(R.id.textViewUserName);
        machIdText = (TextView) findViewById(R.id.textViewMachId);

        machNameText.setText(myApplication.getUserInfo().getMachName());
        userNameText.setText(myApplication.getUserInfo().getUserName());
        machIdText.setText(myApplication.getUserInfo().getMachId());

        systemNewsNumberBadge = (ImageView) findViewById(R.id.imageViewSystemNewsNumber);
        systemNewsNumberText = (TextView) findViewById(R.id.textViewSystemNewsNumber);

        systemNewsNumberBadge1 = (ImageView) findViewById(R.id.imageViewSystemNewsNumber1);
        systemNewsNumberBadge2 = (ImageView) findViewById(R.id.imageViewSystemNewsNumber2);
        systemNewsNumberBadge1.setVisibility(View.GONE);
        systemNewsNumberBadge2.setVisibility(View.GONE);
    }

    @Override
    public void handleCommand(ApiResponse result) {
        if (result.equalsTag("userLogout")) {
            handleUserLogout(result);
        } else if (result.equalsTag("queryUserPushInfo")) {
            handleUserPushInfo(result);
        } else if (result.equalsTag("checkVersion")) {
            if (result.getCode() == 0) {
                new MessageInputDialog(this, R.layout.choose_dialog_with_title_of_one_button, new MachInfoHandler(this), "提示", "当前版本为最新版本", null, getResources().getString(R.string.ok_text), getResources().getString(R.string.cancel_text)).show();
            } else {
                if (result.getString("updateTip") != null && !result.getString("updateTip").equals("")) {
                    new MessageInputDialog(this, R.layout.choose_dialog_with_title, new ApkDownloadHandler(this), getResources().getString(R.string.update_title),
                            result.getString("updateTip"), null, getResources().getString(R.string.ok_text), getResources().getString(R.string.cancel_text)).show();
                } else
                    PaymentUtils.showMessageDialog(context, getString(R.string.net_connect_fail));
            }
        } else if (result.equalsTag("queryCardTransBankList")) {
            handleCardTransBankList(result);
        } else if (result.equalsTag("queryCardTransBankSettleTimeInfo")) {
            if (result.getCode() != 0) {
                PaymentUtils.showResultMessage(this, result);
            } else {
                handleSettleTimeInfo(result);
            }
        } else if (result.equalsTag("saveCardTransBankSettleTimeData")) {
            queryBankBranchInfo();
        } else if (result.equalsTag("queryCardTransBankSpecificBankBranchInfo")) {
            handleBankBranchInfo(result);
        } else if (result.equalsTag("saveCardTransBankSpecificBankBranchData")) {
            if (result.getCode() == 0)
                onCardTransUpdateSuccess();
        } else if (result.equalsTag("queryTuituiMsgCount")) {
            bottomBar.hideTuituiAndAppNews(this, myApplication.getTuituiMsgCount());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLayoutSettMentQuery:
                startActivity(MachSettleMentList.class);
                break;
            case R.id.relativeLayoutFeedBack:
                startActivity(UserFeedBack.class);
                break;
            case R.id.relativeLayoutCardLimitQuery:
                startActivity(MachInfoCardLimitActivity.class);
                break;
            case R.id.relativeLayoutModifyPassword:
                startActivity(AccountModifyPassActivity.class);
                break;
            case R.id.relativeLayoutPintSet:
                SystemSetPrintMainActivity.printerEnabled = false;
                startActivity(SystemSetPrintMainActivity.class);
                break;
            case R.id.relativeLayoutUpdate:
                checkVersion();
                break;
            case R.id.relativeLayoutHelp:
                startActivity(HelpCenterActivity.class);
                break;
            case R.id.relativeLayoutSystemNews:
                openSystemNews();
                break;
            case R.id.relativeLayoutAboutMe:
                startActivity(OtherAboutActivity.class);
                break;
            case R.id.relativeLayoutBindDevice:
                bindType = BIND_TYPE_NORMAL;
                startActivity(MachBindLeposDeviceListActivity.class);
                break;
            case R.id.relativeLayoutMachInfo:
                MachInfoWebViewActivity.url = MachInfoWebViewActivity.DEFAULT_URL + "?username=" + URLEncoder.encode(myApplication.getUserInfo().getUserName())
                        + "&userpwd=" + URLEncoder.encode(myApplication.getUserInfo().getPassword());
                startActivity(MachInfoWebViewActivity.class);
                break;
            case R.id.relativeLayoutCardTransInfoUpdate:
                updateCardTransInfo();
                break;
            case R.id.relativeLayoutConnectType:
                ChooseConnectTypeActivity.flowMode = 1;
                startActivity(ChooseConnectTypeActivity.class);
                break;
            case R.id.relativeLayoutOrderCenter:
                startActivity(OrderCenter.class);
                break;
            case R.id.relativeLayoutGetVolume:
                startActivity(MachPublishAdWebViewActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mach_info);

        displayMetrics = this.getResources().getDisplayMetrics();

        cardTransUpdateDone = false;
        cardTransUpdating = false;
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setListener(new MachInfoTopBarListener(this));
        bottomBar = (BottomBar) findViewById(R.id.bottomBar);
        bottomBarListener = new MachInfoBottomBarListener(this);
        bottomBar.setListener(bottomBarListener);

        bottomBar.setMerchantInfoBackground(R.drawable.index_merchant_info_pressed);

        initViews();
        registerListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PaymentUtils.showExitConfirmDialog(this, this, device, deviceIndex);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        new DeviceCallThread(device, commHandler, "queryUserPushInfo").start();
        handleUserPushInfo(new ApiResponse(0));

        bottomBar.hideTuituiAndAppNews(this, myApplication.getTuituiMsgCount());
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
