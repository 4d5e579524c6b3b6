/*
 * Drives a game MIDlet's title screens through held keys, as a player would, and checks the game's
 * static state and music. Before each test, the activity is started and the test waits until
 * GameCanvas.state is 2. After each test, the game loop is stopped and the test waits for the
 * MIDlet's state to reach 0. Each MediaPlayer the game creates is recorded in order, so music()
 * reads the newest one. key spaces presses by the game's cooldown, so each press counts once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.briviro.core.DeviceManager;
import org.briviro.core.MIDletActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The title screens' jobs, driven by keys through the activity as a player would.
 */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleTest {

	/**
	 * Appended on creation, so a player made after a resume becomes the last one.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	private MIDletActivity activity;

	@Before
	public void startToTitle() throws Exception {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// as in a new process: a key let go after an earlier MIDlet ended is not held here
		GameCanvas.keyCode = 0;
		activity = Play.start(null);
		assertTrue(Play.await(() -> GameCanvas.state == 2, 20000));
	}

	@After
	public void endGame() throws Exception {
		// Clearing running lets the game loop end. The wait's result isn't checked.
		GameCanvas.running = false;
		Play.await(() -> GameMidlet.instance.getState() == 0, 5000);
	}

	private ShadowMediaPlayer music() {
		return players.get(players.size() - 1);
	}

	private static GameCanvas game() {
		return GameMidlet.game;
	}

	/**
	 * The colour at the top of the first volume bar.
	 */
	private static int barTop() {
		// Masks off alpha so the result compares with 0xRRGGBB values.
		return DeviceManager.device.getScreen().getPixel(56, 149) & 0xFFFFFF;
	}

	/**
	 * Presses a key once the last one has cooled down, and holds it until the title takes it.
	 */
	private static void key(String name) throws InterruptedException {
		// Waits out the previous key's cooldown. This wait's result isn't checked.
		Play.await(() -> game().cooldown == 0, 2000);
		// Holds the key until cooldown turns positive, which shows the game took it.
		assertTrue(Play.hold(name, 2000, () -> game().cooldown > 0));
	}

	@Test
	public void startShowsIntroThenTitleWithItsMusic() throws Exception {
		assertEquals(0, GameCanvas.musicTrack);
		assertTrue(Play.await(() -> music().getState() == ShadowMediaPlayer.State.STARTED, 2000));
		assertEquals(0, game().menuSelection);
	}

	@Test
	public void menuSelectionWrapsAndConfirmRunsTheEntry() throws Exception {
		key("UP");
		// The selection wraps both ways between 0 and 4. RIGHT moves like DOWN and LEFT like UP.
		assertTrue(Play.await(() -> game().menuSelection == 4, 2000));
		key("RIGHT");
		assertTrue(Play.await(() -> game().menuSelection == 0, 2000));
		key("LEFT");
		assertTrue(Play.await(() -> game().menuSelection == 4, 2000));
		key("DOWN");
		assertTrue(Play.await(() -> game().menuSelection == 0, 2000));
		key("DOWN");
		key("DOWN");
		// Two DOWNs reach entry 2, whose confirm gives mode 4.
		key("FIRE");
		assertTrue(Play.await(() -> game().mode == 4, 2000));
	}

	@Test
	public void helpPagesWithTheArrowsAndBackReturns() throws Exception {
		key("DOWN");
		key("DOWN");
		key("FIRE");
		assertTrue(Play.await(() -> game().mode == 4, 2000));
		assertTrue(GameCanvas.pageCount > 1);
		key("DOWN");
		assertTrue(Play.await(() -> GameCanvas.pageIndex == 1, 2000));
		key("UP");
		key("UP");
		// UP on the first page stays at 0 rather than wrapping.
		assertTrue(Play.await(() -> GameCanvas.pageIndex == 0, 2000));
		assertTrue(Play.hold("SOFT2", 2000, () -> game().mode == 0));
	}

	@Test
	public void optionsSetTheVolumeInStepsOfTwentyOnThePlayingMusic() throws Exception {
		GameCanvas.volume = 40;
		for (int i = 0; i < 3; i++) {
			// Three RIGHTs reach entry 3, whose confirm gives mode 5.
			key("RIGHT");
		}
		key("FIRE");
		assertTrue(Play.await(() -> game().mode == 5, 2000));
		for (int i = 0; i < 3; i++) {
			key("LEFT");
		}
		// 40 goes to 20, then 0, and stays at 0; the playing player's volume follows as 0f.
		assertTrue(Play.await(() -> GameCanvas.volume == 0, 2000));
		assertEquals(0f, music().getLeftVolume(), 0);
		// the first bar's top stays grey at 0 and turns cyan from 20
		Play.await(() -> barTop() == 0x999999, 2000);
		assertEquals(0x999999, barTop());
		key("RIGHT");
		Play.await(() -> barTop() == 0x66FFFF, 2000);
		assertEquals(0x66FFFF, barTop());
		for (int i = 0; i < 5; i++) {
			key("RIGHT");
		}
		// From 20, five steps reach 100 and stop there, which maps to 1f.
		assertTrue(Play.await(() -> GameCanvas.volume == 100, 2000));
		assertEquals(1f, music().getLeftVolume(), 0);
		assertTrue(Play.hold("SOFT2", 2000, () -> game().mode == 0));
	}

	@Test
	public void continueWithoutSaveStaysOnTitle() throws Exception {
		key("DOWN");
		key("FIRE");
		// Idles for 500 ms so any change would have happened; state and mode stay put.
		Play.idle(500);
		assertEquals(2, GameCanvas.state);
		assertEquals(0, game().mode);
	}

	@Test
	public void exitEndsLoopMidletAndActivity() throws Exception {
		// UP from entry 0 wraps to entry 4.
		key("UP");
		key("FIRE");
		assertTrue(Play.await(() -> GameMidlet.instance.getState() == 0, 3000));
		assertTrue(!GameCanvas.running);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseReleasesMusicAndResumePlaysTitleAgain() throws Exception {
		ShadowMediaPlayer title = music();
		Play.controller.pause();
		// Pausing releases the title player, so it ends up in the END state.
		assertEquals(ShadowMediaPlayer.State.END, title.getState());
		Play.controller.resume();
		// Resuming builds a new player rather than restarting the released one.
		assertTrue(Play.await(() -> music() != title && music().getState() == ShadowMediaPlayer.State.STARTED, 2000));
		assertEquals(0, GameCanvas.musicTrack);
	}
}
