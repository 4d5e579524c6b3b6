import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The battle on one stage's map.
 */
public final class GameMap {
	/**
	 * Player units carried from stage to stage, keyed by the unit id as a String.
	 */
	public static Hashtable savedUnits = new Hashtable();

	public int stage;
	public int rows;
	public int cols;
	public int extraA;
	public int extraB;
	public int extraC;
	public int layers;
	public int[][][] tiles;
	public Image[] tileImages = new Image[128];
	public int[][] cells;
	public WalkerState magicEffect;

	public GameMap(int stage) {
		this.stage = stage;
	}

	public void loadData(String stageFile, String textFile) {
	}

	public void initCells() {
	}

	public void prepareLayers() {
	}

	public void prepareObjects() {
	}

	public void prepareUnits() {
	}

	public void prepareScene() {
	}

	public void finishLoading() {
	}

	public void setViewSize(int width, int height) {
	}

	public void update() {
	}

	public void updateActions() {
	}

	public void updateEffects() {
	}

	public void handleKey(int key) {
	}

	public void draw(Graphics g) {
	}

	/**
	 * Fills the graphics' clip with steps bands, top to bottom, going from one colour to the other.
	 */
	public static void fillGradient(Graphics g, int fromColor, int toColor, int steps) {
		int x = g.getClipX();
		int y = g.getClipY();
		int width = g.getClipWidth();
		int height = g.getClipHeight();
		for (int i = 0; i < steps; i++) {
			int top = y + height * i / steps;
			int bottom = y + height * (i + 1) / steps;
			g.setColor(blend(fromColor, toColor, i, steps - 1));
			g.f(x, top, width, bottom - top);
		}
	}

	/**
	 * The colour part of the way from one colour to the other, channel by channel.
	 */
	private static int blend(int fromColor, int toColor, int part, int whole) {
		if (whole <= 0) {
			return fromColor;
		}
		int color = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			int from = fromColor >> shift & 0xFF;
			int to = toColor >> shift & 0xFF;
			color |= (from + (to - from) * part / whole) << shift;
		}
		return color;
	}
}
