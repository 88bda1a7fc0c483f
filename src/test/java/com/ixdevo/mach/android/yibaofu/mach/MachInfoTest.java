/*
 * Tests log out, the back-key exit and the about screen, all reached from the merchant screen.
 * setUp logs in and opens MachInfoActivity from the home screen, keeping both activities for the
 * tests to act on and check. The answer helper waits for the newest dialog to show a given text
 * before clicking one of its buttons, because the dialogs appear after the app's own work, not at
 * once.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.ixdevo.mach.android.yibaofu.AppHost;
import com.ixdevo.mach.android.yibaofu.MyApplication;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.other.OtherAboutActivity;
import com.ixdevo.mach.android.yibaofu.user.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Server;
import standin.server.SessionOps;

/** Log out, exit after the confirmation, and the about screen, from the merchant screen. */
@RunWith(RobolectricTestRunner.class)
public class MachInfoTest {
	private Server server;
	private Activity home, mach;

	@Before
	public void setUp() throws Exception {
		server = AppHost.server();
		AppHost.closeReader();
		home = AppHost.logIn("13800138000", "888888");
		home.findViewById(R.id.buttonMerchantInfo).performClick();
		mach = AppHost.nextOf(MachInfoActivity.class, 5000);
	}

	/** Waits for the dialog with the text and clicks its button. */
	private static void answer(String text, int button) {
		// The text doubles as the failure message. The null check is needed because no dialog may
		// have been created yet.
		assertTrue(text, AppHost.waitFor(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing()
				&& AppHost.texts(AppHost.latestDialog().getWindow().getDecorView()).contains(text), 5000));
		AppHost.latestDialog().findViewById(button).performClick();
	}

	@Test
	public void logOutEndsTheSessionAndOpensTheLoginScreen() {
		// Logging in leaves exactly one session on the server, so the later isEmpty check proves
		// the log-out removed it.
		assertEquals(1, server.sessions.size());
		mach.findViewById(R.id.topBar_right_bt).performClick();
		answer("您确定要签退吗？", R.id.buttonOk);
		assertEquals(UserLoginActivity.class, AppHost.next(5000).getClass());
		// Waits for exactly one sign-out request on the server, recorded under SessionOps.LEPOS +
		// 1002.
		assertTrue(AppHost.waitFor(() -> server.records(SessionOps.LEPOS + 1002).size() == 1, 5000));
		assertTrue(server.sessions.isEmpty());
	}

	@Test
	public void exitAsksFirstAndThenClosesEveryScreen() {
		// onKeyDown is called directly with a back-key press, as the framework would on the
		// device.
		mach.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer("您确定要退出程序吗？", R.id.buttonReturn);
		// buttonReturn dismisses the question without leaving, so the merchant screen stays open.
		assertFalse(mach.isFinishing());
		mach.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer("您确定要退出程序吗？", R.id.buttonOk);
		assertTrue(AppHost.waitFor(mach::isFinishing, 5000));
		// Confirming the exit also finishes the home screen beneath, and the application is left
		// not busy.
		assertTrue(home.isFinishing());
		assertFalse(((MyApplication) AppHost.app()).isBusy());
	}

	@Test
	public void theAboutScreenShowsTheVersion() {
		mach.findViewById(R.id.relativeLayoutAboutMe).performClick();
		Activity about = AppHost.nextOf(OtherAboutActivity.class, 5000);
		assertTrue(AppHost.screen(about).contains("易宝付:V1.2.0(000)"));
	}
}
