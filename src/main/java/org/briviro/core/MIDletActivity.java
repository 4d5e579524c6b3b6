/*
 * Sets up the shared device and the canvas view, then creates and drives the MIDlet through one
 * worker thread, so lifecycle steps run in the order the activity issues them. Each lifecycle
 * callback first tells the shown screen, on the UI thread, that it is shown or hidden, then queues
 * the matching MIDlet step. The options menu is rebuilt at each opening from CommandManager's
 * list, followed by an exit entry.
 */
package org.briviro.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.midlet.MIDlet;

import org.briviro.plugin.device.MIDPDevice;
import org.briviro.plugin.vd.ExitButton;
import org.briviro.plugin.vd.SimpleButton;

/**
 * The start: runs the MIDlet named by the "MIDlet" meta-data on a 176x208 device. The MIDlet is
 * made and driven on a thread of its own, as views that TextBox and TextField build wait for the
 * UI thread.
 */
public class MIDletActivity extends Activity {

	/**
	 * One worker thread runs tasks one at a time in submission order, so the creation task in
	 * onCreate runs before any later task reads midlet.
	 */
	private final ExecutorService midletThread = Executors.newSingleThreadExecutor();

	private final SimpleButton exitButton = new ExitButton();

	private MIDlet midlet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.setActivity(this);
		final Bundle metaData;
		try {
			metaData = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// one device a process, as Display keeps the first one it paints on
		if (DeviceManager.device == null) {
			DeviceManager.device = new MIDPDevice(176, 208, metaData);
		}
		// A fresh view for each activity instance; MIDPDevice.flushGraphics invalidates whichever
		// view is in this field.
		ViewManager.mainView = new ViewManager(this);
		setContentView(ViewManager.mainView);
		ViewManager.mainView.requestFocus();
		midletThread.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Written on the worker thread and read only by later tasks on that same
					// thread.
					midlet = (MIDlet) Class.forName(metaData.getString("MIDlet")).newInstance();
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
				midlet.start();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ScreenSwitcher.current != null) {
			ScreenSwitcher.current.onShow2();
		}
		midletThread.execute(new Runnable() {
			@Override
			public void run() {
				if (midlet.getState() == 2) {
					midlet.start();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (ScreenSwitcher.current != null) {
			ScreenSwitcher.current.onHide2();
		}
		midletThread.execute(new Runnable() {
			@Override
			public void run() {
				if (midlet.getState() == 1) {
					midlet.pause();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		midletThread.execute(new Runnable() {
			@Override
			public void run() {
				if (midlet.getState() != 0) {
					midlet.destroy();
				}
			}
		});
		// shutdown still lets the queued destroy task run, but rejects any task submitted after
		// it.
		midletThread.shutdown();
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The shown screen's own menu takes the key first; the default handling runs only when
		// that screen has none.
		if (keyCode == KeyEvent.KEYCODE_MENU && ScreenSwitcher.current != null && ScreenSwitcher.current.openMenu()) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the menu be shown; its items are filled in onPrepareOptionsMenu.
		return true;
	}

	/**
	 * The shown screen's commands, then the exit button.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// This runs before every showing, so without clearing first the items would pile up as
		// duplicates.
		menu.clear();
		// Same lock as CommandManager's static synchronized methods, so the list cannot change
		// during the loop.
		synchronized (CommandManager.class) {
			for (final MenuCommand command : CommandManager.commands) {
				menu.add(Menu.NONE, command.getId(), Menu.NONE, command.getLabel())
						.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								command.fire();
								return true;
							}
						});
			}
		}
		menu.add(exitButton.getName()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				exitButton.onClick();
				return true;
			}
		});
		return true;
	}
}
