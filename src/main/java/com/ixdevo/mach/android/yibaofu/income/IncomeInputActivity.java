/*
 * Runs a point-of-sale amount entry screen: keypad clicks build a yuan amount string, and a tap on
 * the input area starts a payment by card reader, WeChat or Alipay. Clicks reach onClick, which
 * sends keys through onKeyPressed and handleKey to appendAmountDigit. appendAmountDigit checks
 * each candidate amount before the shared buffer changes. startPay stores the amount and sends
 * server requests on DeviceCallThread. Replies return through handleCommand, which chains an
 * order-id request into a QR-code request or the card-reading screen. The static payType is saved
 * per user in preferences and redrawn by refreshPayTypeUi. onResume and onPause set up and tear
 * down the card reader hooks and a 300 ms timer.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.LocationHelper;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.BottomBar.BottomBar;
import com.ixdevo.mach.android.widget.BottomBar.BottomBarListener;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.widget.PowerConfirmDialog;
import com.ixdevo.mach.android.widget.dialog.AlipayChoiceDialog;
import com.ixdevo.mach.android.widget.dialog.ReadCardAdDialog;
import com.ixdevo.mach.android.widget.keyboard.KeyCode;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.GetWechatOpenFeeInfoResultBean;
import com.ixdevo.mach.android.yibaofu.bean.GetWechatPayTdCodeResultBean;
import com.ixdevo.mach.android.yibaofu.bean.QueryUserOpenReadCardAdStatueResultBean;
import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoWebViewActivity;
import com.ixdevo.mach.android.yibaofu.systemSet.ChooseConnectTypeActivity;
import com.ixdevo.mach.android.yibaofu.wechatPay.WechatPayMainActivity;
import com.ixdevo.mach.android.yibaofu.wechatPay.WechatPayOpenActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * settingsForNormal, myApplication, device, commHandler, dm, _this, context and the PAY_TYPE_*
 * constants are used without being declared here, so they are inherited from MyActivity.
 */
public class IncomeInputActivity extends MyActivity {

	private BottomBar bottomBar;
	private BottomBarListener bottomBarListener;

	/**
	 * Index 0 to 9 holds the drawable for that digit and index 10 holds the decimal point.
	 */
	private int[] digitDrawables = new int[] { R.drawable.common_black_0,
			R.drawable.common_black_1, R.drawable.common_black_2,
			R.drawable.common_black_3, R.drawable.common_black_4,
			R.drawable.common_black_5, R.drawable.common_black_6,
			R.drawable.common_black_7, R.drawable.common_black_8,
			R.drawable.common_black_9, R.drawable.common_black_dot };

	/**
	 * Holds the amount in yuan as typed text with at most two decimals. handleKey sometimes
	 * replaces the whole buffer instead of editing it, so other code must read the field again
	 * rather than keep a reference. resetAmount sets it to "0.00" on every resume.
	 */
	StringBuffer amount = new StringBuffer("0");
	RelativeLayout inputLayout;

	private boolean inputLocked = false;

	private TextView readCardHintText;
	private Button splitButton;
	private ImageView readCardIcon;
	private Button selectWechatButton;
	private Button selectAlipayButton;
	private Button selectReadCardButton;
	private LinearLayout selectTypeLayout;
	private ImageView selectTypeIcon;
	private TextView selectTypeText;

	private RelativeLayout readCardTypeLayout;
	private RelativeLayout alipayTypeLayout;
	private RelativeLayout wechatTypeLayout;

	AlipayChoiceDialog payChoiceDialog;

	/**
	 * Static, so the Alipay choice check in onCreate runs only for the first instance created in
	 * the process.
	 */
	public static boolean firstShow = true;
	/**
	 * Static and shared by every instance. It is reloaded from preferences at the top of
	 * refreshPayTypeUi, so the saved value wins over any assignment that was not written back.
	 */
	public static int payType = PAY_TYPE_READ_CARD;

