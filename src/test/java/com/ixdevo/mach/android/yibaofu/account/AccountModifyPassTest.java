/*
 * Covers changing the password from the merchant-info page and what the next login accepts. setUp
 * logs in and opens AccountModifyPassActivity. submit types the old, new and confirmed passwords,
 * posts them, and waits for a showing dialog that contains the expected message. The server's
 * merchant record then shows whether the stored hash changed, and its request records show whether
 * a request was sent at all.
 */
package com.ixdevo.mach.android.yibaofu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.AppHost;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoActivity;
import com.ixdevo.mach.android.yibaofu.user.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Server;
import standin.server.SessionOps;

/** Changing the password, and the next login with it. */
@RunWith(RobolectricTestRunner.class)
public class AccountModifyPassTest {
	private Server server;
	private Activity change;

	/**
	 * Reaches the change screen through the home, merchant-info and modify-password buttons, so
	 * every test starts on that screen.
	 */
	@Before
	public void setUp() throws Exception {
		server = AppHost.server();
		AppHost.closeReader();
		AppHost.logIn("13800138000", "888888").findViewById(R.id.buttonMerchantInfo).performClick();
		AppHost.nextOf(MachInfoActivity.class, 5000).findViewById(R.id.relativeLayoutModifyPassword).performClick();
		change = AppHost.nextOf(AccountModifyPassActivity.class, 5000);
	}

	/** Types the three passwords, posts them and waits for the dialog that shows the message. */
	private void submit(String old, String fresh, String confirm, String message) {
		((EditText) change.findViewById(R.id.editTextOperatorPass)).setText(old);
		((EditText) change.findViewById(R.id.editTextNewOperatorPass)).setText(fresh);
		((EditText) change.findViewById(R.id.editTextConfirmNewOperatorPass)).setText(confirm);
		change.findViewById(R.id.buttonPost).performClick();
		// Only a showing dialog counts, so a dialog dismissed after an earlier submit is not
		// matched again.
		assertTrue(message, AppHost.waitFor(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
				&& AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains(message), 10000));
	}

	private Activity logInAgain(String password) {
		Activity login = AppHost.nextOf(UserLoginActivity.class, 10000);
		((EditText) login.findViewById(R.id.editTextInputUserPassword)).setText(password);
		login.findViewById(R.id.buttonLogin).performClick();
		return login;
	}

	/**
	 * After the success dialog's OK the app goes back to MachInfoActivity, and the stored password
	 * is md5Upper of the new one.
	 */
	@Test
	public void theNextLoginTakesTheNewPasswordAndNotTheOld() {
		submit("888888", "654321", "654321", "修改密码成功");
		AppHost.latestDialog().findViewById(R.id.buttonOk).performClick();
		assertEquals(MachInfoActivity.class, AppHost.next(5000).getClass());
		assertEquals(PaymentUtils.md5Upper("654321"), Server.str(server.merchant("13800138000"), "password"));

		// After a fresh launch the old password is refused, and the new one leads to
		// IncomeInputActivity.
		AppHost.launch();
		Activity login = logInAgain("888888");
		assertTrue(AppHost.waitFor(() -> AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains("用户名或密码错误"), 10000));
		((EditText) login.findViewById(R.id.editTextInputUserPassword)).setText("654321");
		login.findViewById(R.id.buttonLogin).performClick();
		assertEquals(IncomeInputActivity.class, AppHost.next(10000).getClass());
	}

	/**
	 * The first three checks are made on the screen: no request is recorded under SessionOps.LEPOS
	 * + 1004. The wrong old password goes to the server, and the stored hash stays that of
	 * "888888".
	 */
	@Test
	public void wrongInputIsRefusedOnTheScreenAndAWrongOldPasswordByTheServer() {
		submit("888888", "654321", "654320", "您两次输入的新密码不一致");
		submit("888888", "6543", "6543", "请输入6-20位字母、数字、下划线");
		submit("888888", "", "", "密码不能为空");
		assertTrue(server.records(SessionOps.LEPOS + 1004).isEmpty());
		submit("111111", "654321", "654321", "原密码错误");
		assertEquals(PaymentUtils.md5Upper("888888"), Server.str(server.merchant("13800138000"), "password"));
	}
}
