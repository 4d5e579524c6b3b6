import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The battle rules: turns, actions, enemies, victory and defeat.
 */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleRulesTest {
	@After
	public void end() {
		Battle.stop();
	}

	private static void acted(GameMap map) {
		// The action is over once the phase is neither 7 nor 3.
		Battle.waitFor(() -> Battle.phase(map) != 7 && Battle.phase(map) != 3, 10000);
	}

	private static void waitUntil(GameMap map, java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + 90000;
		while (!done.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end);
			if (Battle.phase(map) == 1) {
				// On a player turn the unit waits with DOWN, FIRE; otherwise one frame passes. The
				// whole wait is capped at 90 seconds.
				Battle.press(Battle.DOWN, Battle.FIRE);
			} else {
				Battle.frames(1);
			}
		}
	}

	/**
	 * Move shows the tiles within getMove steps; blocked and occupied ones are refused; the
	 * unit walks tile by tile, and its menu comes back without move.
	 */
	@Test
	public void move() {
		GameMap map = Battle.battle(1, 0);
		WalkerState alia = Battle.unit(map, 0);
		Battle.press(Battle.FIRE);
		assertEquals(2, Battle.phase(map));
		// reach holds each tile's step count from the unit, 0 for out of reach.
		int[][] reach = Battle.get(map, "reach");
		int shown = 0;
		for (int x = 0; x < map.cols; x++) {
			for (int y = 0; y < map.rows; y++) {
				if (reach[x][y] > 0) {
					shown++;
					assertTrue(reach[x][y] <= alia.getMove() && map.cells[x][y] == 0);
				}
			}
		}
		assertTrue(shown > 10);
		// (4, 5) is a rock, (2, 8) holds Olisis
		Battle.press(Battle.RIGHT, Battle.RIGHT, Battle.RIGHT, Battle.UP, Battle.FIRE);
		assertEquals(2, Battle.phase(map));
		// Two LEFT and three DOWN from (4, 5) reach Olisis on (2, 8), which is refused too.
		Battle.press(Battle.LEFT, Battle.LEFT, Battle.DOWN, Battle.DOWN, Battle.DOWN, Battle.FIRE);
		assertEquals(2, Battle.phase(map));
		// Two UP and two RIGHT land on (4, 6), a free tile.
		Battle.press(Battle.UP, Battle.UP, Battle.RIGHT, Battle.RIGHT, Battle.FIRE);
		List<int[]> path = new ArrayList<>();
		Battle.waitFor(() -> {
			int[] last = path.isEmpty() ? null : path.get(path.size() - 1);
			if (last == null || last[0] != alia.tileX || last[1] != alia.tileY) {
				path.add(new int[] {alia.tileX, alia.tileY});
			}
			return Battle.phase(map) == 1;
		}, 5000);
		// seen on the way, a tile a step
		assertTrue(path.size() >= 2);
		for (int i = 1; i < path.size(); i++) {
			assertEquals(1, Math.abs(path.get(i)[0] - path.get(i - 1)[0]) + Math.abs(path.get(i)[1] - path.get(i - 1)[1]));
		}
		assertEquals(4, alia.tileX);
		assertEquals(6, alia.tileY);
		// Her old cell is freed and the new one holds 2 + 0.
		assertEquals(2, map.cells[4][6]);
		assertEquals(0, map.cells[1][6]);
		// Move is gone from the menu, so the selection sits on row 1.
		assertEquals(1, (int) (Integer) Battle.get(map, "menuRow"));
	}

	/**
	 * A skill from behind: HP falls by computeAmount's amount from the actor's tile, more than
	 * from the front; the MP cost comes off; the kill and the hit give experience and a level.
	 */
	@Test
	public void attack() {
		GameMap map = Battle.battle(1, 0);
		WalkerState alia = Battle.unit(map, 0);
		WalkerState enemy = Battle.unit(map, 2);
		Battle.hold();
		// The enemy stands at (2, 6) facing down-right, so Alia's tile (1, 6) is behind it and (3,
		// 6) in front.
		Battle.put(map, 2, 2, 6, 3);
		// With 50 experience the kill lifts her to level 2 with 10 left over.
		Battle.data(alia).experience = 50;
		Battle.resume();
		// The amount depends on the actor's tile and is computed before the hit.
		int behind = alia.computeAmount(1, enemy, 1, 6);
		assertTrue(behind > alia.computeAmount(1, enemy, 3, 6));
		// The skill on menu row 3, then RIGHT onto the enemy and confirm.
		Battle.press(Battle.DOWN, Battle.DOWN, Battle.DOWN, Battle.FIRE, Battle.RIGHT, Battle.FIRE);
		acted(map);
		assertEquals(enemy.getMaxHealth() - behind, enemy.health);
		assertEquals(0, enemy.health);
		assertEquals(0, map.cells[2][6]);
		assertEquals(2, alia.getLevel());
		assertEquals(10, alia.getExperience());
		assertEquals(alia.getMaxMana() - 6, alia.mana);
		// a level's stats lie between those of the levels around it, the priestess's 7 too
		UnitData[] priestess = { new UnitData(36, 6), new UnitData(36, 7), new UnitData(36, 8) };
		assertTrue(priestess[0].maxHealth < priestess[1].maxHealth && priestess[1].maxHealth < priestess[2].maxHealth);
		assertTrue(priestess[0].maxMana < priestess[1].maxMana && priestess[1].maxMana < priestess[2].maxMana);
	}

	/**
	 * Omer's heal on Alia restores her HP up to its maximum, for its MP.
	 */
	@Test
	public void heal() {
		GameMap map = Battle.battle(3, 2);
		WalkerState alia = Battle.unit(map, 0);
		WalkerState omer = Battle.unit(map, 2);
		Battle.hold();
		// Five below maximum; the check below shows the heal stops at the cap.
		alia.health = alia.getMaxHealth() - 5;
		Battle.resume();
		Battle.press(Battle.DOWN, Battle.DOWN, Battle.DOWN, Battle.DOWN, Battle.FIRE, Battle.RIGHT, Battle.UP, Battle.FIRE);
		acted(map);
		assertEquals(alia.getMaxHealth(), alia.health);
		assertEquals(omer.getMaxMana() - 12, omer.mana);
	}

	private static int nearest(GameMap map) {
		// Enemies are indices 2 to 4 and player units 0 to 1; the distance is |dx| + |dy|.
		int best = 99;
		for (int e = 2; e < 5; e++) {
			for (int p = 0; p < 2; p++) {
				WalkerState a = Battle.unit(map, e);
				WalkerState b = Battle.unit(map, p);
				best = Math.min(best, Math.abs(a.tileX - b.tileX) + Math.abs(a.tileY - b.tileY));
			}
		}
		return best;
	}

	/**
	 * Enemies walk toward the player units and attack them.
	 */
	@Test
	public void enemies() {
		GameMap map = Battle.battle(1, 0);
		int before = nearest(map);
		WalkerState alia = Battle.unit(map, 0);
		WalkerState olisis = Battle.unit(map, 1);
		waitUntil(map, () -> alia.health < alia.getMaxHealth() || olisis.health < olisis.getMaxHealth());
		assertTrue(nearest(map) < before);
	}

	/**
	 * Victory: win music, the player units saved, the next stage loads and the save is written;
	 * after a restart continue resumes there.
	 */
	@Test
	public void victoryAndContinue() {
		GameMap map = Battle.battle(1, 0);
		Battle.cheat(true);
		// The win cheat goes straight to the stage text, with music track 2.
		assertEquals(8, Battle.phase(map));
		assertEquals(2, GameCanvas.musicTrack);
		Battle.press(Battle.FIRE);
		Battle.waitFor(() -> GameCanvas.scene != null && GameCanvas.scene.stage == 2 && GameCanvas.state == 5, 20000);
		// Saved units are keyed by unit id as text.
		assertEquals(1, ((ExtraObject) GameMap.savedUnits.get("1")).level);
		assertEquals(2, ((ExtraObject) GameMap.savedUnits.get("2")).level);
		Battle.stop();
		// start clears savedUnits, so continue can only find stage 2 in the record store.
		Battle.start();
		assertEquals(2, Battle.continueGame().stage);
	}

	/**
	 * Alia down: the defeat text, then the title with its music.
	 */
	@Test
	public void defeat() {
		GameMap map = Battle.battle(1, 0);
		Battle.hold();
		// The enemy stands next to Alia, and at 1 HP any hit ends the battle.
		Battle.put(map, 2, 2, 6, 2);
		Battle.unit(map, 0).health = 1;
		Battle.resume();
		waitUntil(map, () -> Battle.phase(map) == 8);
		assertEquals("\u5931\u8d25......", ((Vector) ((Vector) Battle.get(map, "boxes")).get(0)).get(0));
		Battle.press(Battle.FIRE);
		Battle.waitFor(() -> GameCanvas.state == 2 && GameCanvas.musicTrack == 0, 5000);
	}

	/**
	 * A skill dearer than the MP left is refused; back steps from the move tiles to the menu and
	 * from the menu to the free cursor; the map menu on empty ground exits to the title.
	 */
	@Test
	public void mapMenuBackAndDearSkill() {
		GameMap map = Battle.battle(1, 0);
		Battle.hold();
		// Five MP is below the 6 that the row 3 skill costs, so choosing it leaves the menu open.
		Battle.unit(map, 0).mana = 5;
		Battle.resume();
		Battle.press(Battle.DOWN, Battle.DOWN, Battle.DOWN, Battle.FIRE);
		assertEquals(1, Battle.phase(map));
		// Three UP from row 3 is move, on row 0.
		Battle.press(Battle.UP, Battle.UP, Battle.UP, Battle.FIRE);
		assertEquals(2, Battle.phase(map));
		Battle.press(Battle.BACK);
		assertEquals(1, Battle.phase(map));
		Battle.press(Battle.BACK);
		assertEquals(4, Battle.phase(map));
		assertEquals(3, GameCanvas.state);
		// LEFT takes the cursor off Alia to empty ground, and confirming there opens the map menu
		// (state 5).
		Battle.press(Battle.LEFT, Battle.FIRE);
		assertEquals(5, GameCanvas.state);
		// The second entry exits to the title, whose music is track 0.
		Battle.press(Battle.DOWN, Battle.FIRE);
		Battle.waitFor(() -> GameCanvas.state == 2 && GameCanvas.musicTrack == 0, 5000);
	}

	/**
	 * The unit that acts is the first to reach 100, the fastest first; every side gets turns.
	 */
	@Test
	public void turnOrder() {
		// positions add as signed tenths, whatever the signs
		DecimalNumber sum = new DecimalNumber(25);
		sum.add(new DecimalNumber(-13));
		// 25 + -13 = 12, read as tens 1 and units 2.
		assertEquals(12, sum.tens * 10 + sum.units);
		sum = new DecimalNumber(-7);
		sum.add(new DecimalNumber(-5));
		// -7 + -5 = -12: tens and units both carry the sign.
		assertEquals(-1, sum.tens);
		assertEquals(-2, sum.units);
		Battle.start();
		GameMap map = Battle.stage(1);
		Battle.toBattle(map);
		boolean[] acted = new boolean[5];
		for (int turn = 0; turn < 6; turn++) {
			Battle.waitFor(() -> {
				int actor = Battle.get(map, "actor");
				if (actor >= 0) {
					acted[actor] = true;
				}
				return Battle.phase(map) == 1;
			}, 20000);
			int actor = Battle.get(map, "actor");
			if (turn == 0) {
				assertEquals(0, actor);
			}
			int tens = Battle.unit(map, actor).turnGauge.tens;
			// The actor's gauge reached 100, and no unit's gauge is higher.
			assertTrue(tens >= 100);
			for (int i = 0; i < 5; i++) {
				assertTrue(Battle.unit(map, i).turnGauge.tens <= tens);
			}
			Battle.press(Battle.DOWN, Battle.FIRE);
		}
		for (boolean a : acted) {
			assertTrue(a);
		}
	}

	/**
	 * An area skill also hits the target's four neighbours, enemies only.
	 */
	@Test
	public void areaSkill() {
		Battle.start();
		// Unit 1 is Alia, so the stage loads her from this saved entry.
		GameMap.savedUnits.put("1", new ExtraObject(1, 6, 0));
		GameMap map = Battle.stage(1);
		Battle.toBattle(map);
		Battle.turnOf(map, 0);
		Battle.hold();
		// Enemies at (3, 6), (4, 6) and (5, 6), and Olisis at (3, 7): the target (3, 6) has an
		// enemy and Olisis beside it, and the third enemy is two tiles off.
		Battle.put(map, 2, 3, 6, 1);
		Battle.put(map, 3, 4, 6, 1);
		Battle.put(map, 4, 5, 6, 1);
		Battle.put(map, 1, 3, 7, 1);
		Battle.resume();
		WalkerState alia = Battle.unit(map, 0);
		// Six DOWN picks the skill on row 6; two RIGHT from (1, 6) aim at (3, 6).
		Battle.press(Battle.DOWN, Battle.DOWN, Battle.DOWN, Battle.DOWN, Battle.DOWN, Battle.DOWN, Battle.FIRE);
		Battle.press(Battle.RIGHT, Battle.RIGHT, Battle.FIRE);
		acted(map);
		assertEquals(0, Battle.unit(map, 2).health);
		assertEquals(0, Battle.unit(map, 3).health);
		WalkerState far = Battle.unit(map, 4);
		WalkerState olisis = Battle.unit(map, 1);
		assertEquals(far.getMaxHealth(), far.health);
		assertEquals(olisis.getMaxHealth(), olisis.health);
		assertEquals(alia.getMaxMana() - 45, alia.mana);
	}

	/**
	 * An enemy low on HP with an affordable heal heals itself and stays.
	 */
	@Test
	public void lowEnemyHeals() {
		GameMap map = Battle.battle(3, 0);
		WalkerState priest = Battle.unit(map, 6);
		int x = priest.tileX;
		Battle.hold();
		priest.health = 10;
		Battle.resume();
		waitUntil(map, () -> priest.health != 10);
		// The heal adds 28 and costs 12 MP; x is unchanged, so the priest did not move.
		assertEquals(10 + 28, priest.health);
		assertEquals(priest.getMaxMana() - 12, priest.mana);
		assertEquals(x, priest.tileX);
	}

	/**
	 * An enemy goes behind its target (Alia faces up-right, row - 1) and strikes for the amount
	 * from there.
	 */
	@Test
	public void enemyStrikesFromBehind() {
		GameMap map = Battle.battle(1, 0);
		WalkerState alia = Battle.unit(map, 0);
		WalkerState enemy = Battle.unit(map, 2);
		Battle.hold();
		// Alia stands at (2, 5) facing up-right, and the enemy starts at (3, 6).
		Battle.put(map, 0, 2, 5, 0);
		Battle.put(map, 2, 3, 6, 1);
		Battle.resume();
		// The amount from (2, 3), in front of her, for comparison.
		int front = enemy.computeAmount(1, alia, 2, 3);
		waitUntil(map, () -> alia.health < alia.getMaxHealth());
		int dx = enemy.tileX - alia.tileX;
		int dy = enemy.tileY - alia.tileY;
		// The enemy ended more rows down than columns off, which is behind her.
		assertTrue(dy > Math.abs(dx));
		int lost = alia.getMaxHealth() - alia.health;
		assertEquals(enemy.computeAmount(1, alia, enemy.tileX, enemy.tileY), lost);
		assertTrue(lost > front);
	}

	/**
	 * After stage 9 the ending text shows, then the title.
	 */
	@Test
	public void endingAfterStage9() {
		Battle.start();
		GameMap map = Battle.stage(9);
		Battle.toBattle(map);
		Battle.cheat(true);
		Vector boxes = Battle.get(map, "boxes");
		assertTrue(boxes.size() > 2);
		assertTrue(GameCanvas.endingText.startsWith((String) ((Vector) boxes.get(1)).get(0)));
		while (GameCanvas.state == 5) {
			Battle.press(Battle.FIRE);
		}
		Battle.waitFor(() -> GameCanvas.state == 2, 5000);
		assertTrue(GameMap.savedUnits.isEmpty());
	}

	/**
	 * Key 10 refills the player units; back after a move puts the unit where it stood.
	 */
	@Test
	public void refillAndUndoMove() {
		GameMap map = Battle.battle(1, 0);
		WalkerState alia = Battle.unit(map, 0);
		WalkerState olisis = Battle.unit(map, 1);
		Battle.hold();
		alia.health = 10;
		alia.mana = 3;
		olisis.health = 5;
		Battle.resume();
		Battle.cheat(false);
		assertEquals(alia.getMaxHealth(), alia.health);
		assertEquals(alia.getMaxMana(), alia.mana);
		assertEquals(olisis.getMaxHealth(), olisis.health);
		// FIRE opens move; RIGHT and FIRE take her one tile to (2, 6).
		Battle.press(Battle.FIRE, Battle.RIGHT, Battle.FIRE);
		Battle.waitFor(() -> Battle.phase(map) == 1, 5000);
		assertEquals(2, alia.tileX);
		Battle.press(Battle.BACK);
		// BACK undoes the move: her tile, her cell and the menu with move on row 0 all return.
		assertEquals(1, alia.tileX);
		assertEquals(2, map.cells[1][6]);
		assertEquals(0, map.cells[2][6]);
		assertEquals(0, (int) (Integer) Battle.get(map, "menuRow"));
	}
}
