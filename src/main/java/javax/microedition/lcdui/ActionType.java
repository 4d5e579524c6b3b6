package javax.microedition.lcdui;

/**
 * Instances are compared by identity; the six constants are the only values shown.
 */
public class ActionType {

	public static final ActionType ALARM = new ActionType();
	public static final ActionType CONFIRMATION = new ActionType();
	public static final ActionType ERROR = new ActionType();
	public static final ActionType INFO = new ActionType();
	public static final ActionType WARNING = new ActionType();
	public static final ActionType DEFAULT = new ActionType();
	
	/**
	 * Protected, so only subclasses or this package can add instances beyond the six constants.
	 */
	protected ActionType() {		
	}
	
	/**
	 * Always returns false for every display.
	 */
	public boolean playSound(Display display) {
		return false;
	}
	
}
