/*
 * Collects the cardholder checks a bank asks for, namely name, valid date, CVV, ID number and
 * phone, before a net-order payment. onCreate takes the shared LeShua device, and initViews
 * derives a field spec from its card type and bank code, then hides each layout whose field is
 * missing from the spec. When Next is pressed, validateAndNext checks only the visible fields. It
 * then encrypts the details into a key=value string, stores the result and the phone number on the
 * device, and opens the confirm screen.
 */
package com.ixdevo.mach.android.yibaofu.tanpayNetOrderPay;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardatec.input.EncUtil;
import com.ixdevo.android.leshua.Device;
import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;

public class InspectInfoActivity extends MyActivity {
	
	EditText nameInput;
	private EditText validDateInput;
	EditText cvvInput;
	EditText cardIdInput;
	EditText mobileInput;
	
	private Button nextButton;
	
	private Device leShuaDevice;
	
	private RelativeLayout nameLayout;
	private RelativeLayout validDateLayout;
	private RelativeLayout cvvLayout;
	private RelativeLayout cardIdLayout;
	private RelativeLayout mobileLayout;
	
	ImageView clearNameIcon;
	ImageView clearCvvIcon;
	ImageView clearCardIdIcon;
	ImageView clearMobileIcon;
	
	Button clearNameButton;
	Button clearCvvButton;
	Button clearCardIdButton;
	Button clearMobileButton;
	
	private Button validDateTipButton;
	private MessageInputDialog validDateDialog;
	
	/**
	 * 根据银行的代码类型跟用户输入的项目列表，来看要显示哪些框
	 */
	private String getInputFieldSpec(int cardType, String card_bank_code)
	{
		// Fallback when no per-bank entry applies: all five fields, or three for card type 4,
		// which drops CVV and date.
		String defaultFields = "name|cvv|date|cre_id|phone";
		if (cardType == 4) defaultFields = "name|cre_id|phone";
		
		// The key is the bank code and the card type joined by an underscore; for example, code C
		// with type 1 gives "C_1".
		String key = card_bank_code + "_" + cardType; //银行代码_卡类型
		
		if (leShuaDevice.showTenpayInputItems != null && leShuaDevice.showTenpayInputItems.get(key) != null)
		{
			String showTenpayInputItem = leShuaDevice.showTenpayInputItems.get(key);
			
			char[] chars = showTenpayInputItem.toCharArray();
			int len = chars.length;
			String specNeeded = "";
			// The entry is read as five flag characters in the fixed order name, ID, phone, CVV,
			// date; any other length falls through to the card-type default.
			if(len == 5)
			{
				for (int i = 0; i < len; i++)
				{
					// Only the character '1' turns a field on; any other character leaves it off.
					if(chars[i] == '1')
					{
						if(i == 0)
						{
							specNeeded +="name|";
						}
						else if(i == 1)
						{
							specNeeded +="cre_id|";
						}
						else if(i == 2)
						{
							specNeeded +="phone|";
						}
						else if(i == 3)
						{
							specNeeded +="cvv|";
						}
						else if(i == 4)
						{
							specNeeded +="date|";
						}
					}
				}
				
				// Example: "10101" builds "name|phone|date|", and the trailing bar is cut to give
				// "name|phone|date". With no '1' at all, the full five-field spec is returned,
				// even for card type 4.
				int specLen = specNeeded.length();
				if (specLen != 0)
				{
					specNeeded = specNeeded.substring(0, specLen-1);
					return specNeeded;
				}
				else
				{
					return "name|cvv|date|cre_id|phone";
				}
			}
		}
		return defaultFields;
		
	}
	
