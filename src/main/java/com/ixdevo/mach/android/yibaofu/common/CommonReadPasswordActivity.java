/*
 * Collects a six-digit card PIN on a keypad whose digit positions are reshuffled with
 * SecureRandom. It then either sends a balance query through the card reader or moves on to the
 * signature screen. The digits array maps each key to the digit it enters, and
 * refreshKeyBackgrounds must follow every shuffleDigits call so the key pictures match. onClick
 * builds password from key presses; the next button stores it as the PIN block and starts one of
 * three device calls, whose responses return through handleCommand to handleBalanceResult.
 */
package com.ixdevo.mach.android.yibaofu.common;

import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevo.mach.android.util.ApiResponse;
import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.MachCredentials;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputAutographActivity;
import com.ixdevo.mach.android.yibaofu.remain.RemainResultActivity;

import java.security.SecureRandom;

public class CommonReadPasswordActivity extends MyActivity {

	/**
	 * Index n - 1 holds the digit entered by key n for keys 1 to 9, and index 9 holds the digit
	 * for key 0. The initial value 10 means no digit, for which getDigitDrawable returns 0.
	 */
	private int[] digits = { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10 };
	private TopBar topBar;
	private TextView amountView, cardIdView;
	private RelativeLayout amountLayout;
	private EditText passwordInput;
	private Button digitButton1, digitButton2, digitButton3, digitButton4,
			digitButton5, digitButton6, digitButton7, digitButton8, digitButton9,
			clearButton, digitButton0, okButton;
	private Button nextButton;
	private ImageButton deleteButton;
	/**
	 * Digits typed so far, at most six. It starts empty in onCreate and is reset by the clear and
	 * delete keys.
	 */
	private String password;

	LinearLayout keyPadLayout;

	private Animation hideAnimation;
	Animation showAnimation;

	/**
	 * Redraws each key with the picture of the digit that pressing it will enter, so it must run
	 * after every shuffle. Example: if digits[0] is 7, key 1 shows 7 and enters 7.
	 */
	final void refreshKeyBackgrounds() {
		digitButton1.setBackgroundResource(getDigitDrawable(digits[0]));
		digitButton2.setBackgroundResource(getDigitDrawable(digits[1]));
		digitButton3.setBackgroundResource(getDigitDrawable(digits[2]));
		digitButton4.setBackgroundResource(getDigitDrawable(digits[3]));
		digitButton5.setBackgroundResource(getDigitDrawable(digits[4]));
		digitButton6.setBackgroundResource(getDigitDrawable(digits[5]));
		digitButton7.setBackgroundResource(getDigitDrawable(digits[6]));
		digitButton8.setBackgroundResource(getDigitDrawable(digits[7]));
		digitButton9.setBackgroundResource(getDigitDrawable(digits[8]));
		digitButton0.setBackgroundResource(getDigitDrawable(digits[9]));
	}

	/**
	 * Code 0 stores the response for the result screen and opens it; any other code is shown as a
	 * message, with an OpenAppCenterHandler passed along.
	 */
	private void handleBalanceResult(ApiResponse r) {
		if (r.matchesCode(0)) {
			myApplication.setQueryResult(r);
			super.startActivity(RemainResultActivity.class);
		} else {
			PaymentUtils.showResultMessageWithHandler(_this, r, new OpenAppCenterHandler(this));
		}
	}

