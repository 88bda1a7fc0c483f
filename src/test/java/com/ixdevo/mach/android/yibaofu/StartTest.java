/*
 * Checks the launch path twice within one test: the first launch goes welcome, guide, then login,
 * and a second launch goes from welcome straight to login.
 */
package com.ixdevo.mach.android.yibaofu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixdevo.mach.android.yibaofu.user.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, from the launcher to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunPassesTheGuideThenLaterRunsGoStraightToLogin() throws Exception {
		AppHost.server();
		Activity welcome = AppHost.launch();
		assertEquals(WelcomeActivity.class, welcome.getClass());

		Activity guide = AppHost.next(10000);
		assertEquals(BeginGuideActivity.class, guide.getClass());
		guide.findViewById(R.id.buttonStartUse).performClick();
		Activity login = AppHost.next(5000);
		assertEquals(UserLoginActivity.class, login.getClass());
		assertTrue(AppHost.screen(login), AppHost.screen(login).contains("登录"));

		// The first welcome screen is finished before the second launch, so the next screen comes
		// from that launch.
		welcome.finish();
		AppHost.launch();
		assertEquals(UserLoginActivity.class, AppHost.next(10000).getClass());
	}
}
