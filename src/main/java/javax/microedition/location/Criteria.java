/*
 * Holds the preferences used to pick a location provider: a power-usage level, response time,
 * horizontal and vertical accuracy, and flags for altitude, speed, address info and cost. These
 * are plain fields with setters and getters, and a preset default applies to any value left unset.
 * equals and hashCode use the same eight fields, so equal criteria always hash alike.
 */
package javax.microedition.location;

public class Criteria {

	/**
	 * Defines a location method having low power consumption.
	 */
	public static final int POWER_USAGE_LOW = 1;
	/**
	 * Constant value defining that there is no preference for a specific
	 * location method.
	 */
	public static final int NO_REQUIREMENT = 0;
	/**
	 * Defines a location determination method that requires some power.
	 */
	public static final int POWER_USAGE_MEDIUM = 2;

	/**
	 * Defines a location method having high power consumption.
	 */
	public static final int POWER_USAGE_HIGH = 3;

	private String name;

	/**
	 * Defaults to POWER_USAGE_MEDIUM (2), not NO_REQUIREMENT.
	 */
	private int powerUsage = POWER_USAGE_MEDIUM;

	private int responseTime;

	/**
	 * Both accuracies start at 1 rather than 0.
	 */
	private int horizontalAccuracy = 1;

	private int verticalAccuracy = 1;

	private boolean altitudeRequired;

	/**
	 * Starts true, so a fresh Criteria asks for speed unless setSpeedAndCourseRequired(false) is
	 * called.
	 */
	private boolean speedRequired = true;

	private boolean addressInfoRequired;

	/**
	 * Starts true, so cost is allowed by default.
	 */
	private boolean costAllowed = true;

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stores the level without checking it against the POWER_USAGE constants.
	 */
	public void setPreferredPowerConsumption(int level) {
		this.powerUsage = level;
	}

	public void setPreferredResponseTime(int time) {
		this.responseTime = time;
	}

	public int getPowerUsage() {
		return this.powerUsage;
	}

	public boolean isCostAllowed() {
		return costAllowed;
	}

	public int getResponseTime() {
		return responseTime;
	}

	public boolean isSpeedRequired() {
		return speedRequired;
	}

	public boolean isAddressInfoRequired() {
		return addressInfoRequired;
	}

	public String getName() {
		return name;
	}

	/**
	 * Compares every field except name, so two criteria that differ only in name are equal. The
	 * getClass test means an instance of a subclass never equals a plain Criteria.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Criteria other = (Criteria) obj;
		if (addressInfoRequired != other.addressInfoRequired) {
			return false;
		}
		if (altitudeRequired != other.altitudeRequired) {
			return false;
		}
		if (costAllowed != other.costAllowed) {
			return false;
		}
		if (horizontalAccuracy != other.horizontalAccuracy) {
			return false;
		}
		if (powerUsage != other.powerUsage) {
			return false;
		}
		if (responseTime != other.responseTime) {
			return false;
		}
		if (speedRequired != other.speedRequired) {
			return false;
		}
		if (verticalAccuracy != other.verticalAccuracy) {
			return false;
		}
		return true;
	}

	public int getHorizontalAccuracy() {
		return horizontalAccuracy;
	}

	public int getVerticalAccuracy() {
		return verticalAccuracy;
	}

	/**
	 * Each step multiplies the running value by 31 and adds the next field, in the same field
	 * order that equals checks. A true boolean adds 1231 and a false one adds 1237. name is left
	 * out here, just as in equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (addressInfoRequired ? 1231 : 1237);
		result = prime * result + (altitudeRequired ? 1231 : 1237);
		result = prime * result + (costAllowed ? 1231 : 1237);
		result = prime * result + horizontalAccuracy;
		result = prime * result + powerUsage;
		result = prime * result + responseTime;
		result = prime * result + (speedRequired ? 1231 : 1237);
		result = prime * result + verticalAccuracy;
		return result;
	}

	public boolean isAltitudeRequired() {
		return altitudeRequired;
	}

	/**
	 * Sets the flag that isSpeedRequired reports.
	 */
	public void setSpeedAndCourseRequired(boolean required) {
		speedRequired = required;
	}

	public void setAddressInfoRequired(boolean required) {
		addressInfoRequired = required;
	}

	public void setAltitudeRequired(boolean required) {
		this.altitudeRequired = required;
	}

	public void setCostAllowed(boolean allowed) {
		costAllowed = allowed;
	}

	public void setHorizontalAccuracy(int accuracy) {
		this.horizontalAccuracy = accuracy;
	}

	public void setVerticalAccuracy(int accuracy) {
		this.verticalAccuracy = accuracy;
	}
}
