package javax.microedition.lcdui;

import android.view.View;

import org.briviro.core.DeviceManager;
import org.briviro.core.ViewManager;
import org.briviro.plugin.device.MIDPDevice;

abstract public class Canvas extends Displayable {
	
    public static final int DOWN = 6;

    public static final int FIRE = 8;

    public static final int GAME_A = 9;

    public static final int GAME_B = 10;

    public static final int GAME_C = 11;

    public static final int GAME_D = 12;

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
        // Assumes the current device is a MIDPDevice; any other device type makes this cast throw.
        return ((MIDPDevice) DeviceManager.device).getKeyCode(gameAction);
    }
    
    /**
     * Returns the name of the specified key.
     * @param keyCode the key code
     * @return the key name
     */
    public String getKeyName(int keyCode) {
        return ((MIDPDevice) DeviceManager.device).getKeyName(keyCode);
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

        return ((MIDPDevice) DeviceManager.device).getGameAction(keyCode);
    }
    
    @Override
    public boolean openMenu() {
        return false;
    }

	@Override
	public View getView() {
        return ViewManager.mainView;
	}

	public void setFullScreenMode(boolean b) {
	}

    // 0 is the type code of a canvas
    @Override
    public int getType() {
        return 0;
    }

    public boolean hasPointerEvents() {
        return ((MIDPDevice) DeviceManager.device).hasPointerEvents();
    }

    public boolean hasPointerMotionEvents() {
 
        return ((MIDPDevice) DeviceManager.device).hasPointerMotionEvents();
    }
    
    public boolean hasRepeatEvents() {
        return ((MIDPDevice) DeviceManager.device).hasRepeatEvents();
    }
    
    public boolean isDoubleBuffered() {
        return ((MIDPDevice) DeviceManager.device).isDoubleBuffered();
    }

    /**
     * Does nothing until a display has been attached to ticker, so repaints made before the canvas is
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
	 * Repaints itself once it is shown, but only while getType() still reports the canvas type 0, so a
	 * subclass that overrides getType() skips this.
	 */
	@Override
	public void onShow2() {
		super.onShow2();
        if (getType() == 0) {
            repaint();
        }
	}
    
}
