/*
 * Holds one string; the constructor accepts null, but setString throws NullPointerException on
 * null and leaves the text unchanged.
 */
package javax.microedition.lcdui;

public class TextHolder {
	private String text;

	public TextHolder(String text) {
		this.text = text;
	}

	public String getString() {
		return text;
	}

	public void setString(String text) {
		if (text == null) {
			throw new NullPointerException();
		}
		this.text = text;
	}

}
