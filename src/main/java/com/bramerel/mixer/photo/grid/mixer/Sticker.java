/*
 * Lets the user compose a picture on screen: a PhotoSorterView placed inside relText receives
 * stickers, emoji and a shaped photo, while relImg's background can be set to a picked color or to
 * a background image. The shape dialog takes a photo from the camera or gallery, copies it to a
 * temp file, sends it to CropImage, then cuts the decoded result with one of eight masks and puts
 * the matching frame behind it. The chosen shape index, shape color and a string snapshot of the
 * framed photo are kept in the "clock_position" preferences and read back each time they are
 * needed. Done captures relImg's drawing cache into Global.Stikerdone_bmp and opens Add_Text. An
 * interstitial ad is requested on create and again after each close, and is shown at a few steps.
 */
package com.bramerel.mixer.photo.grid.mixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import galdatia.adimages.zoom.PhotoSorterView;
import galdatia.cropimage.CropImage;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class Sticker extends Activity implements View.OnClickListener {

	/**
	 * Shared by the thumbnail strips in AddEmoji and AddStickers: stub, empty and error drawables,
	 * memory and disk caching, EXIF handling and RGB_565 decoding.
	 */
	DisplayImageOptions options;

	ImageView btn_done, btn_cap, btn_crown, btn_goggle, btn_mouth, btn_mustache;
	ImageView imageview, camara, gallery, btn_main, btn_undo;
	LinearLayout  linBottom, lin;

	TextView txt1;

	Dialog dialog;
	RelativeLayout mainbg, relImg, relText;

	private ImageView imgShape8,imgShape1, imgShape2, imgShape3, imgShape4,
			imgShape5, imgShape6, imgShape7, themecolor;

	/**
	 * Temp JPEG that serves as the camera's output file, as the destination of a gallery copy, as
	 * the path handed to CropImage, and as the file decoded after cropping.
	 */
	private File mFileTemp;

	/**
	 * bgColor keeps the last color confirmed in SetColorBG.
	 */
	int startflag = 0, bgColor = Color.BLACK;

	String path, bitmap_String;
	InterstitialAd mInterstitialAd;

	Bitmap bitmap = null, tmpbitmap;

	static Boolean for_reflection = false;

	Uri imageUri;
	BitmapFactory.Options localOptions;
	InputStream localInputStream1 = null;
	Boolean selectimgflg = false;

	private String img1;
	/**
	 * maskview is the shape index 0 to 7 read from the "maskview" preference; makeMaskImage
	 * reloads it from preferences rather than trusting this field.
	 */
	int maskview, saveimage = 1;

	/**
	 * Holds the view whose drawing cache was most recently enabled, so that onRestart can turn
	 * caching off again.
	 */
	View child_rel;
	/**
	 * Replaced whenever sp_clock is re-fetched; each put is followed by commit so that later reads
	 * of sp_clock see the value at once.
	 */
	private SharedPreferences.Editor editor;

	SharedPreferences sp_clock;

	PhotoSorterView photoSorter;

	/**
	 * Frame resource chosen by setBackgroun_Color; an index outside 0 to 7 leaves the previous
	 * value in place.
	 */
	int shape_dwable_int;
	ImageView btn_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stickers);

		// The listener reloads after every close, so the next showInterstitial call usually finds
		// a loaded ad.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {

				requestNewInterstitial();
			}
		});

		requestNewInterstitial();

		// The same mounted check runs again in takePicture to pick the capture Uri, so the camera
		// writes to the location this file points at.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}

		// The loader is a process-wide singleton, so it is configured only the first time any
		// screen needs it.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The file "clock_position" holds the shape index, shape color and shape snapshot.
		sp_clock = getApplicationContext().getSharedPreferences(
				"clock_position", MODE_PRIVATE);
		editor = sp_clock.edit();

		btn_cap = (ImageView) findViewById(R.id.btn_cap);
		btn_crown = (ImageView) findViewById(R.id.btn_crown);
		btn_goggle = (ImageView) findViewById(R.id.btn_goggle);
		btn_mouth = (ImageView) findViewById(R.id.btn_mouth);
		btn_mustache = (ImageView) findViewById(R.id.btn_mustache);
		btn_cancel = (ImageView) findViewById(R.id.btn_cancel);
		btn_undo = (ImageView) findViewById(R.id.btn_undo);
		btn_done = (ImageView) findViewById(R.id.btn_done);
		btn_main = (ImageView) findViewById(R.id.btn_main);
		relImg = (RelativeLayout) findViewById(R.id.relImg);
		relText = (RelativeLayout) findViewById(R.id.relAddText);
		linBottom = (LinearLayout) findViewById(R.id.linBottom);

		// Built in code with no attributes and made the only child of relText, replacing whatever
		// the layout put there.
		photoSorter = new PhotoSorterView(this, null);
		relText.removeAllViews();
		relText.addView(photoSorter);

		btn_cap.setOnClickListener(this);
		btn_crown.setOnClickListener(this);
		btn_goggle.setOnClickListener(this);
		btn_mouth.setOnClickListener(this);
		btn_mustache.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_undo.setOnClickListener(this);
		btn_done.setOnClickListener(this);
		btn_main.setOnClickListener(this);
		linBottom.setOnClickListener(this);

		float x = 1, y = 0.7f;
		ScaleAnimation scaleAnimation = new ScaleAnimation(x, y, x, y,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(500);

		scaleAnimation.setInterpolator(new LinearInterpolator());

		scaleAnimation.setRepeatCount(Animation.INFINITE);

		// Restores the shape snapshot stored under "shape_photo" by the dialog, so the last framed
		// photo reappears on the canvas when the screen opens; with nothing stored, the literal
		// "img1" is passed to Global.StringToBitMap.
		String img1 = sp_clock.getString("shape_photo", "img1");

		BitmapDrawable ob = new BitmapDrawable(getResources(),
				Global.StringToBitMap(img1));

		photoSorter.addImage(getApplicationContext(), ob);

	}

	/**
	 * Tints the current shape's frame and sets it as txt1's background. LightingColorFilter(0,
	 * color) multiplies each RGB channel by zero and adds the color while leaving alpha unchanged,
	 * so with 0xFF00FF00 every visible frame pixel turns pure green and the transparent areas stay
	 * transparent. It is called only from Shap_Dialog and its listeners, after txt1 has been
	 * bound; any failure is printed and ignored.
	 */
	private void setBackgroun_Color(int color) {

		LightingColorFilter myfilter = new LightingColorFilter(0,
				color);
		Paint mypaint = new Paint();
		mypaint.setColorFilter(myfilter);
		try {

			// The index maps to frame, frame2 … frame8 in order, the same order makeMaskImage uses
			// for its frames.
			int shape_number = sp_clock.getInt("maskview", 0);
			if (shape_number == 0) {
				shape_dwable_int = R.drawable.frame;
			} else if (shape_number == 1) {
				shape_dwable_int = R.drawable.frame2;
			} else if (shape_number == 2) {
				shape_dwable_int = R.drawable.frame3;
			} else if (shape_number == 3) {
				shape_dwable_int = R.drawable.frame4;
			} else if (shape_number == 4) {
				shape_dwable_int = R.drawable.frame5;
			} else if (shape_number == 5) {
				shape_dwable_int = R.drawable.frame6;
			} else if (shape_number == 6) {
				shape_dwable_int = R.drawable.frame7;
			} else if (shape_number == 7) {
				shape_dwable_int = R.drawable.frame8;
			}

			// Resource bitmaps are immutable, so the frame is copied to a mutable ARGB_8888 bitmap
			// before a Canvas can draw on it.
			Bitmap frame = BitmapFactory.decodeResource(
					getResources(), shape_dwable_int);

			// convert that to mutable. So we can now draw on it.
			Bitmap mutableBitmap = frame.copy(
					Bitmap.Config.ARGB_8888, true);

			Canvas c = new Canvas(mutableBitmap);
			c.drawBitmap(mutableBitmap, 0, 0, mypaint);

			BitmapDrawable ob = new BitmapDrawable(mutableBitmap);
			txt1.setBackgroundDrawable(ob);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on the view id. Each tool button clears the adlayout strip before it fills the
	 * strip or opens a dialog, so only one strip of choices is shown at a time.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cap) {

			// The dialog opens first; the bottom bar then collapses and btn_main appears so that
			// the user can bring the bar back.
			Shap_Dialog();
			linBottom.setVisibility(View.GONE);
			btn_main.setVisibility(View.VISIBLE);

			lin = (LinearLayout) findViewById(R.id.adlayout);
			lin.removeAllViews();

		} else if (v.getId() == R.id.btn_crown) {
			lin = (LinearLayout) findViewById(R.id.adlayout);
			lin.removeAllViews();
			// Crown and mustache both go through AddEmoji with different arrays, which add images
			// to the canvas; goggle goes through AddStickers, which sets relImg's background
			// instead.
			AddEmoji(Global.emoji);

		} else if (v.getId() == R.id.btn_goggle) {
			lin = (LinearLayout) findViewById(R.id.adlayout);
			lin.removeAllViews();
			AddStickers(Global.bg);

		} else if (v.getId() == R.id.btn_mouth) {
			SetColorBG();

			lin = (LinearLayout) findViewById(R.id.adlayout);
			lin.removeAllViews();

		} else if (v.getId() == R.id.btn_mustache) {
			lin = (LinearLayout) findViewById(R.id.adlayout);
			lin.removeAllViews();
			AddEmoji(Global.Text);

		} else if (v.getId() == R.id.btn_cancel) {

			finish();
		} else if (v.getId() == R.id.btn_done) {

			// Caching stays enabled after this call and onRestart turns it off when the user comes
			// back, so the bitmap handed over is relImg's own drawing cache.
			child_rel = findViewById(R.id.relImg);
			child_rel.setDrawingCacheEnabled(true);
			Global.Stikerdone_bmp = child_rel.getDrawingCache();

			Intent i = new Intent(Sticker.this, Add_Text.class);
			startActivity(i);
			// The ad is requested to show after Add_Text has been started, so it appears over the
			// next screen.
			showInterstitial();

		} else if (v.getId() == R.id.btn_undo) {
			photoSorter.removeImage();

		} else if (v.getId() == R.id.btn_main) {
			linBottom.setVisibility(View.VISIBLE);
			btn_main.setVisibility(View.GONE);

			// Only the first reopen of the menu tries to show an ad; later taps only switch the
			// two bars.
			if (firstMenuReopen) {
				firstMenuReopen = false;
				showInterstitial();
			}

		}
	}

	/**
	 * True until the first tap on btn_main has tried to show an ad.
	 */
	boolean firstMenuReopen = true;

	/**
	 * Opens a color picker that starts at black. OK stores the color, paints relImg, collapses the
	 * bar and tries to show an ad; Cancel changes nothing.
	 */
	private void SetColorBG() {

		AmbilWarnaDialog dialog1 = new AmbilWarnaDialog(Sticker.this, Color.BLACK, new OnAmbilWarnaListener() {
			public void onOk(AmbilWarnaDialog dialog1, int color) {
				bgColor = color;
				relImg.setBackgroundColor(bgColor);
				linBottom.setVisibility(View.GONE);
				btn_main.setVisibility(View.VISIBLE);
				showInterstitial();
			}

			public void onCancel(AmbilWarnaDialog dialog1) {
				// cancel was selected by the user
			}
		});

		dialog1.show();
	}

	/**
	 * Fills the adlayout strip with one square thumbnail per resource id. Each side is one eighth
	 * of the display height, so a 1920 px tall screen gives 240 px squares. Tapping a thumbnail
	 * decodes the full resource, adds it to photoSorter, clears the strip and collapses the bar.
	 */
	@SuppressLint("NewApi")
	private void AddEmoji(final int[] caps) {

		lin = (LinearLayout) findViewById(R.id.adlayout);
		lin.removeAllViews();
		for (int i = 0; i < caps.length; i++) {

			final ImageView imageView1 = new ImageView(Sticker.this);
			imageView1.setPadding(8, 8, 8, 8);

			// The display size is read on every pass but gives the same value each time.
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int height = size.y;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height / 8, height / 8);
			imageView1.setLayoutParams(params);

			// The tag carries the resource id for the click listener, which unboxes it with an
			// Integer cast.
			imageView1.setTag(caps[i]);
			ImageLoader.getInstance().displayImage("drawable://" + caps[i],
					imageView1, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total) {
						}
					});

			lin.addView(imageView1);

			imageView1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					int cappositions = (Integer) imageView1.getTag();
					Bitmap temp_bmp = BitmapFactory.decodeResource(
							getResources(), cappositions);

					BitmapDrawable bd = new BitmapDrawable(getResources(),
							temp_bmp);

					photoSorter.addImage(getApplicationContext(), bd);
					lin.removeAllViews();

					linBottom.setVisibility(View.GONE);
					btn_main.setVisibility(View.VISIBLE);

				}
			});
		}
	}

	/**
	 * Same strip as AddEmoji, except that a tap sets the decoded image as relImg's background,
	 * stretched to the view, instead of adding it to the canvas.
	 */
	@SuppressLint("NewApi")
	private void AddStickers(final int[] caps) {

		lin = (LinearLayout) findViewById(R.id.adlayout);
		lin.removeAllViews();
		for (int i = 0; i < caps.length; i++) {

			final ImageView imageView1 = new ImageView(Sticker.this);
			imageView1.setPadding(8, 8, 8, 8);

			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int height = size.y;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height / 8, height / 8);
			imageView1.setLayoutParams(params);

			imageView1.setTag(caps[i]);
			ImageLoader.getInstance().displayImage("drawable://" + caps[i],
					imageView1, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total) {
						}
					});

			lin.addView(imageView1);

			imageView1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					int cappositions = (Integer) imageView1.getTag();
					Bitmap temp_bmp = BitmapFactory.decodeResource(
							getResources(), cappositions);
					BitmapDrawable bd = new BitmapDrawable(getResources(),
							temp_bmp);

					relImg.setBackgroundDrawable(bd);
					lin.removeAllViews();

					linBottom.setVisibility(View.GONE);
					btn_main.setVisibility(View.VISIBLE);

				}
			});
		}
	}

	/**
	 * Back asks for confirmation in Without_Saving_Dialog instead of leaving at once.
	 */
	@Override
	public void onBackPressed() {
		Without_Saving_Dialog();
	}

	/**
	 * Builds the shape dialog. Each of the eight shape buttons commits its index, re-tints the
	 * frame with the saved "shapecolor" (white by default) and redraws the masked preview from
	 * Global.tmpbitmap. Camera and gallery start the pick-then-crop flow, the theme button saves a
	 * new color, and tapping mainLayout1 stores a snapshot of the framed photo and adds it to the
	 * canvas.
	 */
	private void Shap_Dialog() {
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.shape_images);
		dialog.setTitle("Add New Shape..!!");

		// Preferences and editor are fetched again here, so the listeners below write through this
		// editor.
		sp_clock = getApplicationContext().getSharedPreferences(
				"clock_position", MODE_PRIVATE);

		editor = sp_clock.edit();

		RelativeLayout relativeLayout = (RelativeLayout) dialog
				.findViewById(R.id.mainLayout1);
		imgShape1 = (ImageView) dialog.findViewById(R.id.imgShape1);
		imgShape2 = (ImageView) dialog.findViewById(R.id.imgShape2);
		imgShape3 = (ImageView) dialog.findViewById(R.id.imgShape3);
		imgShape4 = (ImageView) dialog.findViewById(R.id.imgShape4);
		imgShape5 = (ImageView) dialog.findViewById(R.id.imgShape5);
		imgShape6 = (ImageView) dialog.findViewById(R.id.imgShape6);
		imgShape7 = (ImageView) dialog.findViewById(R.id.imgShape7);
		imgShape8 = (ImageView) dialog.findViewById(R.id.imgShape8);

		imageview = (ImageView) dialog.findViewById(R.id.imageView1);
		camara = (ImageView) dialog.findViewById(R.id.camara);
		gallery = (ImageView) dialog.findViewById(R.id.gallery);
		themecolor = (ImageView) dialog.findViewById(R.id.themecolor);
		txt1 = (TextView) dialog.findViewById(R.id.txt1);

		img1 = sp_clock.getString("my_photo", "img1");
		maskview = sp_clock.getInt("maskview", 0);

		themecolor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				AmbilWarnaDialog dialog1 = new AmbilWarnaDialog(Sticker.this,
						Color.GREEN, new OnAmbilWarnaListener() {
							public void onOk(AmbilWarnaDialog dialog1,
											 int color) {

								// The tint is applied at once, and the color is saved so that
								// later shape changes reuse it through the "shapecolor" read.
								setBackgroun_Color(color);
								editor.putInt("shapecolor", color);
								editor.commit();

							}

							public void onCancel(AmbilWarnaDialog dialog1) {
								// cancel was selected by the user
							}
						});

				dialog1.show();
			}
		});

		relativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				 // Snapshots the dialog's frameimg from its drawing cache and stores it as a
				 // string under "shape_photo"; it is then read back and decoded, so the canvas
				 // gets the same stored form that onCreate restores next time.
				 child_rel = dialog
				 .findViewById(R.id.frameimg);

				child_rel.setDrawingCacheEnabled(true);
				Global.shapebmp = child_rel.getDrawingCache();

				String ui = Global.BitMapToString(Global.shapebmp);
				editor.putString("shape_photo", ui);
				editor.commit();

				Toast.makeText(getApplicationContext(),
						"Touch to move your photo anywhere to set in screen",
						Toast.LENGTH_SHORT).show();

				sp_clock = getApplicationContext().getSharedPreferences(
						"clock_position", MODE_PRIVATE);
				editor = sp_clock.edit();

				String img1 = sp_clock.getString("shape_photo", "img1");

				BitmapDrawable ob = new BitmapDrawable(getResources(),
						Global.StringToBitMap(img1));
				photoSorter.addImage(getApplicationContext(), ob);

				dialog.dismiss();
			}
		});



		imgShape1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The index must be committed before makeMaskImage runs, because makeMaskImage
				// reads "maskview" from preferences and takes no index parameter.
				editor.putInt("maskview", 0);
				editor.commit();
				img1 = sp_clock.getString("my_photo", "img1");
				setBackgroun_Color(sp_clock.getInt("shapecolor", Color.WHITE));

				makeMaskImage(imageview, Global.tmpbitmap);
			}
		});

		imgShape2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				editor.putInt("maskview", 1);
				editor.commit();
				img1 = sp_clock.getString("my_photo", "img1");
				setBackgroun_Color(sp_clock.getInt("shapecolor", Color.WHITE));
				makeMaskImage(imageview, Global.tmpbitmap);
			}
		});

		imgShape3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				editor.putInt("maskview", 2);
				editor.commit();
				img1 = sp_clock.getString("my_photo", "img1");
				setBackgroun_Color(sp_clock.getInt("shapecolor", Color.WHITE));
				makeMaskImage(imageview, Global.tmpbitmap);
			}
		});

		imgShape4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				editor.putInt("maskview", 3);
				editor.commit();
				img1 = sp_clock.getString("my_photo", "img1");
				setBackgroun_Color(sp_clock.getInt("shapecolor", Color.WHITE));
				makeMaskImage(imageview, Global.tmpbitmap);
			}
		});
		imgShape5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				editor.putInt("maskview", 4);
				editor.commit();
				img1 = sp_clock.getString("my_photo", "img1");
				setBackgroun_Color(sp_clock.getInt("shapecolor", Color.WHITE));
				makeMaskImage(imageview, Global.tmpbitmap);
			}
		});
		imgShape6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				editor.putInt("maskview", 5);
				editor.commit();
				img1 = sp_clock.getString("my_photo", "img1");
				setBackgroun_Color(sp_clock.getInt("shapecolor", Color.WHITE));
				makeMaskImage(imageview, Global.tmpbitmap);
			}
		});

		imgShape7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				editor.putInt("maskview", 6);
				editor.commit();
				img1 = sp_clock.getString("my_photo", "img1");
				setBackgroun_Color(sp_clock.getInt("shapecolor", Color.WHITE));
				makeMaskImage(imageview, Global.tmpbitmap);
			}
		});

		imgShape8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				editor.putInt("maskview", 7);
				editor.commit();
				img1 = sp_clock.getString("my_photo", "img1");
				setBackgroun_Color(sp_clock.getInt("shapecolor", Color.WHITE));
				makeMaskImage(imageview, Global.tmpbitmap);
			}
		});

		// Draws the first preview when the dialog opens; if no photo has been cropped yet,
		// makeMaskImage falls back to a transparent drawable, so the frame shows on its own.
		img1 = sp_clock.getString("my_photo", "img1");
		setBackgroun_Color(sp_clock.getInt("shapecolor", Color.WHITE));
		makeMaskImage(imageview, Global.tmpbitmap);

		// When "my_photo" holds anything other than the sentinel "img1", the preview is drawn
		// again with the same arguments.
		if (!img1.equalsIgnoreCase("img1")) {
			makeMaskImage(imageview, Global.tmpbitmap);
		}

		camara.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				takePicture();
			}
		});

		gallery.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openGallery();
			}
		});

		if (Global.tmpbitmap != null) {
			makeMaskImage(imageview, Global.tmpbitmap);
		}
		dialog.show();
	}

	/**
	 * Stretches the source bitmap to half the screen size in each direction inside a circular
	 * clip. On a 1080x1920 screen the result is 540x960, with a circle centred at (269.5, 479.5)
	 * and radius 270, and the area outside the circle left transparent. Any exception is
	 * swallowed, leaving a partly drawn bitmap, or null if the allocation failed.
	 */
	public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
		Bitmap targetBitmap = null;
		try {
			int targetWidth = getResources().getDisplayMetrics().widthPixels / 2;
			int targetHeight = getResources().getDisplayMetrics().heightPixels / 2;
			targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(targetBitmap);
			Path path = new Path();
			path.addCircle(((float) targetWidth - 1) / 2,
					((float) targetHeight - 1) / 2,
					(Math.min(((float) targetWidth),
							((float) targetHeight)) / 2), Path.Direction.CCW);
			canvas.clipPath(path);
			canvas.drawBitmap(scaleBitmapImage,
					new Rect(0, 0, scaleBitmapImage.getWidth(),
							scaleBitmapImage.getHeight()), new Rect(0, 0,
							targetWidth, targetHeight), null);
		} catch (Exception e) {
		}
		return targetBitmap;
	}

	/**
	 * Reads the file-path DATA column from the first row of a managed query on the Uri.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Decodes in two passes: the first reads only the bounds, and the second decodes with a
	 * power-of-two sample size. The size is halved while both halves stay at or above 140: a
	 * 1000x800 image goes to 500x400, then to 250x200, and stops because 125 is below 140, so the
	 * scale is 4. The stream is opened twice because the first pass consumes it.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws IOException {

		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
			BitmapFactory.decodeStream(in, null, o);
		}

		// The new size we want to scale to
		final int REQUIRED_SIZE = 140;

		// Find the correct scale value. It should be the power of 2.
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		while (true) {
			if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
			return BitmapFactory.decodeStream(in, null, o2);
		}
	}

	/**
	 * Returns null when the query yields no cursor; otherwise it returns the DATA column of the
	 * first row.
	 */
	public String getPath(Uri uri) {
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}
		return path;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
		}
		if (tmpbitmap != null) {
			bitmap.recycle();
		}
	}

	@SuppressWarnings("unused")
	public static Bitmap decodeBase64(String input) {
		// The bitmap is null when the bytes are not a decodable image.
		byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
		return BitmapFactory
				.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

	/**
	 * Decodes through a file descriptor at half size in each direction (inSampleSize 2, so
	 * 2000x1500 becomes about 1000x750). A missing file returns null, and the descriptor is closed
	 * in the finally block whether or not decoding succeeded.
	 */
	public Bitmap readBitmap(Uri selectedImage) {
		Bitmap bm = null;
		AssetFileDescriptor fileDescriptor = null;
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inSampleSize = 2;
		try {
			fileDescriptor = getContentResolver().openAssetFileDescriptor(
					selectedImage, "r");
			bm = BitmapFactory.decodeFileDescriptor(
					fileDescriptor.getFileDescriptor(), null, bfo);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileDescriptor != null)
					fileDescriptor.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bm;
	}

	// Cuts the photo to the selected shape mask and puts the shape frame behind it
	@SuppressLint("InlinedApi")
	public void makeMaskImage(ImageView imageView, Bitmap bitmap) {

		// With no photo, a transparent drawable stands in, so the preview shows only the shape and
		// frame.
		if (bitmap == null) {

			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.trans);

		}
		int maskdrow, maskframe;
		// Indexes 0 to 7 pick the matching mask and frame; any other stored value falls back to
		// mask_1 and frame.
		maskview = sp_clock.getInt("maskview", 0);
		saveimage = sp_clock.getInt("saveimage", 0);

		if (maskview == 0) {
			maskdrow = R.drawable.mask_1;
			maskframe = R.drawable.frame;
		} else if (maskview == 1) {
			maskdrow = R.drawable.mask_2;
			maskframe = R.drawable.frame2;
		} else if (maskview == 2) {
			maskdrow = R.drawable.mask_3;
			maskframe = R.drawable.frame3;
		} else if (maskview == 3) {
			maskdrow = R.drawable.mask_4;
			maskframe = R.drawable.frame4;
		} else if (maskview == 4) {
			maskdrow = R.drawable.mask_5;
			maskframe = R.drawable.frame5;
		} else if (maskview == 5) {
			maskdrow = R.drawable.mask_6;
			maskframe = R.drawable.frame6;
		} else if (maskview == 6) {
			maskdrow = R.drawable.mask_7;
			maskframe = R.drawable.frame7;
		} else if (maskview == 7) {
			maskdrow = R.drawable.mask_8;
			maskframe = R.drawable.frame8;
		} else {
			maskdrow = R.drawable.mask_1;
			maskframe = R.drawable.frame;
		}

		Bitmap mask = BitmapFactory.decodeResource(getResources(), maskdrow);
		// The photo is stretched to exactly the mask's size without filtering, so its aspect ratio
		// is not kept.
		Bitmap workingBitmap = Bitmap.createScaledBitmap(bitmap,
				mask.getWidth(), mask.getHeight(), false);
		Bitmap bmpMaskedImage = Bitmap.createBitmap(mask.getWidth(),
				mask.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bmpMaskedImage);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the photo already drawn and multiplies its alpha by the mask's alpha, so
		// the photo survives only where the mask is opaque and turns transparent everywhere else.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(workingBitmap, 0, 0, null);
		canvas.drawBitmap(mask, 0, 0, paint);
		paint.setXfermode(null);
		// A null view falls back to the dialog's imageView1, which requires that Shap_Dialog has
		// already created the dialog.
		if (imageView == null) {
			saveimage = sp_clock.getInt("saveimage", 1);
			ImageView images1 = (ImageView) dialog.findViewById(R.id.imageView1);
			images1.setImageBitmap(bmpMaskedImage);
			images1.setScaleType(ScaleType.FIT_XY);
			// The frame is set as the background, so it is drawn behind the masked photo.
			images1.setBackgroundResource(maskframe);
		} else {
			imageView.setImageBitmap(bmpMaskedImage);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setBackgroundResource(maskframe);
		}
	}

	/**
	 * A view that has not been measured yet is measured, laid out at the origin and then drawn;
	 * otherwise its current size and bounds are used. Bitmap.createBitmap throws if the width or
	 * height comes out as zero.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		Bitmap bitmap;
		if (v.getMeasuredHeight() <= 0) {
			v.measure(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			bitmap = Bitmap.createBitmap(v.getMeasuredWidth(),
					v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			v.draw(c);
		} else {
			bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			v.draw(c);
		}
		return bitmap;
	}

	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

	/**
	 * Request codes that onActivityResult uses to tell the gallery, camera and crop results apart.
	 */
	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public static final int REQUEST_CODE_CROP_IMAGE = 0x3;

	public static final String TAG = "Act_Camera_Gallary";

	/**
	 * Asks a camera app to write to mFileTemp when storage is mounted, otherwise to
	 * InternalStorageContentProvider.CONTENT_URI. If no camera app exists, the failure is only
	 * logged.
	 */
	private void takePicture() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		try {
			Uri mImageCaptureUri = null;
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mImageCaptureUri = Uri.fromFile(mFileTemp);
			} else {
				mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);

			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		} catch (ActivityNotFoundException e) {
			Log.d(TAG, "cannot take picture", e);
		}
	}

	private void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}

	/**
	 * Sets Global.shapeordirectcrop to 1 before launching CropImage on the temp file, with scaling
	 * on and both aspect values 0.
	 */
	private void startCropImage() {
		Global.shapeordirectcrop = 1;
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", mFileTemp.getPath());
		intent.putExtra("scale", true);

		intent.putExtra("aspectX", 0);
		intent.putExtra("aspectY", 0);

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * Any result other than OK returns early without calling super. A gallery pick is copied into
	 * mFileTemp and then cropped; a camera shot has already been written there, so it goes
	 * straight to cropping; a crop result with no "image-path" extra is dropped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case REQUEST_CODE_GALLERY:

				try {
					InputStream inputStream = getContentResolver()
							.openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(
							mFileTemp);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();

					startCropImage();

				} catch (Exception e) {

					Log.e(TAG, "Error while creating temp file", e);
				}

				break;
			case REQUEST_CODE_TAKE_PICTURE:
				startCropImage();
				break;
			case REQUEST_CODE_CROP_IMAGE:

				String path = data.getStringExtra("image-path");
				if (path == null) {

					return;
				}

				// Decodes mFileTemp rather than the returned path; the preview then uses
				// Global.tmpbitmap on its later redraws.
				Global.tmpbitmap = BitmapFactory.decodeFile(mFileTemp.getPath());

				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Copies in 1 KB chunks until read returns -1; it does not close either stream, so the caller
	 * must close both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Confirmation dialog: the cancel button only dismisses it, while the done button dismisses it
	 * and finishes the activity.
	 */
	private void Without_Saving_Dialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.save_dialog_conform_back);
		dialog.setTitle("Save Alert..!!");

		TextView text = (TextView) dialog.findViewById(R.id.text);
		text.setText("Are you sure want to Back Without Saving ?");
		ImageView image = (ImageView) dialog.findViewById(R.id.image);
		image.setImageResource(R.drawable.appicon);

		Button dialogButton1 = (Button) dialog.findViewById(R.id.btncancel);
		dialogButton1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button dialogButton = (Button) dialog.findViewById(R.id.btndone);
		// if button is clicked, close the dialog and leave the screen
		dialogButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				finish();

			}
		});

		dialog.show();
	}

	/**
	 * Turns off the drawing cache enabled by Done or by the shape snapshot, and redraws the shape
	 * preview when a cropped photo exists and the dialog's preview view has been bound.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		if (child_rel != null)
			child_rel.setDrawingCacheEnabled(false);

		if (Global.tmpbitmap != null) {
			if (imageview != null)
				makeMaskImage(imageview, Global.tmpbitmap);
		}

	}

	/**
	 * Shows the ad if one is loaded; otherwise starts a load, so that a later call can show it.
	 */
	private void showInterstitial() {
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			requestNewInterstitial();
		}
	}

	/**
	 * Skips the request when an ad is already loaded; it needs mInterstitialAd, which is set at
	 * the start of onCreate.
	 */
	private void requestNewInterstitial() {
		if (!mInterstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
		}

	}
}
