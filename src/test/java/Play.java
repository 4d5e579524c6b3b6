import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.briviro.core.DeviceManager;
import org.briviro.core.MIDletActivity;
import org.briviro.core.ViewManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start on this machine: runs the MIDlet in MIDletActivity under Robolectric, then the steps of
 * -Dplay.script, e.g. "wait:3000 DOWN FIRE shot:title menu:Next". -Dplay.midlet=CLASS runs another
 * MIDlet than the manifest's. The tests drive the program through the same steps.
 */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	static ActivityController<MIDletActivity> controller;

	/**
	 * Starts the activity with the MIDlet (null for the manifest's); sounds get media info so
	 * they play.
	 */
	static MIDletActivity start(String midlet) throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		if (midlet != null) {
			PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
			ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), MIDletActivity.class);
			ActivityInfo info = pm.getActivityInfo(name, PackageManager.GET_META_DATA);
			info.metaData.putString("MIDlet", midlet);
			shadowOf(pm).addOrUpdateActivity(info);
		}
		controller = Robolectric.buildActivity(MIDletActivity.class).setup();
		return controller.get();
	}

	/**
	 * Idles the main looper while real time passes.
	 */
	static void idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * Idles until the condition holds or ms pass; returns whether it holds.
	 */
	static boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			idle(10);
		}
		return condition.getAsBoolean();
	}

	/**
	 * Holds a key (UP DOWN LEFT RIGHT FIRE SOFT1 SOFT2 0-9 STAR POUND) for about 150 ms.
	 */
	static void press(String name) throws InterruptedException {
		hold(name, 150, () -> false);
	}

	/**
	 * Holds a key until the condition holds or ms pass; returns whether it holds.
	 */
	static boolean hold(String name, long ms, BooleanSupplier until) throws InterruptedException {
		int code = name.matches("\\d") ? KeyEvent.KEYCODE_0 + name.charAt(0) - '0'
				: KeyEvent.keyCodeFromString(name.replace("FIRE", "DPAD_CENTER").replace("SOFT", "SOFT_")
						.replace("_1", "_LEFT").replace("_2", "_RIGHT").replaceAll("^(UP|DOWN|LEFT|RIGHT)$", "DPAD_$1"));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		boolean held = await(until, ms);
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(10);
		return held;
	}

	/**
	 * Writes the device screen to target/play/NAME.png, or the activity's window while a Screen
	 * and not the canvas is shown.
	 */
	static void shot(String name) throws Exception {
		new File("target/play").mkdirs();
		Bitmap screen = DeviceManager.device.getScreen();
		if (!ViewManager.mainView.isAttachedToWindow()) {
			View window = controller.get().getWindow().getDecorView();
			screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(screen));
		}
		try (FileOutputStream out = new FileOutputStream("target/play/" + name + ".png")) {
			synchronized (screen) {
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/**
	 * Chooses the entry of the options menu, built as the activity builds it, that has the label.
	 */
	static void menu(String label) {
		RoboMenu menu = new RoboMenu(controller.get());
		controller.get().onPrepareOptionsMenu(menu);
		menu.findMenuItem(label).click();
	}

	@Test
	public void play() throws Exception {
		start(System.getProperty("play.midlet"));
		for (String step : System.getProperty("play.script", "wait:3000").trim().split("\\s+")) {
			System.out.println("play: " + step);
			if (step.startsWith("wait:")) {
				idle(Long.parseLong(step.substring(5)));
			} else if (step.startsWith("shot:")) {
				shot(step.substring(5));
			} else if (step.startsWith("menu:")) {
				menu(step.substring(5));
			} else {
				press(step);
			}
		}
	}
}
