package org.briviro.plugin.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * MIDP Graphics that draws into a bitmap.
 */
public class BitmapGraphics extends AndroidGraphics {

	public BitmapGraphics(Bitmap bitmap) {
		// The canvas draws into the bitmap, which must be mutable.
		super(new Canvas(bitmap));
	}
}
