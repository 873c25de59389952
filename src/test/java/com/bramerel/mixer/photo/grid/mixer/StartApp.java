package com.bramerel.mixer.photo.grid.mixer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;

/**
 * Not part of the suite: the README's start command. Starts the launcher activity that the
 * manifest names, with the feed stand-in served on this machine, prints what the start screen
 * shows and writes a screenshot to target/start-screen.png.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Global.TicktostartURL = "http://localhost:8765/ticktostart.xml";
		Global.GIFT_URL = "http://localhost:8765/gift.xml";
		Activity start = launch();
		System.out.println("Started " + start.getClass().getName() + " from the manifest's launcher entry");
		System.out.println("Button: " + ((Button) start.findViewById(R.id.next)).getText());

		waitFor(() -> start.findViewById(R.id.gridView1) != null);
		GridView grid = start.findViewById(R.id.gridView1);
		if (grid == null) {
			System.out.println("Promo grid: empty (is the feed stand-in serving?)");
		} else {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.appname);
				System.out.println("Promo grid: " + name.getText());
			}
		}
		// Lays the grid out and lets its icons arrive before the screenshot.
		View root = start.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		waitFor(() -> grid == null || grid.getChildCount() == 0
				|| ((ImageView) grid.getChildAt(0).findViewById(R.id.appicon)).getDrawable() != null);
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			render(root).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
