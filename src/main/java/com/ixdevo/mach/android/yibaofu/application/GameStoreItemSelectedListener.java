/*
 * Reacts to a pick in the game spinner of InputFangTeGameStoreInfoActivity by resetting the
 * per-game choices and loading that game's product XML. The XML comes from the activity's
 * settingsForGame cache when present and is handed to ProductXmlParseThread; otherwise a
 * DeviceCallThread downloads it. Both threads report to the activity's commHandler while a
 * cancelable progress dialog is shown. On the first callback, the DNF_COUPON_NAME game is picked
 * in place of position 0 when it is listed; if it is not listed, firstSelection stays true.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.view.View;
import android.widget.AdapterView;

import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

import java.net.URLDecoder;

class GameStoreItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final InputFangTeGameStoreInfoActivity activity;
	
	GameStoreItemSelectedListener(InputFangTeGameStoreInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The first callback at position 0 while firstSelection goes on with the DNF_COUPON_NAME
		// entry and loads it below. setSelection fires this listener again; savedGameIndex then
		// equals i, so that second call only refreshes the name.
		if(activity.firstSelection&&position==0) {
			for(int i=0;i<activity.gameList.size();i++) {
				String gameName = activity.gameList.get(i).label;
				if(InputFangTeGameStoreInfoActivity.DNF_COUPON_NAME.equals(gameName)) {
					activity.gameNameText.setText(InputFangTeGameStoreInfoActivity.DNF_COUPON_NAME);
					activity.gameSpinner.setSelection(i);
					activity.firstSelection = false;
					position = i;
					break;
				}
			}
		}
		// The same index as last time needs no reload. A new index resets par value, charge type
		// and count to their first entries, because those options belong to the previous game. A
		// null brand value updates the index but loads nothing.
		if(activity.savedGameIndex!=position) {
			activity.savedGameIndex = position;
			activity.parValueIndex = 0;
			activity.chargeTypeIndex = 0;
			activity.countIndex = 0;
			activity.gameNameText.setText(activity.gameList.get(activity.savedGameIndex).label);
			String brand = activity.gameList.get(activity.savedGameIndex).value;
			if(brand != null) {
				activity.productKey = brand;
				// Cached XML is stored URL-encoded under "game_product_xml_" plus the brand value.
				// A missing key gives empty text, which leads to the download branch.
				String encodedProductXml = activity.settingsForGame.getString("game_product_xml_" + brand, "");
				activity.productXml = URLDecoder.decode(encodedProductXml);
				if(activity.productXml.length()==0) {
					PaymentUtils.showCancelableProgress(
							activity.self, 
							activity.getString(R.string.download_fangte_product_xml_itle),
							activity.getString(R.string.download_FangTe_product_xml_content)
					);
					activity.productKey = brand;
					new DeviceCallThread(activity.device, activity.commHandler, "downloadFangTeProductXml", activity.productKey).start();
				} else {
				  //已经下载过本地xml
					PaymentUtils.showCancelableProgress(
						activity.self, 
						activity.getString(R.string.parse_fangte_product_xml_title),
						activity.getString(R.string.parse_fangte_product_xml_content)
					);
					
					ProductXmlParseThread productXmlParse = new ProductXmlParseThread(activity.commHandler, activity.self);
					productXmlParse.start();
				}
			}
		} else {
			activity.gameNameText.setText(activity.gameList.get(activity.savedGameIndex).label);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
