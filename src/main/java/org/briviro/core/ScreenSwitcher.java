package org.briviro.core;

/**
 * Shows one view at a time in the activity.
 */
public final class ScreenSwitcher {

	static ShowableView current;

	public static void show(final ShowableView view) {
		// Posted to the UI thread, so show may be called from the MIDlet thread; the old view
		// hides before the new one shows.
		AppManager.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (current != null) {
					current.onHide2();
				}
				current = view;
				AppManager.getActivity().setContentView(view.getView());
				view.getView().requestFocus();
				view.onShow2();
			}
		});
	}
}