	/**
	 * 这个银行需要哪些项目，所有项目必填，需在前端去校验
	 */
	private void validateAndNext()
	{
		// Checks run in screen order and stop at the first failure, which shows a single message.
		// Hidden layouts are skipped, so whether a field is required comes only from the spec. The
		// valid date must be exactly 4 characters after trimming; the other fields only need to be
		// non-empty.
		if(nameLayout.isShown() && nameInput.getText().toString().trim().length() <= 0)
		{
			PaymentUtils.showMessageDialog(_this, "请输入持卡人姓名");
		}
		else if(validDateLayout.isShown() && validDateInput.getText().toString().trim().length() != 4)
		{
			PaymentUtils.showMessageDialog(_this, "请输入正确的有效期");
		}
		else if(cvvLayout.isShown() && cvvInput.getText().toString().trim().length() <= 0)
		{
			PaymentUtils.showMessageDialog(_this, "请输入CVV");
		}
		else if(cardIdLayout.isShown() && cardIdInput.getText().toString().trim().length() <= 0)
		{
			PaymentUtils.showMessageDialog(_this, "请输入身份证号码");
		}
		else if(mobileLayout.isShown() && mobileInput.getText().toString().trim().length() <= 0)
		{
			PaymentUtils.showMessageDialog(_this, "请输入银行预留的电话号码");
		}
		else
		{
			//用户输入验证无误，进行加密
			String[] strings = encryptCardInfo();
			// Element 0 is the encrypted string and element 1 the plain phone number; both must be
			// set on the device before the confirm screen opens.
			leShuaDevice.strTenpayNetOrderPayBankEnryptInfo = strings[0];
			leShuaDevice.setCardMobile(strings[1]);
			startActivity(PayCenterConfirmPayActivity.class);
		}
		
	}
	
	/**
	 * 把用户输入的银行卡信息加密起来
	 * @return 第一个字符串是加密信息，第二个字符串是手机号码
	 */
	private String[] encryptCardInfo()
	{
		// All five inputs are read whether shown or not, so a hidden field adds its current text,
		// usually empty, to the string.
		String cardName = nameInput.getText().toString().trim();
		String cardMobile = mobileInput.getText().toString().trim();
		
		String strCvv = cvvInput.getText().toString().trim();
		String strValidDate = validDateInput.getText().toString().trim();
		String strCardId = cardIdInput.getText().toString().trim();
		
		// A three-character entry gets a leading zero; for example, "925" becomes "0925", which
		// gives month "09" and year "25".
		if(strValidDate.length() == 3)
		{
			strValidDate = "0" + strValidDate;
		}
		
		String strMM = "";
		String strYY = "";
		
		// Any other length leaves both month and year empty, so the date part of the string is
		// empty.
		if (strValidDate.length() == 4)
		{
			strMM = strValidDate.substring(0, 2);
			strYY = strValidDate.substring(2, 4);
		}
		
		
		// The ID number and name are also stored on the device unencrypted, separately from the
		// encrypted string.
		leShuaDevice.setCardIdentity(strCardId);
		leShuaDevice.setCardName(cardName);
		
		// The date is packed year first, so an entry of "0925" is sent as "2509".
		String strDate = strYY + strMM;
		
		StringBuffer sbRaw = new StringBuffer();
		sbRaw.append("a=1");
		sbRaw.append("&b=").append(strCardId);
		sbRaw.append("&e=").append(strDate.toString());
		sbRaw.append("&f=").append(strCvv);
		// Only the name is URI-encoded, so characters such as & or = in it cannot break the
		// key=value layout.
		sbRaw.append("&g=").append( Uri.encode(cardName, "UTF-8") );
		
		EncUtil encUtil= new EncUtil();
		encUtil.encrypt(sbRaw.toString());
		String strEncPass = encUtil.getEncryptPasswd();
		
		String[] strings = {strEncPass, cardMobile};
		return strings;
	}
	
