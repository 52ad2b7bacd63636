/*
 * Gets the launch intent from the package manager, starts that activity by class name, idles 500
 * ms and draws its decor view into an ARGB_8888 bitmap saved as a PNG. Native graphics mode is set
 * so that drawing produces real pixels.
 */
package com.melvitix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Does the host's part of a run: starts the app's launcher activity as the home screen would, with
 * the stand-in server beside it, lets it settle and writes what it shows to a PNG
 * (target/screen.png, or -Dscreen=FILE).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTest {

	@Test
	public void launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass throws if the launcher class is not an Activity.
		Activity activity = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		idle(500);
		snapshot(activity, System.getProperty("screen", "target/screen.png"));
	}

	static void snapshot(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so the window must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// try-with-resources closes the file even when compress throws.
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
