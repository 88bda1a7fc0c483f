/*
 * Lets the payer choose a bank and card type, and type a card number if one is required, before
 * moving on to the check-info screen. The choices are held as indexes into the device's bank
 * arrays and into a per-bank card-type list whose slot 0 is a placeholder. showBankName reloads
 * that list and applies the card type again. The pickers open SelectChooseItemActivity for a
 * result, and onActivityResult sends the chosen index back by request code. submitPayment
 * validates the input, writes the bank, card type and card number onto the shared device, then
 * starts InspectInfoActivity.
 */
package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevo.android.leshua.Device;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.application.SelectChooseItemActivity;

public class PayCenterActivity extends MyActivity {

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; REQUEST_TENPAY_INFO
	 * results carry encrypted info and a phone number instead of a picked item.
	 */
	public static int REQUEST_TENPAY_INFO = 0;
	public static int REQUEST_BANK = 10;
	public static int REQUEST_CARD_TYPE = 20;
	public static int REQUEST_OTHER = 100;
	
	/**
	 * 是否要求填写银行卡卡号
	 */
	public static boolean cardNoRequired = false;
	
	/**
	 * Index 0 means nothing is chosen. bankIndex points into the device's seqBank arrays, and
	 * cardTypeIndex points into cardTypeCodes and cardTypeNames.
	 */
	public int bankIndex;
	public int cardTypeIndex;
	
	/**
	 * These two arrays run in parallel and are rebuilt by loadCardTypes; slot 0 always holds code
	 * -1.
	 */
	private int[] cardTypeCodes;
	
	private String[] cardTypeNames;
	
	Device leShuaDevice;
	
	private boolean ready;
	
	private Button payButton;
	
	private TextView amountView;
	
	private TextView tipsLine;
	
	private Button selectBankButton;
	private TextView bankNameView;
	
	private Button selectCardButton;
	private TextView cardTypeView;
	
	EditText cardNoInput;
	
	ImageView clearCardNoIcon;
	Button clearCardNoButton;
	
	private String cardNoText;
	
	
	boolean usingDeviceCard = false;
	
	/**
	 * Index 0, the placeholder, is ignored. Only types 1 and 4 are written here, and both also set
	 * payType to 4; other types leave both device fields untouched.
	 */
	private void applyCardType(int index) {
		if(index == 0) return;
    	int cardType = cardTypeCodes[index];
    	if(cardType == 1 || cardType == 4){
    		leShuaDevice.cardType = cardType;
    		leShuaDevice.payType = 4;
    	}
	}
	
	/**
	 * The bank code is matched case-insensitively and the card type exactly; a value that isn't
	 * found leaves index 0. showBankName rebuilds cardTypeCodes, so the card type search must run
	 * after it.
	 */
	void selectBankAndCardType(String bank_code, int cardType) {
		bankIndex = 0;
		for (int i = 0; i < leShuaDevice.seqBankCodesForCardBag.length; i++){
			if (bank_code.equalsIgnoreCase( leShuaDevice.seqBankCodesForCardBag[i] )){
				bankIndex = i;
				break;
			}
		}
		
		showBankName(leShuaDevice.seqBankNamesForCardBag, bankIndex);

		cardTypeIndex = 0;
		for(int j = 0; j < cardTypeCodes.length; j++) {
			if(cardTypeCodes[j] == cardType){
				cardTypeIndex = j;
				break;
			}
		}
		showCardType(cardTypeNames, cardTypeIndex);
	}

	private void showBankName(String[] values, int index) {
		// A null array or an index past its end is ignored, and the previous selection stays.
		if (values == null || values.length-1 < index)
			return;
		bankIndex = index;
		String bankName = values[bankIndex];		
		bankNameView.setText(bankName);
		
		// A bank change reloads the card-type lists; then the kept card type index is drawn again,
		// or falls back to 0 when it is out of range for the new list.
		loadCardTypes(bankIndex);
		ensureCardTypeSelected();
	}	

	private void restoreSelections() {
		showBankName(leShuaDevice.seqBankNamesForCardBag, bankIndex);
		showCardType(cardTypeNames, cardTypeIndex);
	}
	
