package org.briviro.core;

import org.briviro.plugin.device.MIDPDevice;

/**
 * Holds the device that the MIDP layer draws on.
 */
public final class DeviceManager {

	/**
	 * Set by the first MIDletActivity and kept for the process.
	 */
	public static MIDPDevice device;
}
