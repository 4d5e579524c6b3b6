package javax.microedition.lcdui;

/**
 * Draws on the screen or on a mutable image; org.briviro.plugin.device.AndroidGraphics does the
 * drawing on an Android canvas. Coordinates are moved by translate, and the clip is kept in the
 * translated coordinates.
 */
public abstract class Graphics {

	public abstract void setColor(int red, int green, int blue);

	public abstract void setColor(int rgb);

	/**
	 * Returns the color as 0xRRGGBB.
	 */
	public abstract int getColor();

	/**
	 * Sets the font.
	 */
	public abstract void setFont(Font font);

	/**
	 * Returns the font.
	 */
	public abstract Font getFont();

	/**
	 * Replaces the clip with the given rectangle.
	 */
	public abstract void setClip(int x, int y, int width, int height);

	/**
	 * Narrows the clip to its intersection with the given rectangle.
	 */
	public abstract void clipRect(int x, int y, int width, int height);

	public abstract int getClipX();

	public abstract int getClipY();

	public abstract int getClipWidth();

	public abstract int getClipHeight();

	/**
	 * In MIDP the translation adds up, so translate(5, 0) twice moves later drawing 10 to the
	 * right.
	 */
	public abstract void translate(int x, int y);

	/**
	 * Draws a line.
	 */
	public abstract void drawLine(int x1, int y1, int x2, int y2);

	/**
	 * Draws the outline of a rectangle.
	 */
	public abstract void drawRect(int x, int y, int width, int height);

	/**
	 * Fills a rectangle.
	 */
	public abstract void fillRect(int x, int y, int width, int height);

	/**
	 * anchor joins one horizontal and one vertical MIDP flag, such as LEFT | TOP.
	 */
	public abstract void drawImage(Image image, int x, int y, int anchor);

	/**
	 * Draws a region of the image, turned by a MIDP sprite transform, anchored at x, y.
	 */
	public abstract void drawRegion(Image image, int xSrc, int ySrc, int width, int height,
			int transform, int xDest, int yDest, int anchor);

	/**
	 * The anchor picks which point of the text sits at x, y, as in drawImage.
	 */
	public abstract void drawString(String text, int x, int y, int anchor);

	/**
	 * Clears the clip and the translation, and sets black and the default font.
	 */
	public abstract void reset();
}
