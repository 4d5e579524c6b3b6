package javax.microedition.lcdui;

public class TextHolder {
	private String fD;

	public TextHolder(String text) {
		this.fD = text;
	}

	public String getString() {
		return fD;
	}

	/**
	 * A null text is rejected here, though the constructor accepts null.
	 */
	public void setString(String text) {
		if (text == null) {
			throw new NullPointerException();
		}
		this.fD = text;
	}

}
