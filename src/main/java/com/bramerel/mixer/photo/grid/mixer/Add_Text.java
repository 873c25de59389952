/*
 * Lets the user stamp short styled text onto the bitmap held in Global.Stikerdone_bmp, then save
 * or share the result. onCreate sets that bitmap as the background of relImg and puts a fresh
 * PhotoSorterView into the text container. BtnClick routes the screen's buttons: the add-text
 * dialog turns the typed string, a font index and txtColor into a bitmap through addTextView and
 * hands it to the sorter view. Save and share read the drawing cache of relImg, so the background
 * and every text item present at that moment are captured together. Interstitial ads are loaded in
 * onCreate and reloaded after each close, and are offered after sharing, after saving and on the
 * first text removal.
 */
package com.bramerel.mixer.photo.grid.mixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import galdatia.adimages.zoom.PhotoSorterView;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

/**
 * Screen for placing styled text over the composed image. The image is shown as the background of
 * relImg, and text items live in a PhotoSorterView inside relAddText. Saving and sharing capture all
 * of relImg, so background and text come out as one bitmap.
 */
@SuppressWarnings("deprecation")
@SuppressLint("ShowToast")
public class Add_Text extends Activity {

	/**
	 * relText hosts the PhotoSorterView. relImg carries the background image and is the view whose
	 * drawing cache becomes the saved or shared picture.
	 */
	RelativeLayout relBorder, relText, relImg;
	/**
	 * Latest drawing-cache capture of relImg. SaveImage assigns it again before compressing, so
	 * the value set in BtnClick is replaced by that later capture.
	 */
	Bitmap cpture_bmp;
	/**
	 * Remembers the view whose drawing cache share or save turned on, so onRestart can turn the
	 * cache off again once the user comes back to this screen.
	 */
	View child_rel1;
	/**
	 * Random UUID string used as the PNG base name, so repeated saves write separate files.
	 */
	String fieName;
	/**
	 * Color for new text. It starts black and changes only when the color picker's OK is pressed.
	 * addTextView reads it at render time, so a new color affects text added afterwards and leaves
	 * existing items unchanged.
	 */
	int txtColor = Color.BLACK;
	ImageView edit_text;
	/**
	 * Limits the interstitial on the remove-text button to the first press in this activity
	 * instance.
	 */
	boolean firstRemoval = true;
	AdView mAdView;
	InterstitialAd mInterstitialAd;
	PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_text);

		// The interstitial must exist before requestNewInterstitial runs at the end of onCreate,
		// because that method dereferences it without a null check.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));

		// Requests a new interstitial after each close, so the next showInterstitial call can find
		// one already loaded.
		mInterstitialAd.setAdListener(new AdListener() {
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		// The banner is requested only when a network is available, and any failure is ignored. In
		// both cases mAdView can stay null, which is why onPause, onResume and onDestroy check for it.
		try {
			if (Global.isNetworkConnected(getApplicationContext())) {
				mAdView = (AdView) findViewById(R.id.admob_banner);
				mAdView.setVisibility(View.VISIBLE);
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
				mAdView.loadAd(adRequest);
			}
		} catch (Exception e) {
		}

		requestNewInterstitial();

		relBorder = (RelativeLayout) findViewById(R.id.relBorder);
		relText = (RelativeLayout) findViewById(R.id.relAddText);
		relImg = (RelativeLayout) findViewById(R.id.relImg);
		// The background comes from Global.Stikerdone_bmp. Because it is drawn as relImg's
		// background, it is part of every capture of relImg.
		BitmapDrawable background = new BitmapDrawable(getResources(),
				Global.Stikerdone_bmp);
		relImg.setBackgroundDrawable(background);

		// The sorter view is built in code with no attributes. Clearing relText first leaves it as
		// the only child, so text items exist only inside it.
		photoSorter = new PhotoSorterView(this, null);
		relText.removeAllViews();
		relText.addView(photoSorter);

	}

	/**
	 * Created in onCreate and used by addTextView and the remove button. Both rely on onCreate
	 * having run first.
	 */
	PhotoSorterView photoSorter;

	/**
	 * onClick target shared by the screen's buttons and chosen by view id. Any id without a case
	 * does nothing.
	 */
	@SuppressLint("CutPasteId")
	public void BtnClick(View v) {

		switch (v.getId()) {

		case R.id.share:

			// Share hands the bitmap over through the static Global.share_bmp instead of an Intent
			// extra. The drawing cache is left enabled here, and onRestart turns it off when this
			// activity comes back.
			child_rel1 = findViewById(R.id.relImg);
			child_rel1.setDrawingCacheEnabled(true);
			Global.share_bmp = child_rel1.getDrawingCache();
			Intent in2 = new Intent(Add_Text.this, Share_Photo_Social.class);
			startActivity(in2);
			// Runs right after the share screen is launched. If no ad is loaded, showInterstitial
			// only requests one.
			showInterstitial();
			break;

		case R.id.save:

			child_rel1 = findViewById(R.id.relImg);
			child_rel1.setDrawingCacheEnabled(true);
			cpture_bmp = child_rel1.getDrawingCache();

			fieName = UUID.randomUUID().toString();
			// The quality value 50 has no effect on the output, because Bitmap.compress ignores
			// quality for the lossless PNG format that SaveImage uses.
			SaveImage(fieName, 50, cpture_bmp);
			child_rel1.setDrawingCacheEnabled(false);

			break;

		case R.id.removeText:

			// Removes every text item at once. This screen has no way to delete a single item.
			photoSorter.removeAllImages();
			if (firstRemoval) {
				firstRemoval = false;
				showInterstitial();
			}

			break;

		case R.id.addText:

			// A new dialog is built on each press. It offers a text field, a color swatch and 21
			// font buttons.
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.add_text_dialog);
			dialog.setCancelable(true);
			dialog.setTitle("Edit Your Name");

			final EditText editText = (EditText) dialog.findViewById(R.id.edt);
			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					// beforeTextChanged sees the text as it was before the edit. The toast
					// therefore fires whenever a change starts from 10 or more characters; for
					// example, typing the 11th character triggers it. The field still accepts the
					// character, and the cut to 10 happens when a font button is pressed.
					String edittexttt = editText.getText().toString();
					if (edittexttt.length() >= 10) {
						Toast.makeText(getApplicationContext(),
								"Only 10 charactor Allow !!", Toast.LENGTH_LONG)
								.show();
					}

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// The swatch's background shows the chosen color, giving feedback inside the dialog.
			final ImageView colorView = (ImageView) dialog
					.findViewById(R.id.imgColor);
			dialog.findViewById(R.id.imgColor).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {

							// The picker always opens on black, not on the current txtColor.
							AmbilWarnaDialog dialogt = new AmbilWarnaDialog(
									Add_Text.this, Color.BLACK,
									new OnAmbilWarnaListener() {

										@Override
										public void onOk(AmbilWarnaDialog dialog,
												int color) {

											// Stored in the activity field rather than in the
											// dialog, so the color carries over to later add-text
											// dialogs while this activity lives.
											txtColor = color;

											colorView.setBackgroundColor(txtColor);
										}

										@Override
										public void onCancel(
												AmbilWarnaDialog dialog) {
										}
									});
							dialogt.show();

						}
					});

			// Font button 0. Empty text shows a toast and keeps the dialog open. Otherwise the
			// text is cut to its first 10 characters, rendered with t_fonts[0], and the dialog is
			// closed. For example, "Happy Birthday" (14 characters) becomes "Happy Birt".
			dialog.findViewById(t_buttons[0]).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(Add_Text.this, "Add Text", Toast.LENGTH_SHORT)
										.show();
							} else {
								String gettexxx = editText.getText().toString();
								if (gettexxx.length() > 10) {
									gettexxx = gettexxx.substring(0, 10);
								}
								addTextView(gettexxx, 0);
								dialog.cancel();
							}
						}
					});
			// The same logic repeats for each remaining button. Each block differs only in the
			// index, which must match both the t_buttons entry it registers on and the argument
			// passed to addTextView.
			dialog.findViewById(t_buttons[1]).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(Add_Text.this, "Add Text", Toast.LENGTH_SHORT)
										.show();
							} else {
								String gettexxx = editText.getText().toString();
								if (gettexxx.length() > 10) {
									gettexxx = gettexxx.substring(0, 10);
								}
								addTextView(gettexxx, 1);
								dialog.cancel();
							}
						}
					});
			dialog.findViewById(t_buttons[2]).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(Add_Text.this, "Add Text", Toast.LENGTH_SHORT)
										.show();
							} else {
								String gettexxx = editText.getText().toString();
								if (gettexxx.length() > 10) {
									gettexxx = gettexxx.substring(0, 10);
								}
								addTextView(gettexxx, 2);
								dialog.cancel();
							}
						}
					});
			dialog.findViewById(t_buttons[3]).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(Add_Text.this, "Add Text", Toast.LENGTH_SHORT)
										.show();
							} else {
								String gettexxx = editText.getText().toString();
								if (gettexxx.length() > 10) {
									gettexxx = gettexxx.substring(0, 10);
								}
								addTextView(gettexxx, 3);
								dialog.cancel();
							}
						}
					});
			dialog.findViewById(t_buttons[4]).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(Add_Text.this, "Add Text", Toast.LENGTH_SHORT)
										.show();
							} else {
								String gettexxx = editText.getText().toString();
								if (gettexxx.length() > 10) {
									gettexxx = gettexxx.substring(0, 10);
								}
								addTextView(gettexxx, 4);
								dialog.cancel();
							}
						}
					});
			dialog.findViewById(t_buttons[5]).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(Add_Text.this, "Add Text", Toast.LENGTH_SHORT)
										.show();
							} else {
								String gettexxx = editText.getText().toString();
								if (gettexxx.length() > 10) {
									gettexxx = gettexxx.substring(0, 10);
								}
								addTextView(gettexxx, 5);
								dialog.cancel();
							}
						}
					});
			dialog.findViewById(t_buttons[6]).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(Add_Text.this, "Add Text", Toast.LENGTH_SHORT)
										.show();
							} else {
								String gettexxx = editText.getText().toString();
								if (gettexxx.length() > 10) {
									gettexxx = gettexxx.substring(0, 10);
								}
								addTextView(gettexxx, 6);
								dialog.cancel();
							}
						}
					});
			dialog.findViewById(t_buttons[7]).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(Add_Text.this, "Add Text", Toast.LENGTH_SHORT)
										.show();
							} else {
								String gettexxx = editText.getText().toString();
								if (gettexxx.length() > 10) {
									gettexxx = gettexxx.substring(0, 10);
								}
								addTextView(gettexxx, 7);
								dialog.cancel();
							}
						}
					});
			dialog.findViewById(t_buttons[8]).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(Add_Text.this, "Add Text", Toast.LENGTH_SHORT)
										.show();
							} else {
								String gettexxx = editText.getText().toString();
								if (gettexxx.length() > 10) {
									gettexxx = gettexxx.substring(0, 10);
								}
								addTextView(gettexxx, 8);
								dialog.cancel();
							}
						}
					});
			dialog.findViewById(t_buttons[9]).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(Add_Text.this, "Add Text", Toast.LENGTH_SHORT)
										.show();
							} else {
								String gettexxx = editText.getText().toString();
								if (gettexxx.length() > 10) {
									gettexxx = gettexxx.substring(0, 10);
								}
								addTextView(gettexxx, 9);
								dialog.cancel();
							}
						}
					});
			dialog.findViewById(t_buttons[10]).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(Add_Text.this, "Add Text", Toast.LENGTH_SHORT)
										.show();
							} else {
								String gettexxx = editText.getText().toString();
								if (gettexxx.length() > 10) {
									gettexxx = gettexxx.substring(0, 10);
								}
								addTextView(gettexxx, 10);
								dialog.cancel();
							}
						}
					});
			dialog.findViewById(t_buttons[11]).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(Add_Text.this, "Add Text", Toast.LENGTH_SHORT)
										.show();
							} else {
								String gettexxx = editText.getText().toString();
								if (gettexxx.length() > 10) {
									gettexxx = gettexxx.substring(0, 10);
								}
								addTextView(gettexxx, 11);
								dialog.cancel();
							}
						}
					});
			dialog.findViewById(t_buttons[12]).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(Add_Text.this, "Add Text", Toast.LENGTH_SHORT)
										.show();
							} else {
								String gettexxx = editText.getText().toString();
								if (gettexxx.length() > 10) {
									gettexxx = gettexxx.substring(0, 10);
								}
								addTextView(gettexxx, 12);
								dialog.cancel();
							}
						}
					});
			dialog.findViewById(t_buttons[13]).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(Add_Text.this, "Add Text", Toast.LENGTH_SHORT)
										.show();
							} else {
								String gettexxx = editText.getText().toString();
								if (gettexxx.length() > 10) {
									gettexxx = gettexxx.substring(0, 10);
								}
								addTextView(gettexxx, 13);
								dialog.cancel();
							}
						}
					});
			dialog.findViewById(t_buttons[14]).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(Add_Text.this, "Add Text", Toast.LENGTH_SHORT)
										.show();
							} else {
								String gettexxx = editText.getText().toString();
								if (gettexxx.length() > 10) {
									gettexxx = gettexxx.substring(0, 10);
								}
								addTextView(gettexxx, 14);
								dialog.cancel();
							}
						}
					});
			dialog.findViewById(t_buttons[15]).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(Add_Text.this, "Add Text", Toast.LENGTH_SHORT)
										.show();
							} else {
								String gettexxx = editText.getText().toString();
								if (gettexxx.length() > 10) {
									gettexxx = gettexxx.substring(0, 10);
								}
								addTextView(gettexxx, 15);
								dialog.cancel();
							}
						}
					});
			dialog.findViewById(t_buttons[16]).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(Add_Text.this, "Add Text", Toast.LENGTH_SHORT)
										.show();
							} else {
								String gettexxx = editText.getText().toString();
								if (gettexxx.length() > 10) {
									gettexxx = gettexxx.substring(0, 10);
								}
								addTextView(gettexxx, 16);
								dialog.cancel();
							}
						}
					});
			dialog.findViewById(t_buttons[17]).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(Add_Text.this, "Add Text", Toast.LENGTH_SHORT)
										.show();
							} else {
								String gettexxx = editText.getText().toString();
								if (gettexxx.length() > 10) {
									gettexxx = gettexxx.substring(0, 10);
								}
								addTextView(gettexxx, 17);
								dialog.cancel();
							}
						}
					});
			dialog.findViewById(t_buttons[18]).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(Add_Text.this, "Add Text", Toast.LENGTH_SHORT)
										.show();
							} else {
								String gettexxx = editText.getText().toString();
								if (gettexxx.length() > 10) {
									gettexxx = gettexxx.substring(0, 10);
								}
								addTextView(gettexxx, 18);
								dialog.cancel();
							}
						}
					});
			dialog.findViewById(t_buttons[19]).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(Add_Text.this, "Add Text", Toast.LENGTH_SHORT)
										.show();
							} else {
								String gettexxx = editText.getText().toString();
								if (gettexxx.length() > 10) {
									gettexxx = gettexxx.substring(0, 10);
								}
								addTextView(gettexxx, 19);
								dialog.cancel();
							}
						}
					});
			dialog.findViewById(t_buttons[20]).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (editText.getText().toString().equals("")) {
								Toast.makeText(Add_Text.this, "Add Text", Toast.LENGTH_SHORT)
										.show();
							} else {
								String gettexxx = editText.getText().toString();
								if (gettexxx.length() > 10) {
									gettexxx = gettexxx.substring(0, 10);
								}
								addTextView(gettexxx, 20);
								dialog.cancel();
							}
						}
					});
			// Shown only after all listeners are attached, so every button is active from the
			// first frame.
			dialog.show();
			
			break;
		}

	}

	/**
	 * Inserts the bitmap into the MediaStore images collection under the title "Title" and turns
	 * the returned content path into a Uri.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(
				inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Writes a PNG into DCIM/<app name>/ on external storage, asks the media scanner to index it,
	 * and then returns to FolderPhoto. The image written is a fresh capture of relImg taken inside
	 * this method and stored in cpture_bmp.
	 */
	private void SaveImage(String fieName, int quality, Bitmap bp) {

		String SCREENSHOTS_LOCATIONS = Environment.getExternalStorageDirectory()
				.toString() + "/DCIM/" + getApplicationContext().getResources().getString(R.string.app_name)+"/";

		View v1 = findViewById(R.id.relImg);
		v1.setDrawingCacheEnabled(true);
		cpture_bmp = v1.getDrawingCache();
		try {
			File sddir = new File(SCREENSHOTS_LOCATIONS);

			// On the first save, mkdirs creates the app folder along with any missing parent
			// folders.
			if (!sddir.exists()) {
				sddir.mkdirs();
			}

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			// The target file is built before it is created so that the scan intent can carry its
			// file Uri.
			File f = new File(SCREENSHOTS_LOCATIONS, fieName + ".png");
			Uri contentUri = Uri.fromFile(f);
			intent.setData(contentUri);
			f.createNewFile();
			// Opened in append mode. The name is a fresh UUID and createNewFile has just made an
			// empty file, so the append writes the whole PNG from the start.
			FileOutputStream fo = new FileOutputStream(f, true);
			// The bitmap is compressed into memory first, and the finished bytes are then written
			// to the file in one call.
			cpture_bmp.compress(Bitmap.CompressFormat.PNG, quality, bytes);

			fo.write(bytes.toByteArray());
			fo.close();
			// The broadcast is sent after the stream is closed, so the scanner sees the complete
			// file.
			sendBroadcast(intent);
			Toast.makeText(getApplicationContext(), "Image saved", Toast.LENGTH_SHORT).show();
			// CLEAR_TOP with SINGLE_TOP reuses a FolderPhoto instance already in the task and
			// drops the activities above it, including this one, instead of stacking a new copy.
			startActivity(new Intent(Add_Text.this, FolderPhoto.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
			showInterstitial();
			

		} catch (FileNotFoundException e) {
			// If writing fails, only a stack trace is printed. No toast, broadcast, navigation or
			// ad follows.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each entry pairs with t_fonts at the same index: the button t_buttons[i] in the dialog
	 * renders with t_fonts[i]. Both arrays hold 21 entries and must keep the same length and
	 * order, or addTextView picks the wrong font or indexes past the end.
	 */
	int t_buttons[] = { R.id.t1, R.id.t2, R.id.t3, R.id.t4, R.id.t5, R.id.t6,
			R.id.t7, R.id.t8, R.id.t9, R.id.t10, R.id.t11, R.id.t12, R.id.t13,
			R.id.t14, R.id.t15, R.id.t16, R.id.t17, R.id.t18, R.id.t19,
			R.id.t20, R.id.t22 };

	/**
	 * Asset file names passed to Typeface.createFromAsset. If an index names a file missing from
	 * assets, the typeface cannot be created and addTextView fails for that button.
	 */
	String t_fonts[] = { "mn1.otf", "mn2.ttf", "mn3.ttf", "mn4.ttf", "mn5.otf",
			"mn6.otf", "mn7.otf", "mn8.ttf", "mn9.otf", "mn10.ttf", "mn11.ttf",
			"mn.12ttf", "mn13.ttf", "mn14.otf", "mn15.ttf", "mn16.otf",
			"mn17.ttf", "mn18.ttf", "mn19.ttf", "mn20.ttf", "mn22.otf" };

	/**
	 * Renders txt to a transparent bitmap just big enough for it and adds that bitmap to the
	 * sorter view as a new movable item. Earlier items stay. The large 200 px text size gives a
	 * sharp source bitmap for the sorter view to scale.
	 */
	private void addTextView(String txt, int pos) {
		Typeface type = Typeface.createFromAsset(getAssets(), t_fonts[pos]);
		Paint paint = new Paint();
		paint.setTextSize(200f);
		paint.setTypeface(type);
		paint.setColor(txtColor);
		paint.setTextAlign(Align.LEFT);
		paint.setAntiAlias(true);

		// ascent() is negative, so its negation is the distance from the top to the baseline. For
		// example, an ascent of -185.6 gives int(186.1), which is 186.
		float baseline = (int) (-paint.ascent() + 0.5f);
		// Callers pass non-empty text only, because an empty string would give a width of 0, which
		// Bitmap.createBitmap rejects.
		int width = (int) (paint.measureText(txt) + 0.5f);
		// Adds the descent and 50 px of padding below the baseline. For example, a baseline of 186
		// and a descent of 48.8 give int(284.8), which is 284.
		int height = (int) (baseline + paint.descent() + 50f);

		// ARGB_8888 keeps the unpainted pixels transparent, so only the glyphs cover the image
		// once the item is added.
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(image);
		canvas.drawText(txt, 0, baseline, paint);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(
				getResources(), image);

		photoSorter.addImage(getApplicationContext(), bitmapDrawable);
	}

	/**
	 * Confirmation shown on back. Cancel keeps the user here, and done finishes the activity
	 * without saving.
	 */
	private void Without_Saving_Dialog() {

		final Dialog dialog = new Dialog(Add_Text.this);
		dialog.setContentView(R.layout.save_dialog_conform_back);

		dialog.setTitle("Save Alert..!!");

		TextView text = (TextView) dialog.findViewById(R.id.text);
		text.setText("Are you sure want to Back Without Saving ?");
		ImageView image = (ImageView) dialog.findViewById(R.id.image);
		image.setImageResource(R.drawable.appicon);

		Button btncancel = (Button) dialog.findViewById(R.id.btncancel);
		btncancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button btndone = (Button) dialog.findViewById(R.id.btndone);
		btndone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Add_Text.this.finish();
			}
		});

		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back closes this screen only through the dialog's
		// done button.
		Without_Saving_Dialog();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Turns off the drawing cache that share or save enabled, once the user returns. Before
		// any share or save, child_rel1 is still null, so nothing is done.
		if (child_rel1 != null) {
			child_rel1.setDrawingCacheEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		// System.gc only asks the runtime to collect garbage. It does not guarantee that memory is
		// freed.
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (mAdView != null) {
			// The banner is paused before super.onPause and resumed after super.onResume, so it
			// runs only while the activity is in the foreground.
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	private void showInterstitial() {
		// Show the ad if it's ready. Otherwise reload the ad.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			requestNewInterstitial();
		}
	}

	private void requestNewInterstitial() {
		// Skips the request when an ad is already loaded, so a ready ad is not replaced. It is
		// called from onCreate, from onAdClosed and from showInterstitial.
		if (!mInterstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
		}
	}
}
