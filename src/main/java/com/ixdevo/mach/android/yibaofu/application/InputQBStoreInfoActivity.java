/*
 * Collects a Q币 top-up order on an Android screen and sends it through a chain of background
 * device calls. At startup the cached product-list version is checked at most once a day. The
 * product list and the Q币 product XML are fetched when the cache is stale or empty. The XML is
 * parsed into face values, charge types, account types and game areas, which fill the spinners.
 * Every background result comes back through handleCommand, which dispatches on the response tag,
 * so each step starts the next one. Submitting validates the inputs, writes the amounts into the
 * shared device object, creates a pre-order and then a POS order, and ends with a confirmation
 * dialog.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.ApplicationConfirmDialog;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.ApplicationCofirmDialogShowItem;
import com.ixdevo.mach.android.yibaofu.bean.LeshuaCreateLeposOrderResultBean;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * device, settingsForGame, commHandler, myApplication and context are not declared here and come
 * from MyActivity; device carries every order value from one background call to the next.
 */
public class InputQBStoreInfoActivity extends MyActivity {
	//标题栏
	private TopBar topBar;
	
	/**
	 * Game, face value and charge type spinners; setupSpinners attaches their selection listeners,
	 * and restoreSelection gives the last two their adapters.
	 */
	private Spinner gameSpinner;
	private Spinner parValueSpinner;
	private Spinner chargeTypeSpinner;
	
	Button selectGameButton;
	private Button wheelSelectGameButton;
	private Button inputGameStoreInfoButton;
	
	EditText gameAccountEdit;
	ImageView selectGameUserInfoImage;
	
	//更多信息
	private LinearLayout moreLayout;
	
	private Spinner gameAreaSpinner;
	private Spinner gameServerSpinner;

	ImageView clearGameAccountImage;
	Button clearGameAccountButton;
	
	private Button selectQbCountButton;
	private TextView showCountText;
	
	// 手机输入
	ImageView clearReceiveMobileImage;
	Button clearReceiveMobileButton;
	EditText receiveMobileEdit;
	
	//实例
	InputQBStoreInfoActivity self;
	
	//条件选择弹出框
	ApplicationConfirmDialog confirmDialog;
	
	//商品
	private String selectedGameCode; //接口中的商品代码
	private String productXml;		 //商品XML文置
	/**
	 * setupSpinners fills this with one hard-coded Q币 entry whose id is "1".
	 */
	public Vector<QBListItem> gameItems; //游戏列表
	/**
	 * Face-value groups parsed from the product XML in document order. Each group carries its own
	 * charge types, and submitOrder reads the group at parValueIndex.
	 */
	public Vector<QBGroup> parValueItems; 
	/**
	 * Top-level charge types, used as the fallback when the selected face value has none of its
	 * own.
	 */
	public Vector<QBProductItem> chargeTypes; //充值方式
	public Vector<QBStoreItem> accountTypes;
	public Vector<QBCategory> gameAreas;	//游戏区、服
	/**
	 * The list the charge type spinner is showing: the selected face value's own charge types if
	 * it has any, otherwise chargeTypes. chargeTypeIndex and the count selection both index into
	 * it.
	 */
	public Vector<QBProductItem> currentChargeTypes;
	
	//已选择的条目
	public QBListItem selectedGame; 		//游戏
	public QBGroup selectedParValue;		//QB币面值
	public QBStoreItem selectedAccountType; //账号类型
	public QBCategory selectedGameArea;		//区
	public QBSubItem selectedGameServer;	//服
	public QBProductItem selectedChargeType;//充值方式
	public int selectedCount;				//充值数量
	/**
	 * Read in thousandths by submitOrder: a value of 50 adds 5% to the amount.
	 */
	public int feeRate;						//提成费率
	/**
	 * These indexes are captured from the widgets in onPause and pushed back by restoreSelection.
	 * The setup methods clamp them when the rebuilt list is shorter.
	 */
	public int gameIndex; 					//游戏索引
	public int parValueIndex;
	public int chargeTypeIndex; 			//充值方式索引
	public int countIndex;					//充值数量索引
	public int gameAreaIndex; 				//区索引
	public int gameServerIndex; 			//服索引
	public String gameAccount; //游戏账号
	/**
	 * A one-element list holding the not-need-input text, shown in disabled area and server
	 * spinners. onCreate sets it before any adapter can use it.
	 */
	public String[] placeholderItems;
	private String mobileNumber; //手机号码
	
	/**
	 * Splits the buy-number list of the current charge type on commas and shows the entry at
	 * newIndex. With "1,2, 5" and newIndex 2, the text shows " 5" and selectedCount becomes 5
	 * after trimming. A non-numeric entry makes parseInt throw, and so does an index past the
	 * list. currentChargeTypes must already be set by setupChargeTypeSpinner.
	 */
	private void selectCountIndex(int newIndex){
		this.countIndex = newIndex;
		Vector<QBProductItem> chargeType = this.currentChargeTypes;
		QBProductItem item = chargeType.get(chargeTypeIndex);
		String value = item.buyNumberList;
		String[] valueS = value.split(",");
		String countName = valueS[this.countIndex];
		showCountText.setText(countName);
		selectedCount = Integer.parseInt(countName.toString().trim());
		
	}
	
	/**
	 * Result of downloadFangTeProductXml. On code 0 the XML is decoded and stored URL-encoded
	 * under game_product_xml_ plus the game code. loadProductXml then runs again, now finds the
	 * cached copy and parses it. An empty XML is not cached and nothing further happens. Any other
	 * code reports the game as unsupported.
	 */
	private void handleProductXmlResult(ApiResponse response) {
		//handle the xml result
		
		int status = response.getCode();
		switch (status){
		case 0:
			productXml = URLDecoder.decode(response.getString("product_xml"));
			if ((productXml != null) && (!productXml.equals(""))){
				settingsForGame.edit().putString("game_product_xml_" + selectedGameCode, URLEncoder.encode(productXml)).commit(); //save
				loadProductXml();
			}
		break;
		default:
			PaymentUtils.showMessageDialog(InputQBStoreInfoActivity.this, getResources().getString(R.string.game_not_support));
		}
		
	}
	
