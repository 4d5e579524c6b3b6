package org.briviro.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Makes Android bitmaps for MIDP images; a bitmap that can't be made is null.
 */
public final class BitmapUtils {

	public static Bitmap decodeBytes(byte[] data, int offset, int length) {
		return BitmapFactory.decodeByteArray(data, offset, length);
	}

	public static Bitmap decodeStream(InputStream stream) {
		// A missing resource from openResource gives a null bitmap instead of an exception.
		return stream == null ? null : BitmapFactory.decodeStream(stream);
	}

	/**
	 * Without alpha every pixel is made opaque.
	 */
	public static Bitmap createFromRgb(int[] rgb, int width, int height, boolean alpha) {
		// rgb must hold at least width * height values, row by row; extra values are ignored.
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			// ORing in 0xFF000000 sets alpha to 255: 0x00123456 becomes 0xFF123456.
			pixels[i] = alpha ? rgb[i] : rgb[i] | 0xFF000000;
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * A mutable bitmap filled with the colour.
	 */
	public static Bitmap createBitmap(int width, int height, boolean alpha, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setHasAlpha(alpha);
		bitmap.eraseColor(color);
		return bitmap;
	}
}
