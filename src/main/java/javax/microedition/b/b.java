package javax.microedition.b;

/**
 * Instances are compared by identity; the five constants are the only values shown.
 */
public class b {

	public static final b ej = new b();
	public static final b ek = new b();
	public static final b el = new b();
	public static final b em = new b();
	public static final b en = new b();
	
	protected b() {		
	}
	
	/**
	 * Always returns false for every display.
	 */
	public boolean a(m display) {
		return false;
	}
	
}
