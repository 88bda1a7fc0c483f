package com.ixdevo.mach.android.yibaofu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.AppHost;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;
import com.ixdevo.mach.android.yibaofu.mach.MachInfoWebViewActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Server;
import standin.server.SessionOps;

/** Logging in, the saved user, the refusals and the pages the login screen opens. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
	private Server server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.server();
		AppHost.closeReader();
		// commit writes before returning, so the flag is in place when the app is launched.
		AppHost.app().getSharedPreferences("UserInfo", 0).edit().putBoolean("need_begin_guide_202000", false).commit();
	}

	/**
	 * Launches the app and waits, with a limit of 10000, for the login activity, which it returns.
	 * Calling it a second time in a test stands for the next start of the app.
	 */
	private static Activity loginScreen() {
		AppHost.launch();
		return AppHost.nextOf(UserLoginActivity.class, 10000);
	}

	/**
	 * Fills both fields and clicks login. Callers check what follows with AppHost.next or nextOf.
	 */
	private static void type(Activity login, String user, String password) {
		((EditText) login.findViewById(R.id.editTextInputUserName)).setText(user);
		((EditText) login.findViewById(R.id.editTextInputUserPassword)).setText(password);
		login.findViewById(R.id.buttonLogin).performClick();
	}

	@Test
	public void theSavedUserLogsInAgainOnTheNextStart() {
		Activity login = loginScreen();
		((CheckBox) login.findViewById(R.id.checkBoxSaveUser)).setChecked(true);
		type(login, "13800138000", "888888");
		assertEquals(IncomeInputActivity.class, AppHost.next(10000).getClass());

		// On the second launch the saved user fills the form. The password is shown as eight
		// asterisks rather than its six digits.
		login = loginScreen();
		assertEquals("13800138000", ((EditText) login.findViewById(R.id.editTextInputUserName)).getText().toString());
		assertEquals("********", ((EditText) login.findViewById(R.id.editTextInputUserPassword)).getText().toString());
		assertTrue(((CheckBox) login.findViewById(R.id.checkBoxSaveUser)).isChecked());
		// Logging in straight from the restored form must succeed without retyping.
		login.findViewById(R.id.buttonLogin).performClick();
		assertEquals(IncomeInputActivity.class, AppHost.next(10000).getClass());
		// Both logins are recorded under the same operation key, in order, so index 1 is the one
		// made from the restored form.
		List<Server.Record> logins = server.records(SessionOps.LEPOS + 1000);
		assertEquals(2, logins.size());
		// The second field is the upper-case MD5 of the real password, not of the asterisks, so
		// the app sends the stored password's hash.
		assertEquals(PaymentUtils.md5Upper("888888"), logins.get(1).request.fields().get(1));
		assertEquals("0", Server.str((JsonObject) logins.get(1).reply, "error_code"));
	}

	/**
	 * Three accounts give three outcomes. A wrong password stays on the login screen with the
	 * server's message. The second account opens the merchant page at once. The third asks in a
	 * dialog first and opens its page after OK.
	 */
	@Test
	public void aRefusedLoginShowsTheServersMessageOrOpensThePageItsCodeNames() throws Exception {
		Activity login = loginScreen();
		type(login, "13800138000", "111111");
		assertTrue(AppHost.waitFor(() -> AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains("用户名或密码错误"), 10000));
		// The login button still being shown means the app stayed on the login screen.
		assertTrue(login.findViewById(R.id.buttonLogin).isShown());
		// Dismissed so the next attempt on the same screen starts with no refusal dialog open.
		AppHost.latestDialog().dismiss();

		type(login, "13700137000", "888888");
		Activity web = AppHost.nextOf(MachInfoWebViewActivity.class, 10000);
		assertTrue(AppHost.page(web).contains("商户名称：深圳市罗湖区示例花店<br>登录账号：13700137000<br>请完善商户资料"));

		type(login, "13600136000", "888888");
		assertTrue(AppHost.waitFor(() -> AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains("需注册更新个人信息"), 10000));
		AppHost.latestDialog().findViewById(R.id.buttonOk).performClick();
		web = AppHost.nextOf(MachInfoWebViewActivity.class, 10000);
		assertTrue(AppHost.page(web).contains("账户：13600136000<br>请填写商户资料完成注册"));
	}

	/**
	 * The two arrays pair each button with the page title it should open, so they must keep the
	 * same length and order. The screen text is checked against the title for every button but the
	 * register one at index 1.
	 */
	@Test
	public void forgotPasswordRegisterAndLearnMoreOpenTheServersPages() throws Exception {
		Activity login = loginScreen();
		int[] buttons = { R.id.buttonForgetPassword, R.id.buttonRegister, R.id.buttonLearnLepos };
		String[] titles = { "忘记密码", "注册易宝付", "了解易宝付" };
		for (int i = 0; i < buttons.length; i++) {
			login.findViewById(buttons[i]).performClick();
			Activity web = AppHost.nextOf(MachInfoWebViewActivity.class, 5000);
			assertTrue(AppHost.page(web).contains("<title>" + titles[i] + "</title>"));
			if (i != 1)
				assertTrue(AppHost.screen(web), AppHost.screen(web).contains(titles[i]));
		}
	}
}
