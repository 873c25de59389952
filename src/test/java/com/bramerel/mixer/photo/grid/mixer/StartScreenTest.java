/*
 * Drives the start screen, its gift dialog, the exit flow, the permission flow and the
 * bitmap-to-text encoding through Robolectric, using helpers inherited from AppTest to launch the
 * launcher activity and wait for background work. Each test starts a fresh activity, acts on its
 * views and checks the result through shadows: the next started intent, the latest dialog and the
 * latest toast. Grids fill from downloads off the main thread, so a test polls with waitFor before
 * it reads an adapter. The answer helper plays the user's side of a runtime permission request,
 * which lets the permission tests step through grant and denial one request at a time.
 */
package com.bramerel.mixer.photo.grid.mixer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import galdatia.ads.ExitHelpActivity;

import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartScreenTest extends AppTest {

	@Test
	public void launcherShowsStartScreenWithPromoGridFromFeed() throws Exception {
		Activity start = launch();
		assertTrue(start instanceof Click_to_Start);
		assertEquals(View.VISIBLE, start.findViewById(R.id.next).getVisibility());

		waitFor(() -> start.findViewById(R.id.gridView1) != null);
		GridView grid = start.findViewById(R.id.gridView1);
		// The feed yields nine promo entries, and loading them also leaves the seventh entry's
		// name and link in Global's fields.
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals("Promo 7", Global.appsname);
		assertTrue(Global.appslink.endsWith("app7"));

		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("Promo 1", ((TextView) row.findViewById(R.id.appname)).getText().toString());
		ImageView icon = row.findViewById(R.id.appicon);
		waitFor(() -> icon.getDrawable() != null);
		assertNotNull(icon.getDrawable());

		// Tapping a promo row opens the store page for that entry's package through a VIEW intent.
		row.performClick();
		Intent market = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.ticktostart.app1", market.getDataString());
	}

	@Test
	public void promoGridFillsOnTheDevicesOwnXmlParser() throws Exception {
		// Points JAXP at the Harmony parser factory so feed parsing runs on the parser a device
		// uses; the finally block clears the property so later tests in the same JVM get the
		// default factory again.
		String key = "javax.xml.parsers.DocumentBuilderFactory";
		System.setProperty(key, "org.apache.harmony.xml.parsers.DocumentBuilderFactoryImpl");
		try {
			Activity start = launch();
			waitFor(() -> start.findViewById(R.id.gridView1) != null);
			assertEquals(9, ((GridView) start.findViewById(R.id.gridView1)).getAdapter().getCount());
		} finally {
			System.clearProperty(key);
		}
	}

	@Test
	public void giftDialogFillsFromFeedAndCloses() throws Exception {
		Activity start = launch();
		start.findViewById(R.id.gift).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		GridView gifts = dialog.findViewById(R.id.left_drawer);
		waitFor(() -> gifts.getAdapter() != null);
		assertEquals(8, gifts.getAdapter().getCount());
		View row = gifts.getAdapter().getView(2, null, gifts);
		assertEquals("Gift 3", ((TextView) row.findViewById(R.id.appname)).getText().toString());

		dialog.findViewById(R.id.btnno).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void giftDialogStaysEmptyWhenOnlyTheGiftFeedFails() throws Exception {
		Activity start = launch();
		waitFor(() -> start.findViewById(R.id.gridView1) != null);
		// The gift URL is swapped only after the promo grid has loaded, so the promo feed succeeds
		// and only the gift download fails.
		Global.GIFT_URL = new File("no-such-gift.xml").toURI().toString();
		start.findViewById(R.id.gift).performClick();
		GridView gifts = ShadowDialog.getLatestDialog().findViewById(R.id.left_drawer);
		// SERIAL_EXECUTOR runs its tasks one at a time in order, so this empty task finishes only
		// after every AsyncTask queued before it; get waits up to ten seconds for that.
		FutureTask<Void> downloaded = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(downloaded);
		downloaded.get(10, TimeUnit.SECONDS);
		// Idling the main looper delivers any results posted back by that earlier task before the
		// adapter is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(gifts.getAdapter());
	}

	@Test
	public void offlineGiftToastsAndBackEndsTheApp() throws Exception {
		// With the network off, the gift button only toasts and the promo grid is never created.
		goOffline();
		Activity start = launch();
		start.findViewById(R.id.gift).performClick();
		assertEquals("Opps..Check Internet Connections !!", ShadowToast.getTextOfLatestToast());
		assertNull(start.findViewById(R.id.gridView1));

		// Offline, back finishes the activity without opening the exit screen; the next test shows
		// that online it does open it.
		start.onBackPressed();
		assertTrue(start.isFinishing());
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void backOnlineOpensExitHelp() throws Exception {
		Activity start = launch();
		start.onBackPressed();
		assertEquals(ExitHelpActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void exitHelpNoRestartsTheAppAndYesLeaves() {
		// The exit screen's "no" button returns to the start screen, and its "yes" button only
		// finishes.
		Activity no = Robolectric.buildActivity(ExitHelpActivity.class).setup().get();
		no.findViewById(R.id.btn_no).performClick();
		assertEquals(Click_to_Start.class.getName(), shadowOf(no).getNextStartedActivity().getComponent().getClassName());
		assertTrue(no.isFinishing());

		Activity yes = Robolectric.buildActivity(ExitHelpActivity.class).setup().get();
		yes.findViewById(R.id.btn_yes).performClick();
		assertTrue(yes.isFinishing());
		assertNull(shadowOf(yes).getNextStartedActivity());
	}

	/** Answers the system's permission request as the user would; gives the names asked for. */
	private static String[] answer(Activity activity, int result) {
		// Robolectric records the permission request as a started activity with this action, which
		// carries the requested names.
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
		String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
		if (result == PackageManager.PERMISSION_GRANTED) {
			// The grant has to be recorded on the application before the result arrives, because
			// the code under test may check the permission itself rather than trust the result
			// array.
			shadowOf(activity.getApplication()).grantPermissions(names);
		}
		// The results array has one entry, so this helper fits requests that ask for a single
		// permission, which is what the callers assert.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { result }));
		return names;
	}

	@Test
	public void nextAsksForEachPermissionThenOpensShapeScreen() throws Exception {
		Activity start = launch();
		View next = start.findViewById(R.id.next);
		// Each press asks for one missing permission, storage first and then camera, and a grant
		// shows no dialog.
		next.performClick();
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, answer(start, PackageManager.PERMISSION_GRANTED));
		next.performClick();
		assertArrayEquals(new String[] { Manifest.permission.CAMERA }, answer(start, PackageManager.PERMISSION_GRANTED));
		assertNull(ShadowDialog.getLatestDialog());

		// With both permissions granted, the third press opens the shape screen.
		next.performClick();
		assertEquals(Select_Shape_Image.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusedPermissionShowsDialogWhoseButtonsCloseItOrOpenSettings() throws Exception {
		Activity start = launch();
		start.findViewById(R.id.next).performClick();
		// The first denial shows a dialog whose "later" button just closes it.
		answer(start, PackageManager.PERMISSION_DENIED);
		Dialog later = ShadowDialog.getLatestDialog();
		later.findViewById(R.id.btn_later).performClick();
		assertFalse(later.isShowing());
		assertNull(shadowOf(start).getNextStartedActivity());

		start.findViewById(R.id.next).performClick();
		// A second denial shows a different dialog instance, and its button opens this app's
		// settings page.
		answer(start, PackageManager.PERMISSION_DENIED);
		Dialog settings = ShadowDialog.getLatestDialog();
		assertNotSame(later, settings);
		settings.findViewById(R.id.btn_letdothis).performClick();
		assertFalse(settings.isShowing());
		Intent opened = shadowOf(start).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
		assertEquals("package:" + context.getPackageName(), opened.getDataString());
	}

	@Test
	public void shapeSurvivesTheTripThroughPreferenceText() {
		Bitmap shape = solid(4, 4, Color.RED);
		// The transparent corner checks that the encoding keeps alpha as well as colour.
		shape.setPixel(0, 0, Color.TRANSPARENT);
		Bitmap back = Global.StringToBitMap(Global.BitMapToString(shape));
		assertEquals(Color.RED, back.getPixel(2, 2));
		assertEquals(Color.TRANSPARENT, back.getPixel(0, 0));

		// Text that doesn't decode to an image gives null rather than an exception.
		assertNull(Global.StringToBitMap("img1"));
		assertNull(Global.StringToBitMap("%%%"));
	}
}
