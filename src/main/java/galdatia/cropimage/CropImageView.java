package galdatia.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted to the view with a crop rectangle over it. Dragging inside the rectangle
 * moves it; dragging a corner resizes it, held to the aspect ratio when one is set.
 */
public class CropImageView extends View {

	private static final float MIN_SIZE = 16;

	private Bitmap bitmap;
	private int aspectX, aspectY;
	private final RectF crop = new RectF(); // in bitmap pixels
	private final Paint border = new Paint();
	private final Paint shade = new Paint();
	private int corner = -1; // 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left; 4 moves
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(3);
		border.setColor(Color.WHITE);
		shade.setColor(0x88000000);
	}

	/** Starts with a centred rectangle of four fifths of the image, at the ratio if one is given. */
	public void setImage(Bitmap bitmap, int aspectX, int aspectY) {
		this.bitmap = bitmap;
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		float w = bitmap.getWidth() * 0.8f, h = bitmap.getHeight() * 0.8f;
		if (aspectX > 0 && aspectY > 0) {
			if (w * aspectY > h * aspectX) {
				w = h * aspectX / aspectY;
			} else {
				h = w * aspectY / aspectX;
			}
		}
		float left = (bitmap.getWidth() - w) / 2, top = (bitmap.getHeight() - h) / 2;
		crop.set(left, top, left + w, top + h);
		invalidate();
	}

	public Rect getCropRect() {
		Rect r = new Rect();
		crop.round(r);
		r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return r;
	}

	/** Bitmap to view: the image fitted and centred. */
	private Matrix toView() {
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		return m;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		Matrix m = toView();
		canvas.drawBitmap(bitmap, m, null);
		RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF shown = new RectF(crop);
		m.mapRect(image);
		m.mapRect(shown);
		canvas.drawRect(image.left, image.top, image.right, shown.top, shade);
		canvas.drawRect(image.left, shown.bottom, image.right, image.bottom, shade);
		canvas.drawRect(image.left, shown.top, shown.left, shown.bottom, shade);
		canvas.drawRect(shown.right, shown.top, image.right, shown.bottom, shade);
		canvas.drawRect(shown, border);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		Matrix inverse = new Matrix();
		toView().invert(inverse);
		float[] p = { event.getX(), event.getY() };
		inverse.mapPoints(p);
		// A corner is caught within 24 view pixels.
		float reach = inverse.mapRadius(24);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			float[][] corners = { { crop.left, crop.top }, { crop.right, crop.top },
					{ crop.right, crop.bottom }, { crop.left, crop.bottom } };
			corner = -1;
			for (int i = 0; i < 4 && corner < 0; i++) {
				if (Math.abs(p[0] - corners[i][0]) <= reach && Math.abs(p[1] - corners[i][1]) <= reach) {
					corner = i;
				}
			}
			if (corner < 0 && crop.contains(p[0], p[1])) {
				corner = 4;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (corner == 4) {
				float dx = Math.max(-crop.left, Math.min(p[0] - lastX, bitmap.getWidth() - crop.right));
				float dy = Math.max(-crop.top, Math.min(p[1] - lastY, bitmap.getHeight() - crop.bottom));
				crop.offset(dx, dy);
			} else if (corner >= 0) {
				resize(p[0], p[1]);
			}
			invalidate();
			break;
		default:
			corner = -1;
		}
		lastX = p[0];
		lastY = p[1];
		return true;
	}

	/** Moves the held corner to (x, y) in the image, the opposite corner staying put. */
	private void resize(float x, float y) {
		boolean left = corner == 0 || corner == 3, top = corner == 0 || corner == 1;
		float fixedX = left ? crop.right : crop.left, fixedY = top ? crop.bottom : crop.top;
		x = Math.max(0, Math.min(x, bitmap.getWidth()));
		y = Math.max(0, Math.min(y, bitmap.getHeight()));
		float w = Math.max(MIN_SIZE, Math.abs(x - fixedX)), h = Math.max(MIN_SIZE, Math.abs(y - fixedY));
		if (aspectX > 0 && aspectY > 0) {
			// The smaller side rules, so the rectangle stays inside the image.
			if (w * aspectY > h * aspectX) {
				w = h * aspectX / aspectY;
			} else {
				h = w * aspectY / aspectX;
			}
		}
		float l = left ? fixedX - w : fixedX, t = top ? fixedY - h : fixedY;
		crop.set(l, t, l + w, t + h);
	}
}
