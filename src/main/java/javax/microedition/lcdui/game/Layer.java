package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;

/**
 * A visual element at a position, with a size, that a LayerManager paints when it is visible.
 */
public abstract class Layer {

	private int x;

	private int y;

	private int width;

	private int height;

	private boolean visible;

	/**
	 * Package private, so only classes in this package can extend Layer.
	 */
	Layer(int x, int y, int width, int height, boolean visible) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.visible = visible;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final boolean isVisible() {
		return visible;
	}

	/**
	 * Package private, so code outside this package cannot resize a layer.
	 */
	void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public abstract void paint(Graphics g);
}
