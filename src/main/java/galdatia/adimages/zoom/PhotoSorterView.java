/*
 * Holds a list of drawables on a canvas, each with its own centre, scale and rotation in degrees.
 * addImage fits a new drawable into the box given by NewItemBox and appends it. onDraw paints the
 * list in order, so later items cover earlier ones. onTouchEvent hit-tests from the end of the
 * list on ACTION_DOWN and keeps that item in touched until the gesture ends. One-finger moves
 * change its centre; two-finger moves change its scale and angle against values saved when the
 * second finger came down.
 */
package galdatia.adimages.zoom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Canvas of movable images: one finger drags the topmost item under it, two fingers scale and
 * rotate it. Items are drawn in the order they were added.
 */
public class PhotoSorterView extends View {

	private static class Item {
		Drawable drawable;
		int width, height;
		float centerX, centerY, scale, angle;

		/**
		 * Undoes the item's transform on the point: shift to the centre, rotate by minus the
		 * angle, divide by the scale, then test against half the unscaled size. Example: centre
		 * (100, 100), angle 90, scale 1, size 200 by 50; the point (100, 180) maps to (80, 0),
		 * which is inside the 100 by 25 half-box.
		 */
		boolean contains(float x, float y) {
			double rad = Math.toRadians(-angle);
			float dx = x - centerX, dy = y - centerY;
			double localX = (dx * Math.cos(rad) - dy * Math.sin(rad)) / scale;
			double localY = (dx * Math.sin(rad) + dy * Math.cos(rad)) / scale;
			return Math.abs(localX) <= width / 2f && Math.abs(localY) <= height / 2f;
		}
	}

	private final ArrayList<Item> items = new ArrayList<Item>();
	private Item touched;
	private float lastX, lastY;
	/**
	 * Snapshot taken when the second finger lands; each two-finger move sets scale and angle from
	 * the whole gesture so far rather than adding up small steps.
	 */
	private float startDistance, startFingerAngle, startScale, startAngle;

	public PhotoSorterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds the drawable on top, in the starting box of NewItemBox, keeping its aspect. */
	public void addImage(Context context, Drawable drawable) {
		int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
		// Drawables without a positive intrinsic size are skipped, which also keeps the divisions
		// below from dividing by zero.
		if (w <= 0 || h <= 0) {
			return;
		}
		Item item = new Item();
		item.drawable = drawable;
		item.width = w;
		item.height = h;
		// The smaller ratio keeps the aspect. A 500 by 250 drawable in the default 250 by 250 box
		// gets scale 0.5 and shows at 250 by 125; its centre lands at (175, 112.5), so its
		// top-left corner sits on (x1, y1).
		item.scale = Math.min((float) NewItemBox.width1 / w, (float) NewItemBox.height1 / h);
		item.centerX = NewItemBox.x1 + w * item.scale / 2;
		item.centerY = NewItemBox.y1 + h * item.scale / 2;
		items.add(item);
		invalidate();
	}

	/** Removes the last item added. */
	public void removeImage() {
		if (!items.isEmpty()) {
			items.remove(items.size() - 1);
			invalidate();
		}
	}

	public void removeAllImages() {
		items.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Item item : items) {
			canvas.save();
			canvas.translate(item.centerX, item.centerY);
			canvas.rotate(item.angle);
			canvas.scale(item.scale, item.scale);
			// Bounds are centred on the origin so rotate and scale act about the item's centre;
			// writing the right edge as width - width / 2 keeps odd sizes whole, e.g. width 5
			// gives -2 to 3.
			item.drawable.setBounds(-item.width / 2, -item.height / 2, item.width - item.width / 2,
					item.height - item.height / 2);
			item.drawable.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touched = null;
			// Scans from the end of the list, which is drawn on top, and stops at the first hit.
			for (int i = items.size() - 1; i >= 0 && touched == null; i--) {
				if (items.get(i).contains(event.getX(), event.getY())) {
					touched = items.get(i);
				}
			}
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger starts a pinch, and only while an item is held; a third
			// finger does not reset the start values.
			if (touched != null && event.getPointerCount() == 2) {
				startDistance = distance(event);
				startFingerAngle = fingerAngle(event);
				startScale = touched.scale;
				startAngle = touched.angle;
			}
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the screen drags on from where it is.
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(stays);
			lastY = event.getY(stays);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (touched == null) {
				return true;
			}
			if (event.getPointerCount() >= 2) {
				// Skips scaling when both fingers landed on the same point, which would divide by
				// zero.
				if (startDistance > 0) {
					touched.scale = startScale * distance(event) / startDistance;
				}
				touched.angle = startAngle + fingerAngle(event) - startFingerAngle;
			} else {
				// One finger moves the centre by the change since the last event, then records the
				// new position.
				touched.centerX += event.getX() - lastX;
				touched.centerY += event.getY() - lastY;
				lastX = event.getX();
				lastY = event.getY();
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touched = null;
			return true;
		}
		return super.onTouchEvent(event);
	}

	private static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	private static float fingerAngle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}
