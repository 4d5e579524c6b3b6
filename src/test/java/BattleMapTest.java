import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.briviro.core.DeviceManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The battle map: a stage loads and shows.
 */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleMapTest {
	@After
	public void end() {
		Battle.stop();
	}

	private static int pixel(int x, int y) {
		// The mask drops alpha, so colours compare as 0xRRGGBB.
		return DeviceManager.device.getScreen().getPixel(x, y) & 0xffffff;
	}

	/**
	 * Scans the whole screen and stops at the first pixel of the colour; false if none.
	 */
	private static boolean shows(int color) {
		Bitmap screen = DeviceManager.device.getScreen();
		for (int y = 0; y < screen.getHeight(); y++) {
			for (int x = 0; x < screen.getWidth(); x++) {
				if ((screen.getPixel(x, y) & 0xffffff) == color) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * New game: the story's two pages scroll by, the loading screen builds stage 1, and after its
	 * text the map runs with the battle music.
	 */
	@Test
	public void newGame() {
		Battle.start();
		Battle.press(Battle.FIRE);
		// State 6 is the story; its pages may take up to two minutes before loading starts in
		// state 4.
		Battle.waitFor(() -> GameCanvas.state == 6, 5000);
		Battle.waitFor(() -> GameCanvas.state == 4, 120000);
		Battle.waitFor(() -> GameCanvas.scene != null && GameCanvas.state == 5, 20000);
		GameMap map = GameCanvas.scene;
		assertEquals(1, map.stage);
		Battle.toBattle(map);
		assertEquals(3, GameCanvas.state);
		assertEquals(1, GameCanvas.musicTrack);
	}

	/**
	 * Every stage loads with its map, units and text, and draws its first player unit.
	 */
	@Test
	public void everyStage() {
		Battle.start();
		for (int n = 1; n <= 9; n++) {
			GameMap map = Battle.stage(n);
			assertTrue(map.rows >= 10 && map.cols >= 10 && map.layers == 2);
			WalkerState[] units = Battle.get(map, "units");
			int[] sides = Battle.get(map, "sides");
			int players = 0;
			for (int i = 0; i < units.length; i++) {
				// Unit i stands on a cell holding 2 + i.
				assertEquals(2 + i, map.cells[units[i].tileX][units[i].tileY]);
				assertEquals(units[i].getMaxHealth(), units[i].health);
				// Sides are summed as the count of player units; the check below needs both sides
				// present.
				players += sides[i];
			}
			assertTrue(players > 0 && players < units.length);
			assertEquals(1, units[0].unitId);
			assertTrue(((Vector) Battle.get(map, "boxes")).size() > 0);
			Battle.frames(2);
			assertTrue("stage " + n + " shows Alia", shows(0x30d0ff));
		}
		// a unit drawn leaves the clip as it found it
		Graphics g = Image.createMutableImage(176, 208).getGraphics();
		Battle.unit(GameCanvas.scene, 0).drawAt(g, 0, 0);
		// Both match the 176 by 208 image, so drawing the unit restored the full clip.
		assertEquals(176, g.getClipWidth());
		assertEquals(208, g.getClipHeight());
	}

	/**
	 * The stage text shows box by box; each confirm goes on by one, the last to the map.
	 */
	@Test
	public void stageText() {
		Battle.start();
		GameMap map = Battle.stage(1);
		int boxes = ((Vector) Battle.get(map, "boxes")).size();
		assertTrue(boxes >= 3);
		for (int i = 0; i < boxes; i++) {
			assertEquals(5, GameCanvas.state);
			// box counts the boxes already confirmed, from 0.
			assertEquals(i, (int) (Integer) Battle.get(map, "box"));
			Battle.press(Battle.FIRE);
		}
		assertNotEquals(8, Battle.phase(map));
		Battle.waitFor(() -> GameCanvas.state == 3 || Battle.phase(map) == 1, 5000);
	}

	/**
	 * With the head menu gone the cursor moves in the four isometric directions, stops at the
	 * edges, keeps in view, and the panel shows the unit under it.
	 */
	@Test
	public void cursor() {
		GameMap map = Battle.battle(1, 0);
		// BACK closes the head menu and frees the cursor.
		Battle.press(Battle.BACK);
		assertEquals(3, GameCanvas.state);
		Battle.frames(1);
		assertEquals(0x284088, pixel(100, 170));
		// right is the lower-right tile (column + 1), up the upper-right (row - 1)
		int[][] steps = {{Battle.RIGHT, 1, 0}, {Battle.UP, 0, -1}, {Battle.LEFT, -1, 0}, {Battle.DOWN, 0, 1}};
		int viewX = Battle.get(map, "viewX");
		for (int[] step : steps) {
			for (int i = 0; i < 11; i++) {
				int x = Battle.get(map, "cursorX");
				int y = Battle.get(map, "cursorY");
				Battle.press(step[0]);
				int nx = Battle.get(map, "cursorX");
				int ny = Battle.get(map, "cursorY");
				// At an edge the press is refused and the cursor stays.
				boolean edge = x + step[1] < 0 || x + step[1] >= map.cols || y + step[2] < 0 || y + step[2] >= map.rows;
				assertEquals(edge ? x : x + step[1], nx);
				assertEquals(edge ? y : y + step[2], ny);
				// the cursor's tile stays on screen
				int sx = (nx - ny + map.rows - 1) * 16 + 16 - (Integer) Battle.get(map, "viewX");
				int sy = (nx + ny) * 8 + 32 - (Integer) Battle.get(map, "viewY");
				assertTrue(sx > 0 && sx < 176 && sy > 0 && sy < 168);
			}
			if (step[0] == Battle.RIGHT) {
				// Moving right must have scrolled the view.
				assertNotEquals(viewX, (int) (Integer) Battle.get(map, "viewX"));
			}
		}
		// the cursor is now at column 0, the bottom row: empty ground, no panel
		Battle.frames(1);
		assertNotEquals(0x284088, pixel(100, 170));
		// onto an enemy
		WalkerState enemy = Battle.unit(map, 2);
		// From column 0 on the bottom row, only RIGHT and UP are needed to reach the enemy.
		while ((Integer) Battle.get(map, "cursorX") < enemy.tileX) {
			Battle.press(Battle.RIGHT);
		}
		while ((Integer) Battle.get(map, "cursorY") > enemy.tileY) {
			Battle.press(Battle.UP);
		}
		Battle.frames(1);
		assertEquals(0x882828, pixel(100, 170));
	}

	/**
	 * Continue with a save: the saved stage loads, and the saved player units keep their level
	 * and experience; a unit without a save starts at its default level.
	 */
	@Test
	public void continueSave() throws Exception {
		Battle.start();
		javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("RS_Angel", true);
		// The expected rows below repeat this record's values for units 1 and 2; unit 3 is not in
		// it and gets its defaults.
		byte[] save = {1, 4, 37, 2, 5, 12, 3};
		store.addRecord(save, 0, save.length);
		store.closeRecordStore();
		GameMap map = Battle.continueGame();
		assertEquals(3, map.stage);
		int[][] expected = {{1, 4, 37}, {2, 5, 12}, {3, 3, 0}};
		for (int i = 0; i < 3; i++) {
			WalkerState unit = Battle.unit(map, i);
			assertEquals(expected[i][0], unit.unitId);
			assertEquals(expected[i][1], unit.getLevel());
			assertEquals(expected[i][2], unit.getExperience());
		}
	}
}
