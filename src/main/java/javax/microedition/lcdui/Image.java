package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.briviro.core.AppManager;
import org.briviro.core.BitmapUtils;
import org.briviro.core.DeviceManager;
import org.briviro.plugin.device.BitmapGraphics;

/**
 * Wraps an Android Bitmap; width and height are copied once when the Image is built and stay 0 for
 * a null bitmap.
 */
public class Image {

	public Bitmap bitmap;
	public int width, height;
	public boolean mutable;

	public Image(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (bitmap != null) {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
	}

	/*
	 * Create an immutable image from the named resource
	 *
	 * @param name
	 *            name of the image
	 * @return new Image
	 * @throws IOException
	 *             if the image can't be read
	 */
	public static Image createImage(String name) throws IOException {
		InputStream stream = AppManager.openResource(name);
		try {
			return createImageFromStream(stream);
		} finally {
			if (stream != null)
				stream.close();
		}
	}

	/*
	 * Create an immutable image from source image and transform it.
	 *
	 * @param image
	 *            source image
	 * @param x
	 *            The X coordinate of the upper left corner of the area to be
	 *            used to create the new image.
	 * @param y
	 *            The Y coordinate of the upper left corner of the area to be
	 *            used to create the new image.
	 * @param width
	 *            The width of the area to be used to create the new image.
	 * @param height
	 *            The height of the area to be used to create the new image.
	 * @param transform
	 *            The desired transform for the output area, one of
	 *            {@link Sprite} transform constants
	 * @return new immutable image
	 * @throws NullPointerException
	 *             if source image is null.
	 * @throws java.lang.IllegalArgumentException
	 *             if the region specified is outside the bounds of the source
	 *             image
	 */
	public static Image createTransformedRegion(Image image, int x, int y,
			int width, int height, int transform) {
		if (image == null) throw new NullPointerException();
		// The Matrix is one static shared by all calls, so concurrent calls would overwrite each
		// other's transform.
		Image.transform.reset();
		// The translation by the region's origin is set first, then applyTransform updates the
		// same matrix before the bitmap is cropped.
		Image.transform.setTranslate(x, y);

		DeviceManager.device.applyTransform(transform, Image.transform);

		// Bitmap.createBitmap throws IllegalArgumentException itself when the region falls outside
		// the source.
		Bitmap bmp = Bitmap.createBitmap(image.bitmap, x, y, width, height,
				Image.transform, true);

		if (bmp == null) {
			throw new IllegalArgumentException("Area out of Image");
		}

		Image newImage = new Image(bmp);
		newImage.mutable = false;

		return newImage;
	}

	/*
	 * Create an immutable image form a byte array of image data in a supported
	 * image format.
	 *
	 * @param imageData image byte array stream
	 *
	 * @param imageOffset The offset into the imageData array where the start of
	 * the desired image data resides.
	 *
	 * @param imageLength The length of the desired image data.
	 *
	 * @return new Immutable Image, or NULL if the data can't be decoded.
	 */
	public static Image createImageFromBytes(byte[] imageData, int imageOffset,
			int imageLength) {
		Bitmap bmp = BitmapUtils.decodeBytes(imageData, imageOffset, imageLength);
		// Undecodable data returns null here, unlike createImageFromStream, which throws.
		if (bmp == null) {
			return null;
		} else {
			Image img = new Image(bmp);
			img.mutable = false;
			return img;
		}
	}

	/**
	 * Create an immutable image from supplied ARGB int data and specifies width
	 * and height of the image.
	 *
	 * @param rgb      - ARGB int data
	 * @param width    - rectangular width of the image
	 * @param height   - rectangular height of the image
	 * @param hasAlpha - true if the data has alpha value otherwise false
	 * @return new immutable Image
	 * @throws IllegalArgumentException if the image can't be created
	 */
	public static Image createImageFromRgb(int[] rgb, int width, int height,
			boolean hasAlpha) {
		Bitmap bmp = BitmapUtils.createFromRgb(rgb, width, height, hasAlpha);
		if (bmp == null) {
			throw new IllegalArgumentException();
		} else {
			Image img = new Image(bmp);
			img.mutable = false;
			return img;
		}
	}

	/*
	 * Create a new immutable Image parsing an InputSteam object.
	 *
	 * @param stream input stream for reading image data
	 *
	 * @return new imutable image
	 *
	 * @throws IOException if the InputStream does not represent a valid image.
	 */
	public static Image createImageFromStream(InputStream stream)
			throws IOException {
		Bitmap bitmap = BitmapUtils.decodeStream(stream);

		if (bitmap == null) throw new IOException();

		Image image = new Image(bitmap);
		image.mutable = false;
		return image;
	}

	/**
	 * Make a copy of the Image
	 */
	public static Image copyImage(Image img) {
		// The copy is always immutable, even when the source image is mutable.
		Image newImage = new Image(Bitmap.createBitmap(img.bitmap));
		newImage.mutable = false;
		return newImage;
	}

	/**
	 * Create a new mutable Image with the specified width and height.
	 *
	 * @param width  rectangular width of the image
	 * @param height rectangular height of the image
	 * @return new mutable Image
	 */
	public static Image createMutableImage(int width, int height) {
		// New mutable images start filled with opaque white.
		Image image = new Image(BitmapUtils.createBitmap(width, height, false, 0xFFFFFFFF));
		image.mutable = true;
		return image;
	}

	/**
	 * Retrieve the pixel data from an Image instance.
	 * A scanlength shorter than the region's width is widened to the width,
	 * keeping its sign.
	 *
	 * @param rgbData      - ARGB int data
	 * @param offset       - Zero-based index into the rgbData array.
	 * @param scanlength   - The number of 32-bit ints to be skipped between the
	 *                     first and the second row of ARGB data for the region.
	 * @param x            - The X coordinate of the upper left corner of the
	 *                     region.
	 * @param y            - The Y coordinate of the upper left corner of the
	 *                     region.
	 * @param width        - The width of the region.
	 * @param height       - The height of the region.
	 */
	public void getRgbPixels(int[] rgbData, int offset, int scanlength, int x,
			int y, int width, int height) {
		// For example, width 10 with scanlength 4 becomes 10, and -4 becomes -10; with a zero
		// scanlength the sign test is false, so it becomes -10.
		if (Math.abs(scanlength) < width)
			scanlength = scanlength > 0 ? width : -width;
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}

	private Graphics graphics;

	/**
	 * Get the Graphic object of the Image, if this Image is not mutable,
	 * IllegalStateException will be thrown.
	 *
	 * @throws IllegalStateException Throws an exception if the image is
	 *                               immutable (<I>i.e.</I>, if isMutable/ is <code>false</code>)
	 */
	public Graphics getGraphics() {
		if (!mutable)
			throw new IllegalStateException("Image is immutable");

		// One Graphics is created lazily and reused, and reset() runs on every call, so state set
		// through an earlier Graphics is cleared.
		if (graphics == null) {
			graphics = new BitmapGraphics(bitmap);
			Log.d(getClass().getName(), "Create a MutableImage Graphics."
					+ getWidth() + " " + getHeight());
		}
		graphics.reset();
		return graphics;
	}

	/*
	 * Get underly bitmap of image
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/*
	 * Get height of image
	 */
	public int getHeight() {
		return height;
	}

	/*
	 * Get width of image
	 */
	public int getWidth() {
		return width;
	}

	/*
	 * Test whether the image is mutable
	 */
	public boolean isMutable() {
		return mutable;
	}

	private static final Matrix transform = new Matrix();

}
