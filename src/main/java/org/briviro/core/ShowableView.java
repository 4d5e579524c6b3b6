package org.briviro.core;

import android.view.View;

/**
 * A screen that the activity can show.
 */
public interface ShowableView {

	/**
	 * Set as the activity's content while this screen is current.
	 */
	View getView();

	/**
	 * Called on the UI thread once the view is shown.
	 */
	void onShow2();

	/**
	 * Called on the UI thread when another view replaces it or the activity pauses.
	 */
	void onHide2();

	/**
	 * Opens the screen's menu; returns false when it has none.
	 */
	boolean openMenu();
}
