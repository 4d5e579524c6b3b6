package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

	/**
	 * Returns the graphics with Nokia's flips and rotations.
	 */
	public static DirectGraphics getDirectGraphics(Graphics graphics) {
		// A new wrapper is made on every call; it holds nothing but the graphics.
		return new DirectGraphics(graphics);
	}
}
