import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceItem;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.*;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.midlet.MIDlet;

/**
 * Shows the MIDP screens. It starts on a Canvas of tiled layers, whose left soft key shows the Form
 * that holds the text field and whose right one turns the animated tile. "Next" walks on from the
 * Form to an Alert over the TextBox, the list and back to the Canvas; a picked row of the list shows
 * in the Alert. The form's button vibrates and moves the gauge through callSerially.
 */
public class ScreensDemo extends MIDlet implements CommandListener, LayerListener {
	static volatile ScreensDemo running;
	Form form;
	TextField field;
	Gauge gauge;
	ActionItem button;
	Alert alert;
	TextBox box;
	ChoiceGroup list;
	Board board;
	Image tiles;
	final Command next = new Command("Next", Command.SCREEN, 1);
	final Command show = new Command("Form", Command.SCREEN, 1);
	final Command turn = new Command("Turn", Command.SCREEN, 2);
	final Command press = new Command("Press", Command.ITEM, 1);

	/** Four 8x8 tiles in a row: red, green, blue, white. */
	static Image tiles() {
		int[] rgb = new int[32 * 8];
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = new int[] { 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFFFF }[i % 32 / 8];
		}
		return Image.createImageFromRgb(rgb, 32, 8, false);
	}

	protected void startApp() {
		if (form != null) {
			return;
		}
		tiles = tiles();
		button = new ActionItem("Button", "Press", 2);
		button.setCommand(press);
		button.setItemCommandListener(this);
		field = new TextField("Number", "42", 8, TextField.NUMERIC);
		gauge = new Gauge("Level", true, 10, 0);
		form = new Form("Screens", new Item[] { new ActionItem("Text", "Hello"), new ActionItem("Call", "555", 1), button,
				new ImageItem("Tiles", tiles, 0, "four tiles"), field, gauge, new Gauge("Load", false, 10, 3),
				new ChoiceItem("Pick", Choice.EXCLUSIVE, new String[] { "Red", "Blue" }, null), new DateField("Day", DateField.DATE), new Swatch() });
		alert = new Alert("Alert", null, tiles, ActionType.DEFAULT);
		box = new TextBox("Note", "Hello", 16, TextField.ANY);
		// type 3, Choice.IMPLICIT, is what the list screen calls POPUP: a click sends SELECT_COMMAND
		list = new ChoiceGroup("List", Choice.IMPLICIT, new String[] { "One", "Two", "Three" }, null);
		board = new Board(tiles);
		Displayable[] screens = { form, box, list, board };
		for (int i = 0; i < screens.length; i++) {
			screens[i].addCommand(i < 3 ? next : show);
			screens[i].setCommandListener(this);
		}
		board.addCommand(turn);
		Display.getDisplay(this).setCurrent(board);
		running = this;
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void commandAction(Command c, Displayable d) {
		Display display = Display.getDisplay(this);
		if (d == form) {
			alert.setString("Next: a text box");
			display.setCurrent(alert, box);
		} else if (d == box) {
			display.setCurrent(list);
		} else if (c == next) {
			display.setCurrent(board);
		} else if (c == ChoiceGroup.SELECT_COMMAND) {
			alert.setString("Picked " + list.getString(list.getSelectedIndex()));
			display.setCurrent(alert, list);
		} else if (c == show) {
			display.setCurrentItem(field);
		} else {
			board.turn();
		}
	}

	public void commandAction(Command c, Item item) {
		Display.getDisplay(this).vibrate(200);
		Display.getDisplay(this).callSerially(new Runnable() {
			public void run() {
				gauge.setValue((gauge.getValue() + 1) % 11);
			}
		});
	}

	/** A custom item that paints a yellow square with a black frame. */
	static class Swatch extends CustomItem {
		Swatch() {
			super("Swatch");
		}

		protected int getPrefContentHeight(int width) {
			return 0;
		}

		protected int getPrefContentWidth(int height) {
			return 0;
		}

		protected int getMinContentWidth() {
			return 40;
		}

		protected int getMinContentHeight() {
			return 40;
		}

		protected void paint(Graphics g, int w, int h) {
			g.setColor(0xFFFF00);
			g.fillRect(0, 0, 40, 40);
			g.setColor(0);
			g.drawRect(0, 0, 39, 39);
		}
	}

	/** A canvas with a tiled floor under a tiled wall; tile (1, 1) of the floor is animated. */
	static class Board extends Canvas {
		final LayerManager layers = new LayerManager();
		final TiledLayer floor;
		final int spin;

		Board(Image tiles) {
			floor = new TiledLayer(4, 4, tiles, 8, 8);
			floor.fillCells(0, 0, 4, 4, 2);
			spin = floor.addAnimatedTile(1);
			floor.setCell(1, 1, spin);
			TiledLayer wall = new TiledLayer(4, 1, tiles, 8, 8);
			wall.fillCells(0, 0, 4, 1, 3);
			wall.setCell(0, 0, 0);
			layers.append(wall);
			layers.append(floor);
		}

		void turn() {
			floor.setAnimatedTile(spin, floor.getAnimatedTile(spin) % 4 + 1);
			repaint();
		}

		public void paint(Graphics g) {
			g.setColor(0x808080);
			g.fillRect(0, 0, getWidth(), getHeight());
			layers.paint(g, 8, 8);
			g.setColor(0xFFFFFF);
			g.drawString("Soft keys: Form, Turn", 8, 48, 0);
		}
	}
}
