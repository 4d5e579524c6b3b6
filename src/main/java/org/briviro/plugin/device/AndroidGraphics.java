/*
 * Does MIDP drawing on a canvas, offsetting each call by the current translation and drawing with
 * one shared paint. The clip is kept as a rectangle in canvas coordinates. It is applied by
 * unwinding the canvas to the save count taken in the constructor, then saving and clipping again,
 * which lets a new clip replace the previous one instead of intersecting it. Text uses the current
 * font's own paint, coloured at each call. Colours are stored without alpha and always painted
 * opaque.
 */
package org.briviro.plugin.device;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.briviro.core.DeviceManager;

/**
 * MIDP Graphics on an Android canvas. Anchors: HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16,
 * BOTTOM 32, BASELINE 64, and 0 for TOP | LEFT. A clip replaces the earlier one.
 */
public class AndroidGraphics extends Graphics {

	private final Canvas canvas;

	private final Paint paint = new Paint();

	private Font font;

	private int color;

	private int translateX;

	private int translateY;

	/**
	 * The clip in the canvas's own coordinates.
	 */
	private final Rect clip = new Rect();

	/**
	 * Save count at construction; setClip unwinds to it, so every clip set here starts from the
	 * canvas's unclipped state.
	 */
	private final int saved;

	public AndroidGraphics(Canvas canvas) {
		this.canvas = canvas;
		this.saved = canvas.save();
		reset();
	}

	@Override
	public void reset() {
		// Translation is zeroed before setClip so that the full-canvas clip is not offset.
		translateX = 0;
		translateY = 0;
		setColor(0);
		font = Font.getDefault();
		setClip(0, 0, canvas.getWidth(), canvas.getHeight());
	}

	@Override
	public void setColor(int red, int green, int blue) {
		// Each part is masked to one byte: (255, 128, 0) gives 0xFF8000.
		setColor((red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF);
	}

	@Override
	public void setColor(int rgb) {
		// getColor returns the 24-bit value, and the paint gets full alpha added.
		color = rgb & 0xFFFFFF;
		paint.setColor(0xFF000000 | color);
	}

	@Override
	public int getColor() {
		return color;
	}

	@Override
	public void setFont(Font font) {
		this.font = font == null ? Font.getDefault() : font;
	}

	@Override
	public Font getFont() {
		return font;
	}

	@Override
	public void setClip(int x, int y, int width, int height) {
		// The clip is stored after translation, so a later translate moves drawing but not the
		// clip; getClipX and getClipY subtract the current offset.
		clip.set(x + translateX, y + translateY, x + translateX + width, y + translateY + height);
		canvas.restoreToCount(saved);
		canvas.save();
		canvas.clipRect(clip);
	}

	@Override
	public void clipRect(int x, int y, int width, int height) {
		// in long, so a width or height of Integer.MAX_VALUE (LayerManager's unbounded view) does not wrap
		Rect narrowed = new Rect(x + translateX, y + translateY, (int) Math.min((long) x + translateX + width, Integer.MAX_VALUE),
				(int) Math.min((long) y + translateY + height, Integer.MAX_VALUE));
		// No overlap gives an empty clip, so nothing further is drawn until a clip is set again.
		if (!narrowed.intersect(clip)) {
			narrowed.setEmpty();
		}
		setClip(narrowed.left - translateX, narrowed.top - translateY, narrowed.width(), narrowed.height());
	}

	@Override
	public int getClipX() {
		return clip.left - translateX;
	}

	@Override
	public int getClipY() {
		return clip.top - translateY;
	}

	@Override
	public int getClipWidth() {
		return clip.width();
	}

	@Override
	public int getClipHeight() {
		return clip.height();
	}

	@Override
	public void translate(int x, int y) {
		translateX += x;
		translateY += y;
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2) {
		// The style is set on every call because fills and outlines share one paint.
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(x1 + translateX, y1 + translateY, x2 + translateX, y2 + translateY, paint);
	}

	@Override
	public void drawRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x + translateX, y + translateY, x + translateX + width, y + translateY + height, paint);
	}

	@Override
	public void fillRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x + translateX, y + translateY, x + translateX + width, y + translateY + height, paint);
	}

	/**
	 * Moves x left for HCENTER and RIGHT.
	 */
	private static int alignX(int x, int width, int anchor) {
		// HCENTER wins over RIGHT, and centring halves with integer division, so width 11 at x 50
		// starts at 45.
		return (anchor & 1) != 0 ? x - width / 2 : (anchor & 8) != 0 ? x - width : x;
	}

	/**
	 * Moves y up for VCENTER and BOTTOM.
	 */
	private static int alignY(int y, int height, int anchor) {
		return (anchor & 2) != 0 ? y - height / 2 : (anchor & 32) != 0 ? y - height : y;
	}

	@Override
	public void drawImage(Image image, int x, int y, int anchor) {
		canvas.drawBitmap(image.bitmap, alignX(x, image.width, anchor) + translateX,
				alignY(y, image.height, anchor) + translateY, null);
	}

	@Override
	public void drawRegion(Image image, int xSrc, int ySrc, int width, int height, int transform,
			int xDest, int yDest, int anchor) {
		// Moves the region's top-left to the origin, so the transform turns the region around that
		// point.
		Matrix matrix = new Matrix();
		matrix.setTranslate(-xSrc, -ySrc);
		DeviceManager.device.applyTransform(transform, matrix);
		// the region's corners after the transform give its size and where it starts
		RectF bounds = new RectF(xSrc, ySrc, xSrc + width, ySrc + height);
		matrix.mapRect(bounds);
		int x = alignX(xDest, (int) bounds.width(), anchor) + translateX;
		int y = alignY(yDest, (int) bounds.height(), anchor) + translateY;
		// Shifts the transformed region so its top-left lands on the anchored destination; for
		// example, a 10x20 region under transform 5 has 20x10 bounds.
		matrix.postTranslate(x - bounds.left, y - bounds.top);
		canvas.save();
		// Clipping to the destination hides the rest of the source bitmap, and save and restore
		// keep that clip from outliving the call.
		canvas.clipRect(x, y, x + bounds.width(), y + bounds.height());
		canvas.drawBitmap(image.bitmap, matrix, null);
		canvas.restore();
	}

	@Override
	public void drawString(String text, int x, int y, int anchor) {
		// The font's paint is shared, so its colour is set again on each draw.
		Paint textPaint = font.paint;
		textPaint.setColor(0xFF000000 | color);
		// Android's ascent is negative, so y - ascent moves down: with ascent -12, a TOP line's
		// baseline is y + 12, and VCENTER with descent 3 gives y - (-9 / 2) = y + 4.
		Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
		// TOP and no anchor put the top of the text at y; BOTTOM its bottom, BASELINE its baseline
		int baseline = (anchor & 64) != 0 ? y : (anchor & 32) != 0 ? y - metrics.descent
				: (anchor & 2) != 0 ? y - (metrics.ascent + metrics.descent) / 2 : y - metrics.ascent;
		canvas.drawText(text, alignX(x, font.stringWidth(text), anchor) + translateX, baseline + translateY,
				textPaint);
	}
}
