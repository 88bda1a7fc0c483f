package com.ixdevo.mach.android.yibaofu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevo.mach.android.util.CardReaderThread;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Server;

/**
 * Runs the app under Robolectric as the host would: the server stand-in answers, the launcher
 * activity named by the manifest starts, and every activity the app starts is created in turn.
 */
public final class AppHost {
	private AppHost() {
	}

	/** The server stand-in with its seeded state; the app's fixed host names reach it as a proxy. */
	public static Server server() throws Exception {
		Server server = Server.start();
		server.reset();
		return server;
	}

	/**
	 * Ends the card reader's worker that an earlier test left running (its statics outlive the
	 * test and would hold that test's application) and clears its ready flags.
	 */
	public static void closeReader() throws InterruptedException {
		Thread worker = CardReaderThread.instance;
		if (worker != null) {
			CardReaderThread.stopRunning();
			CardReaderThread.cancelPwdRead();
			worker.join(10000);
		}
		CardReaderThread.instance = null;
		CardReaderThread.setPwdReady(false);
		CardReaderThread.setSnReady(false);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the activity that the manifest names as the launcher. */
	public static Activity launch() {
		return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the app run (replies, timers) until the condition holds; false after the bound. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Waits for the app to start another activity, creates it and returns it. */
	public static Activity next(long millis) {
		final Intent[] started = new Intent[1];
		if (!waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null, millis))
			throw new AssertionError("no activity was started");
		return start(started[0]);
	}

	/** Follows the started activities until one of the given class is shown. */
	public static <T extends Activity> T nextOf(Class<T> cls, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			Activity a = next(Math.max(1, end - System.currentTimeMillis()));
			if (cls.isInstance(a))
				return cls.cast(a);
		}
	}

	/**
	 * From the launcher (past the first-run guide) through the login screen with the given user
	 * and password; returns the screen that the app opens after the login reply.
	 */
	public static Activity logIn(String user, String password) {
		app().getSharedPreferences("UserInfo", 0).edit().putBoolean("need_begin_guide_202000", false).commit();
		launch();
		Activity login = next(10000);
		((android.widget.EditText) login.findViewById(R.id.editTextInputUserName)).setText(user);
		((android.widget.EditText) login.findViewById(R.id.editTextInputUserPassword)).setText(password);
		login.findViewById(R.id.buttonLogin).performClick();
		return next(10000);
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The texts the screen shows, one a line. */
	public static String screen(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	public static String texts(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0)
				out.append(text).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), out);
		}
	}
}
