/*
 * Drives the update prompt that appears at start-up. Each test raises the server's "should"
 * (optional) or "must" (forced) version, launches the app, waits for the prompt and clicks one of
 * its buttons. setUp skips the guide, deletes any package left by an earlier test and gives the
 * installed app a signature. packageSignedWith sets the name and signature that the package
 * manager reports for the downloaded file, and the app compares that signature with its own. A
 * package whose signature matches goes to the installer; one whose signature differs is deleted,
 * and a network failure is reported.
 */
package com.ixdevo.mach.android.yibaofu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.ixdevo.mach.android.yibaofu.user.UserLoginActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Server;
import standin.server.SessionOps;
import standin.server.WebOps;

/** The version check's optional and forced updates, and the download of the new package. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private Server server;
	private final File apk = new File(Environment.getExternalStorageDirectory(), "lepos.apk");

	@Before
	public void setUp() throws Exception {
		server = AppHost.server();
		AppHost.closeReader();
		// With the guide flag off, skipping the optional update goes to UserLoginActivity and not
		// to the guide.
		AppHost.app().getSharedPreferences("UserInfo", 0).edit().putBoolean("need_begin_guide_202000", false).commit();
		// A package left by an earlier test would make the file-content and file-absence checks
		// meaningless.
		apk.delete();
		// This is the installed app's own signature; a downloaded package reporting the same value
		// counts as genuine.
		shadowOf(AppHost.app().getPackageManager()).getInternalMutablePackageInfo(AppHost.app().getPackageName()).signatures =
				new Signature[] { new Signature("0a1b2c") };
	}

	/** Starts the app with the server offering a newer version; returns the update prompt. */
	private Dialog prompt(String kind) {
		// The server offers a higher version number under the given kind, so the start-up check
		// shows the prompt.
		server.data.getAsJsonObject("version").addProperty(kind, 130000);
		AppHost.launch();
		assertTrue(AppHost.waitFor(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing(), 10000));
		Dialog d = AppHost.latestDialog();
		assertTrue(AppHost.texts(d.getWindow().getDecorView()).contains("易宝付已有新版本，请更新后使用。"));
		return d;
	}

	/** Says how the system reads the downloaded package: its name and signature. */
	private void packageSignedWith(String signature) {
		PackageInfo info = new PackageInfo();
		info.packageName = AppHost.app().getPackageName();
		info.signatures = new Signature[] { new Signature(signature) };
		// Registered against the download path, so when the app inspects the file after the
		// download it gets this package info.
		shadowOf(AppHost.app().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), info);
	}

	@Test
	public void theOptionalUpdateCanBeSkippedOrDownloadedAndInstalled() throws Exception {
		Dialog d = prompt("should");
		d.findViewById(R.id.buttonReturn).performClick();
		assertEquals(UserLoginActivity.class, AppHost.next(10000).getClass());

		d = prompt("should");
		packageSignedWith("0a1b2c");
		d.findViewById(R.id.buttonOk).performClick();
		Intent[] install = new Intent[1];
		// The intent is written into a one-element array because the lambda can only capture
		// effectively final locals.
		assertTrue(AppHost.waitFor(() -> (install[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null, 10000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(apk.getAbsolutePath(), install[0].getData().getPath());
		assertArrayEquals("易宝付 V1.3.0 安装包".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(apk.toPath()));
		// Exactly one package fetch is recorded on the server, because the first pass of this test
		// skipped the download.
		assertEquals(1, server.records(WebOps.PACKAGE).size());
		assertFalse(((MyApplication) AppHost.app()).isBusy());
	}

	@Test
	public void theForcedUpdateExitsWhenRefusedAndAPackageSignedByOthersIsNotInstalledButReported() throws Exception {
		Dialog d = prompt("must");
		d.findViewById(R.id.buttonReturn).performClick();
		// Refusing the forced update shuts the app down; waiting for busy to clear shows that the
		// exit finished.
		assertTrue(AppHost.waitFor(() -> !((MyApplication) AppHost.app()).isBusy(), 5000));
		// No login request was made, so the refusal stopped start-up before the device login.
		assertTrue(server.records(SessionOps.LOGIN + 67).isEmpty());

		d = prompt("must");
		packageSignedWith("ffee");
		d.findViewById(R.id.buttonOk).performClick();
		assertTrue(AppHost.waitFor(() -> server.records(WebOps.PACKAGE).size() == 1, 10000));
		// Waits a full second and expects no activity start at all, so the installer was never
		// opened for the foreign package.
		assertFalse(AppHost.waitFor(() -> shadowOf(AppHost.app()).getNextStartedActivity() != null, 1000));
		assertFalse(apk.exists());
		assertTrue(AppHost.dialogSays("网络连接失败", 5000));
	}
}
