package javax.microedition.lcdui;

/**
 * Instances are compared by identity; the six constants are the only values shown.
 */
public class ActionType {

	public static final ActionType ej = new ActionType();
	public static final ActionType ek = new ActionType();
	public static final ActionType el = new ActionType();
	public static final ActionType em = new ActionType();
	public static final ActionType en = new ActionType();
	public static final ActionType DEFAULT = new ActionType();
	
	protected ActionType() {		
	}
	
	/**
	 * Always returns false for every display.
	 */
	public boolean a(Display display) {
		return false;
	}
	
}