	public void initViews() 
	{
		TopBar topBar = (TopBar)_this.findViewById(R.id.topBar);
		topBar.setListener(new InspectInfoTopBarListener(this));
		
		// The spec needs leShuaDevice, so onCreate must set the device before calling initViews.
		String inputInspectFieldSpec = getInputFieldSpec(leShuaDevice.cardType, leShuaDevice.card_bank_code);
		
		nameLayout = (RelativeLayout) _this.findViewById(R.id.rlyName);
		validDateLayout = (RelativeLayout) _this.findViewById(R.id.rlyValidDate);
		cvvLayout = (RelativeLayout) _this.findViewById(R.id.rlyCVV);
		cardIdLayout = (RelativeLayout) _this.findViewById(R.id.rlyCardID);
		mobileLayout = (RelativeLayout) _this.findViewById(R.id.rlyMobile);
		
		validDateTipButton = (Button) _this.findViewById(R.id.buttonValidDateTip);
		validDateTipButton.setOnClickListener(_this);
		
		//设置清除功能
		clearNameIcon = (ImageView) _this.findViewById(R.id.imageViewClearInputName);
		clearCvvIcon = (ImageView) _this.findViewById(R.id.imageViewClearInputCVV);
		clearCardIdIcon = (ImageView) _this.findViewById(R.id.imageViewClearInputCardID);
		clearMobileIcon = (ImageView) _this.findViewById(R.id.imageViewClearInputMobile);
		
		//设置清除功能
		clearNameButton = (Button) _this.findViewById(R.id.buttonClearInputName);
		clearNameButton.setOnClickListener(_this);
		clearCvvButton = (Button) _this.findViewById(R.id.buttonClearInputCVV);
		clearCvvButton.setOnClickListener(_this);
		clearCardIdButton = (Button) _this.findViewById(R.id.buttonClearInputCardID);
		clearCardIdButton.setOnClickListener(_this);
		clearMobileButton = (Button) _this.findViewById(R.id.buttonClearInputMobile);
		clearMobileButton.setOnClickListener(_this);
		
		nameInput = (EditText) _this.findViewById(R.id.editTextInputName);
		validDateInput = (EditText) _this.findViewById(R.id.editTextInputValidDate);
		cvvInput = (EditText) _this.findViewById(R.id.editTextInputCVV);
		cardIdInput = (EditText) _this.findViewById(R.id.editTextInputCardId);
		mobileInput = (EditText) _this.findViewById(R.id.editTextInputMobile);
		
		nextButton = (Button) _this.findViewById(R.id.buttonNext);
		nextButton.setOnClickListener(_this);
		
		// indexOf matches substrings of the bar-separated spec; none of the five names contains
		// another, so each test matches only its own field.
		if(inputInspectFieldSpec.indexOf("name") < 0) nameLayout.setVisibility(View.GONE);
		if(inputInspectFieldSpec.indexOf("cvv") < 0) cvvLayout.setVisibility(View.GONE);
		if(inputInspectFieldSpec.indexOf("date") < 0) validDateLayout.setVisibility(View.GONE);
		if(inputInspectFieldSpec.indexOf("cre_id") < 0) cardIdLayout.setVisibility(View.GONE);
		if(inputInspectFieldSpec.indexOf("phone") < 0) mobileLayout.setVisibility(View.GONE);
		
		nameInput.addTextChangedListener(new InspectInfoInputWatcher(this));
		cvvInput.addTextChangedListener(new InspectInfoCodeWatcher(this));
		cardIdInput.addTextChangedListener(new InspectInfoClearWatcher(this));
		mobileInput.addTextChangedListener(new InspectInfoRecreateWatcher(this));
		
		// The valid-date tip dialog is built once here and shown each time its tip button is
		// clicked.
		validDateDialog = new MessageInputDialog(_this, R.layout.valid_date_explan, new InspectInfoHandler(this));
	}
	
	@Override
	public void handleCommand(ApiResponse apiResponse) 
	{
		
	}

	@Override
	public void onClick(View view) 
	{
		// Each button registered in initViews routes here; clicks on any other id do nothing.
		switch(view.getId())
		{
			case R.id.buttonNext:
			{
				validateAndNext();
				break;
			}
			case R.id.buttonClearInputName:
			{
				nameInput.setText("");
				break;
			}
			case R.id.buttonValidDateTip:
			{
				validDateDialog.show();
				break;
			}
			case R.id.buttonClearInputCVV:
			{
				cvvInput.setText("");
				break;
			}
			case R.id.buttonClearInputCardID:
			{
				cardIdInput.setText("");
				break;
			}
			case R.id.buttonClearInputMobile:
			{
				mobileInput.setText("");
				break;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.input_inspect_info);
	
		// device comes from MyActivity, and initViews reads leShuaDevice, so this assignment must
		// come before it.
		leShuaDevice = device.getLeShuaDevice();
		
		initViews();
	}
	
	
	
	

}
