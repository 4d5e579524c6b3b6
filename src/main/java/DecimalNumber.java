// Fixed-point value with one decimal digit.
public final class DecimalNumber {
	/**
	 * Value is tens*10 + units, e.g. 37 is tens 3, units 7.
	 */
	public int tens;
	public int units;

	public DecimalNumber(int value) {
		this.tens = value / 10;
		// Negative values give negative units too, e.g. -37 is tens -3, units -7.
		this.units = value % 10;
	}

	public DecimalNumber(int tens, int units) {
		this.tens = tens;
		this.units = units;
	}

	public static DecimalNumber multiply(DecimalNumber number, int factor) {
		int product = (number.tens * 10 + number.units) * factor;
		return new DecimalNumber(product);
	}

	public final void add(DecimalNumber other) {
		int carry;
		// Both non-negative: units add with carry, e.g. 1.8 + 2.5 gives 4.3.
		if (this.tens >= 0 && this.units >= 0 && other.tens >= 0 && other.units >= 0) {
			carry = this.units + other.units > 9 ? 1 : 0;
			this.tens += carry + other.tens;
			this.units = (other.units + this.units) % 10;
		} else {
			// Otherwise the signed sum is split again as the constructor splits it, e.g. 2.5 + -1.3
			// gives 1.2 and -0.7 + -0.5 gives -1.2.
			int sum = this.tens * 10 + this.units + other.tens * 10 + other.units;
			this.tens = sum / 10;
			this.units = sum % 10;
		}
	}
}
