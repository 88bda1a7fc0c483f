package com.ixdevo.mach.android.yibaofu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.yibaofu.common.CommonReadPasswordActivity;
import com.ixdevo.mach.android.yibaofu.income.ConfirmAutographActivity;
import com.newland.cswiper.CSwiperController;
import com.newland.mobjack.MobileMSR;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.ixdevo.mach.android.crashHandler.CrashHandler;

import standin.Settings;
import standin.server.Server;

/**
 * Runs the app under Robolectric as the host would: the server stand-in answers, the launcher
 * activity named by the manifest starts, and every activity the app starts is created in turn.
 */
public final class AppHost {
	/** The activities started so far, paused when the app is launched anew. */
	private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

	/**
	 * Server.start() is followed by reset() so every test begins from the seeded data, not from
	 * what an earlier test wrote.
	 */
	private AppHost() {
	}

	/** The server stand-in with its seeded state; the app's fixed host names reach it as a proxy. */
	public static Server server() throws Exception {
		Server server = Server.start();
		server.reset();
		return server;
	}

	/**
	 * Leaves the app as a new start finds it: the screens started so far are paused (so their
	 * timers stop), the card reader's static workers end, what they posted is handled, and the
	 * audio reader's shared swiper is dropped. A test that uses the reader calls it first.
	 */
	public static void closeReader() throws Exception {
		for (ActivityController<? extends Activity> controller : started) {
			try {
				// A controller that cannot pause throws; the error is swallowed so the remaining
				// screens still get paused.
				controller.pause();
			} catch (RuntimeException alreadyPaused) {
			}
		}
		// Cleared so the next launch does not pause these screens a second time.
		started.clear();
		CardReaderThread.stopRunning();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof CardReaderThread) {
				// The flag is cleared before each interrupt of a reader worker.
				CardReaderThread.interruptPending = false;
				t.interrupt();
				// Each worker is given at most 10 s to end, so one stuck worker cannot hang the
				// test; the loop moves on after that.
				t.join(10000);
			}
		// Runs what the workers posted while the old reader instance is still set, before it is
		// cleared below.
		shadowOf(Looper.getMainLooper()).idle();
		CardReaderThread.instance = null;
		// Clears every static MobileMSR field in both classes, matched by type rather than name.
		// Only static fields qualify, since set(null, ...) needs no owning object.
		for (Class<?> c : new Class<?>[] { MobileMSR.class, CSwiperController.class })
			for (Field f : c.getDeclaredFields())
				if (f.getType() == MobileMSR.class && Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, null);
				}
		// No ready flag from an earlier read carries into the next one.
		CardReaderThread.setPwdReady(false);
		CardReaderThread.setSnReady(false);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the activity that the manifest names as the launcher, as a new process would: the
	 * screens of an earlier run are paused (so their timers stop), its reader worker ends, and the
	 * crash handler chains to no handler of a process that is gone.
	 */
	public static Activity launch() {
		try {
			closeReader();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// The default handler is cleared first so that CrashHandler.init chains to no handler left
		// by an earlier launch in the same JVM.
		Thread.setDefaultUncaughtExceptionHandler(null);
		CrashHandler.getInstance().init(app());
		// getLaunchIntentForPackage returns null when the manifest names no launcher, and start
		// would then fail.
		return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	public static Activity start(Intent intent) {
		try {
			// The intent must name an explicit component. asSubclass throws when the class is not
			// an Activity.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			// Recorded before setup, so closeReader pauses it even if setup throws.
			started.add(controller);
			return controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the app run (replies, timers) until the condition holds; false after the bound. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		// The bound is wall-clock time. The looper clock moves 10 ms per round and each round also
		// sleeps 10 ms, so app timers advance no faster than real time. A 5 s app timer therefore
		// needs a bound above 5000.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			// Checked after idling, so the condition is tested at least once even when millis is
			// 0.
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a failure.
				return false;
			}
		}
	}

	/** Waits for the app to start another activity, creates it and returns it. */
	public static Activity next(long millis) {
		// getNextStartedActivity removes the intent it returns, so the one found is kept in this
		// array for the lambda.
		final Intent[] started = new Intent[1];
		if (!waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null, millis))
			throw new AssertionError("no activity was started");
		return start(started[0]);
	}

	/** Follows the started activities until one of the given class is shown. */
	public static <T extends Activity> T nextOf(Class<T> cls, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Once the bound is passed, each call still waits 1 ms. The loop goes on while started
			// intents are queued and ends with an AssertionError when none is left.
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
		// With the guide flag false, the launcher goes straight to login. StartTest shows that the
		// guide appears otherwise.
		app().getSharedPreferences("UserInfo", 0).edit().putBoolean("need_begin_guide_202000", false).commit();
		launch();
		Activity login = next(10000);
		((android.widget.EditText) login.findViewById(R.id.editTextInputUserName)).setText(user);
		((android.widget.EditText) login.findViewById(R.id.editTextInputUserPassword)).setText(password);
		login.findViewById(R.id.buttonLogin).performClick();
		return next(10000);
	}

	/**
	 * After the card is read: the PIN typed on the phone's shuffled keypad when the app asks for it
	 * (by the digit each key shows), then a signature drawn on the pad; returns the confirm screen.
	 */
	public static Activity signAfterTheCard(Activity next) {
		// The PIN screen appears only for cards that ask for it. Otherwise the signature pad comes
		// next.
		if (next instanceof CommonReadPasswordActivity) {
			typePin(next, Settings.get("card.pin"));
			next.findViewById(R.id.buttonNext).performClick();
			next = next(5000);
		}
		View pad = next.findViewById(R.id.autographView);
		long t = SystemClock.uptimeMillis();
		// One stroke of 42 events, 1 ms apart: down at (20,20), then 40 moves with x rising to 220
		// and y zig-zagging between 20 and 56 ((i % 7) * 6 is 0..36), then up at (220,40).
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		for (int i = 1; i <= 40; i++)
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 20 + i * 5, 20 + (i % 7) * 6, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 41, MotionEvent.ACTION_UP, 220, 40, 0));
		next.findViewById(R.id.btnTransform).performClick();
		// Screens opened in between are created and skipped.
		return nextOf(ConfirmAutographActivity.class, 5000);
	}

	/** Presses the shuffled keys of the phone's PIN pad by the digit each one shows. */
	public static void typePin(Activity pinPad, String pin) {
		// Every PIN character must be a digit 0-9. For each one, all ten keys are scanned and only
		// the key whose background was built from that digit's selector is pressed.
		for (char c : pin.toCharArray())
			for (int d = 0; d < 10; d++) {
				View key = pinPad.findViewById(pinPad.getResources().getIdentifier("digitkeypad_" + d, "id", pinPad.getPackageName()));
				int face = pinPad.getResources().getIdentifier("widget_keypad_digit_" + (c - '0') + "_selector", "drawable", pinPad.getPackageName());
				if (shadowOf(key.getBackground()).getCreatedFromResId() == face)
					key.performClick();
			}
	}

	/** Whether the latest dialog shows the text within the bound. */
	public static boolean dialogSays(String text, long millis) {
		// latestDialog() is null until some dialog has been shown, so it is checked before use.
		return waitFor(() -> latestDialog() != null && latestDialog().isShowing()
				&& texts(latestDialog().getWindow().getDecorView()).contains(text), millis);
	}

	/** A choice of a receipt screen's "more" menu. */
	public static void more(Activity receipt, int choice) {
		receipt.findViewById(R.id.buttonMore).performClick();
		// choice is a view id inside the menu dialog.
		latestDialog().findViewById(choice).performClick();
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
		// Hidden and gone subtrees are skipped, so their texts never appear in the result.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Empty texts add no blank lines.
			if (text.length() > 0)
				out.append(text).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), out);
		}
	}

	/** The page a screen's web view was sent to, fetched from the server as a browser would; the page then finishes loading. */
	public static String page(Activity activity) throws IOException {
		WebView view = (WebView) activity.findViewById(R.id.webview);
		try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// The load callbacks run only after the page has been read, so the screen's
			// page-finished handling follows the fetch.
			shadowOf(view).performSuccessfulPageLoadClientCallbacks();
			return page;
		}
	}
}
