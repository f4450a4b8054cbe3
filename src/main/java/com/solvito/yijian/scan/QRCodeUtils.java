package com.solvito.yijian.scan;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * QR code bitmaps drawn from text.
 */
public class QRCodeUtils {

	/**
	 * Draws text as a black-on-white QR code of the given size; null when encoding fails. The logo
	 * argument is not drawn.
	 */
	public static Bitmap createImage(String text, int width, int height, Bitmap logo) {
		try {
			// The matrix is scaled to width x height pixels. An encode that fails, e.g. text too
			// long for a QR code, lands in the catch.
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// BitMatrix.get takes column then row, while pixels are row-major: (x 3, y 2)
					// in a 100-wide image is index 203.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
