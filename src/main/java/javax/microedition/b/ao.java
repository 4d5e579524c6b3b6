package javax.microedition.b;

public class ao {
	private String fD;

	public ao(String text) {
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
