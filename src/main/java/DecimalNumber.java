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
		if (this.tens >= 0 && other.tens >= 0) {
			carry = this.units + other.units > 9 ? 1 : 0;
			this.tens += carry + other.tens;
			this.units = (other.units + this.units) % 10;
		} else {
			// Otherwise units subtract with borrow, and the borrow is applied to tens by the sign
			// of the tens sum.
			if (this.units - other.units < 0) {
				this.units = this.units + 10 - other.units;
				carry = 1;
			} else {
				this.units -= other.units;
				carry = 0;
			}

			if (this.tens + other.tens < 0) {
				this.tens += carry + other.tens;
			} else {
				this.tens += other.tens - carry;
			}

		}
	}
}