	private void handleQueryVersionResult(ApiResponse response) {
		// Stamped before the comparison, so checkProductVersion skips the version query for the
		// next day whatever happens below.
		device.gameProductXmlVersionTime = System.currentTimeMillis();		
		// A cached version that differs from the device's current one discards the cached list,
		// which forces a fresh product query below.
		if (device.gameProductXmlVersion != settingsForGame.getInt("game_product_version", 0)) {
			device.queryFangTeGameResult = "";
		} else {
			device.queryFangTeGameResult = settingsForGame.getString("game_product_list", "");
		}
		
		// A non-empty list goes straight to loadProductXml. Otherwise queryFangTeProduct runs, and
		// its result returns through handleCommand to handleQueryProductResult.
		if (device.queryFangTeGameResult.length() > 0){
			loadProductXml();
		}else{
			PaymentUtils.showCancelableProgress(InputQBStoreInfoActivity.this, 
					getString(R.string.query_fangte_product_title), getString(R.string.query_fangte_product_content));
			DeviceCallThread queryThread = new DeviceCallThread(device, commHandler, "queryFangTeProduct");
			queryThread.start();
		}	
	}
	
	/**
	 * On code 0 the raw list goes into device.queryFangTeGameResult, and a ProductXmlSaveThread is
	 * started with this activity. handleCommand routes its saveProductXml result on to
	 * loadProductXml. A non-zero code does nothing here.
	 */
	private void handleQueryProductResult(ApiResponse response) {
		int status = response.getCode();	
		if (status == 0){
			PaymentUtils.showCancelableProgress(InputQBStoreInfoActivity.this, 
					getString(R.string.deal_with_title), getString(R.string.deal_with_content));
			device.queryFangTeGameResult = response.getString("product");
			ProductXmlSaveThread saveThread = new ProductXmlSaveThread(commHandler, self);
			saveThread.start();
		}
	}
	
