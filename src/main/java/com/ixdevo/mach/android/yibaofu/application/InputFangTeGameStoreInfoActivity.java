/*
 * Collects the details of a game recharge order and starts the payment requests for it. The game
 * catalog is a cached "|"-separated list of games plus one XML document per game. The list fills a
 * game spinner, and the XML fills cascading selectors: par value, then charge type, then count;
 * account type; area, then server. Background work runs on DeviceCallThread and helper threads,
 * whose results come back by tag to handleCommand. On submit, the inputs are validated, and
 * amounts and an underscore-joined store string are written to the shared `device`. Then two order
 * requests run in turn, ending in a confirmation dialog.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InputFangTeGameStoreInfoActivity extends MyActivity
{
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult, so
	 * each picker result reaches the matching show method; every value is distinct.
	 */
	public static int GAME_REQUEST_CODE = 10;
	public static int PAR_VALUE_REQUEST_CODE = 20;
	public static int CHARGE_TYPE_REQUEST_CODE = 30;
	public static int COUNT_REQUEST_CODE = 40;
	public static int ACCOUNT_TYPE_REQUEST_CODE = 50;
	public static int GAME_AREA_REQUEST_CODE = 60;
	public static int GAME_SERVER_REQUEST_CODE = 70;
	public static String DNF_COUPON_NAME = "DNF点券";
	
	/**
	 * Set to this activity in onCreate; handed to ProductXmlSaveThread and used as the context for
	 * result messages in handleOrderCreated.
	 */
	InputFangTeGameStoreInfoActivity self;	

	Spinner gameSpinner;
	
	private Button selectGameButton;
	private Button submitButton;
	
	EditText gameAccountInput;
	EditText roleNameInput;
	
	private LinearLayout moreLayout;
	private RelativeLayout roleNameLayout;
	private LinearLayout gameAccountLayout;
	
	/**
	 * Parallel arrays built by the spinner binding: gameGroupNames[i] is a group name and
	 * gameGroupProducts[i] holds the labels of the games in that group, in list order.
	 */
	private String[] gameGroupNames;
	private String[][] gameGroupProducts;
	
	/**
	 * Set by parseProductXml from the text of the <order> element; either flag makes the second
	 * input row visible, required at submit, and copied into the store string.
	 */
	private boolean roleNameRequired;
	private boolean warZoneAccountRequired;
	
	Button clearRoleNameButton;
        ImageView clearRoleNameIcon;
	Button clearAccountButton;
        ImageView clearAccountIcon;
	
	private TextView roleNameLabel;
	
	/**
	 * Mobile number after dashes are stripped and the format check passes; shown again in the
	 * confirmation dialog.
	 */
	private String receiveMobile;
	/**
	 * Suffix of the settings key "game_product_xml_" under which the downloaded product XML is
	 * stored URL-encoded.
	 */
	String productKey;
	ApplicationConfirmDialog confirmDialog; 
	private TextView accountLabelView;
	
	private Button parValueButton;
	private TextView parValueText;
	private Button chargeTypeButton;
	private TextView chargeTypeText;
	private Button countButton;
	private TextView countText;
	private Button accountTypeButton;
	private TextView accountTypeText;
	private Button gameAreaButton;
	private TextView gameAreaText;
	private Button gameServerButton;
	private TextView gameServerText;
	
	TextView gameNameText;
	
	private ImageView parValueArrow;
	private ImageView chargeTypeArrow;
	private ImageView countArrow;
	private ImageView accountTypeArrow;
	private ImageView gameAreaArrow;
	private ImageView gameServerArrow;
	
	private String accountTypeName;
	
	private TopBar topBar;
	
	EditText receiveMobileInput;
	ImageView clearMobileIcon;
	Button clearMobileButton;
	
	/**
	 * Decoded XML text that parseProductXml reads; set in handleProductXmlResult before the parse
	 * thread starts.
	 */
	String productXml;
        
        /**
         * gameList comes from the spinner binding; the other lists are rebuilt by parseProductXml,
         * except chargeTypeList, which points at either the current par value's own list or
         * defaultChargeTypeList.
         */
        public Vector<GameListItem> gameList;
	public Vector<GameGroup> parValueList;
	public Vector<GameProductItem> defaultChargeTypeList;
	public Vector<GameStoreItem> accountTypeList;
	public Vector<GameCategory> gameAreaList;
	public Vector<GameProductItem> chargeTypeList;
	
	/**
	 * Snapshot of the chosen entries, taken from the lists and indices at submit time and re-read
	 * by showConfirmDialog.
	 */
	public GameListItem selectedGame;
	public GameGroup selectedParValue;
	public GameStoreItem selectedAccountType;
	public GameCategory selectedGameArea;
	public GameSubItem selectedGameServer;
	public GameProductItem selectedChargeType;
	public int selectedCount;
        
        /**
         * Fee in thousandths added on top of the order amount: with 6 and an amount of 10000,
         * payAmount is (int)(10000 × 1.006) = 10060.
         */
        public int feeRatePermille;
	
	/**
	 * Index into gameList of the current game; -1 from onCreate until set; copied to
	 * device.nSelectedGameIndex on pause and read at submit.
	 */
	public int savedGameIndex;
	
	/**
	 * Positions in the current option arrays; the show methods write them, and the refresh methods
	 * and openSelectionDialog clamp them to the list length first.
	 */
	public int parValueIndex;
	public int chargeTypeIndex;
	public int countIndex;
	public int accountTypeIndex;
	public int gameAreaIndex;
	public int gameServerIndex;
	/**
	 * One-entry array shown when an account type, area or server list is empty; with a single
	 * entry, the show methods make the selector unclickable and openSelectionDialog opens nothing.
	 */
	public String placeholderOptions[];
	
	/**
	 * Input texts saved in onPause and submitRecharge, and written back into the fields when a
	 * selection is restored.
	 */
	public String gameAccount;
	
	public String roleName;
	
	private DisplayMetrics displayMetrics = null;
	
	public boolean firstSelection = true;
	
	/**
	 * Binds every view and listener, hides the role-name row and the clear buttons, and disables
	 * the selectors until the catalog is ready. It then either starts the catalog load or rebuilds
	 * from the list already held on `device`. Must run after setContentView and after
	 * placeholderOptions exists, because the restore path reaches refreshSubOptions.
	 */
	public void initViews()
	{
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setListener(new GameStoreTopBarListener(this));
		
		// Marks the device's store context for this form before any device call starts.
		device.isQBStore = false;
		device.setStoreApplicationID("20");
		
		gameSpinner = (Spinner) findViewById(R.id.spinnerGame);
		selectGameButton = (Button) findViewById(R.id.wheelSelectGame);
		
		submitButton = (Button) findViewById(R.id.buttonInputGameStoreInfo);
		
		gameAccountInput = (EditText) findViewById(R.id.editTextGameAccount);
		
		roleNameInput = (EditText) findViewById(R.id.editTextGameRoleName);
		
		roleNameLabel = (TextView) findViewById(R.id.textViewGameRoleName);
		accountLabelView = (TextView) findViewById(R.id.textViewGameAccount);
		
		moreLayout = (LinearLayout) findViewById(R.id.layoutMore);
		
		roleNameLayout = (RelativeLayout)findViewById(R.id.layoutGameRoleName);
		gameAccountLayout = (LinearLayout)findViewById(R.id.layoutGameAccount);
		
		// The role row starts hidden, so the account row uses the fully rounded background;
		// refreshFormVisibility switches it to the top-rounded one whenever the role row is shown.
		roleNameLayout.setVisibility(View.GONE);
		gameAccountLayout.setBackgroundResource(R.drawable.common_edit_text_all_normal);
		
		clearRoleNameButton  = (Button) findViewById(R.id.buttonClearGameRoleName);
		clearRoleNameButton.setOnClickListener(this);
		clearRoleNameButton.setVisibility(View.GONE);
		
		clearAccountButton  = (Button) findViewById(R.id.buttonClearGameAccount);
		clearAccountButton.setOnClickListener(this);
		clearAccountButton.setVisibility(View.GONE);
		
                clearRoleNameIcon = (ImageView) findViewById(R.id.imageViewClearGameRoleName);
                clearAccountIcon = (ImageView) findViewById(R.id.imageViewClearGameAccount);
		
		selectGameButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		selectGameButton.setVisibility(View.VISIBLE);
                
                parValueButton = (Button)findViewById(R.id.buttonSelectParValue);
                parValueButton.setOnClickListener(this);
                
                chargeTypeButton = (Button)findViewById(R.id.buttonSelectChargeType);
                chargeTypeButton.setOnClickListener(this);
                
                countButton = (Button)findViewById(R.id.buttonSelectCount);
                countButton.setOnClickListener(this);
                
                accountTypeButton = (Button)findViewById(R.id.buttonSelectAccType);
                accountTypeButton.setOnClickListener(this);
                
                gameAreaButton = (Button)findViewById(R.id.buttonSelectGameArea);
                gameAreaButton.setOnClickListener(this);
                
                gameServerButton = (Button)findViewById(R.id.buttonSelectGameServer);
                gameServerButton.setOnClickListener(this);
		
                parValueText = (TextView)findViewById(R.id.textViewShowParValue);
                chargeTypeText =(TextView)findViewById(R.id.textViewShowChargeType);
                countText = (TextView)findViewById(R.id.textViewShowCount);
                accountTypeText = (TextView)findViewById(R.id.textViewShowAccType);
                gameAreaText = (TextView)findViewById(R.id.textViewShowGameArea);
                gameServerText = (TextView)findViewById(R.id.textViewShowGameServer);
				
		gameNameText = (TextView)findViewById(R.id.textViewGameName);
		
                parValueArrow = (ImageView)findViewById(R.id.imageViewShowParValue);
                chargeTypeArrow = (ImageView)findViewById(R.id.imageViewShowChargeType);
                countArrow = (ImageView)findViewById(R.id.imageViewShowCount);
                accountTypeArrow = (ImageView)findViewById(R.id.imageViewShowAccType);
                gameAreaArrow = (ImageView)findViewById(R.id.imageViewShowGameArea);
                gameServerArrow = (ImageView)findViewById(R.id.imageViewShowGameServer);
                
		gameAccountInput.addTextChangedListener(new GameStoreNameWatcher(this));
		roleNameInput.addTextChangedListener(new GameStorePhoneWatcher(this));
                
                // Submit, the game picker and all option buttons stay unclickable until a restore
                // method calls enableSelectors.
                disableSelectors();

		receiveMobileInput = (EditText) findViewById(R.id.editTextInputReceiveMobile);
		
		clearMobileIcon = (ImageView) findViewById(R.id.imageViewClearInputReceiveMobile);
		clearMobileButton = (Button) findViewById(R.id.buttonClearInputReceiveMobile);
		clearMobileButton.setOnClickListener(this);
		
		receiveMobileInput.addTextChangedListener(new GameStoreAccountWatcher(this));
		
		// No list on `device` (null or empty) means the version check runs; otherwise the form is
		// rebuilt from that list without a network call.
		if (device.queryFangTeGameResult == null || device.queryFangTeGameResult.equals(""))
		{
			queryProductVersion();
		}
		else
		{
			restoreFromCache();
		}
		
		gameAccountInput.requestFocus();
	}
	
	// Asks the server for the product version at most once a day; otherwise reuses the cached list.
	private void queryProductVersion()
	{
		// 86400000 ms is 24 hours: if the last version check is older than that, the server is
		// asked again. Otherwise a code-0 ApiResponse goes straight to handleProductVersionResult,
		// which compares versions against the stored settings.
		if (System.currentTimeMillis() - device.gameProductXmlVersionTime > 86400000)
		{
			PaymentUtils.showCancelableProgress(
				this, 
				this.getString(R.string.query_fangte_product_version_title),
				this.getString(R.string.query_fangte_product_version_content));
		
			new DeviceCallThread(device, commHandler, "queryFangTeProductVersion").start();
		}
		else
		{
			handleProductVersionResult(new ApiResponse(0));
		}
	}
	
	/**
	 * Rebuilds the spinner from device.queryFangTeGameResult, reselects device.nSelectedGameIndex,
	 * then refreshes the form and the labels. The adapter must be set before setSelection, hence
	 * this order. An empty string does nothing.
	 */
	public void restoreFromCache()
	{
		if (device.queryFangTeGameResult.length() > 0)
		{
			bindGameSpinner();
			restoreSelectionFromDevice();
			refreshFormVisibility();
			refreshAccountInputs(0);
		}
	}
	
	/**
	 * Rebuilds all option lists and both account flags from productXml. Any exception, such as a
	 * missing child element or a zero id, is printed and ends parsing. The lists keep whatever
	 * entries were added before the failure.
	 */
	public void parseProductXml()
	{
		parValueList = new Vector<GameGroup>();
		defaultChargeTypeList = new Vector<GameProductItem>();
		accountTypeList = new Vector<GameStoreItem>();
		gameAreaList = new Vector<GameCategory>();
		
		roleNameRequired = false;
		warZoneAccountRequired = false;
                
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try
			{
				// Both entity features are switched off before the builder is created; a parser
				// that rejects them throws ParserConfigurationException, which is ignored so that
				// parsing still goes ahead.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (ParserConfigurationException e)
			{
				// parser does not support these features
			}
			DocumentBuilder builder;
		
			builder = factory.newDocumentBuilder();
			// getBytes uses the platform default charset to turn the decoded text back into bytes
			// for the parser.
			Document xmlDoc = builder.parse(new ByteArrayInputStream(productXml.getBytes()));
		
			Element rootNode = xmlDoc.getDocumentElement();
			
			// The first <order> element's text decides the account mode. Containing "ROLusername"
			// asks for a role name, and "TXZusername" asks for a war-zone account plus a game
			// account. With neither, both flags stay false and accountTypeName keeps its earlier
			// value.
			Element surfaceNode = (Element)rootNode.getElementsByTagName("order").item(0);
			String orderFormat = surfaceNode.getFirstChild().getNodeValue();
			
			if (orderFormat.contains("ROLusername"))
			{
				roleNameRequired = true;
				accountTypeName = "角色名";
			}
			else if (orderFormat.contains("TXZusername"))
			{
				warZoneAccountRequired = true;
				accountTypeName = "战网账号";
			}
			
			// Each <parvalue> needs name, id, productid and saleprice children with text; a
			// missing one throws, and the loop stops at that entry.
			Element parValueNode = (Element)rootNode.getElementsByTagName("parvalue_s").item(0);
			
			if (parValueNode != null)
			{
				NodeList parValueList = parValueNode.getElementsByTagName("parvalue");
				
				for (int i = 0; i < parValueList.getLength(); i++)
				{
					Element parValue = (Element)parValueList.item(i);
					
					Element parValueName = (Element)parValue.getElementsByTagName("name").item(0);
					Element parValueId = (Element)parValue.getElementsByTagName("id").item(0);
					Element parValueDescription = (Element)parValue.getElementsByTagName("productid").item(0);
					Element parValueSalePrice = (Element)parValue.getElementsByTagName("saleprice").item(0);
					
					GameGroup group = new GameGroup(this);
					// Mapping: groupName is the label shown, groupCode the id (used as the
					// per-unit amount at submit), groupTitle the productid and groupDesc the sale
					// price.
					group.groupName = parValueName.getFirstChild().getNodeValue();
					group.groupCode = parValueId.getFirstChild().getNodeValue();
					group.groupTitle = parValueDescription.getFirstChild().getNodeValue();
					group.groupDesc = parValueSalePrice.getFirstChild().getNodeValue();
					
					// Sale price per thousand units of id, truncated; the cast applies to the
					// product before the division. With saleprice "9.5" and id "10": (int)9500.0 /
					// 10 = 950. An id of "0" throws ArithmeticException.
					group.groupLevel = (int)(1000 * Double.parseDouble(group.groupDesc)) / Integer.parseInt(group.groupCode);
					
					group.groupProducts = new Vector<GameProductItem>();
					
					// Charge types nested in this par value; when absent, groupProducts stays
					// empty and the charge-type code falls back to defaultChargeTypeList.
					Element parValueChargeTypeNode = (Element)parValue.getElementsByTagName("chargetype_s").item(0);
					
					if (parValueChargeTypeNode != null)
					{
						NodeList chargeTypeList = parValueChargeTypeNode.getElementsByTagName("chargetype");
						
						for (int j = 0; j < chargeTypeList.getLength(); j++)
						{
							Element chargeTypeItem = (Element)chargeTypeList.item(j);
							
							Element chargeTypeName = (Element)chargeTypeItem.getElementsByTagName("name").item(0);
							Element chargeTypeId = (Element)chargeTypeItem.getElementsByTagName("id").item(0);
							Element chargeTypeNumber = (Element)chargeTypeItem.getElementsByTagName("buynumber_list").item(0);
							
							GameProductItem productItem = new GameProductItem(this);
							productItem.productName = chargeTypeName.getFirstChild().getNodeValue();
							productItem.productCode = chargeTypeId.getFirstChild().getNodeValue();
							// productId holds the buynumber_list text, a comma-separated list of
							// allowed counts that refreshCounts and openSelectionDialog split.
							productItem.productId = chargeTypeNumber.getFirstChild().getNodeValue();
							
							group.groupProducts.add(productItem);
						}
					}
					
					this.parValueList.add(group);
				}
			}
			
			// getElementsByTagName searches all descendants in document order, so item(0) is the
			// first <chargetype_s> anywhere under the root, including one nested inside a
			// <parvalue>.
			Element chargeTypeNode = (Element)rootNode.getElementsByTagName("chargetype_s").item(0);
			
			if (chargeTypeNode != null)
			{
				NodeList chargeTypeList = chargeTypeNode.getElementsByTagName("chargetype");
				
				for (int i = 0; i < chargeTypeList.getLength(); i++)
				{
					Element chargeTypeItem = (Element)chargeTypeList.item(i);
					
					Element chargeTypeName = (Element)chargeTypeItem.getElementsByTagName("name").item(0);
					Element chargeTypeId = (Element)chargeTypeItem.getElementsByTagName("id").item(0);
					Element chargeTypeNumber = (Element)chargeTypeItem.getElementsByTagName("buynumber_list").item(0);
					
					GameProductItem productItem = new GameProductItem(this);
					productItem.productName = chargeTypeName.getFirstChild().getNodeValue();
					productItem.productCode = chargeTypeId.getFirstChild().getNodeValue();
					productItem.productId = chargeTypeNumber.getFirstChild().getNodeValue();
					
					defaultChargeTypeList.add(productItem);
				}
			}
			
			// Account types carry only a name (shown) and an id (storeCode, placed in the store
			// string).
			Element accountTypeNode = (Element)rootNode.getElementsByTagName("accounttype_s").item(0);
			
			if (accountTypeNode != null)
			{
				NodeList accountList = accountTypeNode.getElementsByTagName("accounttype");
				
				for (int i = 0; i < accountList.getLength(); i++)
				{
					Element item = (Element)accountList.item(i);
					
					Element chargeTypeName = (Element)item.getElementsByTagName("name").item(0);
					Element chargeTypeId = (Element)item.getElementsByTagName("id").item(0);
					
					GameStoreItem storeItem = new GameStoreItem(this);
					storeItem.storeName = chargeTypeName.getFirstChild().getNodeValue();
					storeItem.storeCode = chargeTypeId.getFirstChild().getNodeValue();
					
					accountTypeList.add(storeItem);
				}
			}
			
			// Each area holds its own server list; an area without <gamesrv_s> gets an empty list,
			// and its server selector then shows the placeholder.
			Element gameAreaNode =  (Element)rootNode.getElementsByTagName("gamearea_s").item(0);
			if (gameAreaNode != null)
			{
				NodeList areaList = gameAreaNode.getElementsByTagName("gamearea");
				
				for (int i = 0; i < areaList.getLength(); i++)
				{
					Element item = (Element)areaList.item(i);
					
					Element name = (Element)item.getElementsByTagName("name").item(0);
					Element id = (Element)item.getElementsByTagName("id").item(0);
					
					GameCategory category = new GameCategory(this);
					category.categoryName = name.getFirstChild().getNodeValue();
					category.categoryCode = id.getFirstChild().getNodeValue();
					
					category.items = new Vector<GameSubItem>();
					
					Element subItemNode = (Element)item.getElementsByTagName("gamesrv_s").item(0);
					if (subItemNode != null)
					{
						NodeList subItemList = subItemNode.getElementsByTagName("gamesrv");
						for (int j = 0; j < subItemList.getLength(); j++)
						{
							Element subItem= (Element)subItemList.item(j);
							Element subItemName = (Element)subItem.getElementsByTagName("name").item(0);
							Element subItemId = (Element)subItem.getElementsByTagName("id").item(0);
							
							GameSubItem gameSubItem = new GameSubItem(this);
							gameSubItem.itemName = subItemName.getFirstChild().getNodeValue();
							gameSubItem.itemCode = subItemId.getFirstChild().getNodeValue();
							
							category.items.add(gameSubItem);
						}
					}
					
					gameAreaList.add(category);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores the catalog version and the list string, then blanks the cached XML of every listed
	 * game. Every third token is an id, so "7|G|A|8|G|B" blanks "game_product_xml_7" and
	 * "game_product_xml_8". Each put is committed separately.
	 */
	public void saveProductCache()
	{
		settingsForGame.edit().putInt("game_product_version", device.gameProductXmlVersion).commit();
		settingsForGame.edit().putString("game_product_list", device.queryFangTeGameResult).commit();
		
		String[] devicesList = device.queryFangTeGameResult.split("\\|");
		int length = devicesList.length / 3;
		
		for (int i = 0; i < length; i++)
		{
			settingsForGame.edit().putString(("game_product_xml_" + devicesList[i * 3]), "").commit();
		}
	}

	/**
	 * Results from background calls arrive here by tag. The catalog chain is version, then list,
	 * then save, then reload. Per-game XML goes download, then parse, then form refresh. An order
	 * goes pre-order, then the second order call, then confirmation.
	 */
	@Override
	public void handleCommand(ApiResponse resp)
	{
		if (resp.equalsTag("queryFangTeProductVersion"))
		{
			handleProductVersionResult(resp);
		}
		else if (resp.equalsTag("queryFangTeProduct"))
		{
			handleProductListResult(resp);
		}
		else if (resp.equalsTag("saveProductXml"))
		{
			reloadAfterSave();
		}
		else if (resp.equalsTag("downloadFangTeProductXml"))
		{
			handleProductXmlResult(resp);
		}
		else if (resp.equalsTag("paseProductXml"))
		{
			// Runs after parsing has filled the lists, so the selectors and labels can be rebuilt
			// from them.
			refreshFormVisibility();
			refreshAccountInputs(0);
		}
		else if (resp.equalsTag("createUserNetPreordainOrder"))
		{
			// A non-zero code shows the server's message and ends the order flow here.
			if (resp.getCode() != 0)
			{
				PaymentUtils.showResultMessage(context, resp);
			}
			else
			{
				// The pre-order answer fixes the amounts: "amount" becomes the pay amount and
				// "product_amount" the goods amount, both in the unit fenToYuanDisplay formats.
				String merchantID = resp.getString("merchant_uid");
				String machOrderID = resp.getString("merchant_order_id");
				
				String transferAmountString = resp.getString("amount");
				String payOrderID = resp.getString("pay_order_id");
				String coinAmountString = resp.getString("product_amount");
				
				int coinAmount = 0;
				int transferAmount = 0;
				int payAmount = 0;
				
				// If any number fails to parse, all three amounts fall back to 0 together rather
				// than mixing parsed and default values.
				try
				{
					transferAmount = Integer.parseInt("0");
					payAmount = Integer.parseInt(transferAmountString);
					coinAmount = Integer.parseInt(coinAmountString);	
				}
				catch (Exception e)
				{
					coinAmount = 0;
					transferAmount = 0;
					payAmount = 0;
				}
				
				device.setAmount(coinAmount);
				device.setAmountString(PaymentUtils.fenToYuanDisplay(coinAmount));
				device.setMachID(merchantID);
				device.setMachOrderID(machOrderID);
				
				device.setTransferAmount(transferAmount);
				// The deep amount is stored as ten times the transfer amount, matching the tenths
				// used by submitRecharge.
				device.setTransferDeepAmount(transferAmount * 10);
				
				device.setPayAmount(payAmount);
				device.setPayAmountString(PaymentUtils.fenToYuanDisplay(payAmount));
				
				device.setLeshuaPayOrderId(payOrderID);
				
				PaymentUtils.showCancelableProgress(
					this, 
					this.getString(R.string.deal_with_title),
					this.getString(R.string.deal_with_content));
			
				// Second order request; its result is handled by handleOrderCreated, which opens
				// the confirmation dialog.
				new DeviceCallThread(device, commHandler, "leshuaCreateLeposOrder").start();
			}			
		}
		else if (resp.equalsTag("leshuaCreateLeposOrder"))
		{
			handleOrderCreated(resp);
		}
	}
	
	/**
	 * The check time is stamped first, so the 24-hour window restarts even when the response is
	 * unusable. If the server version equals the stored one, the stored list is reused; otherwise,
	 * or on any exception, the list is cleared. A non-empty list rebuilds the spinner; an empty
	 * one starts the full list query.
	 */
	private void handleProductVersionResult(ApiResponse resp)
	{
		device.gameProductXmlVersionTime = System.currentTimeMillis();
		
		try
		{
			device.gameProductXmlVersion = resp.getInt("game_version");
			
			int settingsVersion = settingsForGame.getInt("game_product_version", 0);
			
			if (device.gameProductXmlVersion != settingsVersion)
			{
				device.queryFangTeGameResult = "";
			}
			else
			{
				device.queryFangTeGameResult = settingsForGame.getString("game_product_list", "");
			}
		}
		catch (Exception e)
		{
			device.queryFangTeGameResult = "";
		}
		
		if (device.queryFangTeGameResult.length() > 0)
		{
			bindGameSpinnerWithRefresh();
			restoreSavedSelection();
		}
		else
		{
			PaymentUtils.showCancelableProgress(
				this, 
				this.getString(R.string.query_fangte_product_title),
				this.getString(R.string.query_fangte_product_content));
		
			new DeviceCallThread(device, commHandler, "queryFangTeProduct").start();
		}
	}
	
	/**
	 * Only a zero code stores the new list and starts the save thread; the "saveProductXml" tag is
	 * then routed to reloadAfterSave. A failure does nothing further here.
	 */
	private void handleProductListResult(ApiResponse resp)
	{
		if (resp.getCode()==0)
		{
			PaymentUtils.showCancelableProgress(
				this, 
				this.getString(R.string.deal_with_title),
				this.getString(R.string.deal_with_content));
			
			device.queryFangTeGameResult = resp.getString("product");
			
			new ProductXmlSaveThread(commHandler, self).start();
		}
	}
	
	/**
	 * On success the XML is decoded, kept in productXml, stored URL-encoded under the productKey
	 * settings key, and parsed on a background thread. An empty document returns before parsing. A
	 * non-zero code reports the game as unsupported.
	 */
	private void handleProductXmlResult(ApiResponse resp)
	{
		if (resp.getCode() == 0)
		{
			 productXml = URLDecoder.decode(resp.getString("product_xml"));
			 
			 if (productXml == null || productXml.equals(""))
			 {
				 return;
			 }
			 
			 settingsForGame.edit().putString("game_product_xml_" + productKey, URLEncoder.encode(productXml)).commit();
			 
			 PaymentUtils.showCancelableProgress(
				 this, 
				 this.getString(R.string.parse_fangte_product_xml_title),
				 this.getString(R.string.parse_fangte_product_xml_content));
				
			 new ProductXmlParseThread(commHandler, this).start();
		}
		else
		{
			PaymentUtils.showMessageDialog(this, this.getResources().getString(R.string.game_not_support));
		}
	}
	
	/**
	 * Resets the account label and hint to the single-account defaults on every call, then shows
	 * or hides the role row from the two flags, then rebuilds the selectors from parValueList;
	 * nothing changes in the selectors while that list is null.
	 */
	private void refreshFormVisibility()
	{

            gameAccountInput.setHint("请输入您的充值账号");
            accountLabelView.setText("充值账号");
		
            if (roleNameRequired || warZoneAccountRequired)
            {
                roleNameLayout.setVisibility(View.VISIBLE);
                gameAccountLayout.setBackgroundResource(R.drawable.common_edit_text_top_normal);
            }
            else
            {
                roleNameLayout.setVisibility(View.GONE);
                gameAccountLayout.setBackgroundResource(R.drawable.common_edit_text_all_normal);
            }

            if (parValueList != null)
            {
                int nParValueListLength = parValueList.size();
                String[] parValueTitles = new String[nParValueListLength];
                
                for (int i = 0; i < nParValueListLength; i++)
                {
                    parValueTitles[i] = parValueList.get(i).groupName;
                }

                // The par value index is clamped to the new list. An empty list gives -1: the
                // game has nothing to sell, so it is refused, and only another game can be chosen.
                if (parValueIndex >= nParValueListLength)
                {
                    parValueIndex = nParValueListLength - 1;
                }

                if (parValueIndex < 0)
                {
                    PaymentUtils.showMessageDialog(this, this.getResources().getString(R.string.game_not_support));
                    parValueButton.setClickable(false);
                    chargeTypeButton.setClickable(false);
                    countButton.setClickable(false);
                    return;
                }

                // Setting the par value cascades: showParValueSelection refreshes the charge
                // types, which refresh the counts, so all three stay consistent.
                showParValueSelection(parValueTitles, parValueIndex);

                // The extra section is hidden when there are neither account types nor areas;
                // otherwise refreshSubOptions resets both to their first entry, and the area
                // selection resets the servers.
                if (accountTypeList.size() == 0 && gameAreaList.size() == 0)
                {
                    moreLayout.setVisibility(View.GONE);
                }
                else
                {
                    refreshSubOptions();

                    moreLayout.setVisibility(View.VISIBLE);
                }
            }
	}
	
	private void bindGameSpinner()
	{
		// the product list is a flat "|"-separated sequence of (id, group, name) triples
		String[] products = device.queryFangTeGameResult.split("\\|");
				
		// Only whole triples count: a trailing one or two tokens are ignored, and an empty string
		// gives no games. Adjacent triples with the same group join one group, so
		// "1|A|x|2|A|y|3|B|z" gives A:[x,y] and B:[z] and three gameList items.
		int length = products.length / 3;
                
                gameList = new Vector<GameListItem>();
		
		Vector<String> groupNameList = new Vector<String>();
		
		Vector<Vector<String>> productList = new Vector<Vector<String>>();
		Vector<String> temp = new Vector<String>();
		
		String currentDeviceType = "";
		
		for (int i = 0; i < length; i++)
		{
			GameListItem listItem = new GameListItem(this);
			listItem.value = products[i * 3];
			listItem.label = products[i * 3 + 2];
			
			if (!currentDeviceType.equals(products[i * 3 + 1]))
			{
				if (temp.size() != 0)
				{
					productList.add(temp);
				}
				
				temp = new Vector<String>();
				groupNameList.add(products[i * 3 + 1]);
			}
		
			temp.add(listItem.label);
			currentDeviceType = products[i * 3 + 1];
		
			gameList.add(listItem);
		}
		
		if (temp.size() != 0)
		{
			productList.add(temp);
		}
		
		gameGroupNames = new String[groupNameList.size()];
		gameGroupProducts = new String[groupNameList.size()][];
		
		for (int i = 0; i < groupNameList.size(); i++)
		{
			Vector<String> numbers = productList.get(i);
			
			String[] productNumbers = new String[numbers.size()];
			
			for (int j = 0; j < numbers.size(); j++)
			{
				productNumbers[j] = numbers.get(j);
			}
			
			gameGroupNames[i] = groupNameList.get(i);
			gameGroupProducts[i] = productNumbers;
		}
		
		// One map per game, in group order, with its label and a sort key of group name plus
		// label; the game-picker button refuses to open while this list is empty.
		device.gamesList = new ArrayList<Map<String, String>>();
		
		for (int i = 0; i < gameGroupNames.length; i++)
		{
			for (int j = 0; j < gameGroupProducts[i].length; j++)
			{
				Map<String, String> map = new HashMap<String, String>();
				 
				map.put("name", gameGroupProducts[i][j]);
				
				map.put("sort_key", gameGroupNames[i] + gameGroupProducts[i][j]);
				
				device.gamesList.add(map);
			}
		}
		
		int nGameCount = gameList.size();
		String[] gameNames = new String[nGameCount];
		
		for (int i = 0; i < nGameCount; i++)
		{
			gameNames[i] = gameList.get(i).label;
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
				R.drawable.common_spinner_center_blue_bg_hover, 
				gameNames);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        gameSpinner.setAdapter(adapter);
                
		// This path attaches GameStoreItemSelectedListener, while bindGameSpinnerWithRefresh
		// attaches GameProductSelectListener to the same data, so which listener handles a game
		// change depends on the path that built the spinner.
		gameSpinner.setOnItemSelectedListener(new GameStoreItemSelectedListener(this));
	}
        
    /**
     * Builds gameList, the group arrays, device.gamesList and the spinner adapter exactly as
     * bindGameSpinner does; only the attached selection listener differs. Used after the version
     * check and after a fresh list has been saved.
     */
    private void bindGameSpinnerWithRefresh()
    {
            String[] products = device.queryFangTeGameResult.split("\\|");

            int length = products.length / 3;

            gameList = new Vector<GameListItem>();

            Vector<String> groupNameList = new Vector<String>();

            Vector<Vector<String>> productList = new Vector<Vector<String>>();
            Vector<String> temp = new Vector<String>();

            String currentDeviceType = "";

            for (int i = 0; i < length; i++)
            {
                GameListItem listItem = new GameListItem(this);
                listItem.value = products[i * 3];
                listItem.label = products[i * 3 + 2];

                if (!currentDeviceType.equals(products[i * 3 + 1]))
                {
                    if (temp.size() != 0)
                    {
                        productList.add(temp);
                    }

                    temp = new Vector<String>();
                    groupNameList.add(products[i * 3 + 1]);
                }

                temp.add(listItem.label);
                currentDeviceType = products[i * 3 + 1];

                gameList.add(listItem);
            }

            if (temp.size() != 0)
            {
                productList.add(temp);
            }

            gameGroupNames = new String[groupNameList.size()];
            gameGroupProducts = new String[groupNameList.size()][];

            for (int i = 0; i < groupNameList.size(); i++)
            {
                Vector<String> numbers = productList.get(i);

                String[] productNumbers = new String[numbers.size()];

                for (int j = 0; j < numbers.size(); j++)
                {
                    productNumbers[j] = numbers.get(j);
                }

                gameGroupNames[i] = groupNameList.get(i);
                gameGroupProducts[i] = productNumbers;
            }

            device.gamesList = new ArrayList<Map<String, String>>();

            for (int i = 0; i < gameGroupNames.length; i++)
            {
                for (int j = 0; j < gameGroupProducts[i].length; j++)
                {
                    Map<String, String> map = new HashMap<String, String>();

                    map.put("name", gameGroupProducts[i][j]);

                    map.put("sort_key", gameGroupNames[i] + gameGroupProducts[i][j]);

                    device.gamesList.add(map);
                }
            }

            int nGameCount = gameList.size();
            String[] gameNames = new String[nGameCount];

            for (int i = 0; i < nGameCount; i++)
            {
                    gameNames[i] = gameList.get(i).label;
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
                            R.drawable.common_spinner_center_blue_bg_hover, 
                            gameNames);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            gameSpinner.setAdapter(adapter);

            gameSpinner.setOnItemSelectedListener(new GameProductSelectListener(this));
    }
	
	/**
	 * A null array or an index past the end leaves everything unchanged. Callers pass 0 or a
	 * picker index already checked to be non-negative. With a single option the arrow is hidden
	 * and the button made unclickable, since there is nothing to choose.
	 */
	private void showAccountTypeSelection(String[] accountTypes, int index)
	{
		if (accountTypes == null || accountTypes.length - 1 < index)
		{
			return;
		}
		
		accountTypeIndex = index;
		accountTypeText.setText(accountTypes[accountTypeIndex]);
		
		if (accountTypes.length < 2)
		{
			accountTypeArrow.setVisibility(View.INVISIBLE);
			accountTypeButton.setClickable(false);
		}
		else
		{
			accountTypeArrow.setVisibility(View.VISIBLE);
			accountTypeButton.setClickable(true);
		}
	}
		
	/**
	 * After the area changes, the server options are rebuilt for it, so the server selector always
	 * belongs to the shown area.
	 */
	private void showGameAreaSelection(String[] gameAreas, int index)
	{
		if (gameAreas == null || gameAreas.length - 1 < index)
		{
			return;
		}
		
		gameAreaIndex = index;
		gameAreaText.setText(gameAreas[gameAreaIndex]);
		
		if (gameAreas.length < 2)
		{
			gameAreaArrow.setVisibility(View.INVISIBLE);
			gameAreaButton.setClickable(false);
		}
		else
		{
			gameAreaArrow.setVisibility(View.VISIBLE);
			gameAreaButton.setClickable(true);
		}
		
		refreshServerOptions();
	}
	
	/**
	 * Same guard and single-option rule as the other show methods; this is the end of the
	 * area-to-server chain.
	 */
	private void showGameServerSelection(String[] servers, int index)
	{
		if (servers == null || servers.length - 1 < index)
		{
			return;
		}
		
		gameServerIndex = index;
		gameServerText.setText(servers[gameServerIndex]);
		
		if (servers.length < 2)
		{
			gameServerArrow.setVisibility(View.INVISIBLE);
			gameServerButton.setClickable(false);
		}
		else
		{
			gameServerArrow.setVisibility(View.VISIBLE);
			gameServerButton.setClickable(true);
		}
	}
	
	/**
	 * The clickability is set before the index is stored. The new index then drives
	 * refreshChargeTypes, which chains through to the count, so a par value change can clamp the
	 * charge type and count indices.
	 */
	private void showParValueSelection(String[] parValue, int index)
	{
		if (parValue == null || parValue.length - 1 < index)
		{
			return;
		}
		
		if (parValue.length < 2)
		{
			parValueArrow.setVisibility(View.INVISIBLE);
			parValueButton.setClickable(false);
		}
		else
		{
			parValueArrow.setVisibility(View.VISIBLE);
			parValueButton.setClickable(true);
		}
		
		parValueIndex = index;
		parValueText.setText(parValue[parValueIndex]);
		
		refreshChargeTypes();
	}
	
	/**
	 * Stores the charge type and then rebuilds the counts from its buynumber list, clamping
	 * countIndex if the new list is shorter.
	 */
	private void showChargeTypeSelection(String[] chargeTypes, int index)
	{
		if (chargeTypes == null || chargeTypes.length - 1 < index)
		{
			return;
		}
		
		chargeTypeIndex = index;
		chargeTypeText.setText(chargeTypes[chargeTypeIndex]);
		
		if (chargeTypes.length < 2)
		{
			chargeTypeArrow.setVisibility(View.INVISIBLE);
			chargeTypeButton.setClickable(false);
		}
		else
		{
			chargeTypeArrow.setVisibility(View.VISIBLE);
			chargeTypeButton.setClickable(true);
		}
		
		refreshCounts();
	}
	
	private void showCountSelection(String[] counts, int index)
	{
		if (counts == null || counts.length - 1 < index)
		{
			return;
		}
		
		countIndex = index;
		countText.setText(counts[countIndex]);
		
		// The shown text becomes the order count: from "1, 2, 5" at index 1 the piece " 2" is
		// trimmed and parsed to 2. Non-numeric text throws NumberFormatException to the caller.
		selectedCount = Integer.parseInt(counts[countIndex].toString().trim());
		
		if (counts.length < 2)
		{
			countArrow.setVisibility(View.INVISIBLE);
			countButton.setClickable(false);
		}
		else
		{
			countArrow.setVisibility(View.VISIBLE);
			countButton.setClickable(true);
		}
	}
	
	/**
	 * Builds the options for the requested selector, clamps the matching index, and opens
	 * SelectChooseItemActivity with the options and a title under the same request code. The
	 * choice returns through onActivityResult. Nothing opens for fewer than two options or for a
	 * code that has no branch here.
	 */
	private void openSelectionDialog(int requestCode)
	{
		String[] objItems = null;
		String titleName = "";
		
		if (requestCode == PAR_VALUE_REQUEST_CODE)
		{
			int len = parValueList.size();
			objItems = new String[len];
			for (int i = 0; i < len; i++)
			{
				objItems[i] = parValueList.get(i).groupName;
			}
			if (parValueIndex >= len)
			{
				parValueIndex = len - 1;
			}
			
			titleName = "选择充值面额";
		}
		
		else if (requestCode == CHARGE_TYPE_REQUEST_CODE)
		{
			// Chosen the same way as in refreshChargeTypes, so the picker lists exactly the charge
			// types the form is showing.
			if (parValueList.get(parValueIndex).groupProducts.size() > 0)
			{
				chargeTypeList = parValueList.get(parValueIndex).groupProducts;
			}
			else
			{
				chargeTypeList = defaultChargeTypeList;
			}
			
			int len = chargeTypeList.size();
			objItems = new String[len];
			for (int i = 0; i < len; i++)
			{
				objItems[i] = chargeTypeList.get(i).productName;
			}
			if (chargeTypeIndex >= len)
			{
				chargeTypeIndex = len - 1;
			}
			titleName = "选择充值类型";
		}
		
		else if (requestCode == ACCOUNT_TYPE_REQUEST_CODE)
		{
			int len = accountTypeList.size();
			
			if (len != 0)
			{
				objItems = new String[len];
				
				for (int i = 0; i < len; i++)
				{
					objItems[i] = accountTypeList.get(i).storeName;
				}
			}
			else
			{
				objItems = placeholderOptions;
			}
			
			titleName = "选择账户类型";
		}
		
		else if (requestCode == COUNT_REQUEST_CODE)
		{
			// Counts come from the current charge type's buynumber list; "1,2,5" offers three
			// choices.
			String[] counts = chargeTypeList.get(chargeTypeIndex).productId.split(",");
			int len = counts.length;
			if (countIndex >= len)
			{
				countIndex = len - 1;
			}
			objItems = counts;
			titleName = "选择数量";
		}
		
		else if (requestCode == GAME_AREA_REQUEST_CODE)
		{
			int len = gameAreaList.size();
			
			if (len != 0)
			{
				objItems = new String[len];
				
				for (int i = 0; i < len; i++)
				{
					objItems[i] = gameAreaList.get(i).categoryName;
				}
			}
			else
			{
				objItems = placeholderOptions;
			}
			
			titleName = "选择分区";
		}
		
		else if (requestCode == GAME_SERVER_REQUEST_CODE)
		{
			// Servers are those of the current area; with no areas, or an area without servers,
			// the placeholder is offered, and because it has one entry no picker opens.
			int len = 0;
			Vector<GameSubItem> items = null;
			
			if (gameAreaList.size() > 0)
			{
				items = gameAreaList.get(gameAreaIndex).items;
				len = items.size();
			}
			
			if (len > 0)
			{
				objItems = new String[len];
				
				for (int i = 0; i < len; i++)
				{
					objItems[i] = items.get(i).itemName;
				}
				
				if (gameServerIndex >= len)
				{
					gameServerIndex = len - 1;
				}
			}
			else
			{
				objItems = placeholderOptions;
			}
			titleName = "选择服务器";
		}
		
        	// GAME_REQUEST_CODE has no branch above, so objItems stays null for it; the game
        	// picker is opened from onClick instead.
        	if (objItems != null && objItems.length > 1)
        	{
	        	Intent intent = new Intent();
	        
	        	Bundle bundle = new Bundle();

	        	bundle.putBoolean("flagShowImage", false);
	        
	        	bundle.putStringArray("dataArray", objItems);
	        	bundle.putString("titleName", titleName);
	        
		        intent.putExtras(bundle);
		        intent.setClass(this, SelectChooseItemActivity.class);
		        startActivityForResult(intent, requestCode);
        	}
	}
	
	/**
	 * Resets the account type and the area to their first option, using the placeholder for an
	 * empty list. With no areas the server is set to the placeholder as well. Any exception is
	 * swallowed and leaves the selectors as they were.
	 */
	private void refreshSubOptions()
	{
		try
		{
				int len = accountTypeList.size();
				
				if (len != 0)
				{
					String [] accountOptionNames = new String[len];
					
					for (int i = 0; i < len; i++)
					{
						accountOptionNames[i] = accountTypeList.get(i).storeName;
					}
					
					showAccountTypeSelection(accountOptionNames, 0);
				}
				else
				{
					showAccountTypeSelection(placeholderOptions, 0);
				}
				
				len = gameAreaList.size();
				
				if (len != 0)
				{
					String [] gameAreaNames = new String[len];
					
					for (int i = 0; i < len; i++)
					{
						gameAreaNames[i] = gameAreaList.get(i).categoryName;
					}
					
					showGameAreaSelection(gameAreaNames, 0);
				}
				else
				{
					showGameAreaSelection(placeholderOptions, 0);
					showGameServerSelection(placeholderOptions, 0);
				}
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Clamps gameServerIndex to the current area's server count before showing it: index 4 with
	 * three servers becomes 2. No areas or no servers gives the placeholder at index 0.
	 */
	private void refreshServerOptions()
	{
			int len = 0;
			Vector<GameSubItem> items = null;
				
			if (gameAreaList.size() > 0)
			{
				items = gameAreaList.get(gameAreaIndex).items;
				len = items.size();
			}
				
			if (len > 0)
			{
                String[] itemArray = new String[len];
				for (int i = 0; i < len; i++)
				{
					itemArray[i] = items.get(i).itemName;
				}
				
				if (gameServerIndex >= len)
				{
					gameServerIndex = len - 1;
				}
				
				showGameServerSelection(itemArray, gameServerIndex);
			}
			else
			{
				showGameServerSelection(placeholderOptions, 0);
			}
	}
	
	private void refreshChargeTypes()
	{
    	// A par value with its own charge types uses them; one without uses the list from the root
    	// <chargetype_s>.
    	if (parValueList.get(parValueIndex).groupProducts.size() > 0)
    	{
    		chargeTypeList = parValueList.get(parValueIndex).groupProducts;
    	}
    	else
    	{
    		chargeTypeList = defaultChargeTypeList;
    	}
    	
    	int len = chargeTypeList.size();
		String[] buyTypes = new String[len];
		for (int i = 0; i < len; i++)
		{
			buyTypes[i] = chargeTypeList.get(i).productName;
		}
		// Keeps the old position when it still fits: index 2 with only two types becomes 1.
		if (chargeTypeIndex >= len)
		{
			chargeTypeIndex = len - 1;
		}
		
		showChargeTypeSelection(buyTypes, chargeTypeIndex);
	}
	
	/**
	 * Rebuilds the count options from the selected charge type's buynumber list and clamps
	 * countIndex to the new length.
	 */
	private void refreshCounts()
	{
    	String[] counts = chargeTypeList.get(chargeTypeIndex).productId.split(",");
		int len = counts.length;
		if (countIndex >= len)
		{
			countIndex = len - 1;
		}
		
		showCountSelection(counts, countIndex);
	}
        
    /**
     * Reselects the saved game, refills the inputs from the values saved on pause, and makes
     * submit and the game picker usable; the option buttons are governed separately by the show
     * methods.
     */
    private void restoreSavedSelection()
    {
        gameSpinner.setSelection(this.savedGameIndex);
                
        gameAccountInput.setText(gameAccount);
        roleNameInput.setText(roleName);
        
        enableSelectors();
    }
	
	/**
	 * Same as restoreSavedSelection, but the game index comes from device.nSelectedGameIndex,
	 * which onPause writes, so the choice survives a new instance of this activity.
	 */
	private void restoreSelectionFromDevice()
	{
		gameSpinner.setSelection(device.nSelectedGameIndex);
        
		gameAccountInput.setText(gameAccount);
		roleNameInput.setText(roleName);
        
		enableSelectors();
	}
	
	/**
	 * A non-zero index reports the game as unsupported and disables every selector. With neither
	 * flag set, the defaults from refreshFormVisibility stay. In war-zone mode the first field
	 * takes accountTypeName and the second becomes the game account; in role mode only the second
	 * field is relabeled.
	 */
	private void refreshAccountInputs(int accIndex)
	{
		if (accIndex != 0)
		{
			PaymentUtils.showMessageDialog(this, this.getResources().getString(R.string.game_not_support));
			disableSelectors();
			return;
		}
		
		if (!warZoneAccountRequired && !roleNameRequired)
		{
			return;
		}
		
		roleNameLayout.setVisibility(View.VISIBLE);
		gameAccountLayout.setBackgroundResource(R.drawable.common_edit_text_top_normal);
		
		String accountName = accountTypeName;
		
		if (accountName == null || accountName.equals(""))
		{
			PaymentUtils.showMessageDialog(this, this.getResources().getString(R.string.game_not_support));
		}
		else
		{
			if (warZoneAccountRequired)
			{
				accountLabelView.setText(accountName);
				gameAccountInput.setHint("请输入您的" + accountName);
				roleNameLabel.setText("游戏账号");
				roleNameInput.setHint("请输入您的游戏账号");
			}
			else
			{
				roleNameLabel.setText(accountName);
				roleNameInput.setHint("请输入您的" + accountName);
			}
		}
	}
	
    /**
     * Turns off submit, both game pickers and every option button; only enableSelectors and the
     * show methods turn them back on.
     */
    private void disableSelectors()
    {
                submitButton.setClickable(false);
                selectGameButton.setClickable(false);
                gameSpinner.setClickable(false);
            
                parValueButton.setClickable(false);
                countButton.setClickable(false);
                accountTypeButton.setClickable(false); 
                
                gameAreaButton.setClickable(false);
                gameServerButton.setClickable(false);
                chargeTypeButton.setClickable(false);
    }
    
    /**
     * Restores only submit and the game pickers; each option button's clickability comes from its
     * show method and the option count.
     */
    private void enableSelectors()
    {
                submitButton.setClickable(true);
                selectGameButton.setClickable(true);
                gameSpinner.setClickable(true);
    }
	
	/**
	 * Hides the keyboard, then validates the account, the role name when required, and the mobile,
	 * stopping at the first failure with focus on that field. It then computes the amounts, builds
	 * the store string, writes everything to `device`, and starts the pre-order request.
	 */
	private void submitRecharge()
	{
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) 
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
			gameAccount = gameAccountInput.getText().toString().trim();
		
			if (gameAccount.length() == 0)
			{
				if (warZoneAccountRequired)
				{
					PaymentUtils.showMessageDialog(this, "请输入战网账号！");
				}
				else
				{
					PaymentUtils.showMessageDialog(this, this.getString(R.string.game_id_is_null));
				}
				
				gameAccountInput.requestFocus();
				return;
			}
				
			if (roleNameRequired || warZoneAccountRequired)
			{
				roleName = roleNameInput.getText().toString().trim();
				
				if (roleName.length() == 0)
				{
					if (warZoneAccountRequired)
					{
						PaymentUtils.showMessageDialog(this, "您的游戏账号不能为空！");
					}
					else
					{
						PaymentUtils.showMessageDialog(this, "您的" + accountTypeName + "不能为空！");
					}
					
					roleNameInput.requestFocus();
					return;
				}
			}
				
				// Accepts 11 digits whose first two are 13 to 18: a number starting 19 or 12 is
				// rejected.
				Pattern pattern = Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9])\\d{8}$");
				
				receiveMobile = this.receiveMobileInput.getText().toString().trim();
				// Dashes are removed before the checks, so a number typed with dashes passes once
				// it has 11 digits; the length check runs first with the same message.
				receiveMobile = receiveMobile.replace("-", "");
				
				if (receiveMobile.length() != 11)
				{
					PaymentUtils.showMessageDialog(this, this.getString(R.string.recive_mobile_not_right));
					receiveMobileInput.requestFocus();
					return;
				}
				
				if (!pattern.matcher(receiveMobile).matches())
				{
					PaymentUtils.showMessageDialog(this, this.getString(R.string.recive_mobile_not_right));
					receiveMobileInput.requestFocus();
					return;
				}
			
				selectedGame = gameList.get(savedGameIndex);
				
				// Without par values, or after refreshFormVisibility set the index to -1 for an
				// empty list, submit stops silently.
				if (this.parValueList == null || parValueIndex < 0)
	                        {
	                            return;
	                        }
				
				selectedParValue = this.parValueList.get(parValueIndex);
				
				if (this.chargeTypeList == null)
	                        {
	                            return;
	                        }
				
				selectedChargeType = this.chargeTypeList.get(chargeTypeIndex);
				
				// Order amount is par value id times count: id "50" with count 2 gives 100, shown
				// through fenToYuanDisplay.
				int submitFee = Integer.parseInt(selectedParValue.groupCode) * selectedCount;
				
				// The sale price is multiplied by count × 10, giving a value in tenths that is
				// then rounded up to whole units: a product of 141 gives 14 remainder 1, so
				// transferDeepAmount is 15.
				int deepSubmitFee = PaymentUtils.multiplyStringsToInt(selectedParValue.groupDesc, "" + selectedCount * 10);
			
				// deep amount is in tenths; round up to whole units
				int transferDeepAmount = deepSubmitFee / 10;
			
				if (deepSubmitFee % 10 > 0)
				{
					transferDeepAmount++;
				}
								
				// Fields in order: product id, sale price, game label, count, charge type name,
				// charge type code, par value id, account. Each text field passes through
				// escapeSpecialChars, because the string is later split on '_' with splitEscaped.
				StringBuilder storeString = new StringBuilder();
			
				storeString.append(PaymentUtils.escapeSpecialChars(selectedParValue.groupTitle));
				storeString.append("_");
				storeString.append(PaymentUtils.escapeSpecialChars(selectedParValue.groupDesc));
				
				storeString.append("_");
				storeString.append(PaymentUtils.escapeSpecialChars(selectedGame.label));
				
				storeString.append("_");
				storeString.append(selectedCount);
				
				storeString.append("_");
				storeString.append(PaymentUtils.escapeSpecialChars(selectedChargeType.productName));
				
				storeString.append("_");

				storeString.append(PaymentUtils.escapeSpecialChars(selectedChargeType.productCode));
					
				storeString.append("_");
				storeString.append(PaymentUtils.escapeSpecialChars(selectedParValue.groupCode));
					
				storeString.append("_");
				storeString.append(PaymentUtils.escapeSpecialChars(gameAccount));
				
				// With account types or areas present, one more field holds the account type code,
				// empty when there are none. Area name and code follow; server name and code come
				// after them only if the area has servers, otherwise the string ends with '_'.
				if (accountTypeList.size() == 0 && gameAreaList.size() == 0)
				{
					selectedAccountType = null;
					selectedGameArea = null;
					selectedGameServer = null;
				}
				else
				{
					storeString.append("_");
					
					if (accountTypeList.size() > 0)
					{
						selectedAccountType = accountTypeList.get(accountTypeIndex);
						storeString.append(PaymentUtils.escapeSpecialChars(selectedAccountType.storeCode));
					}
					else
					{
						selectedAccountType = null;				
					}
					storeString.append("_");
					
					if (gameAreaList.size() > 0)
					{
						selectedGameArea = gameAreaList.get(gameAreaIndex);
						
						storeString.append(PaymentUtils.escapeSpecialChars(selectedGameArea.categoryName));
						storeString.append("_");
						storeString.append(PaymentUtils.escapeSpecialChars(selectedGameArea.categoryCode));
						storeString.append("_");
					
						if (selectedGameArea.items.size() > 0)
						{
							selectedGameServer = selectedGameArea.items.get(gameServerIndex);
							
							storeString.append(PaymentUtils.escapeSpecialChars(selectedGameServer.itemName));
							storeString.append("_");
							storeString.append(PaymentUtils.escapeSpecialChars(selectedGameServer.itemCode));
						}
					}
					else
					{
						selectedGameArea = null;
						selectedGameServer = null;
					}
				}
				
				// the role name / game account goes into the ninth field
				if (roleNameRequired || warZoneAccountRequired)
				{
					String[] splits = PaymentUtils.splitEscaped(storeString.toString().trim(), '_');
					
					// When the extra section made at least 9 fields, field index 8 (the account
					// type code slot) is overwritten with the role name and every field is
					// rejoined with a '_' after it. Otherwise the role name is appended as field 9
					// after the account.
					if (splits.length >= 9)
					{
						splits[8] = PaymentUtils.escapeSpecialChars(roleName);
						StringBuilder sb = new StringBuilder();
						
						for (int i = 0; i < splits.length; i++)
						{
							sb.append(splits[i]);
							sb.append("_");
						}
						
						storeString = sb;
					}
					else
					{
						storeString.append("_");
						storeString.append(PaymentUtils.escapeSpecialChars(roleName));
					}
				}
				
				// The store string and account name go to the device for the order; amounts
				// follow, with the goods amount, the rounded transfer amount and the raw tenths
				// value stored separately.
				device.setStoreApplicationUserID(storeString.toString().trim());
				device.setStoreApplicationUserName(gameAccount);
			
				device.setAmount(submitFee);
				device.setAmountString(PaymentUtils.fenToYuanDisplay(submitFee));
				device.setTransferAmount(transferDeepAmount);
				device.setTransferDeepAmount(deepSubmitFee);
			
				// The pay amount adds the permille fee to the order amount and truncates: 10000 at
				// 6 gives 10060; showConfirmDialog shows the difference as the fee.
				int payAmount = (int) (submitFee * (feeRatePermille * 1.0 / 1000.0 + 1.0));
				
				device.setPayAmount(payAmount);
				device.setPayAmountString(PaymentUtils.fenToYuanDisplay(payAmount));
			
				device.setGoodsName("游戏充值（" + selectedGame.label + "）");
				device.setGoodsDetail(gameAccount);
				device.setGoodsProvider("示例公司");
			
				device.setStoreApplicationUserID(storeString.toString().trim());
			
				device.setPinPadPayNotifyMobile(receiveMobile);
				
				PaymentUtils.showCancelableProgress(
						this, 
						this.getString(R.string.deal_with_title),
						this.getString(R.string.deal_with_content));
				
				// Result arrives in handleCommand under "createUserNetPreordainOrder", which sets
				// the final amounts from the server's answer.
				new DeviceCallThread(
						device, 
						commHandler, 
						"createUserNetPreordainOrder").start();			
	}
        
        /**
         * Runs once the downloaded list is saved: rebuilds the spinner from it and restores the
         * game and inputs saved on pause.
         */
        private void reloadAfterSave()
        {
            bindGameSpinnerWithRefresh();
            restoreSavedSelection();
        }
        
        /**
         * Lists game, par value, charge type and count. Account type, area and server rows appear
         * only when the extra section exists, with a placeholder value where a list is empty.
         * Account rows follow the mode, then the mobile, the amount and the fee (pay amount minus
         * amount); money rows use show type 1. Any open dialog is dismissed before the new one
         * opens.
         */
        private void showConfirmDialog()
        {
            List<ApplicationCofirmDialogShowItem> showitemList = new ArrayList<ApplicationCofirmDialogShowItem>();
            ApplicationCofirmDialogShowItem item;
            
            item = new ApplicationCofirmDialogShowItem();
            item.setName("游戏名称：");
            item.setName_show_type(0);
            
            item.setValue(selectedGame.label);
            item.setValue_show_type(0);
            showitemList.add(item);
            
            item = new ApplicationCofirmDialogShowItem();
            item.setName("充值面额：");
            item.setName_show_type(0);
            item.setValue(selectedParValue.groupName);
            item.setValue_show_type(0);
            showitemList.add(item);
            
            item = new ApplicationCofirmDialogShowItem();
            item.setName("充值类型：");
            item.setName_show_type(0);
            item.setValue(selectedChargeType.productName);
            item.setValue_show_type(0);
            showitemList.add(item);
            
            item = new ApplicationCofirmDialogShowItem();
            item.setName("充值数量：");
            item.setName_show_type(0);
            item.setValue(selectedCount + "");
            item.setValue_show_type(0);
            showitemList.add(item);
            
            if (accountTypeList.size() != 0 || gameAreaList.size() != 0)
            {
                if (accountTypeList.size() > 0)
                {
                    selectedAccountType = accountTypeList.get(accountTypeIndex);
                    item = new ApplicationCofirmDialogShowItem();
                    item.setName("账户类型：");
                    item.setName_show_type(0);
                    item.setValue(selectedAccountType.storeName);
                    item.setValue_show_type(0);
                    showitemList.add(item);
                }
                else
                {
                    item = new ApplicationCofirmDialogShowItem();
                    item.setName("账户类型：");
                    item.setName_show_type(0);
                    item.setValue("无需设置");
                    item.setValue_show_type(0);
                    showitemList.add(item);
                }

                if (gameAreaList.size() > 0)
                {
                    selectedGameArea = gameAreaList.get(gameAreaIndex);
                    item = new ApplicationCofirmDialogShowItem();
                    item.setName("分区：");
                    item.setName_show_type(0);
                    item.setValue(selectedGameArea.categoryName);
                    item.setValue_show_type(0);
                    showitemList.add(item);
                    
                    if (selectedGameArea.items.size() > 0)
                    {
                        selectedGameServer = selectedGameArea.items.get(gameServerIndex);
                        item = new ApplicationCofirmDialogShowItem();
                        item.setName("服务器：");
                        item.setName_show_type(0);
                        item.setValue(selectedGameServer.itemName);
                        item.setValue_show_type(0);
                        showitemList.add(item);
                    }
                    else
                    {
                        item = new ApplicationCofirmDialogShowItem();
                        item.setName("服务器：");
                        item.setName_show_type(0);
                        item.setValue("无需设置");
                        item.setValue_show_type(0);
                        showitemList.add(item);
                    }
                }
                else
                {
                    item = new ApplicationCofirmDialogShowItem();
                    item.setName("分区：");
                    item.setName_show_type(0);
                    item.setValue("无需设置");
                    item.setValue_show_type(0);
                    showitemList.add(item);
                    
                    item = new ApplicationCofirmDialogShowItem();
                    item.setName("服务器：");
                    item.setName_show_type(0);
                    item.setValue("无需设置");
                    item.setValue_show_type(0);
                    showitemList.add(item);
                }
            }
            
            if (warZoneAccountRequired)
            {
                item = new ApplicationCofirmDialogShowItem();
                item.setName("战网账号：");
                item.setName_show_type(0);
                item.setValue(gameAccount);
                item.setValue_show_type(0);
                showitemList.add(item);
                
                item = new ApplicationCofirmDialogShowItem();
                item.setName("游戏账号：");
                item.setName_show_type(0);
                item.setValue(roleName);
                item.setValue_show_type(0);
                showitemList.add(item);
            }
            else if (roleNameRequired)
            {
                item = new ApplicationCofirmDialogShowItem();
                item.setName("充值账号：");
                item.setName_show_type(0);
                item.setValue(gameAccount);
                item.setValue_show_type(0);
                showitemList.add(item);

                item = new ApplicationCofirmDialogShowItem();
                item.setName("角色名：");
                item.setName_show_type(0);
                item.setValue(roleName);
                item.setValue_show_type(0);
                showitemList.add(item);
            }
            else
            {
                item = new ApplicationCofirmDialogShowItem();
                item.setName("充值账号：");
                item.setName_show_type(0);
                item.setValue(gameAccount);
                item.setValue_show_type(0);
                showitemList.add(item);
            }
            
            item = new ApplicationCofirmDialogShowItem();
            item.setName("手机号码：");
            item.setName_show_type(0);
            item.setValue(receiveMobile);
            item.setValue_show_type(0);
            showitemList.add(item);
            
            item = new ApplicationCofirmDialogShowItem();
            item.setName("充值金额：");
            item.setName_show_type(0);
            item.setValue(device.getAmountString() + "元");
            item.setValue_show_type(1);
            showitemList.add(item);
            
            item = new ApplicationCofirmDialogShowItem();
            item.setName("手续费：");
            item.setName_show_type(0);
            item.setValue(PaymentUtils.fenToYuanDisplay(device.getPayAmount() - device.getAmount()) + "元");
            item.setValue_show_type(1);
            showitemList.add(item);
            
            if (confirmDialog != null)
            {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            
            this.confirmDialog = new ApplicationConfirmDialog(this, showitemList, new GamePayHandler(this));
            confirmDialog.show();
        }
        
        /**
         * A zero code with a result bean stores the merchant and pay order ids on the transaction
         * info and the device, then asks the user to confirm. A missing bean or a non-zero code
         * shows the server's message instead.
         */
        private void handleOrderCreated(ApiResponse resp)
	{
    		if (resp.getCode() == 0)
		{
			LeshuaCreateLeposOrderResultBean bean = (LeshuaCreateLeposOrderResultBean) resp.getBean();
			
			if (bean != null)				
			{
				myApplication.getTransactionInfo().setPayOrderId(bean.getPayorder_id());
				
				myApplication.getTransactionInfo().setMerchantId(bean.getMerchant_id());

				device.setLeposMachId(bean.getMerchant_id());

				device.setLeposMachOrderId(bean.getPayorder_id());
								
				showConfirmDialog();
			}		
			else
			{
				PaymentUtils.showResultMessage(self, resp);
			}
		}
		else
		{
			PaymentUtils.showResultMessage(self, resp);
		}    	
	}

        /**
         * Results from both pickers land here. A null intent or any exception is swallowed, and
         * resultCode is not checked. The game picker returns a label, which is matched against
         * gameList to move the spinner. The other pickers return their option array and chosen
         * index, which go to the matching show method.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) 
        {
            try
    	{
	    	String[] arrIndex = imageReturnIntent.getStringArrayExtra("dataArray");
	        int id = imageReturnIntent.getIntExtra("INDEX", 0);
	        
	        if (id >= 0)
	        {
                    if (requestCode == GAME_REQUEST_CODE)
                    {
                        String gameLabel = imageReturnIntent.getStringExtra("name");
			for (int i = 0; i < this.gameList.size(); i++)
	        	{
                            if (gameLabel.equals(gameList.get(i).label))
                            {
                                this.gameNameText.setText(gameLabel);
                                
                                this.gameSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
	    		else if (requestCode == ACCOUNT_TYPE_REQUEST_CODE)
	    		{
	    			showAccountTypeSelection(arrIndex, id);
	    		}
	    		else if (requestCode == CHARGE_TYPE_REQUEST_CODE)
	    		{
	    			showChargeTypeSelection(arrIndex, id);
	    		}
	    		else if (requestCode == COUNT_REQUEST_CODE)
		        {
	    			showCountSelection(arrIndex, id);
	    		}
	    		else if (requestCode == GAME_AREA_REQUEST_CODE)
		        {
	    			showGameAreaSelection(arrIndex, id);
	    		}
	    		else if (requestCode == GAME_SERVER_REQUEST_CODE)
		        {
	    			showGameServerSelection(arrIndex, id);
	    		}
	    		else if (requestCode == PAR_VALUE_REQUEST_CODE)
		        {
	    			showParValueSelection(arrIndex, id);
	    		}
	    	}
    	}
    	catch(Exception e)
    	{
    	}
        }
        
    /**
     * Saves the typed account and role name and publishes savedGameIndex to the device, so either
     * restore path can rebuild the form later.
     */
    @Override
    public void onPause()
    {
    	super.onPause();
    	
    	gameAccount = gameAccountInput.getText().toString().trim();
    	roleName = roleNameInput.getText().toString().trim();

        device.nSelectedGameIndex = savedGameIndex;
    }
    
    @Override
    public void onClick(View v)
	{
		int id = v.getId();
		
		switch (id)
		{
                    case R.id.buttonClearInputReceiveMobile:
                        this.receiveMobileInput.setText("");
                        break;
                    // Opens the game picker only once device.gamesList holds games; its answer
                    // comes back under GAME_REQUEST_CODE.
                    case R.id.wheelSelectGame:
                        if (device.gamesList == null || device.gamesList.size() == 0)
                            return ;

                        Intent intent = new Intent();

                        Bundle bundle = new Bundle();

                        bundle.putInt("device_index", deviceIndex);
                        
                        intent.putExtras(bundle);

                        intent.setClass(this, SelectGameActivity.class);
                        
                        startActivityForResult(intent, GAME_REQUEST_CODE);
                        
                        break;
                    case R.id.buttonSelectParValue:
                        openSelectionDialog(PAR_VALUE_REQUEST_CODE);
                        break;
                    case R.id.buttonSelectChargeType:
                        openSelectionDialog(CHARGE_TYPE_REQUEST_CODE);
                        break;
                    case R.id.buttonSelectCount:
                        openSelectionDialog(COUNT_REQUEST_CODE);
                        break;
                    case R.id.buttonSelectAccType:
                        openSelectionDialog(ACCOUNT_TYPE_REQUEST_CODE);
                        break;
                    case R.id.buttonSelectGameArea:
                        openSelectionDialog(GAME_AREA_REQUEST_CODE);
                        break;
                    case R.id.buttonSelectGameServer:
                        openSelectionDialog(GAME_SERVER_REQUEST_CODE);
                        break;
                    case R.id.buttonClearGameAccount:
                        gameAccountInput.setText("");
                        break;
                    case R.id.buttonClearGameRoleName:
                        roleNameInput.setText("");
                        break;
                    case R.id.buttonInputGameStoreInfo:
                        submitRecharge();
                        break;
		}
	}

    /**
     * Sets the layout, clears the account flags, the selections and all indices, and fills the
     * placeholder array from resources before initViews runs. The restore path inside initViews
     * reads that array, and initViews may also start network calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
	{
    	super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.input_fangte_game_store_info);
        this.self = this;
        this.roleNameRequired = false;
        this.warZoneAccountRequired = false;
    	this.selectedGame = null;
    	this.selectedParValue = null;
        this.selectedAccountType = null;
        this.selectedGameArea = null;
        this.selectedGameServer = null;
        this.selectedChargeType = null;
        this.selectedCount = 0;
        this.savedGameIndex = -1;
        
        this.parValueIndex = 0;
        this.chargeTypeIndex = 0;
        this.countIndex = 0;
        this.accountTypeIndex = 0;
        this.gameAreaIndex = 0;
        this.gameServerIndex = 0;
        
        placeholderOptions = new String[1];
        placeholderOptions[0] = getString(R.string.not_need_input);
        
        displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        initViews();
	}
}
