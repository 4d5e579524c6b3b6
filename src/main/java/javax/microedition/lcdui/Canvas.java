package javax.microedition.lcdui;

import android.view.View;

import org.briviro.core.DeviceManager;
import org.briviro.core.ViewManager;

abstract public class Canvas extends Displayable {
	
    /**
     * Game action values are separate from key codes; getGameAction and getKeyCode convert between
     * them through the device.
     */
    public static final int DOWN = 6;

    public static final int FIRE = 8;

    public static final int GAME_A = 9;

    public static final int GAME_B = 10;

    public static final int GAME_C = 11;

    public static final int GAME_D = 12;

    /**
     * KEY_NUM0 to KEY_NUM9 equal the character codes of '0' to '9', and KEY_POUND and KEY_STAR
     * equal those of '#' and '*'.
     */
    public static final int KEY_NUM0 = 48;

    public static final int KEY_NUM1 = 49;

    public static final int KEY_NUM2 = 50;

    public static final int KEY_NUM3 = 51;

    public static final int KEY_NUM4 = 52;

    public static final int KEY_NUM5 = 53;

    public static final int KEY_NUM6 = 54;

    public static final int KEY_NUM7 = 55;

    public static final int KEY_NUM8 = 56;

    public static final int KEY_NUM9 = 57;

    public static final int KEY_POUND = 35;

    public static final int KEY_STAR = 42;

    public static final int LEFT = 2;

    public static final int RIGHT = 5;

    public static final int UP = 1;
    
    /**
     * Returns the key code associated with the specified game action.
     * @param gameAction the game action
     * @return the key code
     */
    public int getKeyCode(int gameAction) {
        // DeviceManager.device must be set before any of these key or pointer queries run.
        return DeviceManager.device.getKeyCode(gameAction);
    }
    
    /**
     * Returns the name of the specified key.
     * @param keyCode the key code
     * @return the key name
     */
    public String getKeyName(int keyCode) {
        return DeviceManager.device.getKeyName(keyCode);
    }
    
    /**
     * Called by the implementation to paint the screen.
     * @param g the graphics to paint with
     */
    abstract public void paint(Graphics g);

    /**
     * Repaints the whole canvas; the region is ignored.
     */
    public final void repaint(int x, int y, int width, int height)
    {
	    // Always repaints the whole canvas, whatever region is passed in.
	    this.repaint();
    }

    public int getGameAction(int keyCode){

        return DeviceManager.device.getGameAction(keyCode);
    }
    
    @Override
    public boolean openMenu() {
        // A canvas always reports false, so no menu is opened for it.
        return false;
    }

	@Override
	public View getView() {
        // Every canvas returns the same shared main view, not a view of its own.
        return ViewManager.mainView;
	}

	/**
	 * Full-screen requests are ignored; the mode is neither stored nor applied.
	 */
	public void setFullScreenMode(boolean mode) {
	}

    @Override
    public int getType() {
        return CANVAS;
    }

    public boolean hasPointerEvents() {
        return DeviceManager.device.hasPointerEvents();
    }

    public boolean hasPointerMotionEvents() {
 
        return DeviceManager.device.hasPointerMotionEvents();
    }
    
    public boolean hasRepeatEvents() {
        return DeviceManager.device.hasRepeatEvents();
    }
    
    public boolean isDoubleBuffered() {
        return DeviceManager.device.isDoubleBuffered();
    }

    /**
     * Does nothing until a display has been attached, so repaints made before the canvas is
     * shown are dropped.
     */
    public final void repaint() {
        if (display != null) {
            display.repaint(this);
        }
    }

    /**
     * Like repaint(), this does nothing while no display is attached.
     */
    public final void serviceRepaints() {
        if (display != null) {
            display.serviceRepaints();
        }
    }
    
	/**
	 * Repaints itself once it is shown, but only while getType() still reports CANVAS, so a
	 * subclass that overrides getType() skips this.
	 */
	@Override
	public void onShow2() {
		super.onShow2();
        if (getType() == CANVAS) {
            repaint();
        }
	}
    
}
