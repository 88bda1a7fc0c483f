/*
 * Handles a tap on a transfer city. It looks up the bank id for the chosen bank, province and city
 * in the local SQLite tables. If branch rows for that bank are stored, it opens the branch picker.
 * If not, it shows a progress dialog and asks the device, on a background thread, to fetch the
 * branches.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

/**
 * 转账城市列表OnItemClick事件处理类
 * 
 */
class CardTransCityClickListener implements AdapterView.OnItemClickListener {

	final SelectCardTransCardCityActivity activity;

	CardTransCityClickListener(SelectCardTransCardCityActivity act) {

		activity = act;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if ((position > activity.cityNames.length) || (position > activity.cityCodes.length) || position < 0) {
			
			return;
			
		}

		// The value taken from cityCodes, not a display name, is stored in cityName and used as
		// the cv filter below.
		activity.cityName = activity.cityCodes[position];

		// 跳转到下一个选择界面
		SQLiteDatabase db = activity.dbHelper.getReadableDatabase();

		Cursor cursor = db.query("bank_list_info", new String[] { "bid" }, "bv=? and pv=? and cv=? ", new String[] {
				activity.bankCode, activity.provinceCode, activity.cityName }, null, null, null);

		// Exactly one bank_list_info row must match. Zero or several matches close the cursor and
		// database and show a dialog asking the user to update all transfer data.
		if (cursor.getCount() != 1) {
			
			cursor.close();
			db.close();
			
			PaymentUtils.showMessageDialog(activity.context, "数据不正常，请全部更新转账信息");

			return;
			
		}

		int bidIndex = cursor.getColumnIndex("bid");

		cursor.moveToFirst();

		activity.bankId = cursor.getString(bidIndex);

		cursor.close();

		// Branches are grouped and ordered by brv. An empty result starts the device query instead
		// of opening the picker.
		cursor = db.query("bank_branch_info", new String[] { "br", "brv" }, "bid=?",
				new String[] { activity.bankId }, "brv", null, "brv");

		if (cursor.getCount() <= 0) {
			
			PaymentUtils.showCancelableProgress(activity.activity,
					activity.getString(R.string.deal_with_title), activity.getString(R.string.deal_with_content));

			// 查询转账支行信息
			Thread commWithDeviceThread = new DeviceCallThread(
					activity.device, activity.commHandler, "queryCardTransBankBranchInfo", activity.bankId);

			commWithDeviceThread.start();

			cursor.close();
			db.close();

			return;
			
		}
		
		Intent intent = new Intent();

		Bundle bundle = new Bundle();

		bundle.putString("titleName", "选择支行信息");
		bundle.putString("bid", activity.bankId);

		intent.putExtras(bundle);

		intent.setClass(activity, SelectCardTransCardBranchActivity.class);

		// Request code 10 comes back with the branch picker's result to this activity.
		activity.startActivityForResult(intent, 10);
		
	}

}
