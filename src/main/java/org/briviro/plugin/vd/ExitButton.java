/*
 * Button whose click calls AppManager.exit, reporting its name as "ExitButton".
 */
package org.briviro.plugin.vd;

import org.briviro.core.AppManager;

public final class ExitButton extends SimpleButton {
	@Override
	public String getName() {
		return "ExitButton";
	}

	@Override
	public void onClick() {
		AppManager.exit();
	}
}
