package com.ixdevo.mach.android.yibaofu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the server stand-in, opens the manifest's launcher activity
 * under Robolectric, follows the screens the app opens, and prints what the screen it reaches
 * shows (a picture of it goes to target/start-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

	@Test
	public void start() throws Exception {
		// Seeds the server before the app's first request.
		AppHost.server();
		Activity screen = AppHost.launch();
		while (true) {
			final Intent[] started = new Intent[1];
			// Follows screens until none starts for 3 s, then reports the last one.
			if (!AppHost.waitFor(() -> (started[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null, 3000))
				break;
			screen = AppHost.start(started[0]);
		}
		View root = screen.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero width or height, so a view that was never laid out
		// still yields a 1×1 picture.
		Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The target directory must already exist.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + screen.getClass().getName() + " ==");
		System.out.print(AppHost.screen(screen));
	}
}
