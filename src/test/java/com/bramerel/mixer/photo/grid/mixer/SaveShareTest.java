/*
 * Robolectric tests of the save and share paths from Add_Text. Save must write a PNG into the
 * app's DCIM folder, toast and open FolderPhoto, which must list the new file ahead of an older
 * one and show it as a thumbnail. Share must store Global.share_bmp and open Share_Photo_Social,
 * whose buttons must send that image with the app's caption. AppTest supplies the reset shared
 * state and the bitmap helpers.
 */
package com.bramerel.mixer.photo.grid.mixer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SaveShareTest extends AppTest {

	private Add_Text openAddText() {
		// Placed before the activity is built; this red 300 by 300 bitmap is what later shows up
		// in the saved file's thumbnail.
		Global.Stikerdone_bmp = solid(300, 300, Color.RED);
		return Robolectric.buildActivity(Add_Text.class).setup().get();
	}

	@Test
	public void saveWritesANewImageAndFolderPhotoShowsItFirst() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/" + context.getString(R.string.app_name));
		folder.mkdirs();
		File older = new File(folder, "older.png");
		try (FileOutputStream out = new FileOutputStream(older)) {
			solid(50, 50, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Backdated by one day (86,400,000 ms) so the newly saved file is certain to be newer and
		// to sort first.
		older.setLastModified(System.currentTimeMillis() - 86_400_000L);

		Add_Text screen = openAddText();
		screen.findViewById(R.id.save).performClick();
		File[] saved = folder.listFiles();
		assertEquals(2, saved.length);
		// The saved file's name is not known in advance, so it is taken as the one entry that is
		// not the older file.
		File added = Arrays.stream(saved).filter(f -> !f.equals(older)).findFirst().get();
		assertTrue(added.getName().endsWith(".png"));
		assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(FolderPhoto.class.getName(), next.getComponent().getClassName());

		FolderPhoto photos = Robolectric.buildActivity(FolderPhoto.class, next).setup().get();
		GridView grid = photos.findViewById(R.id.grid);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(added, grid.getAdapter().getItem(0));
		assertEquals(older, grid.getAdapter().getItem(1));
		// A null convertView makes getView build a new ImageView and decode the file through
		// decodeSmall.
		Bitmap thumb = ((BitmapDrawable) ((ImageView) grid.getAdapter().getView(0, null, grid)).getDrawable()).getBitmap();
		assertColor(Color.RED, thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2));
	}

	private static Intent sent(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
		return send;
	}

	@Test
	public void shareShowsTheImageAndSendsItWithTheCaption() {
		Add_Text screen = openAddText();
		screen.findViewById(R.id.share).performClick();
		assertNotNull(Global.share_bmp);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Share_Photo_Social.class.getName(), next.getComponent().getClassName());

		Activity share = Robolectric.buildActivity(Share_Photo_Social.class, next).setup().get();
		assertSame(Global.share_bmp, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.relImg)).getDrawable()).getBitmap());
		// The expected caption is the app's name followed by a store link built from the package
		// name, the same for every chooser button.
		String caption = "-" + context.getString(R.string.app_name) + "\n(https://play.google.com/store/apps/details?id="
				+ context.getPackageName() + ")";
		for (int button : new int[] { R.id.btn_whatsapp, R.id.btn_Fb, R.id.btn_twitter, R.id.btn_other }) {
			share.findViewById(button).performClick();
			Intent send = sent(shadowOf(share).getNextStartedActivity());
			assertEquals("image/*", send.getType());
			assertEquals(caption, send.getStringExtra(Intent.EXTRA_TEXT));
			// A null package leaves the choice of app to the chooser.
			assertNull(send.getPackage());
		}

		// This button sends straight to one fixed package with no chooser, and starts nothing
		// else.
		share.findViewById(R.id.btn_instagram).performClick();
		Intent instagram = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, instagram.getAction());
		assertEquals("com.instagram.android", instagram.getPackage());
		assertNull(shadowOf(share).getNextStartedActivity());
	}

	@Test
	public void otherShareWithoutAnImageToastsInsteadOfCrashing() {
		// Built with no Intent and with Global.share_bmp still null from AppTest, so the screen
		// has no image to send.
		Activity share = Robolectric.buildActivity(Share_Photo_Social.class).setup().get();
		share.findViewById(R.id.btn_other).performClick();
		assertEquals("Unable to share this image !!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(share).getNextStartedActivity());
	}
}
