package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Message;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputAutographActivity;

final class MachPublishAdWebViewActivity$JavaScriptInterface {
    final MachPublishAdWebViewActivity activity;
    
    MachPublishAdWebViewActivity$JavaScriptInterface(MachPublishAdWebViewActivity host)
    {
      this.activity = host;
    }

    public void alertInfo(String strInfo)
    {
      new MessageInputDialog(this.activity.context, R.layout.choose_dialog_with_title_of_one_button, null,
          this.activity.context.getResources().getString(R.string.tip_text), null, strInfo,
          this.activity.context.getResources().getString(R.string.ok_text), null).show();
    }

    public void alertInfoConfirm(String strInfo)
    {
      new MessageInputDialog(this.activity._this, R.layout.choose_dialog_with_title, new JsInterfaceMessageHandler(this),
          "提示", null, strInfo, "确定", "取消").show();
    }

    public void backWindow()
    {
      this.activity._this.finish();
    }

    public void changeToPayContent(String strPayOrderId)
    {
      MyActivity.APPLICATION_FROM = 2;
      MyActivity.USAGE_TYPE = 4;
      this.activity.device.setQueryPreordainOrderID(strPayOrderId);
      PaymentUtils.showCancelableProgress(this.activity._this, this.activity.getString(R.string.deal_with_title), this.activity.getString(R.string.deal_with_content));
      new DeviceCallThread(this.activity.device, this.activity.commHandler, "queryNetPreordainOrder").start();
    }

    public void changeToSighnContent()
    {
      MyActivity.USAGE_TYPE = 5;
      this.activity.startActivity(IncomeInputAutographActivity.class);
    }

    public void setTopBarLeftButtonVisible(boolean bVisible)
    {
      Message msg = new Message();
      msg.what = MachPublishAdWebViewActivity.MESSAGE_LEFT_BUTTON_VISIBLE;
      msg.obj = Boolean.valueOf(bVisible);
      if (this.activity.handler != null)
        this.activity.handler.sendMessage(msg);
    }

    public void setTopBarRightButtonVisible(boolean bVisible)
    {
      Message msg = new Message();
      msg.what = MachPublishAdWebViewActivity.MESSAGE_RIGHT_BUTTON_VISIBLE;
      msg.obj = Boolean.valueOf(bVisible);
      if (this.activity.handler != null)
        this.activity.handler.sendMessage(msg);
    }

    public void setTopBarRightIco(String strHasCloseBtn, int type, String showText)
    {
      this.activity.strShowText = showText;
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

    public void setTopBarTitle(String title)
    {
      Message msg = new Message();
      msg.what = MachPublishAdWebViewActivity.MESSAGE_CHANGE_TITLE;
      msg.obj = title;
      if (this.activity.handler != null)
        this.activity.handler.sendMessage(msg);
    }

    public void showotoprogressdlg()
    {
      new MessageInputDialog(this.activity._this, R.layout.online_direct_marketing_not_pass_validate, new JsInterfaceSpareHandler(this)).show();
    }

    public void uploadPhoto(int type)
    {
      Message msg = new Message();
      msg.what = MachPublishAdWebViewActivity.UPLOAD_AND_MODIFY_PHOTO;
      msg.obj = Integer.valueOf(type);
      if (this.activity.handler != null)
        this.activity.handler.sendMessage(msg);
    }

    public void wechatshare(String subject, String understanding, String icoUrl, String jumpUrl)
    {
      this.activity.wechatShareSubject = subject;
      this.activity.wechatShareUnderstanding = understanding;
      this.activity.wechatShareicoUrl = icoUrl;
      this.activity.wechatShareJumpUrl = jumpUrl;
      new WechatIcoLoader(this).start();
    }

    public void yeahkaposbinddevice(String strMerchantId)
    {
      this.activity.device.setUserName(strMerchantId);
      this.activity.device.setMerchantId("");
      this.activity.myApplication.getConfig().setMerchantId("");
      this.activity.myApplication.getConfig().setUserName(strMerchantId);
      MachPublishAdWebViewActivity.bindType = 1;
      this.activity.startActivity(MachBindLeposDeviceListActivity.class);
    }
  }
