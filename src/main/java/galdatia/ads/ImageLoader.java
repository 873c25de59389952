package galdatia.ads;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/** Sets the image at a URL on the view, loaded and cached by Picasso, as the gift icons are. */
public class ImageLoader {

	private final Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void DisplayImage(String url, ImageView imageView) {
		if (url == null) {
			return;
		}
		Picasso.with(context).load(url).into(imageView);
	}
}
