package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import org.briviro.core.AppManager;
import org.briviro.core.DeviceManager;
import org.briviro.plugin.device.AndroidGraphics;

/**
 * An item that paints its own content into a view.
 */
abstract public class CustomItem extends Item implements View.OnFocusChangeListener {


    /**
     * NONE, 0, means no interaction modes.
     */
    protected static final int NONE = 0;
    /**
     * These flags are distinct bits, so they can be combined with OR; the traversal values 1 and 2
     * form a separate set.
     */
    protected static final int KEY_PRESS = 0x0004;
    protected static final int KEY_RELEASE = 0x0008;
    protected static final int KEY_REPEAT = 0x0010;
    protected static final int POINTER_DRAG = 0x0080;
    protected static final int POINTER_PRESS = 0x0020;
    protected static final int POINTER_RELEASE = 0x0040;
    protected static final int TRAVERSE_HORIZONTAL = 1;
    protected static final int TRAVERSE_VERTICAL = 2;

    private Graphics graphics;
    
    private CustomItemView view;

    /**
     * Constructs a new item with the given label.
     * @param label the item's label
     */
    public CustomItem(String label) {
        super(label);
		// The view is made at construction, so AppManager must already have an activity.
		view = new CustomItemView(this, AppManager.getActivity());
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// This item listens to its own view so it can call traverseOut when that view loses focus.
		view.setOnFocusChangeListener(this);
    }

    /**
     * Returns 0 for key codes that are not positive.
     */
    public int getGameAction(int keyCode){
        // Non-positive codes return 0 here without asking the device.
        return keyCode > 0 ? DeviceManager.device.getGameAction(keyCode) : 0;
    }

    protected void keyRepeated(int keyCode) {
    }

    abstract protected int getPrefContentHeight(int width);

    abstract protected int getPrefContentWidth(int height);

	/**
	 * Each canvas the view draws on gets a graphics wrapper of its own.
	 */
	public void draw(Canvas canvas) {
		graphics = new AndroidGraphics(canvas);
		paint(graphics, canvas.getWidth(), canvas.getHeight());
	}

    protected boolean traverse(int direction, int viewportWidth, int viewportHeight, int[] visRect_inout) {
       // Returns true for every direction and leaves visRect_inout as it was.
       return true;
    }

    /**
     * Requests a repaint of the given region of this item.
     * @param x The x-coordinate of the top left corner of the region.
     * @param y The y-coordinate of the top left corner of the region.
     * @param width Width of the region.
     * @param height Height of the region.
     */
    protected final void repaint(int x, int y, int width, int height) {
    	// Converts width and height into the right and bottom edges that postInvalidate expects,
    	// for example x 10 and width 5 give a right edge of 15.
    	view.postInvalidate(x, y, x + width, y + height);
    }

    /**
     * Paints the content of this item.
     */
    abstract protected void paint(Graphics g, int w, int h);
    
	/**
	 * Refreshes the minimum size from getMinContentHeight and getMinContentWidth on every call,
	 * before returning the view.
	 */
	public CustomItemView getItemView() {
		view.setMinimumHeight(getMinContentHeight());
		view.setMinimumWidth(getMinContentWidth());
		return view;
	}

    final protected int getInteractionModes() {
        // Always reports 0 modes; being final, subclasses cannot report others.
        return 0;
    }

    /**
     * Called when the view of this item loses focus.
     */
    protected void traverseOut() {
    }

    /**
     * Returns the minimum height of this item, in pixels.
     */
    abstract protected int getMinContentHeight();

    /**
     * Returns the minimum width of this item, in pixels.
     */
    abstract protected int getMinContentWidth();

    /**
     * Requests a repaint of the entire item.
     */
    protected final void repaint() {
    	// postInvalidate may be called from any thread; the redraw happens later on the UI thread.
    	view.postInvalidate();

    }

    /**
     * Called on a pointer event at the given coordinates.
     */
    protected void pointerDragged(int x, int y) {
    }

    /**
     * Called on a pointer event at the given coordinates.
     */
    protected void pointerPressed(int x, int y) {
    }

    /**
     * Called on a pointer event at the given coordinates.
     */
    protected void pointerReleased(int x, int y) {
    }

	@Override
	public View getView() {
		// Goes through getItemView, so each fetch refreshes the minimum size first.
		return getItemView();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// traverseOut runs only when this item's own view loses focus.
		if (v == view && !hasFocus) {
			traverseOut();
		}
	}

    protected void keyPressed(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }
}
