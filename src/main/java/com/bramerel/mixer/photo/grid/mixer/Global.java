package com.bramerel.mixer.photo.grid.mixer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * State shared by the screens: the promo feed's addresses and special item, the bitmaps handed
 * from one screen to the next, and the image lists of the sticker menu.
 */
public class Global {

	// The promo feed stand-in served on this machine (see README).
	public static String TicktostartURL = "http://localhost:8765/ticktostart.xml";
	public static String GIFT_URL = "http://localhost:8765/gift.xml";

	public static String appspackage, appslink, appsname, appsicon;

	public static Bitmap shapebmp, tmpbitmap, Stikerdone_bmp, share_bmp;
	public static int shapeordirectcrop;

	public static int[] emoji = { R.drawable.emoji1, R.drawable.emoji2, R.drawable.emoji3 };
	public static int[] bg = { R.drawable.bg1, R.drawable.bg2, R.drawable.bg3 };
	public static int[] Text = { R.drawable.text1, R.drawable.text2, R.drawable.text3 };

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** PNG keeps the shape's transparent corners. */
	public static String BitMapToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/** Null when the text is no image. */
	public static Bitmap StringToBitMap(String encoded) {
		try {
			return Select_Shape_Image.decodeBase64(encoded);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
