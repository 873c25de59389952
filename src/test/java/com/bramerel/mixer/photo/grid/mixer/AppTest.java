package com.bramerel.mixer.photo.grid.mixer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;


import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** Shared set-up: fresh shared state, and helpers to wait on the main looper and to render views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	protected Context context;

	@Before
	public void resetState() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Global.tmpbitmap = Global.shapebmp = Global.Stikerdone_bmp = Global.share_bmp = null;
		Global.TicktostartURL = feedUrl("ticktostart");
		Global.GIFT_URL = feedUrl("gift");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static File jpeg(Bitmap picture) throws Exception {
		File file = File.createTempFile("picture", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}

	/** The pixel's colour is near the expected one (JPEG and 16-bit images shift it a little). */
	static void assertColor(int expected, int actual) {
		int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual)) + Math.abs(Color.alpha(expected) - Color.alpha(actual));
		assertTrue(String.format("expected #%08x, was #%08x", expected, actual), diff < 40);
	}

	/** The stand-in feed as a file: URL, its icon links pointing at the files beside it. */
	static String feedUrl(String name) throws Exception {
		File dir = new File("stubs/feed").getAbsoluteFile();
		String xml = new String(Files.readAllBytes(new File(dir, name + ".xml").toPath()), StandardCharsets.UTF_8);
		File copy = File.createTempFile(name, ".xml");
		Files.write(copy.toPath(), xml.replace("http://localhost:8765/", dir.toURI().toString()).getBytes(StandardCharsets.UTF_8));
		return copy.toURI().toString();
	}

	/** Starts the activity that the manifest names as launcher, as the system does. */
	Activity launch() throws Exception {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	void goOffline() {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static Bitmap render(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static Bitmap solid(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}
}
