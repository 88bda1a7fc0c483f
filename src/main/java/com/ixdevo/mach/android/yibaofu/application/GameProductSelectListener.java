/*
 * Loads the product list for the game store picked on the game store screen. A selection is first
 * mapped to savedGameIndex, and a change of store sets parValueIndex, chargeTypeIndex and
 * countIndex back to 0. Product XML for that store is then read, URL-decoded, from settingsForGame
 * under "game_product_xml_" plus the store code. If nothing is cached, a download thread is
 * started; otherwise a parse thread is started. Both threads report through the activity's
 * commHandler.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.view.View;
import android.widget.AdapterView;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

import java.net.URLDecoder;

/**
 * 游戏选项监听器
 */
class GameProductSelectListener implements AdapterView.OnItemSelectedListener {

	final InputFangTeGameStoreInfoActivity activity;

	GameProductSelectListener(InputFangTeGameStoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// On the first call after setup with position 0, the first store named DNF_COUPON_NAME is
		// selected instead. Clearing firstSelection makes this happen once only. If no store has that
		// name, the first store is used.
		if(activity.firstSelection && position == 0) {
			// Linear search by label; the break stops at the first match, so a later store with
			// the same name is never picked.
			for(int i = 0; i < activity.gameList.size(); i++) {
				String storeName = activity.gameList.get(i).label;

				if(InputFangTeGameStoreInfoActivity.DNF_COUPON_NAME.equals(storeName)) {
					activity.gameNameText.setText(InputFangTeGameStoreInfoActivity.DNF_COUPON_NAME);
					activity.gameSpinner.setSelection(i);

					activity.firstSelection = false;
					activity.savedGameIndex = i;
					break;
				}
			}
			// This branch is reached only when no store matched, so firstSelection is still true
			// and later position-0 calls search again.
			if(activity.firstSelection && activity.savedGameIndex != position) {
				activity.savedGameIndex = position;
				activity.parValueIndex = 0;
				activity.chargeTypeIndex = 0;
				activity.countIndex = 0;
			}
		} else {
			// Reselecting the saved store only refreshes the name text and returns without loading
			// again. This also covers the spinner reporting position i again after
			// setSelection(i).
			if(activity.savedGameIndex == position) {
				activity.gameNameText.setText(activity.gameList.get(activity.savedGameIndex).label);
				return ;
			} else {
				activity.savedGameIndex = position;

				activity.parValueIndex = 0;
				activity.chargeTypeIndex = 0;
				activity.countIndex = 0;
			}
		}

		activity.gameNameText.setText(activity.gameList.get(activity.savedGameIndex).label);
		String storeCode = activity.gameList.get(activity.savedGameIndex).value;

		// A store with a null value shows its name but loads no products.
		if(storeCode != null) {
			activity.productKey = storeCode;
			activity.productXml = URLDecoder.decode(activity.settingsForGame.getString("game_product_xml_" + storeCode, ""));

			// An empty decoded string means no cached XML. For example, a store with code "G1" is
			// looked up under key "game_product_xml_G1".
			if(activity.productXml.length() == 0) {
				PaymentUtils.showDialogWithTwoLines(activity.self , activity.getString(R.string.download_fangte_product_xml_itle) , activity.getString(R.string.download_FangTe_product_xml_content));

				// 开启下载商品配置线程
				activity.productKey = storeCode;
				new DeviceCallThread(activity.device, activity.commHandler, "downloadFangTeProductXml", activity.productKey).start();
			} else {
				PaymentUtils.showDialogWithTwoLines(activity.self , activity.getString(R.string.parse_fangte_product_xml_title) , activity.getString(R.string.parse_fangte_product_xml_content));
				new ProductXmlParseThread(activity.commHandler, activity.self).start();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
