/*
 * Checks the host's MIDP drawing and record store. Each test gets a fresh activity and a 176 by
 * 208 device from setUp, then draws a 2x2 four-colour square, or fills rectangles, into mutable
 * images and reads the pixels back through pixels(). The last test saves records, closes the
 * store, reopens it and checks record ids and contents.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.nokia.mid.ui.DirectUtils;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.briviro.core.AppManager;
import org.briviro.core.DeviceManager;
import org.briviro.plugin.device.MIDPDevice;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The drawing and the record store that the game's screens and saves rest on.
 */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostTest {

	/**
	 * Opaque RGB values; in the 2x2 source square they sit top-left, top-right, bottom-left,
	 * bottom-right, so a result array shows where each corner went.
	 */
	private static final int R = 0xFF0000, G = 0x00FF00, B = 0x0000FF, W = 0xFFFFFF;

	@Before
	public void setUp() {
		AppManager.setActivity(Robolectric.buildActivity(Activity.class).get());
		DeviceManager.device = new MIDPDevice(176, 208, null);
	}

	/**
	 * The 2x2 pixels at x, y of the image, row by row, without alpha.
	 */
	private static int[] pixels(Image image, int x, int y) {
		int[] rgb = new int[4];
		// Offset 0 and scan length 2 lay the block out row by row: top-left, top-right,
		// bottom-left, bottom-right.
		image.getRgbPixels(rgb, 0, 2, x, y, 2, 2);
		for (int i = 0; i < 4; i++) {
			// Alpha is masked off so results compare directly with the opaque constants.
			rgb[i] &= 0xFFFFFF;
		}
		return rgb;
	}

	private static int[] drawn(int manipulation) {
		Image square = Image.createImageFromRgb(new int[] {R, G, B, W}, 2, 2, false);
		Image target = Image.createMutableImage(2, 2);
		// Anchor 20 is TOP|LEFT; the manipulation is a Nokia DirectGraphics value: 8192 flips
		// horizontally, 16384 flips vertically, 90/180/270 rotate.
		DirectUtils.getDirectGraphics(target.getGraphics()).drawImage(square, 0, 0, 20, manipulation);
		return pixels(target, 0, 0);
	}

	@Test
	public void nokiaManipulationsTurnCounterClockwiseThenFlip() {
		assertArrayEquals(new int[] {R, G, B, W}, drawn(0));
		assertArrayEquals(new int[] {G, R, W, B}, drawn(8192));
		assertArrayEquals(new int[] {B, W, R, G}, drawn(16384));
		// Turning R G / B W a quarter counter-clockwise brings the right column G, W to the top
		// row.
		assertArrayEquals(new int[] {G, W, R, B}, drawn(90));
		assertArrayEquals(new int[] {W, B, G, R}, drawn(180));
		assertArrayEquals(new int[] {B, R, W, G}, drawn(270));
		// Rotation comes before the flip: the 90 result G W / R B mirrored left-right gives W G /
		// B R.
		assertArrayEquals(new int[] {W, G, B, R}, drawn(8192 + 90));
	}

	@Test
	public void anchorsClipsAndTranslation() {
		Image square = Image.createImageFromRgb(new int[] {R, G, B, W}, 2, 2, false);
		Image target = Image.createMutableImage(10, 10);
		Graphics g = target.getGraphics();
		// Anchor 3 is HCENTER|VCENTER, so a 2x2 image centred on (5, 5) starts at (4, 4).
		g.drawImage(square, 5, 5, 3);
		assertArrayEquals(new int[] {R, G, B, W}, pixels(target, 4, 4));
		// Anchor 40 is BOTTOM|RIGHT, so the bottom-right corner sits at (10, 10) and the image
		// starts at (8, 8).
		g.drawImage(square, 10, 10, 40);
		assertArrayEquals(new int[] {R, G, B, W}, pixels(target, 8, 8));

		g = target.getGraphics();
		g.setColor(R);
		g.setClip(0, 0, 2, 2);
		// setClip replaces the first clip; clipRect then intersects x 6..10, y 0..4 with x 0..8, y
		// 2..10, leaving x 6..8, y 2..4.
		g.setClip(6, 0, 4, 4);
		g.clipRect(0, 2, 8, 8);
		g.fillRect(0, 0, 10, 10);
		// a new image is white
		assertArrayEquals(new int[] {W, W, R, R}, pixels(target, 6, 1));
		assertArrayEquals(new int[] {W, W, W, W}, pixels(target, 0, 0));

		target = Image.createMutableImage(10, 10);
		g = target.getGraphics();
		g.translate(3, 4);
		// The clip is given in translated coordinates, so getClipX reports 0 while the fill lands
		// only on pixel (3, 4).
		g.setClip(0, 0, 1, 1);
		assertEquals(0, g.getClipX());
		g.setColor(G);
		g.fillRect(0, 0, 5, 5);
		assertArrayEquals(new int[] {G, W, W, W}, pixels(target, 3, 4));
	}

	@Test
	public void recordStoreKeepsIdsAndRecordsAcrossReopening() throws Exception {
		try {
			RecordStore.openRecordStore("save", false);
			fail("no store yet");
		} catch (RecordStoreNotFoundException expected) {
		}
		RecordStore store = RecordStore.openRecordStore("save", true);
		// Offset 1 and length 2 store just {1, 2}; ids start at 1.
		assertEquals(1, store.addRecord(new byte[] {9, 1, 2}, 1, 2));
		assertEquals(2, store.addRecord(new byte[] {3}, 0, 1));
		store.deleteRecord(2);
		// Deleting record 2 does not give its id back.
		assertEquals(3, store.getNextRecordID());
		assertEquals(3, store.addRecord(new byte[] {4}, 0, 1));
		store.closeRecordStore();

		store = RecordStore.openRecordStore("save", false);
		assertEquals(2, store.getNumRecords());
		assertArrayEquals(new byte[] {1, 2}, store.getRecord(1));
		assertArrayEquals(new byte[] {4}, store.getRecord(store.getNextRecordID() - 1));
		try {
			store.getRecord(2);
			fail("deleted");
		} catch (InvalidRecordIDException expected) {
		}
	}
}
