package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A MIDP font as an Android paint: the face picks the typeface, the style its weight and slant,
 * and the size its text size.
 */
public class Font {

	private static Font defaultFont;

	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Font(int face, int style, int size) {
		// Faces: 0 system, 32 monospace, 64 proportional. Styles: 1 bold, 2 italic, 4 underlined.
		Typeface family = face == 32 ? Typeface.MONOSPACE : face == 64 ? Typeface.SERIF : Typeface.SANS_SERIF;
		// style & 3 keeps bold and italic, which equal Typeface's BOLD 1 and ITALIC 2; underline
		// goes on the paint instead.
		paint.setTypeface(Typeface.create(family, style & 3));
		paint.setUnderlineText((style & 4) != 0);
		// Sizes: 8 small, 0 medium, 16 large.
		paint.setTextSize(size == 8 ? 12 : size == 16 ? 18 : 14);
	}

	/**
	 * Returns a font for the face, style and size.
	 */
	public static Font getFont(int face, int style, int size) {
		// Each call makes a new Paint; only getDefault reuses one.
		return new Font(face, style, size);
	}

	public static Font getDefault() {
		if (defaultFont == null) {
			defaultFont = new Font(0, 0, 0);
		}
		return defaultFont;
	}

	public int getHeight() {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// Android's ascent is negative, so for example an ascent of -11 and a descent of 3 give
		// 14.
		return metrics.descent - metrics.ascent;
	}

	public int stringWidth(String text) {
		return (int) Math.ceil(paint.measureText(text));
	}
}
