/*
 * Shows the files in the app's DCIM folder as a grid of square thumbnails, newest first. onCreate
 * lists the folder once and sorts it by modification time. It hands the array to an ArrayAdapter
 * whose getView builds or reuses an ImageView, sizes it to THUMB_SIZE on both sides and fills it
 * from decodeSmall. decodeSmall reads the image bounds first and then decodes at a reduced sample
 * size.
 */
package com.bramerel.mixer.photo.grid.mixer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/** The images saved in DCIM/<app_name>/, newest first. */
public class FolderPhoto extends Activity {

	/**
	 * Side in pixels of each grid cell, and the lower limit decodeSmall keeps both decoded sides
	 * at or above when it shrinks an image.
	 */
	private static final int THUMB_SIZE = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.folder_photo);

		File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/" + getString(R.string.app_name));
		File[] files = folder.listFiles();
		// listFiles returns null when the folder does not exist or cannot be read; an empty array
		// gives an empty grid instead of a crash.
		if (files == null) {
			files = new File[0];
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Comparing b before a puts the largest lastModified first; Long.compare also
				// avoids the overflow that subtracting two longs could give.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});

		GridView grid = (GridView) findViewById(R.id.grid);
		// The resource id 0 is never inflated, because getView is overridden and builds each cell
		// in code.
		grid.setAdapter(new ArrayAdapter<File>(this, 0, files) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView view = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
				view.setLayoutParams(new AbsListView.LayoutParams(THUMB_SIZE, THUMB_SIZE));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setImageBitmap(decodeSmall(getItem(position)));
				return view;
			}
		});
	}

	/** Decodes at the largest power-of-two sample size that keeps both sides at THUMB_SIZE or more. */
	private static Bitmap decodeSmall(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int sample = 1;
		// Example: a 1000 by 800 photo doubles to 2 (500 by 400), then to 4 (250 by 200), and
		// stops because 125 is below 200, so it decodes at 250 by 200. If the file is no image the
		// bounds are not positive, the loop never runs, and the second decode returns null, which
		// leaves the cell empty.
		while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
