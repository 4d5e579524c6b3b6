package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws images turned by Nokia's manipulations: FLIP_HORIZONTAL 8192, FLIP_VERTICAL 16384 and
 * counter-clockwise rotations 90, 180, 270, summed; the image is turned first, then flipped.
 */
public class DirectGraphics {

	/**
	 * MIDP sprite transforms for 0, 90, 180 and 270 degrees counter-clockwise, without and with
	 * a mirror.
	 */
	private static final int[] TURNS = {0, 6, 3, 5};

	private static final int[] MIRRORED_TURNS = {2, 7, 1, 4};

	private final Graphics graphics;

	DirectGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
		boolean flipH = (manipulation & 8192) != 0;
		boolean flipV = (manipulation & 16384) != 0;
		// a vertical flip is a horizontal one after half a turn
		int quarter = ((manipulation & 0x1FFF) / 90 + (flipV ? 2 : 0)) % 4;
		// Two flips cancel the mirror and leave only the extra half turn. For example, 90 with
		// FLIP_VERTICAL gives quarter (1 + 2) % 4 = 3, and with one flip picks MIRRORED_TURNS[3].
		int transform = flipH != flipV ? MIRRORED_TURNS[quarter] : TURNS[quarter];
		// The whole image is the region, so the transform turns the full image about its own
		// bounds.
		graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
	}
}
