/*
 * Drives ScreensDemo through MIDletActivity under Robolectric and checks that each lcdui screen,
 * item, command, alert, image and tiled layer turns into the expected Android views, dialogs, menu
 * entries and pixels. Before each test, start() waits until startApp has run and the canvas is
 * shown, then switches to the form. After each test, stop() runs the activity down. The helpers
 * work together: until polls with a timeout, offUiThread runs MIDlet-side calls on another thread,
 * child walks view trees by index, draw renders a view to a bitmap, and menu rebuilds the options
 * menu to compare command titles.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.*;
import javax.microedition.lcdui.game.TiledLayer;

import org.briviro.core.DeviceManager;
import org.briviro.core.MIDletActivity;
import org.briviro.core.ViewManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The MIDP layer's screen jobs, run on MIDletActivity with ScreensDemo as its MIDlet.
 */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
	/**
	 * Opaque ARGB forms, as Bitmap.getPixel returns them, of the red, green and blue tiles that
	 * ScreensDemo.tiles() builds from 0xRRGGBB values.
	 */
	static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;
	MIDletActivity activity;
	ScreensDemo demo;
	Display display;

	@Before
	public void start() throws Exception {
		// running is static, so it is cleared first; otherwise the wait below could see the
		// instance left by the previous test.
		ScreensDemo.running = null;
		activity = Play.start("ScreensDemo");
		// startApp sets running only after setCurrent(board), and the check also waits for the
		// canvas view to be in place, so the switch to the form below can't race the first screen.
		until(() -> ScreensDemo.running != null && shown() == ViewManager.mainView);
		demo = ScreensDemo.running;
		display = Display.getDisplay(null);
		// Every test starts on the form, so later clicks on Next and reads of child(shown(), 0, 0)
		// assume the form is showing.
		display.setCurrent(demo.form);
		until(() -> shown() == demo.form.getView());
	}

	@After
	public void stop() {
		// The lifecycle is stepped in order; idling the main looper afterwards runs any work the
		// MIDlet posted before the next test starts.
		Play.controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
	}

	static void until(BooleanSupplier condition) throws InterruptedException {
		// Play.await must report success within 10 seconds, otherwise the test fails with "timed
		// out".
		assertTrue("timed out", Play.await(condition, 10000));
	}

	/** Runs the task on a thread of its own, as the MIDlet's thread would, and waits for it. */
	static void offUiThread(Runnable task) throws InterruptedException {
		Thread thread = new Thread(task);
		thread.start();
		// Once isAlive turns false, everything the task wrote is visible to this thread, so
		// callers can read the task's results from arrays right after this returns.
		until(() -> !thread.isAlive());
	}

	View shown() {
		// The content frame holds one screen view at a time, so its first child is whatever the
		// display shows now.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static View child(View view, int... path) {
		// Each index descends one level. For example, child(content, 5, 1) is the second child of
		// the sixth item view. An empty path returns the view itself.
		for (int i : path) {
			view = ((ViewGroup) view).getChildAt(i);
		}
		return view;
	}

	static Bitmap draw(View view) {
		// Uses the view's laid-out size, so the view must already have been laid out;
		// Bitmap.createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Builds the options menu as the activity does and checks its titles. */
	RoboMenu menu(String titles) {
		RoboMenu menu = new RoboMenu(activity);
		// Fills a fresh menu each time, so the titles reflect the commands of the screen shown
		// now. They are compared as List.toString, for example "[Next, ExitButton]".
		activity.onPrepareOptionsMenu(menu);
		List<CharSequence> found = new ArrayList<CharSequence>();
		for (int i = 0; i < menu.size(); i++) {
			found.add(menu.getItem(i).getTitle());
		}
		assertEquals(titles, found.toString());
		return menu;
	}

	@Test
	public void formShowsItsItems() throws Exception {
		Form form = demo.form;
		// The form's item container sits two levels under the screen view. Its child i is item i's
		// view.
		View content = child(shown(), 0, 0);
		for (int i = 0; i < form.size(); i++) {
			assertSame(form.get(i).getView(), child(content, i));
		}
		// Inside an item view, child 0 is the label and child 1 the content, as the Level check
		// below shows.
		assertEquals("Hello", ((TextView) child(content, 0, 1)).getText().toString());
		// The appearance argument 1 makes "555" a tel: link; spans over its three characters find
		// the URLSpan.
		assertEquals("tel:555", ((Spanned) ((TextView) child(content, 1, 1)).getText()).getSpans(0, 3, URLSpan.class)[0].getURL());
		assertEquals("Press", ((Button) child(content, 2, 1)).getText().toString());
		assertEquals("Press", demo.button.getText());
		demo.button.setText("Go");
		// setText on the lcdui item reaches the Android Button at once, with no wait.
		assertEquals("Go", ((Button) child(content, 2, 1)).getText().toString());
		assertEquals(RED, draw(child(content, 3, 1)).getPixel(148, 4));
		EditText number = (EditText) child(content, 4, 1);
		assertEquals("42", number.getText().toString());
		assertEquals(InputType.TYPE_CLASS_NUMBER, number.getInputType());
		assertEquals(TextField.NUMERIC, demo.field.getConstraints());
		// a gauge shows its label over its bar, starts at its value and follows the user's moves
		assertEquals("Level", ((TextView) child(content, 5, 0)).getText().toString());
		SeekBar level = (SeekBar) child(content, 5, 1);
		assertEquals(10, level.getMax());
		// One DPAD_RIGHT moves the interactive gauge one step, and the gauge value follows; the
		// change is polled because it may arrive later.
		level.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		until(() -> demo.gauge.getValue() == 1);
		ProgressBar load = (ProgressBar) child(content, 6, 1);
		// The non-interactive Load gauge gets a plain ProgressBar that starts at its value of 3.
		assertFalse(load instanceof SeekBar);
		assertEquals(3, load.getProgress());
		assertEquals(3, ((Gauge) form.get(6)).getValue());
		// The ChoiceItem's view is the ListView itself, with no label wrapper, so its count of 2
		// is Red and Blue.
		assertEquals(2, ((ListView) child(content, 7)).getCount());
		assertTrue(child(content, 8, 1) instanceof DatePicker);
		// the custom item paints on every canvas it is drawn on
		for (int i = 0; i < 2; i++) {
			// (20, 20) lies inside Swatch's 40x40 yellow square. Each pass draws onto a new
			// bitmap.
			assertEquals(0xFFFFFF00, draw(child(content, 9)).getPixel(20, 20));
		}
	}

	@Test
	public void formEditsKeepItemsAndViewsInStep() {
		Form form = demo.form;
		// Trace over the ten items: insert a gives 11 items with a first; set(1, b) replaces
		// first; delete(10) drops the Swatch, leaving 10; insert(9, first) gives 11; append
		// returns index 11, making 12 items.
		Item first = form.get(0), last = form.get(9), a = new ActionItem("a", "A"), b = new ActionItem("b", "B");
		form.insert(0, a);
		form.set(1, b);
		form.delete(10);
		form.insert(9, first);
		assertEquals(11, form.append(last));
		View content = child(shown(), 0, 0);
		assertEquals(12, ((ViewGroup) content).getChildCount());
		for (int i = 0; i < 12; i++) {
			assertSame(form.get(i).getView(), child(content, i));
			// Every item, including the reinserted first and last, reports the form as its screen.
			assertSame(form, form.get(i).getScreen());
		}
		assertSame(a, form.get(0));
		assertSame(b, form.get(1));
		assertSame(first, form.get(9));
	}

	@Test
	public void commandsReachTheirListeners() throws Exception {
		// the button stands below the long form's scrolling items
		assertSame(shown(), demo.next.getButton().getParent());
		// A positive height shows the button was laid out and not squeezed out by the long form.
		assertTrue(demo.next.getButton().getHeight() > 0);
		// Next on the form shows the alert over the text box, so the wait is for the box's view
		// beneath it.
		menu("[Next, ExitButton]").findMenuItem("Next").click();
		until(() -> shown() == demo.box.getView());
		assertSame(shown(), demo.next.getButton().getParent());
		demo.next.getButton().performClick();
		until(() -> shown() == demo.list.getView());
		// Twenty more rows make the list long. The wait for layout to finish means the height
		// check below sees the final layout.
		for (int i = 0; i < 20; i++) {
			demo.list.append("Row " + i, null);
		}
		until(() -> !shown().isLayoutRequested());
		assertTrue(demo.next.getButton().getHeight() > 0);
		// On the list, c == next leads to the canvas, the main view.
		demo.next.getButton().performClick();
		until(() -> shown() == ViewManager.mainView);
		// The board got show before turn, so Form comes before Turn.
		menu("[Form, Turn, ExitButton]");
		// the soft keys fire the canvas's first two commands: Turn, then Form
		Play.press("SOFT2");
		// spin starts as tile 1, and turn() sets 1 % 4 + 1 = 2.
		assertEquals(2, demo.board.floor.getAnimatedTile(demo.board.spin));
		Play.press("SOFT1");
		// Form's action calls setCurrentItem(field), which shows the form holding the field.
		until(() -> shown() == demo.form.getView());
		menu("[Next, ExitButton]");
		// the item's command reaches its listener, which moves the gauge
		child(demo.button.getView(), 1).performClick();
		// The listener posts (0 + 1) % 11 through callSerially, so the gauge is polled until it
		// reaches 1.
		until(() -> demo.gauge.getValue() == 1);
		// a command added or removed while its screen shows is in the menu at once; one on a
		// screen without a listener is ignored
		Form bare = new Form("Bare");
		Command extra = new Command("Extra", 1, 5);
		display.setCurrent(bare);
		until(() -> shown() == bare.getView());
		bare.addCommand(extra);
		menu("[Extra, ExitButton]").findMenuItem("Extra").click();
		// Clicking Extra must not throw; idling runs any posted work so that a failure would
		// surface here.
		ShadowLooper.idleMainLooper();
		bare.removeCommand(extra);
		menu("[ExitButton]");
	}

	@Test
	public void alertShowsOverTheNamedScreenUntilItsTimeout() throws Exception {
		// On the form, Next sets the alert's text and shows the alert over the text box.
		demo.next.getButton().performClick();
		until(() -> shown() == demo.box.getView() && ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Alert", shadowOf(dialog).getTitle().toString());
		View view = demo.alert.getView();
		// The lcdui alert's view is inside the dialog's own window.
		assertSame(dialog.getWindow().getDecorView(), view.getRootView());
		assertEquals("Next: a text box", ((TextView) child(view, 0)).getText().toString());
		assertNotNull(((ImageView) child(view, 1)).getDrawable());
		// The demo never calls setTimeout, so this checks the default timeout: still showing after
		// 1.5 seconds of looper time, gone by 2.1 seconds.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertTrue(dialog.isShowing());
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void alertTimeoutsForeverAndLongerOnOneAlertShownTwice() throws Exception {
		Alert alert = new Alert("Again");
		Dialog[] last = new Dialog[1];
		// an alert without a title shows too
		offUiThread(() -> display.setCurrent(new Alert(null), demo.list));
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		last[0] = ShadowDialog.getLatestDialog();
		// Dismissed and kept in last, so the wait below can tell each new dialog apart.
		last[0].dismiss();
		for (int timeout : new int[] { Alert.FOREVER, 5000 }) {
			alert.setTimeout(timeout);
			offUiThread(() -> display.setCurrent(alert, demo.list));
			// A new Dialog is awaited each round, so showing the same Alert twice builds a fresh
			// dialog.
			until(() -> ShadowDialog.getLatestDialog() != last[0] && ShadowDialog.getLatestDialog().isShowing());
			Dialog dialog = last[0] = ShadowDialog.getLatestDialog();
			// The screen named in setCurrent is already under the alert.
			assertSame(demo.list.getView(), shown());
			ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
			assertTrue(dialog.isShowing());
			ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
			// After 64.5 seconds in all, only FOREVER is still showing; 5000 ms closed after the
			// 4.5-second check.
			assertEquals(timeout == Alert.FOREVER, dialog.isShowing());
			dialog.dismiss();
		}
	}

	@Test
	public void textBoxEditsUnderItsConstraintsAndMaxSize() throws Exception {
		TextBox[] made = new TextBox[1];
		// The box is built on another thread, as the MIDlet would build it.
		offUiThread(() -> made[0] = new TextBox("Pin", "12", 4, TextField.NUMERIC));
		TextBox pin = made[0];
		assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) child(pin.getView(), 1)).getInputType());
		pin.insertString("3", 2);
		// "12" becomes "123", then "0123", which fills the maximum size of 4.
		pin.insertString("0", 0);
		assertEquals("0123", pin.getString());
		// Inserting into a full box leaves the text unchanged and throws nothing.
		pin.insertChars(new char[] { '9' }, 0, 1, 4);
		assertEquals("0123", pin.getString());
		// Removes "12" from "0123", leaving "03".
		pin.deleteChars(1, 2);
		assertEquals("03", pin.getString());
		pin.setCaretPosition(1);
		assertEquals(1, pin.getCaretPosition());
		assertEquals(2, pin.size());
		demo.field.insertString("7", 2);
		// "42" has room under its maximum of 8, so "7" lands at the end.
		assertEquals("427", demo.field.getString());
		// the base constraint picks the keyboard, and the password flag masks on top of it
		TextBox[] boxes = new TextBox[3];
		TextField[] fields = new TextField[1];
		offUiThread(() -> {
			boxes[0] = new TextBox("Mail", "", 40, TextField.EMAILADDR);
			boxes[1] = new TextBox("Site", "", 40, TextField.URL);
			boxes[2] = new TextBox("Code", "", 4, TextField.NUMERIC | TextField.PASSWORD);
			fields[0] = new TextField("Mail", "", 40, TextField.EMAILADDR);
		});
		int mail = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		assertEquals(mail, ((EditText) child(boxes[0].getView(), 1)).getInputType());
		// TextBox and TextField map EMAILADDR to the same input type.
		assertEquals(mail, ((EditText) child(fields[0].getView(), 1)).getInputType());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, ((EditText) child(boxes[1].getView(), 1)).getInputType());
		EditText code = (EditText) child(boxes[2].getView(), 1);
		assertEquals(InputType.TYPE_CLASS_NUMBER, code.getInputType());
		// The PASSWORD flag keeps the number keyboard and masks through the transformation method
		// instead.
		assertTrue(code.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void listSelectsExclusiveMultipleAndPopup() throws Exception {
		String[] rows = { "One", "Two", "Three" };
		ChoiceGroup exclusive = new ChoiceGroup("Exclusive", Choice.EXCLUSIVE, rows, null);
		ChoiceGroup multiple = new ChoiceGroup("Multiple", Choice.MULTIPLE, rows, null);
		for (ChoiceGroup list : new ChoiceGroup[] { exclusive, multiple, demo.list }) {
			display.setCurrent(list);
			// Waiting for three row views ensures the item clicks below hit laid-out rows.
			until(() -> shown() == list.getView() && ((ListView) child(shown(), 0)).getChildCount() == 3);
			shadowOf((ListView) child(shown(), 0)).performItemClick(0);
			shadowOf((ListView) child(shown(), 0)).performItemClick(2);
		}
		// In an exclusive list, the later click on row 2 replaces row 0.
		assertEquals(2, exclusive.getSelectedIndex());
		assertFalse(exclusive.isSelected(0));
		exclusive.setSelected(1, true);
		assertEquals(1, exclusive.getSelectedIndex());
		boolean[] flags = new boolean[3];
		multiple.getSelectedFlags(flags);
		assertArrayEquals(new boolean[] { true, false, true }, flags);
		// A MULTIPLE list keeps both rows 0 and 2 set and reports -1 as its single selected index.
		assertEquals(-1, multiple.getSelectedIndex());
		// the popup's clicks sent the select command, whose listener shows the row in the alert
		assertEquals(2, demo.list.getSelectedIndex());
		// The last click on the popup was row 2, so the alert reads "Picked Three".
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Picked Three", ((TextView) child(demo.alert.getView(), 0)).getText().toString());
		// both choice kinds keep images in line with strings, address elements by index and
		// count the selected ones
		Image tiles = ScreensDemo.tiles();
		for (Choice choice : new Choice[] { multiple, new javax.microedition.lcdui.ChoiceItem("Pick", Choice.MULTIPLE, rows, null) }) {
			assertNull(choice.getElement(1));
			// append returns the new index; rows 3 and 4 are "One" with tiles and "Five" with no
			// image.
			assertEquals(3, choice.append("One", tiles));
			assertEquals(4, choice.append("Five", null));
			assertSame(tiles, choice.getElement(3));
			// Deleting index 3 shifts "Five" into it, with its null image.
			choice.delete(3);
			assertEquals("One", choice.getString(0));
			assertEquals("Five", choice.getString(3));
			assertNull(choice.getElement(3));
			choice.setSelected(1, true);
			// multiple already had rows 0 and 2 set, plus 1, making 3. The fresh ChoiceItem had
			// none, making 1.
			assertEquals(choice == multiple ? 3 : 1, choice.getSelectedFlags(new boolean[4]));
		}
	}

	@Test
	public void displayRunsSeriallyVibratesAndShowsTheItemsForm() throws Exception {
		Thread[] ranOn = new Thread[1];
		// callSerially is called off the UI thread, and the runnable is checked below to run on
		// the main looper's thread.
		offUiThread(() -> display.callSerially(() -> ranOn[0] = Thread.currentThread()));
		until(() -> ranOn[0] != null);
		assertSame(Looper.getMainLooper().getThread(), ranOn[0]);
		display.vibrate(300);
		// The duration reaches Android's Vibrator unchanged.
		assertEquals(300, shadowOf(activity.getSystemService(android.os.Vibrator.class)).getMilliseconds());
		display.setCurrent(demo.list);
		until(() -> shown() == demo.list.getView());
		display.setCurrentItem(demo.gauge);
		// setCurrentItem on the gauge brings up the form that holds it.
		until(() -> shown() == demo.form.getView());
	}

	@Test
	public void tiledLayersPaintCellsLayersAndAnimatedTiles() throws Exception {
		display.setCurrent(demo.board);
		until(() -> shown() == ViewManager.mainView);
		// The same bitmap is read again after turn() below.
		Bitmap screen = DeviceManager.device.getScreen();
		// the floor's (0, 0) shows through the wall's empty cell, the wall's blue covers the floor
		assertEquals(GREEN, screen.getPixel(12, 12));
		assertEquals(BLUE, screen.getPixel(20, 12));
		assertEquals(RED, screen.getPixel(20, 20));
		assertEquals(GREEN, screen.getPixel(36, 36));
		assertEquals(0xFF808080, screen.getPixel(4, 4));
		demo.board.turn();
		// The animated tile is now 2, which is green.
		assertEquals(GREEN, screen.getPixel(20, 20));
		// a new image with other tiles: the layer paints from it and counts its tiles
		TiledLayer layer = new TiledLayer(1, 1, ScreensDemo.tiles(), 8, 8);
		// The region x 8..32 holds green, blue and white. With 12-pixel-wide tiles, that makes two
		// tiles, and tile 1 is 8 green pixels followed by 4 blue.
		layer.setImage(Image.createTransformedRegion(ScreensDemo.tiles(), 8, 0, 24, 8, 0), 12, 8);
		layer.setCell(0, 0, 1);
		Image painted = Image.createMutableImage(12, 8);
		layer.paint(painted.getGraphics());
		assertEquals(GREEN, painted.getBitmap().getPixel(4, 4));
		assertEquals(BLUE, painted.getBitmap().getPixel(10, 4));
		// Only tiles 1 and 2 exist in the new image, so index 3 is out of range.
		assertThrows(IndexOutOfBoundsException.class, () -> layer.fillCells(0, 0, 1, 1, 3));
	}

	@Test
	public void imagesAreMadeTurnedCopiedAndDrawn() throws Exception {
		Image pointer = Image.createImage("/pointer.png");
		byte[] bytes = getClass().getResourceAsStream("/pointer.png").readAllBytes();
		Image decoded = Image.createImageFromBytes(bytes, 0, bytes.length);
		// Loading by resource path and decoding the same bytes give identical pixels.
		assertTrue(pointer.getBitmap().sameAs(decoded.getBitmap()));
		assertEquals(8, pointer.getWidth());
		assertEquals(16, pointer.getHeight());
		Image tiles = ScreensDemo.tiles();
		// Transform 5 is MIDP's TRANS_ROT90. The 16x8 green-blue region becomes 8x16, with green
		// on top.
		Image turned = Image.createTransformedRegion(tiles, 8, 0, 16, 8, 5);
		assertEquals(8, turned.getWidth());
		assertEquals(GREEN, turned.getBitmap().getPixel(4, 4));
		assertEquals(BLUE, turned.getBitmap().getPixel(4, 12));
		// Transform 2 is TRANS_MIRROR, so red-green becomes green-red.
		Image mirrored = Image.createTransformedRegion(tiles, 0, 0, 16, 8, 2);
		assertEquals(GREEN, mirrored.getBitmap().getPixel(4, 4));
		Image mutable = Image.createMutableImage(10, 10);
		Graphics g = mutable.getGraphics();
		g.setColor(0x123456);
		g.fillRect(2, 2, 4, 4);
		// The copy is taken before the full fill, so it keeps the white start and the square at
		// 2..6. rgb[33] is pixel (3, 3).
		Image copy = Image.copyImage(mutable);
		g.fillRect(0, 0, 10, 10);
		int[] rgb = new int[100];
		copy.getRgbPixels(rgb, 0, 10, 0, 0, 10, 10);
		assertEquals(0xFFFFFFFF, rgb[0]);
		assertEquals(0xFF123456, rgb[33]);
	}

	@Test
	public void exitButtonStandsInTheMenuAndEndsTheApp() {
		// The activity adds ExitButton to the menu after the screen's own commands.
		menu("[Next, ExitButton]").findMenuItem("ExitButton").click();
		assertTrue(activity.isFinishing());
	}
}
