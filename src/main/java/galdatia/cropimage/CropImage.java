/*
 * Loads the image at the given path scaled down toward the screen size and hands it to
 * CropImageView with the ratio. On Save it cuts the view's rectangle out of that decoded bitmap,
 * writes it over the original file as JPEG and also leaves it in Global.tmpbitmap. The caller then
 * gets RESULT_OK with the same path. A missing path, an unreadable image or a failed write ends
 * with RESULT_CANCELED and a toast; Discard ends with RESULT_CANCELED and no toast.
 */
package galdatia.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.bramerel.mixer.photo.grid.mixer.Global;
import com.bramerel.mixer.photo.grid.mixer.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image at the extra "image-path" and writes the crop back there. Extras "aspectX" and
 * "aspectY" hold the rectangle to a ratio; 0 leaves it free.
 */
public class CropImage extends Activity {

	private String path;
	private Bitmap bitmap;
	private CropImageView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		path = getIntent().getStringExtra("image-path");
		bitmap = path == null ? null : decodeForScreen(path);
		// A missing extra and a file BitmapFactory cannot read both end here, before the view is
		// set up, so the click handlers are never installed without a bitmap.
		if (bitmap == null) {
			Toast.makeText(this, "Could not open the image", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		cropView = (CropImageView) findViewById(R.id.crop_view);
		cropView.setImage(bitmap, getIntent().getIntExtra("aspectX", 0), getIntent().getIntExtra("aspectY", 0));

		findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/** Decodes at a power-of-two sample size that brings the image down to about the screen's size. */
	private Bitmap decodeForScreen(String file) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, bounds);
		// Sizes that are not positive mean the bounds pass could not read the file as an image.
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		DisplayMetrics screen = getResources().getDisplayMetrics();
		int longest = Math.max(screen.widthPixels, screen.heightPixels);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Doubles while the longest side would still be at least the screen's longest side after
		// halving. Example: a 4000 by 3000 photo on a screen whose longest side is 1920 stops at 2
		// and decodes at 2000 by 1500.
		while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= longest) {
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(file, options);
	}

	private void save() {
		Rect r = cropView.getCropRect();
		// The rectangle is in the decoded bitmap's pixels, so an image that was sampled down is
		// saved at its smaller size over the source file.
		Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
		try (FileOutputStream out = new FileOutputStream(path)) {
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Toast.makeText(this, "Could not save the image", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Set only after the write succeeded, so a failed save leaves the shared bitmap as it was.
		Global.tmpbitmap = cropped;
		setResult(RESULT_OK, new Intent().putExtra("image-path", path));
		finish();
	}
}
