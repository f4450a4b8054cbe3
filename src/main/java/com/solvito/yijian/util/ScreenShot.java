package com.solvito.yijian.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * Report screenshots for sharing.
 */
public class ScreenShot {

	/** Draws the view as it is laid out now; null when it has no size yet. */
	public static Bitmap convertViewToBitmap(View view) {
		// Before layout the view is 0 x 0, and a bitmap cannot be created with a zero side.
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		try {
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Transparent parts of the view come out white.
			canvas.drawColor(Color.WHITE);
			view.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** The first bitmap with the second (e.g. a QR code) centred below it; null on failure. */
	public static Bitmap mergeThumbnailBitmap(Bitmap first, Bitmap second) {
		if (first == null) {
			return null;
		}
		if (second == null) {
			// With no second bitmap, the first one itself is returned, not a copy.
			return first;
		}
		try {
			// E.g. 720x1280 above 300x300 gives 720x1580, with the second drawn at x 210, y 1280.
			int width = Math.max(first.getWidth(), second.getWidth());
			Bitmap bitmap = Bitmap.createBitmap(width, first.getHeight() + second.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(first, (width - first.getWidth()) / 2f, 0, null);
			canvas.drawBitmap(second, (width - second.getWidth()) / 2f, first.getHeight(), null);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