	private void loadCardTypes(int bankPosition) {
		if (bankPosition<0 || bankPosition>leShuaDevice.seqBankNamesForCardBag.length)
			return;
		
		// When no bank is chosen, the list holds only the placeholder.
		if (bankPosition == 0) {//未选择
			cardTypeNames = new String[1];
			cardTypeNames[0] = "请选择卡类型";
			
			cardTypeCodes = new int[1];
			cardTypeCodes[0] = -1;
		} else {			
			// The bank's types shift up one slot behind -1; for example, types {1,4} become
			// {-1,1,4}. Names are looked up by each code as a string, so the name for "-1" comes
			// from the same map.
			String code = leShuaDevice.seqBankCodesForCardBag[bankPosition];
			int[] origTypes = leShuaDevice.seqCardTypesForCardBag.get(code);
			
			cardTypeCodes = new int[origTypes.length+1];
			System.arraycopy(origTypes, 0, cardTypeCodes, 1, origTypes.length);
			cardTypeCodes[0] = -1;			
			
			cardTypeNames = new String[cardTypeCodes.length];
			for (int i=0; i<cardTypeCodes.length; ++i) {
				cardTypeNames[i] = leShuaDevice.cardTypeNames.get(String.valueOf(cardTypeCodes[i]));
			}
		}
	}
	
	private void showCardType(String[] values, int index) {
		if (values == null || values.length-1 < index)
			return;
		cardTypeIndex = index;
		String cardTypeShowName = values[cardTypeIndex];		
		cardTypeView.setText(cardTypeShowName);
		
        // The device's cardType is written even for the placeholder, which gives -1; applyCardType
        // then handles types 1 and 4.
        int cardType = cardTypeCodes[cardTypeIndex];
        leShuaDevice.cardType = cardType;
		applyCardType(cardTypeIndex);
	}
	
	private void ensureCardTypeSelected() {
		if (cardTypeIndex<0 || cardTypeIndex>=cardTypeNames.length) {
			showCardType(cardTypeNames, 0);
		} else {
			showCardType(cardTypeNames, cardTypeIndex);
		}
	}

	/**
	 * The bank list is used as it is, while the card types are reloaded for the current bank
	 * first. A list of one item or fewer, such as the placeholder alone when no bank is chosen,
	 * opens nothing.
	 */
	private void openSelector(int requestType) {
		String[] itemNames = null;
		String title = "";
		
	
		if (requestType == REQUEST_BANK) {
			itemNames = leShuaDevice.seqBankNamesForCardBag;
			title = "选择银行类型";
		} else if (requestType == REQUEST_CARD_TYPE) {
			loadCardTypes(bankIndex);
			
			itemNames = cardTypeNames;
			title = "选择卡类型";
		}
		
		if(itemNames == null || itemNames.length <= 1)	
			return;
		
		Intent intent = new Intent();									
		Bundle bundle = new Bundle();										
		bundle.putBoolean("flagShowImage", false);		
		bundle.putStringArray("dataArray", itemNames);		
		bundle.putIntArray("imageIdArray", null);							
		bundle.putString("titleName", title);			
		intent.putExtras(bundle);										
		intent.setClass(this, SelectChooseItemActivity.class);					
		// The request type is also used as the request code, so onActivityResult can tell the
		// pickers apart.
		startActivityForResult(intent, requestType);
	}
	
