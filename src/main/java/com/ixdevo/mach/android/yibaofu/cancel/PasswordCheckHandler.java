/*
 * Checks the login password typed into the cancel detail screen's dialog. When it matches, it
 * switches the app into cancel mode and opens the card and password reading screen.
 */
package com.ixdevo.mach.android.yibaofu.cancel;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;

class PasswordCheckHandler extends Handler
{
	final CancelQueryResultDetailActivity	activity;

	PasswordCheckHandler(CancelQueryResultDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// The progress dialog is closed for every message, before the what code is checked.
		activity.closeProgressDialog();
		switch (msg.what)
		{
			case 1:
				String password = (String) msg.obj;
				if (password == null || password.equals(""))
				{
					PaymentUtils.showMessageDialog(activity, "您输入的登录密码为空！");
				}
				else
				{
					// The input is hashed to uppercase MD5 and compared with the stored password
					// of the user info, so the stored value must be in that form to match.
					String ha1_password = PaymentUtils.md5Upper(password);
					if (!ha1_password.equals(activity.myApplication.getUserInfo().getPassword()))
					{
						PaymentUtils.showMessageDialog(activity._this, "登录密码输入错误");
					}
					else
					{
						// USAGE_TYPE is a static read by other screens; it is set before the card
						// reading screen starts.
						MyActivity.USAGE_TYPE = MyActivity.USAGE_TYPE_CANCLE_TRANSACTION;// 设置当前状态为撤销交易
						String txn_amt = Integer.toHexString(PaymentUtils.multiplyStringsToInt(activity.myApplication.getTransactionInfo().getAmountText(), "100"));
						activity.startActivity(ReadCardAndPasswordActivity.class);
					}

				}
				break;
		}
	}
};
