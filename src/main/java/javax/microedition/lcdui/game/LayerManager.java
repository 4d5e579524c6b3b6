package javax.microedition.lcdui.game;

import android.util.Log;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class LayerManager {
	private Vector layers;

	private int viewY;

	private int viewX;

	private int viewHeight;

	private int viewWidth;

	public LayerManager() {
		// construct the Vector class for storaging layers
		layers = new Vector();
		// now, i should initialize the Viewport position and size
		viewY = 0;
		viewX = 0;
		// MAX_VALUE width and height mean the view window starts unbounded, so paint draws every
		// layer until setViewWindow is called.
		viewHeight = Integer.MAX_VALUE;
		viewWidth = Integer.MAX_VALUE;

		Log.d("LayerManager", "LayerManager is created.");
	}

	/**
	 * adds the specified layer to the end of the ordered list of layers. index
	 * number of this layer will be numberOfLayer-1.i.e :this layer will be
	 * painted before the other layers.
	 */
	public void append(Layer l) {
		this.layers.add(l);
	}

	/**
	 * inserts the specified layer into the ordered list of layers.
	 */
	public void insert(Layer l, int index) {
		this.layers.insertElementAt(l, index);
	}

	/**
	 * get the layer at the given index.
	 */
	public Layer getLayer(int index) {
		// The index is not checked here; an out-of-range index throws from the Vector.
		return (Layer) this.layers.get(index);
	}

	/**
	 * removes the specified layer from the ordered list of layers.
	 */
	public void remove(Layer l) {
		this.layers.remove(l);
	}

	/**
	 * paints the layers whose visible flag are set to true at the specified
	 * location in the graphics context.
	 */
	public void paint(Graphics g, int x, int y) {
		// If the viewWidth and viewHeight are the Integer.MAX_VALUE. then this
		// function
		// will draw all Layer without ViewPort limited.

		// Record the original ClipRegion
		int cacheX = g.getClipX();
		// The clip is saved before translate and clipRect change it, and it is put back at the
		// end, so the caller's graphics are left as they were.
		int cacheY = g.getClipY();
		int cacheW = g.getClipWidth();
		int cacheH = g.getClipHeight();

		// Translate to the destination location to start paint
		g.translate(x - viewX, y - viewY);

		// the paint viewport is fixed to the Paint targets
		g.clipRect(viewX, viewY, viewWidth, viewHeight);

		// Layers are walked from the last index down to 0, so index 0 is painted last and ends up
		// on top.
		for (int i = getSize(); --i >= 0;) {
			Layer layer = getLayer(i);
			// Paint the visible Layer.
			if (layer.isVisible()) {
				layer.paint(g);
			}
		}

		// Reset the graphics object
		g.translate(-x + viewX, -y + viewY);
		// This undoes the translate exactly, so any further drawing by the caller uses its own
		// coordinates again.
		g.setClip(cacheX, cacheY, cacheW, cacheH);
	}

	/**
	 * returns the number of layers in this manager.
	 */
	public int getSize() {
		return this.layers.size();
	}

	/**
	 * setViewWindow(int x, int y, int width, int height) The viewWindow settings
	 * determine the rectangular region that will be rendered by the
	 * LayerManager. width and height set to MAX_VALUE will be treated as
	 * infinity.
	 */
	public void setViewWindow(int x, int y, int width, int height) {
		// Only negative sizes are rejected; zero is allowed and gives a clip with nothing drawn.
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException();
		}
		this.viewX = x;
		this.viewY = y;
		this.viewWidth = width;
		this.viewHeight = height;
	}

}
