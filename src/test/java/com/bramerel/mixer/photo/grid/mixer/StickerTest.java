/*
 * Tests the sticker and add-text screens and the PhotoSorterView canvas they place items on. A
 * screen reads its shape photo from the "clock_position" preferences at startup, so openWithShape
 * writes an encoded bitmap there before building the activity. Results are checked by rendering
 * the canvas and reading single pixels. A new item's box covers 50 to 300 on both axes, which puts
 * its centre at 175. The colour picker is driven with synthetic touches on its
 * saturation/brightness view, and the drag and pinch tests build multi-pointer events by hand.
 */
package com.bramerel.mixer.photo.grid.mixer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import galdatia.adimages.zoom.PhotoSorterView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StickerTest extends AppTest {

	/**
	 * These are the expected pixel colours: YELLOW where the first emoji lands and PURPLE where
	 * the second text sticker lands.
	 */
	private static final int RED = Color.RED, YELLOW = Color.parseColor("#fdd835"), PURPLE = Color.parseColor("#8e24aa");

	private Sticker openWithShape(int color) {
		context.getSharedPreferences("clock_position", 0).edit()
				.putString("shape_photo", Global.BitMapToString(solid(100, 100, color))).commit();
		return Robolectric.buildActivity(Sticker.class).setup().get();
	}

	private static View canvasOf(android.app.Activity screen) {
		// The canvas is the first child of relAddText on both the sticker screen and the text
		// screen.
		return ((ViewGroup) screen.findViewById(R.id.relAddText)).getChildAt(0);
	}

	/** A pixel of the canvas; a new item's box is 250 pixels square at (50, 50). */
	private static int pixel(View canvas, int x, int y) {
		// The box centre is 50 + 250 / 2 = 175, which is why the tests sample (175, 175).
		return render(canvas).getPixel(x, y);
	}

	private static void idle() {
		// This runs work posted to the main thread, such as showing a dialog, before the test goes
		// on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks pure red in the open colour picker, then presses OK. */
	private static void pickRed() {
		idle();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		View satBri = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		// A down and up at (width, 0), the square's top-right corner, set saturation and
		// brightness to their maximum.
		satBri.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, satBri.getWidth(), 0, 0));
		satBri.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, satBri.getWidth(), 0, 0));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void menuAddsEmojiAndTextStickersOverTheShapedPhotoAndUndoRemovesTheLast() {
		Sticker sticker = openWithShape(RED);
		View canvas = canvasOf(sticker);
		assertColor(RED, pixel(canvas, 175, 175));

		sticker.findViewById(R.id.btn_crown).performClick();
		ViewGroup list = sticker.findViewById(R.id.adlayout);
		// The sticker list has one child per Global.emoji entry; the text list below has one per
		// Global.Text entry.
		assertEquals(Global.emoji.length, list.getChildCount());
		list.getChildAt(0).performClick();
		assertColor(YELLOW, pixel(canvas, 175, 175));
		// Picking an item hides the bottom bar until the main button brings it back.
		assertEquals(View.GONE, sticker.findViewById(R.id.linBottom).getVisibility());
		sticker.findViewById(R.id.btn_main).performClick();
		assertEquals(View.VISIBLE, sticker.findViewById(R.id.linBottom).getVisibility());

		sticker.findViewById(R.id.btn_mustache).performClick();
		assertEquals(Global.Text.length, list.getChildCount());
		list.getChildAt(1).performClick();
		// The purple text item is sampled at (175, 100), above the yellow emoji's centre.
		assertColor(PURPLE, pixel(canvas, 175, 100));

		sticker.findViewById(R.id.btn_undo).performClick();
		// Undo removes only the last item, so the emoji underneath shows through again.
		assertColor(YELLOW, pixel(canvas, 175, 100));
	}

	@Test
	public void backdropAndColourPaintTheScreen() {
		Sticker sticker = openWithShape(RED);
		View relImg = sticker.findViewById(R.id.relImg);
		sticker.findViewById(R.id.btn_goggle).performClick();
		((ViewGroup) sticker.findViewById(R.id.adlayout)).getChildAt(0).performClick();
		// The first backdrop replaces relImg's background with a bitmap.
		Bitmap backdrop = ((BitmapDrawable) relImg.getBackground()).getBitmap();
		assertColor(Color.parseColor("#81d4fa"), backdrop.getPixel(10, 10));

		sticker.findViewById(R.id.btn_main).performClick();
		sticker.findViewById(R.id.btn_mouth).performClick();
		pickRed();
		// The colour button instead sets a plain ColorDrawable background.
		assertEquals(RED, ((ColorDrawable) relImg.getBackground()).getColor());
	}

	@Test
	public void shapeDialogAddsANewShapedPhotoToTheCanvas() {
		// Cleared preferences mean no shape, so the canvas starts empty.
		context.getSharedPreferences("clock_position", 0).edit().clear().commit();
		Sticker sticker = Robolectric.buildActivity(Sticker.class).setup().get();
		View canvas = canvasOf(sticker);
		assertEquals(Color.TRANSPARENT, pixel(canvas, 175, 175));

		// The shape dialog draws its new item from Global.tmpbitmap.
		Global.tmpbitmap = solid(100, 100, Color.GREEN);
		sticker.findViewById(R.id.btn_cap).performClick();
		idle();
		Dialog shapes = ShadowDialog.getLatestDialog();
		shapes.findViewById(R.id.mainLayout1).performClick();
		assertFalse(shapes.isShowing());
		assertColor(Color.GREEN, pixel(canvas, 175, 175));
	}

	@Test
	public void readBitmapHalvesAPhotoAndGivesNullForAMissingOne() throws Exception {
		Sticker sticker = openWithShape(RED);
		// A 400 by 300 photo comes back 200 wide, half its width.
		assertEquals(200, sticker.readBitmap(Uri.fromFile(jpeg(solid(400, 300, Color.BLUE)))).getWidth());
		// A missing file gives null rather than an exception.
		assertNull(sticker.readBitmap(Uri.fromFile(new File("/no/such/photo.jpg"))));
	}

	@Test
	public void doneCarriesTheSnapshotToAddTextAndBackAsksFirst() {
		Sticker sticker = openWithShape(RED);
		sticker.findViewById(R.id.btn_done).performClick();
		// The snapshot in Global.Stikerdone_bmp has relImg's own width and keeps the red shape at
		// the centre.
		assertEquals(sticker.findViewById(R.id.relImg).getWidth(), Global.Stikerdone_bmp.getWidth());
		assertColor(RED, Global.Stikerdone_bmp.getPixel(175, 175));
		assertEquals(Add_Text.class.getName(), shadowOf(sticker).getNextStartedActivity().getComponent().getClassName());

		Add_Text text = Robolectric.buildActivity(Add_Text.class).setup().get();
		// Add_Text uses that same bitmap object as its background, not a copy.
		assertSame(Global.Stikerdone_bmp, ((BitmapDrawable) text.findViewById(R.id.relImg).getBackground()).getBitmap());

		sticker.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure want to Back Without Saving ?", ((TextView) ask.findViewById(R.id.text)).getText().toString());
		// Cancel keeps the screen open; only the confirm button finishes it.
		ask.findViewById(R.id.btncancel).performClick();
		assertFalse(sticker.isFinishing());
		sticker.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btndone).performClick();
		assertTrue(sticker.isFinishing());
	}

	private static Dialog openTextDialog(Add_Text screen, String text) {
		// Returns the dialog with the text typed but not yet confirmed; pressing one of the font
		// buttons (t1, t5, t22) adds the text.
		screen.findViewById(R.id.addText).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt)).setText(text);
		return dialog;
	}

	@Test
	public void textIsAddedInTheChosenFontAndColour() {
		Global.Stikerdone_bmp = solid(300, 300, Color.WHITE);
		Add_Text screen = Robolectric.buildActivity(Add_Text.class).setup().get();
		Dialog dialog = openTextDialog(screen, "HHHH");
		dialog.findViewById(R.id.imgColor).performClick();
		pickRed();
		assertEquals(RED, ((ColorDrawable) dialog.findViewById(R.id.imgColor).getBackground()).getColor());

		dialog.findViewById(R.id.t5).performClick();
		assertFalse(dialog.isShowing());
		Bitmap drawn = render(canvasOf(screen));
		int red = 0;
		// Row 90 is scanned across the item's box, 50 to 299; more than 20 red pixels shows the
		// text was drawn in the picked colour.
		for (int x = 50; x < 300; x++) {
			if (drawn.getPixel(x, 90) == RED) {
				red++;
			}
		}
		assertTrue("red text across the item's box", red > 20);
	}

	@Test
	public void emptyTextOnlyToastsLongTextIsCutAndRemoveClears() {
		Global.Stikerdone_bmp = solid(300, 300, Color.WHITE);
		Add_Text screen = Robolectric.buildActivity(Add_Text.class).setup().get();
		View canvas = canvasOf(screen);
		Bitmap empty = render(canvas);

		Dialog dialog = openTextDialog(screen, "");
		// Empty text only shows a toast: the dialog stays open and the canvas is unchanged.
		dialog.findViewById(R.id.t1).performClick();
		assertEquals("Add Text", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertTrue(empty.sameAs(render(canvas)));

		openTextDialog(screen, "ABCDEFGHIJK").findViewById(R.id.t22).performClick();
		Bitmap eleven = render(canvas);
		assertFalse(empty.sameAs(eleven));
		screen.findViewById(R.id.removeText).performClick();
		assertTrue(empty.sameAs(render(canvas)));

		openTextDialog(screen, "ABCDEFGHIJ").findViewById(R.id.t22).performClick();
		// Eleven characters render exactly like the first ten, so long text is cut to ten
		// characters.
		assertTrue(eleven.sameAs(render(canvas)));
	}

	private static MotionEvent touch(int action, float... xy) {
		// Coordinates come in x, y pairs and give pointer ids 0 to count - 1; an odd trailing
		// value is dropped by the integer division.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void dragMovesOnlyTheTouchedItemPinchScalesItAndUndoRemovesTheLast() {
		// Both items start in the same box, and the blue one, added last, is drawn on top.
		PhotoSorterView canvas = new PhotoSorterView(context, null);
		canvas.layout(0, 0, 600, 600);
		canvas.addImage(context, new BitmapDrawable(context.getResources(), solid(100, 100, RED)));
		canvas.addImage(context, new BitmapDrawable(context.getResources(), solid(100, 100, Color.BLUE)));

		// The blue one is on top: it moves, the red one stays.
		canvas.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 175, 175));
		// A drag of (200, 200) moves the blue box to 250 to 500, so (450, 450) turns blue and the
		// red centre shows again.
		canvas.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 375, 375));
		canvas.onTouchEvent(touch(MotionEvent.ACTION_UP, 375, 375));
		assertEquals(RED, pixel(canvas, 175, 175));
		assertEquals(Color.BLUE, pixel(canvas, 450, 450));

		// A drag on empty canvas moves nothing.
		Bitmap before = render(canvas);
		// (560, 40) lies outside every box, so the drag that starts there moves nothing.
		canvas.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 560, 40));
		canvas.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 175, 175));
		canvas.onTouchEvent(touch(MotionEvent.ACTION_UP, 175, 175));
		assertTrue(before.sameAs(render(canvas)));

		// Two fingers spread to twice their distance: the red one doubles round its centre.
		assertEquals(Color.TRANSPARENT, pixel(canvas, 40, 175));
		canvas.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 125, 175));
		// The pointer index of the second finger goes into the action's pointer-index bits.
		canvas.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 125, 175, 225, 175));
		// The finger gap grows from 100 to 200, so the red box doubles about x = 175 to span -75
		// to 425; x = 40 is now red, and 450 stays blue.
		canvas.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 75, 175, 275, 175));
		assertEquals(RED, pixel(canvas, 40, 175));
		assertEquals(Color.BLUE, pixel(canvas, 450, 450));

		// removeImage drops the last item added, the blue one, and leaves the red one.
		canvas.removeImage();
		assertEquals(Color.TRANSPARENT, pixel(canvas, 450, 450));
		assertEquals(RED, pixel(canvas, 175, 175));
	}
}
