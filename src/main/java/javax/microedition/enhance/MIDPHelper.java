package javax.microedition.enhance;

import java.io.InputStream;

public class MIDPHelper {

	/**
	 * Opens a resource beside the class (from the root for a name that starts with "/"), or
	 * returns null when there is none.
	 */
	public static InputStream getResourceAsStream(Class<?> type, String name) {
		// Class.getResourceAsStream throws NullPointerException for a null name.
		return type.getResourceAsStream(name);
	}
}