	/**
	 * Sizes fall into three tiers. At 720x1280 or larger the layout height from the XML is kept.
	 * From 480x800 up it becomes 160dp, and below that 110dp.
	 */
	public void adjustLayoutSize() {
		ViewGroup.LayoutParams inputParams = this.inputLayout.getLayoutParams();
		// Example: a 540x960 screen passes the first test and fails the 720x1280 test, so it gets
		// 160dp. A 720x1280 screen keeps its XML height.
		if ((this.dm.widthPixels >= 480) && (this.dm.heightPixels >= 800)) {
			if ((this.dm.widthPixels < 720) || (this.dm.heightPixels < 1280)) {
				inputParams.height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						160.0f, getResources().getDisplayMetrics()));
			}
		} else {
			inputParams.height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					110.0f, getResources().getDisplayMetrics()));
		}
		// The bounds are inclusive here but exclusive above. An exact 480x800 screen therefore
		// gets the 160dp height and the small 10sp label.
		if ((this.dm.widthPixels <= 480) || (this.dm.heightPixels <= 800)) {
			this.selectTypeText.setTextSize(10.0f);
		}
		this.inputLayout.setLayoutParams(inputParams);

		RelativeLayout.LayoutParams selectTypeParams = (RelativeLayout.LayoutParams) this.selectTypeLayout
				.getLayoutParams();
		// The bottom margin is 40dp plus half the input height, so the type selector sits above
		// the middle of the input area. Example at density 2.0: 160dp is 320px and 40dp is 80px,
		// giving a margin of 80 + 160 = 240px.
		int margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, getResources().getDisplayMetrics()));
		selectTypeParams.bottomMargin = (margin + inputParams.height / 2);
		this.selectTypeLayout.setLayoutParams(selectTypeParams);
	}

	/**
	 * keyText is the text the key adds and candidate is the amount as it would read after
	 * adding it. The candidate is checked here and amount only changes if it passes.
	 */
	public void appendAmountDigit(String keyText, String candidate) {
		// A two-character candidate that starts with "0" is handled specially. "0." keeps the zero
		// and adds the dot. Anything else replaces the zero, so "0" plus key "5" becomes "5" and
		// "0" plus "0" stays "0".
		if ((candidate.length() == 2)
				&& (new StringBuilder(String.valueOf(candidate.charAt(0)))
						.toString().equals("0"))) {
			String secondChar = new StringBuilder(String.valueOf(candidate
					.charAt(1))).toString();
			if (secondChar.equals(".")) {
				this.amount.append(secondChar);
				return;
			}
			this.amount = new StringBuffer(secondChar);
			return;
		}
		// With && binding tighter than ||, the candidate is rejected if it starts with a dot, has
		// a second dot, has more than two decimals, or is exactly "0.00". Examples: "12.345" and
		// "1.2.3" are refused, and "0.0" plus "0" leaves "0.0" unchanged.
		if ((new StringBuilder(String.valueOf(candidate.charAt(0)))
				.toString().equals("."))
				|| ((candidate.indexOf(".") != -1)
						&&
						((candidate.substring(1 + candidate.indexOf("."))
								.indexOf(".") != -1)
								|| (candidate.substring(1 + candidate
										.indexOf(".")).length() > 2)
								|| (candidate
										.substring(0, candidate.indexOf("."))
										.length() == 1)
								&& (candidate
										.substring(0, candidate.indexOf("."))
										.equals("0"))
								&& (candidate
										.substring(1 + candidate.indexOf("."),
												candidate.length())
										.equals("00"))))) {
			return;
		}
		try {
			double d = Double.parseDouble(candidate);
			// The limit is below ten million yuan. "9999999" plus "9" parses to 99999999, so the
			// key is dropped.
			if (d >= 1.0E+07D) {
				return;
			}
		} catch (Exception e) {
		}
		// Only keyText is appended, so candidate must be the current buffer followed by keyText,
		// as handleKey builds it.
		this.amount.append(keyText);
	}

	/**
	 * Redraws the pay-type area and records the plug state under "beforePluged". onCreate writes
	 * false there at start.
	 */
	void onPlugStateChanged(boolean plugged) {
		refreshPayTypeUi();
		settingsForNormal.edit().putBoolean("beforePluged", plugged).commit();
	}

	/**
	 * Must run after setContentView and before setListeners, adjustLayoutSize and
	 * refreshPayTypeUi, which all dereference these fields.
	 */
	public void initViews() {
		this.inputLayout = ((RelativeLayout) findViewById(R.id.inputLayout));
		this.selectTypeLayout = ((LinearLayout) findViewById(R.id.linearLayoutSelectType));
		this.amountText = ((TextView) findViewById(R.id.textViewInputAmount));
		this.dateText = ((TextView) findViewById(R.id.textViewShowData));
		this.connectStatusText = ((TextView) findViewById(R.id.textViewShowConnect));
		this.readCardHintText = ((TextView) findViewById(R.id.textViewShowReadCard));
		this.confirmReadCardIcon = ((ImageView) findViewById(R.id.imageViewConfirmReadCardIco));
		this.yuanText = ((TextView) findViewById(R.id.textViewYuanIco));
		// The confirm icon starts hidden. handleKey and resetAmount hide it again whenever the
		// amount is zero.
		this.confirmReadCardIcon.setVisibility(View.INVISIBLE);

		this.splitButton = ((Button) findViewById(R.id.splitbutton));
		Date today = new Date();
		String dateString = null;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			dateString = dateFormat.format(today);
		} catch (Exception e1) {
			e1.printStackTrace();

			// Fallback if formatting fails. Time.month counts from 0, hence the +1. Month and day
			// are not zero-padded here, unlike the yyyy-MM-dd pattern.
			Time time = new Time("GMT+8");
	        time.setToNow(); // 取得系统时间。
	        int year = time.year;
	        int month = time.month + 1;
	        int day = time.monthDay;
	     
	        dateString = year + "-" + month + "-" + day;
		}
		
		this.dateText.setText("日期：" + dateString);
		this.readCardIcon = ((ImageView) findViewById(R.id.imageViewReadCardIco));
		this.selectWechatButton = ((Button) findViewById(R.id.buttonSelectWechatType));
		this.selectAlipayButton = ((Button) findViewById(R.id.buttonSelectAlipayType));
		this.selectReadCardButton = ((Button) findViewById(R.id.buttonSelectReadCardType));
		this.selectTypeIcon = ((ImageView) findViewById(R.id.selectTypeIco));
		this.selectTypeText = ((TextView) findViewById(R.id.selectTypeText));
		
		this.readCardTypeLayout = ((RelativeLayout) findViewById(R.id.relayoutSelectReadCardType));
		this.alipayTypeLayout = ((RelativeLayout) findViewById(R.id.relayoutSelectAlipayType));
		this.wechatTypeLayout = ((RelativeLayout) findViewById(R.id.relayoutSelectWechatType));
		
	}

	public void handleKey(int key) {
		// Delete leaves "0.00" untouched. Otherwise it drops the last character and refills an
		// empty buffer with "0.00". Example: "12.3" becomes "12.", and "5" becomes "" and then
		// "0.00".
		if (key == KeyCode.delete) {
			if ("0.00".equals(this.amount.toString())) {
				this.amount = new StringBuffer("0.00");
				return;
			}
			if ((this.amount != null) && (this.amount.length() > 0)) {
				this.amount.deleteCharAt(-1 + this.amount.length());
			}
			if (this.amount.length() == 0) {
				this.amount.append("0.00");
			}
		} else {
			// "00" is ignored while the amount parses to zero. This covers "0", "0.00" and "0.",
			// so no leading zeros can be added.
			if (key == KeyCode.digit00) {
				if (Double.valueOf(
						Double.parseDouble(this.amount.toString())).doubleValue() == 0.0D) {
					return;
				}
				// Example: "12" gives candidate "1200", which passes every check and is appended.
				appendAmountDigit("00", this.amount + "00");
			} else {
				// The key code is cast straight to a char, so each KeyCode value used here must
				// equal its character code, such as '.' for the dot.
				String keyText = Character.toString((char) key);
				// On the "0.00" placeholder, any key but the dot clears the buffer so the first
				// digit replaces it: "0.00" plus "7" gives "7". A dot gives candidate "0.00.",
				// which is rejected for its second dot.
				if (("0.00".equals(this.amount.toString()))
						&& (!keyText.equals("."))) {
					this.amount = new StringBuffer("");
				}
				appendAmountDigit(keyText, this.amount + keyText);
			}
		}
		this.amountText.setText(amount.toString());
		try {
			double d = Double.valueOf(amount.toString())
					.doubleValue();
			// A positive amount only stamps lastInputTime. A zero amount clears canPay, restores
			// the idle look and removes the input area's click listener, so tapping it cannot
			// start a payment.
			if (d > 0.0D) {
				lastInputTime = System.currentTimeMillis();
			} else {
				canPay = false;
				inputLayout.setBackgroundResource(R.drawable.income_input);
				inputLayout.setOnClickListener(null);
				readCardHintText.setVisibility(View.INVISIBLE);
				confirmReadCardIcon.setVisibility(View.INVISIBLE);
				yuanText.setTextColor(-14316836);
				amountText.setTextColor(-14316836);
				dateText.setTextColor(Color.GRAY);
				connectStatusText.setTextColor(Color.GRAY);
			}
			// Redraws the pay-type area after every key, so the hint and colours follow canPay.
			refreshPayTypeUi();
		} catch (Exception e) {
		}
		
	}
	

	/**
	 * 调整金额小数点
	 */
	void padAmountDecimals(String str) {
		// 调整小数位数
		int temp = str.indexOf(".");
		int len = str.length();
		// Examples: "12." becomes "12.00", "12.5" becomes "12.50" and "12" becomes "12.00".
		// "12.34" is left as it is and the text is not reset.
		if (temp != -1) {
			// 判断小数点后是否有数字
			if (temp + 1 == len) {
				amount = new StringBuffer(str + "00");
				amountText.setText(amount.toString());
			} else {
				String dec = str.substring(temp + 1);
				if (dec.length() == 1) {
					amount = new StringBuffer(str + "0");
					amountText.setText(amount.toString());
				}
			}
		} else {
			amount = new StringBuffer(str + ".00");
			amountText.setText(amount.toString());
		}
	}

	/**
	 * Created in onCreate.
	 */
	Handler amountHandler;
			
	TextView amountText;
	/**
	 * Given to CardReaderThread in onResume, so reader events for this screen go to
	 * IncomeInputPayHandler.
	 */
	private Handler snHandler;
	TextView dateText;
	TextView connectStatusText;
	ImageView confirmReadCardIcon;
	TextView yuanText;
	/**
	 * Read by refreshPayTypeUi to choose the status colour and whether the tap hint shows. It is
	 * set false whenever the amount is zero.
	 */
	boolean canPay = false;

	private TimerTask timerTask;
	/**
	 * onPause cancels and nulls this timer. onResume builds a new one because a cancelled Timer
	 * cannot be scheduled again.
	 */
	private Timer timer = new Timer();
	/**
	 * Wall-clock milliseconds of the last key that left a positive amount.
	 */
	long lastInputTime = 0;

	private View contentView;

	private void toggleSelectTypeLayout() {
		// Does nothing unless Alipay or WeChat is enabled for the user. Card payment alone needs
		// no selector.
		if (myApplication.getUserInfo().getAlipayEnabled().equals("1")
				|| myApplication.getUserInfo().getWechatEnabled().equals("1")) {
			if (this.selectTypeLayout.isShown()) {
				this.selectTypeLayout.setVisibility(View.GONE);
				return;
			}
			this.selectTypeLayout.setVisibility(View.VISIBLE);
			return;
		}
	}

	final void afterAlipayChoice() {
	}

	private void initState() {
	}

	/**
	 * Call after initViews. setListeners uses the button and layout fields that initViews fills.
	 */
	public void initListeners() {
		initState();
		setListeners();
	}

	private void setListeners() {

		// Each view is routed to this activity's onClick. The input area is not registered here,
		// and handleKey and resetAmount clear its listener.
		findViewById(R.id.imageButton1).setOnClickListener(this);
		findViewById(R.id.imageButton2).setOnClickListener(this);
		findViewById(R.id.imageButton3).setOnClickListener(this);
		findViewById(R.id.imageButton4).setOnClickListener(this);
		findViewById(R.id.imageButton5).setOnClickListener(this);
		findViewById(R.id.imageButton6).setOnClickListener(this);
		findViewById(R.id.imageButton7).setOnClickListener(this);
		findViewById(R.id.imageButton8).setOnClickListener(this);
		findViewById(R.id.imageButton9).setOnClickListener(this);
		findViewById(R.id.imageButtonDot).setOnClickListener(this);
		findViewById(R.id.imageButton0).setOnClickListener(this);
		findViewById(R.id.imageButton00).setOnClickListener(this);
		
		findViewById(R.id.imageButtonDel).setOnClickListener(this);
		this.splitButton.setOnClickListener(this);
		this.selectAlipayButton.setOnClickListener(this);
		this.selectWechatButton.setOnClickListener(this);
		this.selectReadCardButton.setOnClickListener(this);
		readCardTypeLayout.setOnClickListener(this);
		alipayTypeLayout.setOnClickListener(this);
		wechatTypeLayout.setOnClickListener(this);
	}

	/**
	 * payType is stored per user under "payType_<userName>" and defaults to card payment. It is
	 * a static field, so every instance shares it.
	 */
	final void refreshPayTypeUi() {
		// Reloads the stored choice on every call, so a value set only in memory is replaced here.
		payType = this.settingsForNormal.getInt("payType_" + this.myApplication.getUserInfo().getUserName(), PAY_TYPE_READ_CARD);

		if (!myApplication.getUserInfo().getAlipayEnabled().equals("1")) {
			this.alipayTypeLayout.setVisibility(View.GONE);
		} else {
			this.alipayTypeLayout.setVisibility(View.VISIBLE);
		}
		
		if (!myApplication.getUserInfo().getWechatEnabled().equals("1")) {
			this.wechatTypeLayout.setVisibility(View.GONE);
		} else {
			this.wechatTypeLayout.setVisibility(View.VISIBLE);
		}	
				
		
		// A stored Alipay or WeChat choice is reset to card payment and written back once that
		// channel is disabled for the user.
		if (!myApplication.getUserInfo().getAlipayEnabled().equals("1")) {
			if (payType == PAY_TYPE_ALIPAY) {
				payType = PAY_TYPE_READ_CARD;
				Editor editor = this.settingsForNormal.edit();
				editor.putInt("payType_" + this.myApplication.getUserInfo().getUserName(), payType);
				editor.commit();
			}
		}
		
		if (!myApplication.getUserInfo().getWechatEnabled().equals("1")) {
			if (payType == PAY_TYPE_WECHAT) {
				payType = PAY_TYPE_READ_CARD;
				Editor editor = this.settingsForNormal.edit();
				editor.putInt("payType_" + this.myApplication.getUserInfo().getUserName(), payType);
				editor.commit();
			}
		}		
		
		// If neither channel is opened, card payment is forced even when a channel is enabled.
		// Opening either one is enough to keep a WeChat or Alipay choice.
		if (!myApplication.getUserInfo().getAlipayOpened().equals("1") && !myApplication.getUserInfo().getWechatOpened().equals("1")) {
			payType = PAY_TYPE_READ_CARD;
			Editor editor = this.settingsForNormal.edit();
			editor.putInt("payType_" + this.myApplication.getUserInfo().getUserName(), payType);
			editor.commit();
		}			
		
		// A payType outside the three known values leaves the icon and label as they were.
		if (payType == PAY_TYPE_READ_CARD) {
			this.selectTypeIcon.setBackgroundResource(R.drawable.keyboard_card_bt);
			this.selectTypeText.setText("刷卡支付");
		} else if (payType == PAY_TYPE_WECHAT) {
			this.selectTypeIcon.setBackgroundResource(R.drawable.keyboard_wechat_bt);
			this.selectTypeText.setText("微信支付");			
		} else if (payType == PAY_TYPE_ALIPAY) {
			this.selectTypeIcon.setBackgroundResource(R.drawable.keyboard_alipay_bt);
			this.selectTypeText.setText("支付宝支付");	
		} 
		
		// In card mode the text shows Bluetooth for connect type 2 and audio otherwise, but only
		// once CardReaderThread reports the password pad ready. canPay changes only the colour.
		if (payType == PAY_TYPE_READ_CARD) {
			this.readCardIcon.setImageResource(R.drawable.input_read_card_ico);
			if (CardReaderThread.isPwdReady()) {
				if (!this.canPay) {
					this.connectStatusText.setTextColor(Color.GRAY);

					if (CardReaderThread.getConnectType() == 2) {
						this.connectStatusText.setText(Html.fromHtml("蓝牙已连接"));
					} else {
						this.connectStatusText.setText(Html.fromHtml("音频已连接"));
					}
				} else {
					this.connectStatusText.setTextColor(-4539717);

					if (CardReaderThread.getConnectType() == 2) {
						this.connectStatusText.setText(Html.fromHtml("蓝牙已连接"));
					} else {
						this.connectStatusText.setText(Html.fromHtml("音频已连接"));
					}
				}
			} else {
				this.connectStatusText.setText(getString(R.string.card_reader_not_connect));
			}
			if (!this.canPay) {
				this.readCardHintText.setVisibility(View.INVISIBLE);
			} else {
				this.readCardHintText.setText("点击刷卡");
				this.readCardHintText.setVisibility(View.VISIBLE);
			}
		} else if (payType == PAY_TYPE_WECHAT) {
			this.readCardIcon.setImageResource(R.drawable.input_wechat_pay_ico);
			this.connectStatusText.setText(Html.fromHtml("微信支付已开启"));
			if (!this.canPay) {
				this.connectStatusText.setTextColor(Color.GRAY);
				this.readCardHintText.setVisibility(View.INVISIBLE);
			} else {
				this.connectStatusText.setTextColor(-4539717);
				this.readCardHintText.setText("点击微信支付");
				this.readCardHintText.setVisibility(View.VISIBLE);
			}
		} else if (payType == PAY_TYPE_ALIPAY) {
			this.readCardIcon.setImageResource(R.drawable.input_alipay_pay_ico);
			this.connectStatusText.setText(Html.fromHtml("支付宝支付已开启"));
			if (!this.canPay) {
				this.connectStatusText.setTextColor(Color.GRAY);
				this.readCardHintText.setVisibility(View.INVISIBLE);
			} else {
				this.connectStatusText.setTextColor(-4539717);
				this.readCardHintText.setText("点击支付宝支付");
				this.readCardHintText.setVisibility(View.VISIBLE);
			}
		}
		
	}

	private void resetAmount() {
		// The amount is always zero here, so the idle branch below always runs. Every resume
		// therefore starts with a zero amount and no tap listener.
		this.amount = new StringBuffer("0.00");
		yuanText.setTextColor(-14316836);
		amountText.setTextColor(-14316836);
		dateText.setTextColor(Color.GRAY);
		connectStatusText.setTextColor(Color.GRAY);
		amountText.setText(amount.toString());
		try {
			double d = Double.valueOf(amount.toString()).doubleValue();
			if (d > 0.0D) {
				lastInputTime = System.currentTimeMillis();
			} else {
				this.canPay = false;
				inputLayout.setBackgroundResource(R.drawable.income_input);
				inputLayout.setOnClickListener(null);
				readCardHintText.setVisibility(View.INVISIBLE);
				confirmReadCardIcon.setVisibility(View.INVISIBLE);
			}
			refreshPayTypeUi();
		} catch (Exception e1) {
		}
	}

	private ReadCardAdDialog goodsTypeDialog;

	private void startPay() {
		double d = 0.0D;
		// A parse failure leaves d at 0. The parsed yuan value and a factor of 100 go to
		// PaymentUtils.multiplyToInt before being stored on the transaction.
		try {
			d = Double.parseDouble(amount.toString());
		} catch (Exception e) {
		}
		this.myApplication.getTransactionInfo().setAmount(PaymentUtils.multiplyToInt(d, 100));
		// Both coordinates must be known, meaning neither is -1 nor its sentinel value. Otherwise
		// only the slow-network dialog appears.
		if ((LocationHelper.getLongitude() != -1.0D)
				&& (LocationHelper.getLatitude() != -1.0D)
				&& (LocationHelper.getLongitude() != LocationHelper.longitudeSentinel)
				&& (LocationHelper.getLatitude() != LocationHelper.latitudeSentinel)) {
			// With the KTV flag set, any open goods-type dialog is replaced and the payment
			// continues from that dialog's handler instead of below.
			if (myApplication.getUserInfo().getWinddorKtvFlag().equals("1")) {
				if (this.goodsTypeDialog != null) {
					this.goodsTypeDialog.dismiss();
					this.goodsTypeDialog = null;
				}
				this.goodsTypeDialog = new ReadCardAdDialog(_this, new IncomeInputQueryHandler(this),
						this.myApplication);
				this.goodsTypeDialog.show();
			} else {
				// QR payments skip every card-reader check. WeChat with goods type "0" first shows
				// the choice dialog, and onGoodsTypeUpdated handles the "updateWechatGoodsType"
				// reply.
				if ((payType == PAY_TYPE_WECHAT) || (payType == PAY_TYPE_ALIPAY)) {
					if ((payType == PAY_TYPE_WECHAT)
							&& (this.myApplication.getUserInfo().getWechatGoodsType().equals("0"))) {
						if (this.payChoiceDialog != null) {
							this.payChoiceDialog.dismiss();
							this.payChoiceDialog = null;
						}
						this.payChoiceDialog = new AlipayChoiceDialog(_this, new InputWechatGoodsTypeUpdateHandler(this),
								this.myApplication);
						this.payChoiceDialog.show();
						return;
					}

					PaymentUtils.showCancelableProgress(
							this,
							getString(R.string.deal_with_title),
							getString(R.string.deal_with_content));
					// The reply comes back to handleCommand under "getMachOrderId" and continues
					// in onMatchOrderResult.
					new DeviceCallThread(this.device, this.commHandler, "getMachOrderId",
							this.myApplication.getTransactionInfo().getAmount()).start();
					return;
				}

				// Card payment needs connect type 1, 2 or 3. Any other type only sets USAGE_TYPE
				// and returns without a request.
				if ((CardReaderThread.getConnectType() != 1)
						&& (CardReaderThread.getConnectType() != 2)
						&& (CardReaderThread.getConnectType() != 3)) {
					MyActivity.USAGE_TYPE = MyActivity.USAGE_TYPE_INCOME;
					return;
				}

				// While the read-card ad status is not "1", the server is asked for it. Its reply
				// shows a page or a message, and no order is requested on this tap.
				if (!this.myApplication.getUserInfo().getReadCardAdStatus().equals("1")) {
					PaymentUtils.showCancelableProgress(
							this,
							getString(R.string.deal_with_title),
							getString(R.string.deal_with_content));
					new DeviceCallThread(this.device, this.commHandler, "queryUserOpenReadCardAdStatue",
							myApplication.getUserInfo().getUserName()).start();
					return;
				}

				// Bluetooth without a ready password pad shows a message whose handler leads to
				// choosing a connection type.
				if ((CardReaderThread.getConnectType() == 2)
						&& (!CardReaderThread.isPwdReady())) {
					PaymentUtils
							.showMessageDialogWithHandler(_this,
									"未连接上蓝牙设备", new InputChooseConnectTypeHandler(this));
					return;
				}
				PaymentUtils.showCancelableProgress(
						this,
						getString(R.string.deal_with_title),
						getString(R.string.deal_with_content));
				new DeviceCallThread(this.device, this.commHandler, "getMachOrderId",
						this.myApplication.getTransactionInfo().getAmount()).start();
			}
		} else {
			new MessageInputDialog(this, R.layout.not_open_local_dialog,
            		new IncomeInputEmptyHandler(this), "提示", null,
                    "您的网络速度比较慢，正在连接服务器，请稍后再试！", null, null).show();
		}
	}

	private void selectAlipayType() {
		this.selectTypeLayout.setVisibility(View.GONE);
		// When neither channel is opened, the open-fee info is requested and payType stays
		// unchanged. handleCommand then opens WechatPayOpenActivity.
		if (!this.myApplication.getUserInfo().getWechatOpened().equals("1")) {
			if (!this.myApplication.getUserInfo().getAlipayOpened().equals("1")) {
				PaymentUtils.showCancelableProgress(this,
						getString(R.string.deal_with_title),
						getString(R.string.deal_with_content));
				new DeviceCallThread(this.device, this.commHandler, "getWechatOpenFeeInfo",
						this.myApplication.getUserInfo().getUserName(),
						this.myApplication.getUserInfo().getSessionId()).start();
				return;
			}
		}
		
		// Saved per user before the redraw, because refreshPayTypeUi reloads payType from
		// preferences.
		payType = PAY_TYPE_ALIPAY;
		Editor editor = this.settingsForNormal.edit();
		editor.putInt("payType_" + this.myApplication.getUserInfo().getUserName(), payType);
		editor.commit();
		refreshPayTypeUi();
	}

	private void selectWechatType() {
		this.selectTypeLayout.setVisibility(View.GONE);
		// Either channel being opened is enough to pick WeChat, which matches the rule in
		// refreshPayTypeUi that keeps the choice.
		if ((this.myApplication.getUserInfo().getWechatOpened().equals("1")) || (this.myApplication.getUserInfo().getAlipayOpened().equals("1")))
		{
			payType = PAY_TYPE_WECHAT;
			Editor editor = this.settingsForNormal.edit();
			editor.putInt("payType_" + this.myApplication.getUserInfo().getUserName(), payType);
			editor.commit();
			refreshPayTypeUi();
			return;
		}
		
		PaymentUtils.showCancelableProgress(this,
				getString(R.string.deal_with_title),
				getString(R.string.deal_with_content));
		new DeviceCallThread(this.device, this.commHandler, "getWechatOpenFeeInfo",
				this.myApplication.getUserInfo().getUserName(), this.myApplication
						.getUserInfo().getSessionId()).start();
	}

	private void selectReadCardType() {
		this.selectTypeLayout.setVisibility(View.GONE);
		// Card payment has no preconditions, so it is stored at once.
		payType = PAY_TYPE_READ_CARD;
		Editor editor = this.settingsForNormal.edit();
		editor.putInt("payType_" + this.myApplication.getUserInfo().getUserName(), payType);
		editor.commit();
		refreshPayTypeUi();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId()) {
		case R.id.imageButton0:
			onKeyPressed(KeyCode.digit0);
			break;
		case R.id.imageButton1:
			onKeyPressed(KeyCode.digit1);
			break;
		case R.id.imageButton2:
			onKeyPressed(KeyCode.digit2);
			break;
		case R.id.imageButton3:
			onKeyPressed(KeyCode.digit3);
			break;
		case R.id.imageButton4:
			onKeyPressed(KeyCode.digit4);
			break;
		case R.id.imageButton5:
			onKeyPressed(KeyCode.digit5);
			break;
		case R.id.imageButton6:
			onKeyPressed(KeyCode.digit6);
			break;
		case R.id.imageButton7:
			onKeyPressed(KeyCode.digit7);
			break;
		case R.id.imageButton8:
			onKeyPressed(KeyCode.digit8);
			break;
		case R.id.imageButton9:
			onKeyPressed(KeyCode.digit9);
			break;
		case R.id.imageButton00:
			onKeyPressed(KeyCode.digit00);
			break;
		case R.id.imageButtonDot:
			onKeyPressed(KeyCode.dot);
			break;
		case R.id.imageButtonDel:
			onKeyPressed(KeyCode.delete);
			break;
		// A click on the input area starts the payment. The card path checks the reader, and the
		// QR paths check the channel settings.
		case R.id.inputLayout:
			startPay();
			break;
		case R.id.splitbutton:
			toggleSelectTypeLayout();
			break;
		// The row layout and its button do the same thing for each pay type, so either can be
		// tapped.
		case R.id.relayoutSelectReadCardType:
			selectReadCardType();
			break;
		case R.id.buttonSelectReadCardType:
			selectReadCardType();
			break;
		case R.id.relayoutSelectAlipayType:
			selectAlipayType();
			break;
		case R.id.buttonSelectAlipayType:
			selectAlipayType();
			break;
		case R.id.relayoutSelectWechatType:
			selectWechatType();
			break;
		case R.id.buttonSelectWechatType:
			selectWechatType();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("LEPOS", "IncomeInputActivity onCreate");
		MyActivity.USAGE_TYPE = MyActivity.USAGE_TYPE_INCOME;
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮

		// setContentView must come before initViews, because findViewById returns null until the
		// layout is set.
		this.setContentView(R.layout.income_input);
		// Child 0 of the content frame is the root view of the income_input layout.
		this.contentView = ((ViewGroup) getWindow().getDecorView().findViewById(
				android.R.id.content)).getChildAt(0);
		this.bottomBar = ((BottomBar) findViewById(R.id.bottomBar));
		this.bottomBarListener = new IncomeInputBottomBarListener(this);

		this.bottomBar.setListener(bottomBarListener);
		this.bottomBar.setReadCardBackground(R.drawable.index_read_card_pressed);

		initViews();

		initListeners();
		this.snHandler = new IncomeInputPayHandler(this);
		this.amountHandler = new IncomeInputAmountHandler(this);

		// Resets the plug state that onPlugStateChanged updates.
		settingsForNormal.edit().putBoolean("beforePluged", false).commit();

		// firstShow is static, so later instances skip the Alipay choice until the process
		// restarts.
		if (firstShow) {
			if (myApplication.needSelectAlipay()) {
				showAlipayChoiceIfNeeded();
			} else {
				afterAlipayChoice();
			}
			firstShow = false;
		}

	}

	/**
	 * The dialog is shown only while the per-user preference
	 * "need_show_select_alipay_dialog_<userName>" is true, which is its default.
	 */
	private void showAlipayChoiceIfNeeded() {
		if (this.settingsForNormal.getBoolean("need_show_select_alipay_dialog_"
				+ this.myApplication.getUserInfo().getUserName(), true)) {
			this.alipayConfirmDialog = new PowerConfirmDialog(this, R.layout.confirm_alipay_dialog,
					new IncomeInputDialogHandler(this));
		
			// The dialog can only be closed through its own buttons, which
			// IncomeInputDialogHandler receives.
			this.alipayConfirmDialog.setCanceledOnTouchOutside(false);
			this.alipayConfirmDialog.show();
			this.alipayConfirmDialog.getWindow().setGravity(Gravity.CENTER);
		} else {
			afterAlipayChoice();
		}
	}
	
	PowerConfirmDialog alipayConfirmDialog;
	
	@Override
	public void onDestroy() {
		// Dismissing before the window goes away avoids leaking the dialog's window.
		if (this.alipayConfirmDialog != null) {
			this.alipayConfirmDialog.dismiss();
			this.alipayConfirmDialog = null;
		}

		Log.d("LEPOS", "IncomeInputActivity onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks to confirm exit. Returning true consumes every key,
		// including the ones that are not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			PaymentUtils.showExitConfirmDialog(this, this, this.device,
					this.deviceIndex);
		return true;
	}

	private void onKeyPressed(int key) {
		// Any key press closes the pay-type selector before the amount changes.
		this.selectTypeLayout.setVisibility(View.GONE);
		this.handleKey(key);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the card handler stops reader events from reaching this screen while it is
		// paused.
		CardReaderThread.setCardHandler(null);
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		if (this.timerTask != null) {
			this.timerTask.cancel();
			this.timerTask = null;
		}
	}

	@Override
	public void onResume() {
		// Set before super.onResume, so code run from the superclass sees the income usage type.
		MyActivity.USAGE_TYPE = MyActivity.USAGE_TYPE_INCOME;
		Log.d("LEPOS", "IncomeInputActivity onResume");
		super.onResume();

		manageBlutoothConnection(2, null);
		CardReaderThread.open(this.myApplication);
		// A Bluetooth reader that was bound on the connection-type screen is marked ready without
		// waiting for the reader.
		if (ChooseConnectTypeActivity.bindSuccess
				&& (CardReaderThread.getConnectType() == 2)) {
			CardReaderThread.setPwdReady(true);
		}
		CardReaderThread.setSnHandler(snHandler);
		// Any password read still pending from another screen is cancelled before a new amount is
		// entered.
		CardReaderThread.cancelPwdRead();
		this.resetAmount();
		this.timer = new Timer();
		this.timerTask = new IncomeInputRefreshTask(this);
		// The refresh task first runs after 300 ms and then every 300 ms until onPause cancels it.
		this.timer.schedule(this.timerTask, 300L, 300L);
		// Runs after the views exist, and again on each resume.
		this.adjustLayoutSize();
		this.refreshPayTypeUi();

		bottomBar.setSystemNewsNumber(myApplication.getSystemNewsNumber());
		bottomBar.hideTuituiAndAppNews(_this, myApplication.getTuituiMsgCount());
	}

	private void onGoodsTypeUpdated(ApiResponse response) {
	    // On success the KTV flag chooses the order request. The KTV request also sends the goods
	    // name, detail and type stored on the transaction.
	    if (response.getCode() == 0) {
	        if (myApplication.getUserInfo().getWinddorKtvFlag().equals("1")) {
	            PaymentUtils.showCancelableProgress(_this, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
	            new DeviceCallThread(device, commHandler, "getWinddorKTVOrderId", myApplication.getTransactionInfo().getAmount(), myApplication.getTransactionInfo().getGoodsName(), myApplication.getTransactionInfo().getGoodsDetail(), myApplication.getTransactionInfo().getGoodsType()).start();
	        } else {
	            PaymentUtils.showCancelableProgress(this, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
	            new DeviceCallThread(device, commHandler, "getMachOrderId", myApplication.getTransactionInfo().getAmount()).start();
	        }
	    } else {
	        PaymentUtils.showResultMessage(_this, response);
	    }
	}

	@Override
	public void handleCommand(ApiResponse response) {
	    // Each tag matches a DeviceCallThread request started in this class. Tags not listed are
	    // ignored.
	    if (response.equalsTag("getWechatOpenFeeInfo")) {
	        if (response.getCode() == 0) {
	            GetWechatOpenFeeInfoResultBean bean = (GetWechatOpenFeeInfoResultBean) response.getBean();
	            myApplication.setWechatOpenFeeInfo(bean);
	            startActivity(WechatPayOpenActivity.class);
	        } else {
	            PaymentUtils.showResultMessage(context, response);
	        }
	    } else if (response.equalsTag("getMachOrderId")) {
	        onMatchOrderResult(response);
	    } else if (response.equalsTag("getWechatPayTdCode")) {
	        onPayTdCodeResult(response);
	    } else if (response.equalsTag("queryUserOpenReadCardAdStatue")) {
	        if (response.getCode() == 0) {
	            QueryUserOpenReadCardAdStatueResultBean bean = (QueryUserOpenReadCardAdStatueResultBean) response.getBean();
	            // Action "2" opens the returned content as a web page through the static
	            // MachInfoWebViewActivity.url. Any other action shows the content as a message.
	            if (bean.getAction().equals("2")) {
	                MachInfoWebViewActivity.url = bean.getActionContent();
	                startActivity(MachInfoWebViewActivity.class);
	            } else {
	                PaymentUtils.showMessageDialog(context, bean.getActionContent());
	            }
	        } else {
	            PaymentUtils.showResultMessage(context, response);
	        }
	    } else if (response.equalsTag("getAlipayPayTdCode")) {
	        onPayTdCodeResult(response);
	    } else if (response.equalsTag("queryTuituiMsgCount")) {
	        bottomBar.hideTuituiAndAppNews(_this, myApplication.getTuituiMsgCount());
	    } else if (response.equalsTag("getWinddorKTVOrderId")) {
	        onMatchOrderResult(response);
	    } else if (response.equalsTag("updateWechatGoodsType")) {
	        onGoodsTypeUpdated(response);
	    }
	}

	private void onMatchOrderResult(ApiResponse response) {
	    // Cancels the progress dialog that startPay or onGoodsTypeUpdated opened before the order
	    // request.
	    PaymentUtils.cancelDialog();
	    if (response.getCode() == 0) {
	        // The order id is stored on the transaction and also in the result map under
	        // "match_order_id".
	        String orderId = response.getString("pay_order_id");
	        myApplication.getTransactionInfo().setPayOrderId(orderId);
	        myApplication.getResultMap().put("match_order_id", orderId);
	        // The static payType is read when the reply arrives, so a change made while the
	        // request was running changes the route. Card payment opens
	        // ReadCardAndPasswordActivity.
	        if (payType == PAY_TYPE_WECHAT) {
	            PaymentUtils.showCancelableProgress(this, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
	            new DeviceCallThread(device, commHandler, "getWechatPayTdCode", orderId, LocationHelper.getLongitudeText(), LocationHelper.getLatitudeText()).start();
	        } else if (payType == PAY_TYPE_ALIPAY) {
	            PaymentUtils.showCancelableProgress(this, getString(R.string.deal_with_title), getString(R.string.deal_with_content));
	            new DeviceCallThread(device, commHandler, "getAlipayPayTdCode", orderId, LocationHelper.getLongitudeText(), LocationHelper.getLatitudeText()).start();
	        } else {
	            MyActivity.USAGE_TYPE = MyActivity.USAGE_TYPE_INCOME;
	            startActivity(ReadCardAndPasswordActivity.class);
	        }
	    } else {
	        PaymentUtils.showResultMessage(_this, response);
	    }
	}

	private void onPayTdCodeResult(ApiResponse response) {
	    // Handles both WeChat and Alipay code replies. Both beans are cast to
	    // GetWechatPayTdCodeResultBean.
	    if (response.getCode() != 0) {
	        PaymentUtils.showResultMessage(_this, response);
	        return;
	    }
	    GetWechatPayTdCodeResultBean bean = (GetWechatPayTdCodeResultBean) response.getBean();
	    // A null bean, a null code or an empty code shows the busy message instead of opening the
	    // QR screen.
	    if (bean != null && bean.getTd_code() != null && !bean.getTd_code().equals("")) {
	        myApplication.setPayTdCode(bean);
	        startActivity(WechatPayMainActivity.class);
	    } else {
	        PaymentUtils.showMessageDialog(_this, "系统繁忙!");
	    }
	}

}