	/**
	 * Builds the game spinner from the single Q币 entry and attaches the game, face value and
	 * charge type listeners. The area and server listeners are attached only when parsing produced
	 * at least one account type or game area.
	 */
	private void setupSpinners(){
		gameItems = new Vector<QBListItem>();
		QBListItem item = new QBListItem(this);
		item.id = "1";
		item.name = "Q币";
		gameItems.add(item);
		
		int count = gameItems.size();
		String items[] = new String[count];
		for (int i=0; i<count; i++) {
			QBListItem gameItem = gameItems.get(i);
			items[i] = gameItem.name;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.drawable.common_spinner_center_blue_bg_hover, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gameSpinner.setAdapter(adapter);
		gameSpinner.setOnItemSelectedListener(new MachTypeSelectListener(this)); //游戏选择
		
		parValueSpinner.setOnItemSelectedListener(new ProvinceSelectListener(this)); ///面值选择
		
		chargeTypeSpinner.setOnItemSelectedListener(new CitySelectListener(this)); //充值方式选择
		
		if ((accountTypes != null) && (gameAreas != null)){
			// With account types but no areas, both area and server spinners get the placeholder
			// and are disabled. With areas, only the area spinner is filled here; servers are
			// filled later through setupGameAreaSpinners.
			if ((accountTypes.size() != 0) || (gameAreas.size() != 0)){
				//初始化
				ArrayAdapter<String> emptyItemAdapter = new ArrayAdapter<String>(this, R.drawable.common_spinner_center_blue_bg_hover, placeholderItems);
				emptyItemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				ArrayAdapter<String> gameAreaAdapter = null;
				count = gameAreas.size();
				if (count != 0){
					String[] areaNames = new String[count];
					for (int i=0; i<count; i++) {
						QBCategory category = gameAreas.get(i);
						areaNames[i] = category.name;
					}
					gameAreaAdapter = new ArrayAdapter<String>(this, R.drawable.common_spinner_center_blue_bg_hover, areaNames);
					gameAreaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					gameAreaSpinner.setAdapter(gameAreaAdapter);
					gameAreaSpinner.setEnabled(true);
				}else{
					gameAreaSpinner.setAdapter(emptyItemAdapter);
					gameAreaSpinner.setEnabled(false);
					gameServerSpinner.setAdapter(emptyItemAdapter);
					gameServerSpinner.setEnabled(false);
				}
				gameAreaSpinner.setOnItemSelectedListener(new DistrictSelectListener(self)); //游戏区域选择器
				gameServerSpinner.setOnItemSelectedListener(new ChannelSelectListener(self)); //游戏服务器选择
			}
		}
	}
	
	/**
	 * Result of leshuaCreateLeposOrder. On code 0 with a bean, the merchant id and pay order id
	 * are stored both in the application's transaction info and on device, and then the
	 * confirmation dialog opens. A missing bean or a non-zero code shows the server message
	 * instead.
	 */
	private void handleCreateLeposOrderResult(ApiResponse response){
		int status = response.getCode();
		if (status == 0) //成功
		{
			LeshuaCreateLeposOrderResultBean beanLeshua = (LeshuaCreateLeposOrderResultBean)response.getBean();
			if(beanLeshua != null)
			{
				//将订单号、商户号保存下来
				myApplication.getTransactionInfo().setPayOrderId(beanLeshua.getPayorder_id());
				myApplication.getTransactionInfo().setMerchantId(beanLeshua.getMerchant_id());
				
				device.setLeposMachId(beanLeshua.getMerchant_id());
				device.setLeposMachOrderId(beanLeshua.getPayorder_id());
				showConfirmDialog();//弹出响应条目对话框
			}
			else
			{
				PaymentUtils.showResultMessage(self, response);
				
			}
		} else {
			PaymentUtils.showResultMessage(self, response);
		}
	
	}
	
	/* 设置游戏区、服 */
	private void setupGameAreaSpinners(){
		ArrayAdapter<String> emptyItemAdapter = new ArrayAdapter<String>(this, R.drawable.common_spinner_center_blue_bg_hover, placeholderItems);
		emptyItemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		ArrayAdapter<String> gameAreaAdapter = null;
		int count = gameAreas.size();
		if (count != 0){
			String[] gameAreaString = new String[count];
			for (int i=0; i<count; i++) {
				QBCategory category = gameAreas.get(i);
				gameAreaString[i] = category.name;
			}
			gameAreaAdapter = new ArrayAdapter<String>(this, R.drawable.common_spinner_center_blue_bg_hover, gameAreaString);
			gameAreaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			gameAreaSpinner.setAdapter(gameAreaAdapter);
			gameAreaSpinner.setEnabled(true);
		}else{
			gameAreaSpinner.setAdapter(emptyItemAdapter);
			gameAreaSpinner.setEnabled(false);
			gameServerSpinner.setAdapter(emptyItemAdapter);
			gameServerSpinner.setEnabled(false);
		}	
		setupGameServerSpinner();
	}
	
	/* 设置服务器的Item */
	final void setupGameServerSpinner(){
		ArrayAdapter<String> serverAdapter = null;
		Vector<QBSubItem> gameServiceConfig = null;
		int gameServiceCount = 0;
		if (gameAreas.size() > 0) {
			QBCategory category = gameAreas.get(gameAreaIndex);
			gameServiceConfig = category.servers;
			gameServiceCount = gameServiceConfig.size();
		}
		if (gameServiceCount <= 0){
			//设置游戏服务器的Item
			ArrayAdapter<String> emptyItemAdapter = new ArrayAdapter<String>(this, R.drawable.common_spinner_center_blue_bg_hover, placeholderItems);
			emptyItemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			serverAdapter = emptyItemAdapter;
			gameServerSpinner.setAdapter(serverAdapter);
			gameServerSpinner.setEnabled(false);
			gameServerSpinner.setSelection(0);
		}else{
			String[] serverString = new String[gameServiceCount];
			for (int i=0; i<gameServiceCount; i++) {
				QBSubItem serviceItem = gameServiceConfig.get(i);
				serverString[i] = serviceItem.name;
			}
			if (gameServerIndex >= gameServiceCount) {
				gameServerIndex = gameServiceCount - 1;
			}
			
			ArrayAdapter<String> gameServerAdapter = new ArrayAdapter<String>(this,
					R.drawable.common_spinner_center_blue_bg_hover, serverString);
			gameServerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			gameServerSpinner.setAdapter(gameServerAdapter);
			gameServerSpinner.setEnabled(true);
			gameServerSpinner.setSelection(gameServerIndex);
		}
	}
	
	/**
	 * The order matters. setupParValueSpinner clamps parValueIndex and fills areas and servers.
	 * setupChargeTypeSpinner then reads the face value at that index to pick currentChargeTypes.
	 * resetCountIndex needs that list and chargeTypeIndex. The selectors become clickable only at
	 * the end, after every adapter exists.
	 */
	private void restoreSelection(){
		setupParValueSpinner(); //面值
		setupChargeTypeSpinner();
		resetCountIndex();
		gameSpinner.setSelection(gameIndex);
		// Puts back the account text that onPause saved.
		gameAccountEdit.setText(gameAccount);
		gameAreaSpinner.setSelection(gameAreaIndex);
		enableSelectors();
	}
	
	/* 提交QB店申请的订单 */
	private void submitOrder(){
		try{
			// Hides the soft keyboard only when a focused view with a window token exists, because
			// hideSoftInputFromWindow takes that token.
			if ((getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null)) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			gameAccount = gameAccountEdit.getText().toString().trim();
			if (gameAccount.length() == 0){
				PaymentUtils.showMessageDialog(InputQBStoreInfoActivity.this, getString(R.string.game_id_is_null));
				gameAccountEdit.requestFocus();
				return;
			}
			
			// Accepts 11 digits starting with 13 to 18, such as 13812345678. Hyphens are stripped
			// first, so 138-1234-5678 also passes.
			Pattern lelong33Pattern = Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9])\\d{8}$");
			mobileNumber = receiveMobileEdit.getText().toString().trim();
			mobileNumber = mobileNumber.replace("-", "");
			
			// Both failure branches show the same message and return focus to the mobile field.
			if (mobileNumber.length() != 11 ) {
				PaymentUtils.showMessageDialog(this, getString(R.string.recive_mobile_not_right));
				receiveMobileEdit.requestFocus();
				return;
			}else if(!lelong33Pattern.matcher(mobileNumber).matches()){
				PaymentUtils.showMessageDialog(this, getString(R.string.recive_mobile_not_right));
				receiveMobileEdit.requestFocus();
				return;
			} else {
				selectedGame = gameItems.get(gameIndex);
				selectedParValue = parValueItems.get(parValueIndex);
				selectedChargeType = currentChargeTypes.get(chargeTypeIndex);
				// The face value id is used as a number: id "10" with count 3 gives an amount of
				// 30, and a non-numeric id throws into the catch below.
				int amount = Integer.parseInt(selectedParValue.id) * selectedCount;
				// The second factor is ten times the count as a string, so count 3 passes "30".
				int transferDeepAmount = PaymentUtils.multiplyStringsToInt(selectedParValue.salePrice, "" + selectedCount * 10);
				// transferAmount is transferDeepAmount divided by ten, rounded up on any
				// remainder: 197 gives 19 and then 20, while 190 stays 19.
				int transferAmount = transferDeepAmount / 10;
				if (transferDeepAmount % 10 > 0) {
					transferAmount += 1;
				}
				// Builds the order item as eight underscore-joined fields: productId, salePrice,
				// game name, count, charge type name, charge type id, face value id and account.
				// Every text field goes through escapeSpecialChars; the count is appended as a
				// number.
				StringBuilder itemStringBuilder = new StringBuilder();
				itemStringBuilder.append(PaymentUtils.escapeSpecialChars(selectedParValue.productId));
				itemStringBuilder.append("_");
				itemStringBuilder.append(PaymentUtils.escapeSpecialChars(selectedParValue.salePrice));
				itemStringBuilder.append("_");
				itemStringBuilder.append(PaymentUtils.escapeSpecialChars(selectedGame.name));
				itemStringBuilder.append("_");
				itemStringBuilder.append(selectedCount);
				itemStringBuilder.append("_");
				itemStringBuilder.append(PaymentUtils.escapeSpecialChars(selectedChargeType.name));
				itemStringBuilder.append("_");
				itemStringBuilder.append(PaymentUtils.escapeSpecialChars(selectedChargeType.id));
				itemStringBuilder.append("_");
				itemStringBuilder.append(PaymentUtils.escapeSpecialChars(selectedParValue.id));
				itemStringBuilder.append("_");
				itemStringBuilder.append(PaymentUtils.escapeSpecialChars(gameAccount));
				device.setStoreApplicationUserID(itemStringBuilder.toString().trim());
				device.setStoreApplicationUserName(gameAccount);
				device.setAmount(amount);
				device.setAmountString(PaymentUtils.fenToYuanDisplay(amount));
				device.setTransferAmount(transferAmount);
				device.setTransferDeepAmount(transferDeepAmount);
				// Adds the fee in thousandths of the amount, and the int cast truncates any
				// fraction: amount 2000 with feeRate 50 gives 2100.
				amount = (int) (amount * ((feeRate * 1.0 / 1000) + 1.0));
				device.setPayAmount(amount);
				device.setPayAmountString(PaymentUtils.fenToYuanDisplay(amount));
				device.setGoodsName("Q币充值");
				device.setGoodsDetail(gameAccount);
				device.setGoodsProvider("示例商户服务");
				device.setStoreApplicationUserID(itemStringBuilder.toString().trim());
				device.setPinPadPayNotifyMobile(mobileNumber);

				PaymentUtils.showCancelableProgress(InputQBStoreInfoActivity.this, 
						getString(R.string.deal_with_title), getString(R.string.deal_with_content));
				// The result returns through handleCommand under the createUserNetPreordainOrder
				// tag.
				DeviceCallThread orderThread = new DeviceCallThread(device, commHandler, "createUserNetPreordainOrder");
				orderThread.start();
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/* 设置面值 */
	final void setupParValueSpinner(){
		int parValueCount = parValueItems.size();
		
		String parValueString[] = new String[parValueCount];
		for(int i=0; i<parValueCount; i++)
		{
			QBGroup mQBItem = parValueItems.get(i);
			parValueString[i] = mQBItem.name;
		}
		// This clamps a stale index to the last face value; loadProductXml never sets up an
		// empty list.
		if (parValueIndex >= parValueCount)
		{
			parValueIndex = parValueCount - 1;
		}
		
		ArrayAdapter<String> machNameAdapter = new ArrayAdapter<String>(this,
				R.drawable.common_spinner_center_blue_bg_hover, parValueString);
		machNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		parValueSpinner.setAdapter(machNameAdapter);
		parValueSpinner.setSelection(parValueIndex);
		
		if ((accountTypes.size() == 0) && (gameAreas.size() == 0)){
			moreLayout.setVisibility(View.GONE);
		} else {
			moreLayout.setVisibility(View.VISIBLE);
		}
		setupGameAreaSpinners();
	}
	
	/* 设置充值方式 */
	final void setupChargeTypeSpinner(){
		// Reads the face value at parValueIndex, so this must run after setupParValueSpinner has
		// clamped that index.
		Vector<QBProductItem> ownChargeTypes = parValueItems.get(parValueIndex).chargeTypes;
		if (ownChargeTypes.size() > 0) {
			this.currentChargeTypes = ownChargeTypes;
		}else{
			this.currentChargeTypes = this.chargeTypes;
		}
		
		int chargeTypeCount = currentChargeTypes.size();
		String chargeTypeString[] = new String[chargeTypeCount];
		for(int i=0; i<chargeTypeCount; i++)
		{
			QBProductItem mQBType = currentChargeTypes.get(i);
			chargeTypeString[i] = mQBType.name;
		}
		// Same clamp as for face values: a saved index of 3 with two charge types becomes 1.
		if (chargeTypeIndex >= chargeTypeCount)
		{
			chargeTypeIndex = chargeTypeCount - 1;
		}
		
		ArrayAdapter<String> machNameAdapter = new ArrayAdapter<String>(this,
				R.drawable.common_spinner_center_blue_bg_hover, chargeTypeString);
		machNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		chargeTypeSpinner.setAdapter(machNameAdapter);
		chargeTypeSpinner.setSelection(chargeTypeIndex);  //初始化 充值方式选择
	}
	
	//设置充值数量
	final void resetCountIndex(){
		// Selects the first buy-number entry of the current charge type.
		selectCountIndex(0);
	}
	
	/**
	 * Re-queries the version when more than 86400000 ms, one day, have passed since
	 * device.gameProductXmlVersionTime. A recent stamp skips the network and runs the same version
	 * handling with a code-0 response built locally.
	 */
	private void checkProductVersion() {
		DeviceCallThread thread = null;
		// 产品版本信息超过一天则重新查询
		if (System.currentTimeMillis() - device.gameProductXmlVersionTime > 86400000L) {
			PaymentUtils.showCancelableProgress(InputQBStoreInfoActivity.this, 
					getString(R.string.query_fangte_product_version_title), getString(R.string.query_fangte_product_version_content));
			thread = new DeviceCallThread(device, commHandler, "queryFangTeProductVersion");
			thread.start();
		} else {
			handleQueryVersionResult(new ApiResponse(0));
		}
	}
	
	/**
	 * Called from initViews, so nothing can be picked or submitted before the product data has
	 * been loaded and restoreSelection enables the selectors.
	 */
	private void disableSelectors(){
		inputGameStoreInfoButton.setClickable(false);
		selectGameButton.setClickable(false);
		wheelSelectGameButton.setClickable(false);
		
		gameSpinner.setClickable(false);
		parValueSpinner.setClickable(false);
		chargeTypeSpinner.setClickable(false); //面值、充值方式
		
		gameAreaSpinner.setClickable(false);
		gameServerSpinner.setClickable(false); //游戏区、服
	}
	
	private void enableSelectors() {
		inputGameStoreInfoButton.setClickable(true);
		selectGameButton.setClickable(true);
		
		parValueSpinner.setClickable(true);
		chargeTypeSpinner.setClickable(true);
		
		gameAreaSpinner.setClickable(true);
		gameServerSpinner.setClickable(true);
	}
	
	/**
	 * Continues with loadProductXml once the save thread reports back through handleCommand.
	 */
	private void onSaveProductXml() {
		loadProductXml();
	}
	
	/**
	 * The single entry point for every background result; the tag names the call that produced it.
	 * The loading chain runs version query, product list, save, XML download, then parsing. The
	 * order chain runs pre-order, then POS order. Unknown tags are ignored.
	 */
	@Override
	public void handleCommand(ApiResponse response) {
		DeviceCallThread thread = null;
		if (response.equalsTag("queryFangTeProductVersion")) {
			handleQueryVersionResult(response);
		} else if (response.equalsTag("queryFangTeProduct")) {
			handleQueryProductResult(response);
		} else if (response.equalsTag("saveProductXml")) {
			onSaveProductXml();
		} else if (response.equalsTag("downloadFangTeProductXml")){
			handleProductXmlResult(response);
		} else if(response.equalsTag("createUserNetPreordainOrder")){
			if (response.getCode() != 0) {  //调用相应的网络预下单接口，若失败则进行如下操作
				PaymentUtils.showResultMessage(context, response);
			} else {
				
				// On success the server's figures replace the locally computed ones: payAmount
				// comes from amount, amount from product_amount, and transferAmount is set to 0.
				String machID = response.getString("merchant_uid");
				String machOrderID = response.getString("merchant_order_id");
				int transferAmount, amount, payAmount;
				String amountString = response.getString("amount");
				//支付订单号
				String leshuaPayOrderId = response.getString("pay_order_id");
				
				String productAmountString = response.getString("product_amount");
				
				// A missing or non-numeric field zeroes all three amounts instead of aborting, and
				// the POS order call still starts.
				try {
					transferAmount = Integer.parseInt("0");
					payAmount = Integer.parseInt(amountString);
					amount = Integer.parseInt(productAmountString);
				}catch(Exception e) {
					transferAmount = 0;
					amount = 0;
					payAmount = 0;
				}
				
				device.setAmount(amount);
				device.setAmountString(PaymentUtils.fenToYuanDisplay(amount));
				device.setMachID(machID);
				device.setMachOrderID(machOrderID);
				device.setTransferAmount(transferAmount);
				// Kept at ten times transferAmount, the same relation submitOrder uses, so here it
				// is 0.
				device.setTransferDeepAmount(transferAmount * 10);
				device.setPayAmount(payAmount);
				device.setPayAmountString(PaymentUtils.fenToYuanDisplay(payAmount));
				device.setLeshuaPayOrderId(leshuaPayOrderId);
				
				PaymentUtils.showCancelableProgress(InputQBStoreInfoActivity.this, 
						getString(R.string.deal_with_title), getString(R.string.deal_with_content));
				
				//调用pos支付接口
				thread = new DeviceCallThread(device, commHandler, "leshuaCreateLeposOrder");
				// Its result arrives as leshuaCreateLeposOrder and goes to
				// handleCreateLeposOrderResult.
				thread.start();
			}
			
		}else if(response.equalsTag("leshuaCreateLeposOrder")){//pos支付接口
			handleCreateLeposOrderResult(response);
		}
	}

	/* 展页时调用 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Resets every selection and index before initViews, because initViews starts the product
		// loading that reads them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_qb_store_info);
		
		self = this;
		selectedGame = null;
		selectedParValue = null;
		selectedAccountType = null;
		selectedGameArea = null;
		selectedGameServer = null;
		selectedChargeType = null;
		selectedCount = 0;
		gameIndex = 0;
		parValueIndex = 0;
		chargeTypeIndex = 0;
		countIndex = 0;
		gameAreaIndex = 0;
		gameServerIndex = 0;
		placeholderItems = new String[1];
		placeholderItems[0] = getString(R.string.not_need_input);
		initViews();
	}

	/**
	 * Takes the INDEX extra from the count picker opened in onClick. A negative index leaves the
	 * count unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		int index = data.getIntExtra("INDEX", 0);
		if (index >= 0){
			countIndex = data.getIntExtra("INDEX", 0); //设置充值数量索引
			selectCountIndex(countIndex); //设置充值数量
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonClearGameAccount:
			gameAccountEdit.setText("");
			break;
		case R.id.buttonInputGameStoreInfo: //提交店申请订单信息
			submitOrder();
			break;
		case R.id.buttonSelectQbCount:
			// Offers the comma-separated buy numbers of the current charge type in
			// SelectChooseItemActivity under request code 10, so "1,2,5" gives three choices. The
			// pick comes back in onActivityResult.
			QBProductItem item = this.currentChargeTypes.get(chargeTypeIndex);
			String[] countString = item.buyNumberList.split(",");
			if ((countString != null) && (countString.length != 0)){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("flagShowImage", false);
				bundle.putStringArray("dataArray", countString); //数据放入Bundle中
				bundle.putString("titleName", "选择数量");
				intent.putExtras(bundle);
				intent.setClass(InputQBStoreInfoActivity.this, SelectChooseItemActivity.class);
				startActivityForResult(intent, 10);
			}
			break;
		case R.id.buttonClearInputReceiveMobile://手机号码
			receiveMobileEdit.setText("");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Captures the spinner positions and the trimmed account text, so restoreSelection can put
	 * them back after the adapters are rebuilt.
	 */
	@Override
	public void onPause() {
		super.onPause();
		gameIndex = gameSpinner.getSelectedItemPosition();
		parValueIndex = parValueSpinner.getSelectedItemPosition();
		chargeTypeIndex = chargeTypeSpinner.getSelectedItemPosition();
		gameAccount = gameAccountEdit.getText().toString().trim();
		gameAreaIndex = gameAreaSpinner.getSelectedItemPosition();
		gameServerIndex = gameServerSpinner.getSelectedItemPosition();
	}
	
	/**
	 * Binds the widgets and marks device as a QB store order with application id "20". It disables
	 * the selectors until the product data is ready. It ends by starting the version check, so
	 * every view must be bound before that call.
	 */
	public void initViews(){
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setListener(new TopBarFinishListener(this));
		
		device.isQBStore = true;
		device.setStoreApplicationID("20");
		
		gameSpinner = (Spinner) findViewById(R.id.spinnerGame);
		parValueSpinner = (Spinner) findViewById(R.id.spinnerParValue);
		chargeTypeSpinner = (Spinner) findViewById(R.id.spinnerChargeType);
		
		selectGameButton = (Button) findViewById(R.id.buttonSelectGame);
		selectGameButton.setOnClickListener(this);
		
		wheelSelectGameButton = (Button) findViewById(R.id.wheelSelectGame);
		wheelSelectGameButton.setOnClickListener(this);
		
		inputGameStoreInfoButton = (Button) findViewById(R.id.buttonInputGameStoreInfo);
		inputGameStoreInfoButton.setOnClickListener(this);
		
		gameAccountEdit = (EditText) findViewById(R.id.editTextGameAccount);
		selectGameUserInfoImage = (ImageView) findViewById(R.id.imageViewSelectGameUserInfo);
		
		gameAreaSpinner = (Spinner) findViewById(R.id.spinnerGameArea);
		gameServerSpinner = (Spinner) findViewById(R.id.spinnerGameServer);
		moreLayout = (LinearLayout) findViewById(R.id.layoutMore);
		
		clearGameAccountButton = (Button) findViewById(R.id.buttonClearGameAccount);
		clearGameAccountButton.setOnClickListener(this);
		clearGameAccountButton.setVisibility(View.GONE);
		clearGameAccountImage = (ImageView) findViewById(R.id.imageViewClearGameAccount);
		disableSelectors();
		
		showCountText = (TextView) findViewById(R.id.textViewShowCount);
		selectQbCountButton = (Button) findViewById(R.id.buttonSelectQbCount);
		selectQbCountButton.setOnClickListener(this);
		
		gameAccountEdit.addTextChangedListener(new SearchTextWatcher(this));
		
		
		receiveMobileEdit = (EditText) findViewById(R.id.editTextInputReceiveMobile);
		clearReceiveMobileImage = (ImageView) findViewById(R.id.imageViewClearInputReceiveMobile);
		clearReceiveMobileButton = (Button) findViewById(R.id.buttonClearInputReceiveMobile);
		clearReceiveMobileButton.setOnClickListener(this);
		
		receiveMobileEdit.addTextChangedListener(new AmountTextWatcher(this));
		
		checkProductVersion(); //检测产品版本
	}
	
	//解析产品XML文件
	public void parseProductXml(){
		// Starts from four new lists, so each call replaces earlier results. An exception anywhere
		// returns silently and keeps whatever was added before it; for example, two face values
		// remain if the third is malformed.
		this.parValueItems = new Vector<QBGroup>();
		this.chargeTypes = new Vector<QBProductItem>();
		this.accountTypes = new Vector<QBStoreItem>();
		this.gameAreas = new Vector<QBCategory>();
	    
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
	    // Forbids DOCTYPE declarations. If the parser lacks that feature, it falls back to not
	    // expanding entity references.
	    try {
	    	// 禁止DOCTYPE，防止外部实体注入
	    	factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	    } catch (ParserConfigurationException e) {
	    	factory.setExpandEntityReferences(false);
	    }
	    
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
		    Document document = builder.parse(new ByteArrayInputStream(productXml.getBytes())); //解析XML文档
		    Element root = document.getDocumentElement();
		    
		    // getElementsByTagName searches at every depth in document order, so each item(0)
		    // below is the first matching descendant. A parvalue's own name and id must therefore
		    // come before those of its nested charge types.
		    NodeList parValueS = root.getElementsByTagName("parvalue_s");
		    if (parValueS.getLength() > 0){
		    	Element parValueSS = (Element)parValueS.item(0);
		    	NodeList parValues = parValueSS.getElementsByTagName("parvalue");
		    	
		    	for(int i=0; i<parValues.getLength(); i++){
		    		Element parValue = (Element) parValues.item(i);
			        
			        // Each field needs an element with a text child; a missing element or empty
			        // text throws and ends parsing.
			        Element name = (Element) parValue.getElementsByTagName("name").item(0);
			        Element id = (Element) parValue.getElementsByTagName("id").item(0);
			        Element productId = (Element) parValue.getElementsByTagName("productid").item(0);
			        Element salePrice = (Element) parValue.getElementsByTagName("saleprice").item(0);
		    		
			        QBGroup parValueItem = new QBGroup(this);
			        parValueItem.name = name.getFirstChild().getNodeValue();
			        parValueItem.id = id.getFirstChild().getNodeValue();
			        parValueItem.productId = productId.getFirstChild().getNodeValue();
			        parValueItem.salePrice = salePrice.getFirstChild().getNodeValue(); //售价
			        // unitPrice is the sale price per face unit in thousandths, truncated:
			        // saleprice "9.5" with id "10" gives 9500 / 10 = 950. An id of "0" throws.
			        parValueItem.unitPrice = (int)(Double.parseDouble(parValueItem.salePrice) * 1000) / Integer.parseInt(parValueItem.id);
			        
			        // Starts empty, so setupChargeTypeSpinner falls back to the top-level list
			        // when no nested chargetype_s exists.
			        parValueItem.chargeTypes = new Vector<QBProductItem>();
			        NodeList chargeTypes = parValue.getElementsByTagName("chargetype_s");
			        if (chargeTypes.getLength() > 0) {
			        	Element chargeTypeSS = (Element) chargeTypes.item(0);
				    	NodeList chargeTypeS = chargeTypeSS.getElementsByTagName("chargetype");
				    	
				    	for(int k=0; k<chargeTypeS.getLength(); k++){
				    		Element chargeType = (Element) chargeTypeS.item(k);
				    		
				    		Element nameS = (Element) chargeType.getElementsByTagName("name").item(0);
				    		Element idS = (Element) chargeType.getElementsByTagName("id").item(0);
				    		Element buyNumberList = (Element) chargeType.getElementsByTagName("buynumber_list").item(0);
				    		
				    		QBProductItem qbType = new QBProductItem(this);
				    		qbType.name = nameS.getFirstChild().getNodeValue();
				    		qbType.id = idS.getFirstChild().getNodeValue();
				    		qbType.buyNumberList = buyNumberList.getFirstChild().getNodeValue();
				    		parValueItem.chargeTypes.add(qbType);
				    	}
			        }
			        this.parValueItems.add(parValueItem);
		    	}
		    }
		    
		    // Global charge types. Because the search covers every depth, a chargetype_s nested
		    // inside a parvalue is taken here when it is the first one in the document.
		    NodeList chargeTypeS = root.getElementsByTagName("chargetype_s");
	    	if (chargeTypeS.getLength() > 0) {
	    		Element chargeTypeSS = (Element) chargeTypeS.item(0);
		    	NodeList qbTypeS = chargeTypeSS.getElementsByTagName("chargetype");
		    	
		    	for(int k=0; k<qbTypeS.getLength(); k++){
		    		Element chargeType = (Element) qbTypeS.item(k);
		    		
		    		Element nameS = (Element) chargeType.getElementsByTagName("name").item(0);
		    		Element idS = (Element) chargeType.getElementsByTagName("id").item(0);
		    		Element buyNumberList = (Element) chargeType.getElementsByTagName("buynumber_list").item(0);
		    		
		    		QBProductItem qbType = new QBProductItem(this);
		    		qbType.name = nameS.getFirstChild().getNodeValue();
		    		qbType.id = idS.getFirstChild().getNodeValue();
		    		qbType.buyNumberList = buyNumberList.getFirstChild().getNodeValue();
		    		this.chargeTypes.add(qbType);
		    	}
	        }
	    	
	    	// Account types are only checked for size by setupSpinners and setupParValueSpinner;
	    	// no spinner shows them.
	    	NodeList accountTypeS = root.getElementsByTagName("accounttype_s");
	    	if (accountTypeS.getLength() > 0) {
	    		Element accountTypeSS = (Element) accountTypeS.item(0);
		    	NodeList accountTypeS2 = accountTypeSS.getElementsByTagName("accounttype");
		    	
		    	for(int k=0; k<accountTypeS2.getLength(); k++){
		    		Element accountType = (Element) accountTypeS2.item(k);
		    		
		    		Element nameS = (Element) accountType.getElementsByTagName("name").item(0);
		    		Element idS = (Element) accountType.getElementsByTagName("id").item(0);
		    		
		    		QBStoreItem qbType = new QBStoreItem(this);
		    		qbType.name = nameS.getFirstChild().getNodeValue();
		    		qbType.id = idS.getFirstChild().getNodeValue();
		    		this.accountTypes.add(qbType);
		    	}
	        }
	    	
	    	// Each game area carries its own server list, which stays empty when the area has no
	    	// gamesrv_s.
	    	NodeList gameAreaS = root.getElementsByTagName("gamearea_s");
	    	if (gameAreaS.getLength() > 0) {
	    		Element gameAreaSS = (Element)gameAreaS.item(0);
	    		NodeList gameAreas2 = gameAreaSS.getElementsByTagName("gamearea");
	    		
	    		for(int k=0; k<gameAreas2.getLength(); k++){
		    		Element areaS = (Element) gameAreas2.item(k);
		    		
		    		Element nameS = (Element) areaS.getElementsByTagName("name").item(0);
		    		Element idS = (Element) areaS.getElementsByTagName("id").item(0);
		    		
		    		QBCategory qbType = new QBCategory(this);
		    		qbType.name = nameS.getFirstChild().getNodeValue();
		    		qbType.id = idS.getFirstChild().getNodeValue();
		    		qbType.servers = new Vector<QBSubItem>();
		    		
		    		NodeList gameServiceS = areaS.getElementsByTagName("gamesrv_s");
			    	if (gameServiceS.getLength() > 0) {
			    		Element gameServiceSS = (Element)gameServiceS.item(0);
			    		NodeList gameService2 = gameServiceSS.getElementsByTagName("gamesrv");
			    		
			    		for(int m=0; m<gameService2.getLength(); m++) {
			    			Element serviceS = (Element) gameService2.item(m);
			    			
			    			Element nameSS = (Element) serviceS.getElementsByTagName("name").item(0);
			    			Element idSS = (Element) serviceS.getElementsByTagName("id").item(0);
			    			
			    			QBSubItem qbType2 = new QBSubItem(this);
			    			qbType2.name = nameSS.getFirstChild().getNodeValue();
			    			qbType2.id = idSS.getFirstChild().getNodeValue();
			    			qbType.servers.add(qbType2);
			    		}
			        }
		    		this.gameAreas.add(qbType);
		    	}
	        }
		} catch (Exception e){
			return;
		}
	}
	
	/**
	 * Stores the device's version and product list. It then blanks the cached XML of every game
	 * code in the list, so loadProductXml downloads it again. Only full '|' triples count, and the
	 * code is the first piece: "101|x|Q币" clears game_product_xml_101.
	 */
	public void saveProductCache(){
		settingsForGame.edit().putInt("game_product_version", device.gameProductXmlVersion).commit();
        settingsForGame.edit().putString("game_product_list", device.queryFangTeGameResult).commit();
        String[] products = device.queryFangTeGameResult.split("\\|");
        int count = products.length / 3;
        for (int i = 0; i < count; i ++) {
        	settingsForGame.edit().putString("game_product_xml_" + products[3 * i], "").commit(); //game_product_xml_ + 从产品列表中得到的游戏编号
        }
	}
	
	//处理产品XML文件
	private void loadProductXml(){
		// The list is read as '|'-separated triples with the game code first and the name third;
		// trailing pieces short of a triple are ignored. The first triple named Q币 supplies
		// selectedGameCode. With "101|x|Q币|102|y|Other" the count is 2 and the code is "101". With
		// no match the code keeps its previous value.
		String[] products = device.queryFangTeGameResult.split("\\|");
		int count = products.length / 3;
		for ( int i = 0; i < count; i ++){
			QBListItem item = new QBListItem(this);
			item.id = products[3 * i];
			item.name = products[3 * i + 2];
			if (item.name.equals("Q币")){
				selectedGameCode = item.id;
				break;
			}
		}
		
		// The cache is stored URL-encoded. An empty result means there is no cached XML and starts
		// downloadFangTeProductXml, whose result reaches handleProductXmlResult and comes back
		// here.
		productXml = URLDecoder.decode(settingsForGame.getString("game_product_xml_" + selectedGameCode, ""));
		if (productXml.length() == 0){
			PaymentUtils.showCancelableProgress(self, 
					getString(R.string.download_fangte_product_xml_itle), getString(R.string.download_FangTe_product_xml_content));
			DeviceCallThread xmlThread = new DeviceCallThread(device, commHandler, "downloadFangTeProductXml", selectedGameCode);
			xmlThread.start();
		}else{
			productXml = URLDecoder.decode(productXml);
			parseProductXml(); //解析XML文档
			// Without a face value (none given, or the parse failed before the first) there is
			// nothing to sell, and the selectors stay unclickable.
			if (parValueItems.size() == 0){
				PaymentUtils.showMessageDialog(self, getResources().getString(R.string.game_not_support));
				return;
			}
			// setupSpinners gives the game spinner its adapter and attaches the listeners.
			// restoreSelection then fills the other spinners and applies the saved indexes.
			setupSpinners(); //设置Spinner控件的数据项
			restoreSelection(); //默认选择
		}
	}
	
	/**
	 * Lists account, count, mobile, amount and fee. The fee is payAmount minus amount as set from
	 * the pre-order response, so 2100 and 2000 show fenToYuanDisplay(100). Money rows use
	 * value_show_type 1. An older dialog is dismissed first, so only one stays open, and
	 * QBPayHandler is passed as the new dialog's handler.
	 */
	private void showConfirmDialog(){
		List<ApplicationCofirmDialogShowItem> showItems = new ArrayList<ApplicationCofirmDialogShowItem>();
		
		ApplicationCofirmDialogShowItem showItem1 = new ApplicationCofirmDialogShowItem();
		showItem1.setName("充值账号：");
		showItem1.setName_show_type(0);
		showItem1.setValue( gameAccount );
		showItem1.setValue_show_type(0);
		showItems.add(showItem1);
		
		ApplicationCofirmDialogShowItem showItem2 = new ApplicationCofirmDialogShowItem();
		showItem2.setName("充值数量：");
		showItem2.setName_show_type(0);
		showItem2.setValue( selectedCount + "");
		showItem2.setValue_show_type(0);
		showItems.add(showItem2);
		
		ApplicationCofirmDialogShowItem showItem7 = new ApplicationCofirmDialogShowItem();
		showItem7.setName("手机号码：");
		showItem7.setName_show_type(0);
		showItem7.setValue( mobileNumber );
		showItem7.setValue_show_type(0);
		showItems.add(showItem7);
		
		ApplicationCofirmDialogShowItem showItem3 = new ApplicationCofirmDialogShowItem();
		showItem3.setName("充值金额：");
		showItem3.setName_show_type(0);
		showItem3.setValue( device.getAmountString() + "元" );
		showItem3.setValue_show_type(1);
		showItems.add(showItem3);
		
		ApplicationCofirmDialogShowItem showItem4 = new ApplicationCofirmDialogShowItem();
		showItem4.setName("手续费：");
		showItem4.setName_show_type(0);
		showItem4.setValue( PaymentUtils.fenToYuanDisplay(device.getPayAmount() - device.getAmount()) + "元" );
		showItem4.setValue_show_type(1);
		showItems.add(showItem4);
		
		if (confirmDialog != null){
			confirmDialog.dismiss();
			confirmDialog = null;
		}
		confirmDialog = new ApplicationConfirmDialog(this,showItems, new QBPayHandler(this));
		confirmDialog.show();
		
	}
}
