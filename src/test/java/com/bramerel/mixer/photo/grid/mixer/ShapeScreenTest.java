/*
 * Robolectric tests of Select_Shape_Image and the crop screen it calls. They drive the gallery and
 * camera routes into CropImage, check the default crop, how the rectangle moves and resizes, and
 * how Discard, Back and unreadable files end. They also check what the shape buttons, the colour
 * dialog and a tap on the shape store in the clock_position preferences. MediaScan, registered
 * under the media authority, answers the call the screen makes to get a content Uri for the
 * camera's output.
 */
package com.bramerel.mixer.photo.grid.mixer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import galdatia.cropimage.CropImage;
import galdatia.cropimage.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class ShapeScreenTest extends AppTest {

	/**
	 * Each call builds a fresh screen through the whole lifecycle up to resumed.
	 */
	private Select_Shape_Image open() {
		return Robolectric.buildActivity(Select_Shape_Image.class).setup().get();
	}

	private SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; the screen keeps maskview, shapecolor and shape_photo in this
		// file.
		return context.getSharedPreferences("clock_position", 0);
	}

	/**
	 * Reads the pixel at the middle of the bitmap the view shows, a point the mask does not cut
	 * away.
	 */
	private static int center(ImageView view) {
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
	}

	@Test
	public void galleryPhotoIsCroppedAndShownInTheChosenShape() throws Exception {
		Select_Shape_Image shape = open();
		shape.findViewById(R.id.gallery).performClick();
		IntentForResult pick = shadowOf(shape).getNextStartedActivityForResult();
		// Gallery asks for any image with ACTION_PICK and waits for a result.
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		File photo = jpeg(solid(400, 300, Color.BLUE));
		// Returns a file Uri as the picked item; the asserts below expect the screen to copy it to
		// temp_photo.jpg on external storage and to start CropImage with that path.
		shadowOf(shape).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent cropRequest = shadowOf(shape).getNextStartedActivityForResult().intent;
		assertEquals(CropImage.class.getName(), cropRequest.getComponent().getClassName());
		File temp = new File(cropRequest.getStringExtra("image-path"));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg"), temp);
		// Same bytes: the picked file is copied as is, not re-encoded.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(temp.toPath()));

		CropImage crop = Robolectric.buildActivity(CropImage.class, cropRequest).setup().get();
		// Saving the default rectangle writes the crop over temp_photo.jpg; the crop's result
		// Intent is then handed back to the shape screen with receiveResult.
		crop.findViewById(R.id.save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		shadowOf(shape).receiveResult(cropRequest, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

		ImageView photoView = shape.findViewById(R.id.imageView1);
		// The shape screen shows the cropped photo through its mask, so the centre stays blue.
		Bitmap shown = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
		assertColor(Color.BLUE, center(photoView));
		assertEquals(Color.TRANSPARENT, shown.getPixel(0, 0)); // cut off by the round mask
	}

	@Test
	public void cropSavesASmallerCropBackToItsPath() throws Exception {
		// A 400 by 300 red JPEG; ratio 0 on both axes leaves the rectangle free, so the default
		// covers four fifths of each side.
		File picture = jpeg(solid(400, 300, Color.RED));
		Intent request = new Intent(context, CropImage.class).putExtra("image-path", picture.getPath())
				.putExtra("aspectX", 0).putExtra("aspectY", 0);
		CropImage crop = Robolectric.buildActivity(CropImage.class, request).setup().get();
		crop.findViewById(R.id.save).performClick();

		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertEquals(picture.getPath(), shadowOf(crop).getResultIntent().getStringExtra("image-path"));
		Bitmap saved = BitmapFactory.decodeFile(picture.getPath());
		// Four fifths of 400 by 300 is 320 by 240, which also shows the picture was decoded at
		// sample size 1 on the test screen.
		assertEquals(320, saved.getWidth());
		assertEquals(240, saved.getHeight());
		// Global.tmpbitmap holds the same crop that was written to the file.
		assertEquals(320, Global.tmpbitmap.getWidth());
		// (100, 100) lies well inside the crop; JPEG shifts the colour a little, hence
		// assertColor.
		assertColor(Color.RED, saved.getPixel(100, 100));
	}

	/** Drags on the crop view from one image point to another. */
	private static void drag(CropImageView view, float[] from, float[] to) {
		// Uses the same fit-centre matrix CropImageView builds for a 400 by 300 bitmap, so callers
		// give points in image pixels and the events arrive in view pixels.
		Matrix toView = new Matrix();
		toView.setRectToRect(new RectF(0, 0, 400, 300), new RectF(0, 0, view.getWidth(), view.getHeight()), Matrix.ScaleToFit.CENTER);
		toView.mapPoints(from);
		toView.mapPoints(to);
		// One DOWN, one MOVE and one UP: DOWN picks a corner or the inside, MOVE applies the whole
		// change in one step, and UP releases.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to[0], to[1], 0));
	}

	@Test
	public void cropRectangleMovesWithinTheImageAndResizesAtItsRatio() throws Exception {
		File picture = jpeg(solid(400, 300, Color.RED));
		CropImage crop = Robolectric.buildActivity(CropImage.class, new Intent(context, CropImage.class)
				.putExtra("image-path", picture.getPath()).putExtra("aspectX", 1).putExtra("aspectY", 1)).setup().get();
		CropImageView view = crop.findViewById(R.id.crop_view);
		// For the square default, 320 by 240 is cut to 240 by 240 because the width is the larger
		// side, then centred: left (400 - 240) / 2 = 80, top (300 - 240) / 2 = 30.
		assertEquals(new Rect(80, 30, 320, 270), view.getCropRect());

		drag(view, new float[] { 200, 150 }, new float[] { 400, 150 }); // stops at the right edge
		// The wanted shift of 200 is clamped to the 80 pixels left before the right edge, so left
		// goes from 80 to 160 and right to 400.
		assertEquals(new Rect(160, 30, 400, 270), view.getCropRect());

		drag(view, new float[] { 160, 30 }, new float[] { 260, 60 }); // top-left corner, kept square
		// The opposite corner stays at (400, 270). The drag asks for 140 by 210, and the smaller
		// side, 140, sets both, so left is 400 - 140 = 260 and top is 270 - 140 = 130.
		assertEquals(new Rect(260, 130, 400, 270), view.getCropRect());
	}

	@Test
	public void cropCancelBackAndBadFileReturnCanceled() throws Exception {
		// No ratio extras are given, so getIntExtra falls back to 0, a free rectangle.
		File picture = jpeg(solid(40, 30, Color.RED));
		Intent request = new Intent(context, CropImage.class).putExtra("image-path", picture.getPath());
		CropImage cancelled = Robolectric.buildActivity(CropImage.class, request).setup().get();
		cancelled.findViewById(R.id.discard).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertTrue(cancelled.isFinishing());

		CropImage back = Robolectric.buildActivity(CropImage.class, request).setup().get();
		// CropImage does not override onBackPressed, so finishing without setResult returns the
		// activity's default RESULT_CANCELED.
		back.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
		assertTrue(back.isFinishing());

		File notAnImage = File.createTempFile("bad", ".jpg");
		// Text bytes under a .jpg name give no size in the bounds pass, so the activity cancels
		// before any crop or write.
		Files.write(notAnImage.toPath(), "not an image".getBytes());
		CropImage bad = Robolectric.buildActivity(CropImage.class,
				new Intent(context, CropImage.class).putExtra("image-path", notAnImage.getPath())).setup().get();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(bad).getResultCode());
		assertTrue(bad.isFinishing());
		// The file is untouched, and Global.tmpbitmap, cleared by AppTest, is still null.
		assertEquals("not an image", new String(Files.readAllBytes(notAnImage.toPath())));
		assertNull(Global.tmpbitmap);
	}

	@Test
	public void shapeButtonStoresItsIndexAndShowsItsFrame() {
		Select_Shape_Image shape = open();
		// The third shape button stores its zero-based index, 2, under maskview.
		shape.findViewById(R.id.imgShape3).performClick();
		assertEquals(2, prefs().getInt("maskview", -1));
		ImageView photoView = shape.findViewById(R.id.imageView1);
		Bitmap frame = ((BitmapDrawable) photoView.getBackground()).getBitmap();
		// Pixel (120, 200) lies inside the drawn triangle, while (5, 5) lies outside it.
		assertColor(Color.parseColor("#fbc02d"), frame.getPixel(120, 200)); // frame3, the triangle
		assertEquals(Color.TRANSPARENT, frame.getPixel(5, 5));
	}

	@Test
	public void themeColourOkTintsTheFrameAndStoresTheColour() {
		Select_Shape_Image shape = open();
		shape.findViewById(R.id.themecolor).performClick();
		// Presses OK in the colour dialog without changing its colour.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what is queued on the main looper, so anything the dialog's listener posted has run
		// before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog's starting colour is stored under shapecolor and also tints txt1's
		// background.
		assertEquals(0xff00ff00, prefs().getInt("shapecolor", 0));
		Bitmap tinted = ((BitmapDrawable) shape.findViewById(R.id.txt1).getBackground()).getBitmap();
		assertColor(0xff00ff00, tinted.getPixel(120, 120));
	}

	@Test
	public void tapOnTheShapeStoresItsSnapshotAndOpensSticker() {
		Select_Shape_Image shape = open();
		// A tap on the shape layout must snapshot frameimg, store it as Base64 text under
		// shape_photo, open Sticker and finish the screen.
		shape.findViewById(R.id.mainLayout1).performClick();
		// StringToBitMap returns null for text that is no image, so a missing or broken value
		// makes the next line fail.
		Bitmap stored = Global.StringToBitMap(prefs().getString("shape_photo", null));
		assertEquals(shape.findViewById(R.id.frameimg).getWidth(), stored.getWidth());
		assertEquals(Sticker.class.getName(), shadowOf(shape).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shape.isFinishing());
	}

	/** The device's media provider, which turns a file:// capture target into a content:// one for old apps. */
	public static class MediaScan extends InternalStorageContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/scanned" + path));
			return out;
		}
	}

	@Test
	public void cameraWritesToTheTempFileOrThroughTheProvider() throws Exception {
		// Registered under the authority media so that the screen's call to that provider reaches
		// MediaScan.
		Robolectric.setupContentProvider(MediaScan.class, "media");
		Select_Shape_Image mounted = open();
		mounted.findViewById(R.id.camara).performClick();
		Intent capture = shadowOf(mounted).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File temp = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		// With storage mounted, the capture target is the content Uri MediaScan made for the
		// external temp_photo.jpg path.
		assertEquals(Uri.parse("content://media/scanned" + temp.getAbsolutePath()), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// RESULT_OK with no data Intent: the photo is expected to be in the temp file already, and
		// the screen goes straight on to CropImage.
		shadowOf(mounted).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(CropImage.class.getName(),
				shadowOf(mounted).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// With storage removed, the screen falls back to the app's own provider Uri.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Select_Shape_Image internal = open();
		internal.findViewById(R.id.camara).performClick();
		Uri output = shadowOf(internal).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(InternalStorageContentProvider.CONTENT_URI, output);

		// The camera app writes the photo through the provider into the app's own files.
		try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(output, "rw");
				FileOutputStream out = new FileOutputStream(fd.getFileDescriptor())) {
			// The resolver reaches InternalStorageContentProvider.openFile, which ignores the Uri
			// and mode and opens temp_photo.jpg in the files folder, creating it if needed.
			out.write(new byte[] { 1, 2, 3 });
		}
		// The three bytes land in the files-folder temp_photo.jpg, the file the provider names.
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(context.getFilesDir(), "temp_photo.jpg").toPath()));
	}
}