	/**
	 * Presses after six digits are ignored; the delete button is shown once anything has been
	 * typed.
	 */
	private void appendDigit(String str) {
		if (password.length() < 6) {
			password += str;
			passwordInput.setText(password);
		}
		if (!password.equals("")) {
			if (deleteButton.getVisibility() == View.GONE) {
				deleteButton.setVisibility(View.VISIBLE);
			}
		} else if (password.equals("")) {
			if (deleteButton.getVisibility() == View.VISIBLE) {
				deleteButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * True when any of the ten keys currently maps to digit. Before the first shuffle every slot
	 * holds 10.
	 */
	private boolean containsDigit(int digit) {
		boolean ret = false;
		for (int i = 0; i < 10; i++) {

			if (digits[i] == digit) {
				ret = true;
				break;
			}
		}
		return ret;

	}

	/**
	 * Maps 0 to 9 to its key picture; any other value, such as the unset 10, gives 0.
	 */
	private int getDigitDrawable(int digit) {

		int ret = 0;
		switch (digit) {
		case 0:
			ret = R.drawable.widget_keypad_digit_0_selector;
			break;
		case 1:
			ret = R.drawable.widget_keypad_digit_1_selector;
			break;
		case 2:
			ret = R.drawable.widget_keypad_digit_2_selector;
			break;
		case 3:
			ret = R.drawable.widget_keypad_digit_3_selector;
			break;
		case 4:
			ret = R.drawable.widget_keypad_digit_4_selector;
			break;
		case 5:
			ret = R.drawable.widget_keypad_digit_5_selector;
			break;
		case 6:
			ret = R.drawable.widget_keypad_digit_6_selector;
			break;
		case 7:
			ret = R.drawable.widget_keypad_digit_7_selector;
			break;
		case 8:
			ret = R.drawable.widget_keypad_digit_8_selector;
			break;
		case 9:
			ret = R.drawable.widget_keypad_digit_9_selector;
			break;
		default:
			break;
		}
		return ret;
	}

	// Places each digit once at a random key, every layout being equally likely
	final void shuffleDigits() {
		// Resets the slots to 0..9 first, so each shuffle starts from the same order. It then
		// swaps each slot, from the end, with a random slot at or before it.
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < 10; i++) {
			digits[i] = i;
		}
		for (int i = 9; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int tmp = digits[i];
			digits[i] = digits[j];
			digits[j] = tmp;
		}
	}

	@Override
	public void handleCommand(ApiResponse r) {
		if (r.equalsTag("msrCheckCardBalance"))
		{
			handleBalanceResult(r);
		} else if (r.equalsTag("me30CheckICCardBalance"))
		{
			handleBalanceResult(r);
		} else if (r.equalsTag("me30CheckCardBalance"))
		{
			handleBalanceResult(r);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_pass_word:
			passwordInput.setText("");
			password = "";
			deleteButton.setVisibility(View.GONE);
			break;
		case R.id.buttonNext:
			if (password == null) {
				password = "";
			}
			// Only a non-empty entry of other than six characters is rejected, and that also
			// reshuffles the keypad; an empty entry goes on to the submit branch.
			if (password.length() != 6 && !"".equals(password)) {
				shuffleDigits();
				refreshKeyBackgrounds();

				PaymentUtils.showMessageDialog(context, "请输入6位数密码");
			} else {
				// The typed digits are stored as the PIN block on the shared card info before any
				// device call reads it.
				myApplication.getCardInfo().setPinBlock(password);
				// Connect type 1 uses the magnetic stripe call;
				// otherwise isSnReady picks the IC card call or the ME30 card call.
				if (USAGE_TYPE == USAGE_TYPE_QUERY_BALANCE) {
					if (CardReaderThread.getConnectType() == 1) {
						String UserNo = myApplication.getUserInfo()
								.getTerminalId();
						String ksn = myApplication.getCardInfo().getTrack2();
						String sn = myApplication.getCardInfo().getEmvData();
						String cardType = myApplication.getCardInfo().getCardType();

						// Each branch shows the query tip and then starts a DeviceCallThread whose
						// tag names the response that handleCommand routes back.
						PaymentUtils.showQueryTip(_this);
						new DeviceCallThread(device, commHandler,
								"msrCheckCardBalance", UserNo,
								ksn, sn, cardType).start();
					} else {
						if (!CardReaderThread.isSnReady()) {
							// The stored credentials are refreshed and saved around reading the
							// terminal id that each ME30 call sends.
							MachCredentials machCredentials = myApplication
									.getUserInfo();
							machCredentials.refresh();
							String UserNo = machCredentials.getTerminalId();
							machCredentials.save();
							String Money = myApplication.getCardInfo().getTrack2();
							String PayStyle = myApplication.getCardInfo()
									.getTrack3();
							String ExtraData = myApplication.getCardInfo().getPinBlock();
							PaymentUtils.showQueryTip(_this);
							new DeviceCallThread(device, commHandler,
									"me30CheckCardBalance",
									UserNo, Money, PayStyle, ExtraData).start();
						} else {
							MachCredentials machCredentials = myApplication
									.getUserInfo();
							machCredentials.refresh();
							String UserNo = machCredentials.getTerminalId();
							machCredentials.save();
							String TrackMoney = myApplication.getCardInfo().getTrack2();
							myApplication.getCardInfo().getTrack3();
							String CardIDMoney = myApplication.getCardInfo().getEmvData();
							String Pin = myApplication.getCardInfo().getPinBlock();
							String Ksn = myApplication.getCardInfo().getKsn();
							PaymentUtils.showQueryTip(_this);
							new DeviceCallThread(device, commHandler,
									"me30CheckICCardBalance",
									UserNo, TrackMoney, CardIDMoney, Pin,
									Ksn).start();
						}
					}
				} else {
					// Outside a balance query the PIN is kept and the flow continues to the
					// signature screen.
					startActivity(IncomeInputAutographActivity.class);
				}
			}
			break;
		// Each key enters the digit currently mapped to it, not the number in its id; key 0 reads
		// slot 9.
		case R.id.digitkeypad_0:
			appendDigit(String.valueOf(digits[9]));
			break;
		case R.id.digitkeypad_1:
			appendDigit(String.valueOf(digits[0]));
			break;

		case R.id.digitkeypad_2:
			appendDigit(String.valueOf(digits[1]));
			break;
		case R.id.digitkeypad_3:
			appendDigit(String.valueOf(digits[2]));
			break;
		case R.id.digitkeypad_4:
			appendDigit(String.valueOf(digits[3]));
			break;
		case R.id.digitkeypad_5:
			appendDigit(String.valueOf(digits[4]));
			break;
		case R.id.digitkeypad_6:
			appendDigit(String.valueOf(digits[5]));
			break;
		case R.id.digitkeypad_7:
			appendDigit(String.valueOf(digits[6]));
			break;
		case R.id.digitkeypad_8:
			appendDigit(String.valueOf(digits[7]));
			break;
		case R.id.digitkeypad_9:
			appendDigit(String.valueOf(digits[8]));
			break;
		// Same as the delete button: clears the field and the stored digits and hides delete.
		case R.id.digitkeypad_c:
			passwordInput.setText("");
			password = "";
			deleteButton.setVisibility(View.GONE);
			break;
		case R.id.digitkeypad_ok:
			// On one device model the keypad is hidden at once instead of through the fade-out
			// animation.
			if (!android.os.Build.MODEL.equals("GT-I9300")) {
				keyPadLayout.startAnimation(hideAnimation);
			}
			else {
				keyPadLayout.setVisibility(View.GONE);
			}
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_read_password);

		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setListener(new PasswordTopBarListener(this));

		amountView = (TextView) findViewById(R.id.textViewAmount);
		cardIdView = (TextView) findViewById(R.id.textViewCardId);
		amountView.setText(myApplication.getTransactionInfo().getAmountText());
		cardIdView.setText(PaymentUtils.maskCardNumber(myApplication.getCardInfo().getCardNo()));

		amountLayout = (RelativeLayout) findViewById(R.id.layoutAmount);
		try {
			amountView.setText("¥" + myApplication.getTransactionInfo().getAmountText());
		} catch (Exception e) {
		}

		keyPadLayout = (LinearLayout) findViewById(R.id.linearLayoutKeyPad);
		showAnimation = AnimationUtils.loadAnimation(_this, R.anim.fade_bottom_in);
		hideAnimation = AnimationUtils.loadAnimation(_this, R.anim.fade_top_out);
		deleteButton = (ImageButton) findViewById(R.id.delete_pass_word);
		deleteButton.setOnClickListener(_this);
		showAnimation.setAnimationListener(new ClearAnimationListener(this));
		hideAnimation.setAnimationListener(new HideAnimationListener(this));

		passwordInput = (EditText) findViewById(R.id.input_password);
		passwordInput
				.setTransformationMethod(PasswordTransformationMethod.getInstance());
		passwordInput.setOnTouchListener(new ShowOnTouchListener(this));
		nextButton = (Button) findViewById(R.id.buttonNext);
		nextButton.setOnClickListener(_this);
		password = "";

		digitButton1 = (Button) findViewById(R.id.digitkeypad_1);
		digitButton2 = (Button) findViewById(R.id.digitkeypad_2);
		digitButton3 = (Button) findViewById(R.id.digitkeypad_3);
		digitButton4 = (Button) findViewById(R.id.digitkeypad_4);
		digitButton5 = (Button) findViewById(R.id.digitkeypad_5);
		digitButton6 = (Button) findViewById(R.id.digitkeypad_6);
		digitButton7 = (Button) findViewById(R.id.digitkeypad_7);
		digitButton8 = (Button) findViewById(R.id.digitkeypad_8);
		digitButton9 = (Button) findViewById(R.id.digitkeypad_9);
		clearButton = (Button) findViewById(R.id.digitkeypad_c);
		digitButton0 = (Button) findViewById(R.id.digitkeypad_0);
		okButton = (Button) findViewById(R.id.digitkeypad_ok);

		digitButton1.setOnClickListener(_this);
		digitButton2.setOnClickListener(_this);
		digitButton3.setOnClickListener(_this);
		digitButton4.setOnClickListener(_this);
		digitButton5.setOnClickListener(_this);
		digitButton6.setOnClickListener(_this);
		digitButton7.setOnClickListener(_this);
		digitButton8.setOnClickListener(_this);
		digitButton9.setOnClickListener(_this);
		clearButton.setOnClickListener(_this);
		digitButton0.setOnClickListener(_this);
		okButton.setOnClickListener(_this);

		if (USAGE_TYPE == USAGE_TYPE_QUERY_BALANCE) {
			// The amount row is hidden for balance queries and shown for every other usage type.
			amountLayout.setVisibility(View.GONE);
		} else {
			amountLayout.setVisibility(View.VISIBLE);
		}
		// The first shuffle happens here, so the keypad never shows the unset 10 state.
		shuffleDigits();
		refreshKeyBackgrounds();
		keyPadLayout.setVisibility(View.VISIBLE);
	}
}