	/**
	 * When a card number is required, the user's last text is restored and can be edited;
	 * otherwise the field shows the device's display text and is disabled.
	 */
	private void refreshCardNoDisplay() {		
		if (cardNoRequired) {
			cardNoInput.setText(cardNoText);
			cardNoInput.setEnabled(true);
		} else {
			cardNoInput.setText(leShuaDevice.getCardShowIDText());
			cardNoInput.setEnabled(false);
		}

		// This redraws the bank, which also reloads the card types, then applies the current card
		// type again.
		if (this.bankIndex >= 0) {
			showBankName(leShuaDevice.seqBankNamesForCardBag, bankIndex);
			applyCardType(cardTypeIndex);
		}		
		
	}

	
	/**
	 * 记录所需卡片信息，并进入输入校验信息窗口
	 */
	private void submitPayment(){
		// Asterisks, dashes and spaces are removed; for example, "6222-0000 1234" becomes
		// "622200001234".
		cardNoText = cardNoInput.getText().toString().trim();
		cardNoText = cardNoText.replace("*", "");
		cardNoText = cardNoText.replace("-", "");
		cardNoText = cardNoText.replace(" ", "");
		
		// The length is checked only when a number is required: it must be 15 to 19 characters
		// after stripping.
		if (cardNoRequired && (cardNoText.length()<15 || cardNoText.length()>19)) {
			PaymentUtils.showMessageDialog(this, getString(R.string.card_id_is_not_right));
			cardNoInput.requestFocus();
		} else {
			// Index 0 on either list is the placeholder and counts as not chosen.
			if (bankIndex == 0) {
			PaymentUtils.showMessageDialog(this, getString(R.string.bank_is_null));
			} else if (cardTypeIndex == 0) {
				PaymentUtils.showMessageDialog(this, getString(R.string.cardtype_is_null));
			} else {
				int selectedCardType = cardTypeCodes[cardTypeIndex];
				leShuaDevice.cardType = selectedCardType;
		    	leShuaDevice.card_type_name = cardTypeNames[cardTypeIndex];
				leShuaDevice.setCardType(selectedCardType);		    	
		    	
				leShuaDevice.setCardBank(leShuaDevice.seqBankCodesForCardBag[bankIndex]);
				leShuaDevice.card_bank_name = leShuaDevice.seqBankNamesForCardBag[bankIndex];
				leShuaDevice.card_bank_code = leShuaDevice.seqBankCodesForCardBag[bankIndex];
				
				// A typed card number also sets the device version to 150 and stores both a masked
				// form for display and the full number.
				if (cardNoRequired) {
					leShuaDevice.nLeShuaDeviceVersion = 150;
					leShuaDevice.setLeShuaDeviceVerion(150);
					
					String cardShowID = PaymentUtils.maskCardNumber(cardNoText);
					leShuaDevice.setLeShuaDevice2CardData(cardShowID, cardNoText);					
				} 
				
				//隐藏输入法键盘
		        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
		            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
		            		.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		        }
		        
				startActivity(InspectInfoActivity.class);
			}

		}
	}
	
	
	public void initViews() {
		
		TopBar topBar = (TopBar)findViewById(R.id.topBar);
		topBar.setListener(new PayCenterTopBarListener(this));
		ready = true;
		amountView = (TextView)findViewById(R.id.textViewAmount);
		amountView.setText("¥" + device.getAmountString());
		cardNoInput = (EditText) findViewById(R.id.editTextInputCardNo);
		
		payButton = (Button)findViewById(R.id.buttonPay);
		
		clearCardNoButton = (Button)findViewById(R.id.buttonClearInputCardNo);
		clearCardNoButton.setOnClickListener(this);
		clearCardNoIcon = (ImageView)findViewById(R.id.imageViewClearInputCardNo);
		
		clearCardNoButton.setVisibility(View.GONE);
		clearCardNoIcon.setVisibility(View.GONE);
		
		tipsLine = (TextView)findViewById(R.id.showTipsLine);
		
		payButton.setOnClickListener(this);
		
		selectBankButton = (Button)findViewById(R.id.buttonSelectBank);
		selectBankButton.setOnClickListener(this);
		
		selectCardButton = (Button)findViewById(R.id.buttonSelectCard);
		selectCardButton.setOnClickListener(this);		
		
		bankNameView = (TextView)findViewById(R.id.textViewShowBank);
		cardTypeView = (TextView)findViewById(R.id.textViewShowCard);
		
		cardNoInput.addTextChangedListener(new PayCenterCardNumWatcher(this));
		
		// restoreSelections runs before refreshCardNoDisplay, and both draw the bank and card type
		// from the saved indexes.
		restoreSelections();
		refreshCardNoDisplay();
	}

	@Override
	public void handleCommand(ApiResponse apiResponse) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String[] selectedResult = data.getStringArrayExtra("dataArray");
		// The chosen index is read from "INDEX" with a default of 0; a negative index means no
		// choice, and nothing changes.
		int selectedIndex = data.getIntExtra("INDEX", 0);
		if(selectedIndex >= 0)
		{
			if(requestCode == REQUEST_TENPAY_INFO)
			{
				leShuaDevice.strTenpayNetOrderPayBankEnryptInfo = data.getStringExtra("tenpay_user_info");
				leShuaDevice.setCardMobile(data.getStringExtra("tenpay_user_phone"));
				
				startActivity(PayCenterConfirmPayActivity.class);
			}
			else if (requestCode == REQUEST_BANK)
			{				
				// A new bank resets the card type to the placeholder before the lists are rebuilt.
				cardTypeIndex = 0;
				showBankName(selectedResult, selectedIndex);
			}
			else if (requestCode == REQUEST_CARD_TYPE)
			{				
				showCardType(selectedResult, selectedIndex);
			}
		}
	}

	@Override
	public void onClick(View view) 
	{
		switch(view.getId())
		{
			case R.id.buttonPay:
			{
				submitPayment();
				break;
			}
			case R.id.buttonSelectBank:
			{
				openSelector(REQUEST_BANK);
				break;
			}
			case R.id.buttonClearInputCardNo:
			{
				cardNoInput.setText("");
				break;
			}
			case R.id.buttonSelectCard:
			{
				openSelector(REQUEST_CARD_TYPE);
				break;
			}
			
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pay_center);
	
		leShuaDevice = device.getLeShuaDevice();
		// The card-type lists are built before initViews, so restoreSelections has arrays to show;
		// a new instance has bankIndex 0, which gives the placeholder list.
		loadCardTypes(bankIndex);
		initViews();
	}
	
	
}
