import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The battle on one stage's map.
 *
 * The map is isometric: tile (column, row) is a 32x16 diamond; a column step goes down-right and
 * a row step down-left on screen. Facings and keys agree: facing 0 (key 1, up) is row - 1, the
 * upper-right tile; 1 (key 2, down) row + 1, lower-left; 2 (key 3, left) column - 1, upper-left;
 * 3 (key 4, right) column + 1, lower-right.
 *
 * Data that loadData reads (signed bytes unless said otherwise):
 * - stageN.bin: the unit count, then six bytes a unit: id, level, side (1 player, 0 enemy),
 *   column, row, facing. A player unit's level is not used: savedUnits or
 *   UnitData.defaultLevels give it.
 * - textN: the page count, then each page as a string in DataOutputStream.writeUTF's form
 *   (StageLoader.readString); a newline breaks a line, and a page longer than the text box goes
 *   on over more boxes.
 * The map header's extraA picks the colour around the map (0 night, 1 dusk, 2 shrine); extraB and
 * extraC are 0.
 * Unit sprites hold sets base + facing for the bases 0 stand, 4 walk, 8 hit, 20 attack and 24 cast
 * (12 and 16 spare); magic's set 0 is the effect on a target.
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
	/**
	 * Indexed [column][row]: FREE, BLOCKED, or UNIT plus the index of the unit standing there.
	 */
	public int[][] cells;
	public WalkerState magicEffect;

	private static final int FREE = 0;
	private static final int BLOCKED = 1;
	private static final int UNIT = 2;

	// animation bases: the set is base + facing; attack and cast are WalkerState.ACTION_CODES
	private static final int STAND = 0;
	private static final int WALK = 4;
	private static final int HIT = 8;
	private static final int ATTACK = 20;
	private static final int CAST = 24;

	// what the battle is doing
	private static final int IDLE = 0;
	private static final int MENU = 1;
	private static final int MOVE = 2;
	private static final int TARGET = 3;
	private static final int FREE_CURSOR = 4;
	private static final int MAP_MENU = 5;
	private static final int WALKING = 6;
	private static final int ACTING = 7;
	private static final int PAGES = 8;
	private static final int ENEMY = 9;
	private static final int OVER = 10;

	// what follows the pages
	private static final int TO_BATTLE = 0;
	private static final int TO_NEXT = 1;
	private static final int TO_TITLE = 2;

	// tile steps by facing
	private static final int[] STEP_X = {0, 0, -1, 1};
	private static final int[] STEP_Y = {-1, 1, 0, 0};

	private static final int TOP = 24;
	private static final int PANEL_H = 40;
	private static final int BOX_LINES = 4;
	private static final int[] BACKGROUNDS = {0x101828, 0x301810, 0x201030};
	private static final Font FONT = Font.getFont(0, 1, 8);
	// the head menu's first rows, and the map menu's rows
	private static final String[] HEAD_LABELS = {"\u79fb\u52a8", "\u5f85\u673a"};
	private static final String[] MAP_LABELS = {"\u7ee7\u7eed", "\u9000\u51fa"};

	private byte[] unitList = new byte[0];
	private Vector texts = new Vector();

	private WalkerState[] units = new WalkerState[0];
	private int[] sides = new int[0];
	private boolean[] alive = new boolean[0];

	private int viewW = 176;
	private int viewH = 208;
	private int viewX;
	private int viewY;
	private int cursorX;
	private int cursorY;

	private int phase = IDLE;
	private int actor = -1;
	private int menuRow;
	private boolean moved;
	private int fromX;
	private int fromY;
	private int fromDir;
	private int[][] reach;
	private int[][] range;
	private int skill;
	private int base;
	private boolean applied;
	private int targetX;
	private int targetY;
	private int wait;
	private int[] path = new int[64];
	private int pathLength;
	private int pathStep;
	private int magicTime;
	private Vector popups = new Vector();

	private Vector boxes = new Vector();
	private int box;
	private int afterPages;

	private int lastKey;
	private int held;

	/**
	 * A number or word rising over the map, in map pixels.
	 */
	private static final class Popup {
		int x;
		int y;
		int value;
		int row;
		String text;
		int time = 20;
		// frames before it shows
		int delay;
	}

	public GameMap(int stage) {
		this.stage = stage;
		// a key still held from the screen before is not a new press
		lastKey = GameCanvas.keyCode;
	}

	/**
	 * Reads the stage's units and text (see the class comment).
	 */
	public void loadData(String stageFile, String textFile) {
		DataInputStream in = open(stageFile);
		if (in != null) {
			try {
				int count = in.readByte();
				unitList = new byte[count * 6];
				in.readFully(unitList);
			} catch (IOException e) {
				e.printStackTrace();
			}
			close(in);
		}
		in = open(textFile);
		if (in != null) {
			try {
				int count = in.readByte();
				for (int i = 0; i < count; i++) {
					String page = StageLoader.readString(in);
					if (page != null) {
						texts.addElement(page);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			close(in);
		}
	}

	private DataInputStream open(String name) {
		InputStream stream = MIDPHelper.getResourceAsStream(getClass(), name);
		return stream == null ? null : new DataInputStream(stream);
	}

	private static void close(DataInputStream in) {
		try {
			in.close();
		} catch (IOException e) {
		}
	}

	/**
	 * A cell without ground, or with a tile in a higher layer, is blocked.
	 */
	public void initCells() {
		for (int x = 0; x < cols; x++) {
			for (int y = 0; y < rows; y++) {
				// tiles is [layer][row][column] while cells is [column][row]; tile id 0 is empty.
				cells[x][y] = tiles[0][y][x] == 0 ? BLOCKED : FREE;
				for (int layer = 1; layer < layers; layer++) {
					if (tiles[layer][y][x] != 0) {
						cells[x][y] = BLOCKED;
					}
				}
			}
		}
	}

	/**
	 * Drops tile ids whose image did not load, so drawing never meets a missing image.
	 */
	public void prepareLayers() {
		for (int layer = 0; layer < layers; layer++) {
			for (int y = 0; y < rows; y++) {
				for (int x = 0; x < cols; x++) {
					int id = tiles[layer][y][x];
					// Ids out of the image table are dropped as well as ids without an image.
					if (id < 0 || id >= tileImages.length || (id > 0 && tileImages[id] == null)) {
						tiles[layer][y][x] = 0;
					}
				}
			}
		}
	}

	/**
	 * The step counts of move and skill ranges, one a cell.
	 */
	public void prepareObjects() {
		reach = new int[cols][rows];
		range = new int[cols][rows];
		clear(reach);
		clear(range);
	}

	/**
	 * Builds the stage's units: a WalkerState each, on its sprite and its UnitData.
	 */
	public void prepareUnits() {
		int count = unitList.length / 6;
		units = new WalkerState[count];
		sides = new int[count];
		alive = new boolean[count];
		Hashtable sprites = new Hashtable();
		for (int i = 0; i < count; i++) {
			// Six bytes a unit: id, level, side, column, row, facing.
			int id = unitList[i * 6];
			int side = unitList[i * 6 + 2];
			int x = unitList[i * 6 + 3];
			int y = unitList[i * 6 + 4];
			UnitData data;
			if (side == 1) {
				ExtraObject saved = (ExtraObject) savedUnits.get(String.valueOf(id));
				data = saved != null ? new ExtraObject(id, saved.level, saved.experience) : new ExtraObject(id, 0);
			} else {
				// Only enemies take the level from the file.
				data = new BasicObject(id, unitList[i * 6 + 1]);
			}
			String name = spriteOf(id);
			// Units of one sprite name share one SpriteData within this call.
			SpriteData sprite = (SpriteData) sprites.get(name);
			if (sprite == null) {
				Image image = null;
				try {
					image = Image.createImage("/" + name + ".png");
				} catch (IOException e) {
					e.printStackTrace();
				}
				sprite = new SpriteData(image, name + ".bin");
				sprites.put(name, sprite);
			}
			WalkerState unit = new WalkerState(sprite);
			unit.init(data, id, side);
			unit.setNextBase(STAND);
			unit.tileX = x;
			unit.tileY = y;
			place(unit);
			unit.startAnim(STAND + unitList[i * 6 + 5], 0);
			units[i] = unit;
			sides[i] = side;
			alive[i] = true;
			// Written after initCells, which would overwrite these marks if it ran later.
			cells[x][y] = UNIT + i;
		}
	}

	/**
	 * The sprite a unit id wears; the names are those of the loading screen.
	 */
	private static String spriteOf(int id) {
		if (id <= 3) {
			return "hero" + id;
		}
		if (id <= 8) {
			return "hero8";
		}
		if (id == 10) {
			return "enemy_mirror";
		}
		if (id == 9 || id == 11) {
			return "boss";
		}
		return id < 22 ? "enemy3" : "enemy4";
	}

	/**
	 * Turn order: every unit's turn gauge grows by its speed each frame.
	 */
	public void prepareScene() {
		// Counting down, the lowest-index player unit is the last one seen and keeps the cursor.
		for (int i = units.length - 1; i >= 0; i--) {
			units[i].setTurnStep(new DecimalNumber(10), 0);
			if (sides[i] == 1) {
				// the cursor starts on the first player unit
				cursorX = units[i].tileX;
				cursorY = units[i].tileY;
			}
		}
		follow();
	}

	/**
	 * Battle music, and the stage text before the battle.
	 */
	public void finishLoading() {
		if (GameCanvas.soundEnabled && GameCanvas.music != null) {
			GameCanvas.music.play(1, true);
		}
		showPages(texts, TO_BATTLE);
	}

	/**
	 * The screen the map is drawn on; the view centres the cursor.
	 */
	public void setViewSize(int width, int height) {
		viewW = width;
		viewH = height;
		follow();
	}

	/**
	 * State 3: the turn order, walks, actions and enemy turns.
	 */
	public void update() {
		if (phase == PAGES || phase == MENU || phase == MAP_MENU) {
			// a box is open: it belongs to state 5
			GameCanvas.state = 5;
			return;
		}
		updateActions();
		updateEffects();
		switch (phase) {
			case IDLE:
				nextTurn();
				break;
			case WALKING:
				walk();
				break;
			case ACTING:
				act();
				break;
			case ENEMY:
				if (--wait <= 0) {
					enemyPlan();
				}
				break;
		}
	}

	/**
	 * Unit animations.
	 */
	public void updateActions() {
		for (int i = 0; i < units.length; i++) {
			if (alive[i]) {
				units[i].advanceFrame();
			}
		}
	}

	/**
	 * The magic effect and the rising numbers.
	 */
	public void updateEffects() {
		if (magicEffect != null && magicEffect.visible) {
			magicEffect.advanceFrame();
			if (--magicTime <= 0) {
				magicEffect.visible = false;
			}
		}
		// Counting down so removing an entry does not skip the next.
		for (int i = popups.size() - 1; i >= 0; i--) {
			Popup popup = (Popup) popups.elementAt(i);
			if (popup.delay > 0) {
				popup.delay--;
				continue;
			}
			// A popup rises one pixel every second frame, 10 pixels over its 20 frames; delay
			// frames do not count.
			if ((popup.time & 1) == 0) {
				popup.y--;
			}
			if (--popup.time <= 0) {
				popups.removeElementAt(i);
			}
		}
	}

	private void nextTurn() {
		int next = -1;
		for (int i = 0; i < units.length; i++) {
			// Only a unit whose tens reach 100 is ready; the fullest gauge goes first, and strict
			// > gives ties to the lower index.
			if (alive[i] && units[i].turnGauge.tens >= 100 && (next < 0 || value(units[i].turnGauge) > value(units[next].turnGauge))) {
				next = i;
			}
		}
		// No unit ready: every living gauge grows one step and no one acts this frame.
		if (next < 0) {
			for (int i = 0; i < units.length; i++) {
				if (alive[i]) {
					units[i].advanceTurnGauge();
				}
			}
			return;
		}
		actor = next;
		WalkerState unit = units[next];
		moveCursor(unit.tileX, unit.tileY);
		fromX = unit.tileX;
		fromY = unit.tileY;
		fromDir = unit.dir;
		moved = false;
		if (sides[next] == 1) {
			openMenu();
		} else {
			wait = 6;
			setPhase(ENEMY);
		}
	}

	private static int value(DecimalNumber number) {
		// Example: tens 103, units 4 give 1034.
		return number.tens * 10 + number.units;
	}

	private void endTurn() {
		units[actor].spendTurn(100);
		actor = -1;
		clear(reach);
		clear(range);
		setPhase(IDLE);
	}

	private void setPhase(int next) {
		phase = next;
		GameCanvas.state = next == MENU || next == MAP_MENU || next == PAGES ? 5 : 3;
	}

	private void openMenu() {
		// After a move the move row is disabled, so the cursor starts on the next row.
		menuRow = moved ? 1 : 0;
		clear(reach);
		clear(range);
		moveCursor(units[actor].tileX, units[actor].tileY);
		setPhase(MENU);
	}

	/**
	 * The key of this frame (GameCanvas.keyCode, held keys come every frame): a new press acts
	 * once, a held arrow repeats.
	 */
	public void handleKey(int key) {
		if (key != lastKey) {
			lastKey = key;
			held = 0;
			if (key != 0) {
				press(key);
			}
		} else if (key >= 1 && key <= 4 && ++held > 6 && (held & 1) == 0) {
			// a held arrow repeats
			press(key);
		}
	}

	/**
	 * Keys by phase: the text box, the head menu, the tile choices and free cursor, the map menu;
	 * 9 wins the stage and 10 refills the player units whatever the battle does.
	 */
	private void press(int key) {
		if (phase == PAGES) {
			if (key == 5) {
				nextBox();
			}
			return;
		}
		if (phase == OVER) {
			return;
		}
		// Checked before the phase switch, so 9 and 10 work in every phase but the text box and
		// the end.
		if (key == 9) {
			victory();
			return;
		}
		if (key == 10) {
			for (int i = 0; i < units.length; i++) {
				if (sides[i] == 1) {
					units[i].addHealth(units[i].getMaxHealth());
					units[i].addMana(units[i].getMaxMana());
				}
			}
			return;
		}
		switch (phase) {
			case MENU:
				menuKey(key);
				break;
			case MOVE:
			case TARGET:
			case FREE_CURSOR:
				if (key >= 1 && key <= 4) {
					moveCursor(cursorX + STEP_X[key - 1], cursorY + STEP_Y[key - 1]);
				} else if (key == 5) {
					confirm();
				} else if (key == 7) {
					openMenu();
				}
				break;
			case MAP_MENU:
				if (key == 1 || key == 2) {
					menuRow = 1 - menuRow;
				} else if (key == 7 || key == 5 && menuRow == 0) {
					setPhase(FREE_CURSOR);
				} else if (key == 5) {
					toTitle();
				}
				break;
		}
	}

	private void menuKey(int key) {
		int count = 2 + units[actor].getSkillNames().size();
		WalkerState unit = units[actor];
		if (key == 1) {
			// Rows wrap: two fixed rows, then one per skill.
			menuRow = (menuRow + count - 1) % count;
		} else if (key == 2) {
			menuRow = (menuRow + 1) % count;
		} else if (key == 7) {
			if (moved) {
				// back undoes the move
				cells[unit.tileX][unit.tileY] = FREE;
				unit.tileX = fromX;
				unit.tileY = fromY;
				cells[fromX][fromY] = UNIT + actor;
				place(unit);
				unit.startAnim(STAND + fromDir, 0);
				moved = false;
				openMenu();
			} else {
				setPhase(FREE_CURSOR);
			}
		} else if (key == 5) {
			if (menuRow == 0 && !moved) {
				flood(unit.tileX, unit.tileY, unit.getMove(), false, reach);
				setPhase(MOVE);
			} else if (menuRow == 1) {
				endTurn();
			} else if (menuRow >= 2) {
				int index = unit.getSkillAtRow(menuRow);
				if (index >= 0 && unit.getManaCostAt(index) <= unit.mana) {
					skill = index;
					within(unit.tileX, unit.tileY, unit.getRangeTierAt(index), unit.isHostileAt(index), range);
					setPhase(TARGET);
				}
			}
		}
	}

	private void confirm() {
		WalkerState unit = units[actor];
		int cell = cells[cursorX][cursorY];
		if (phase == MOVE) {
			// reach 0 is the actor's own cell, so a move must go at least one step.
			if (reach[cursorX][cursorY] > 0 && cell == FREE) {
				startWalk(cursorX, cursorY);
			}
		} else if (phase == TARGET) {
			// range 0 is the actor's own cell, marked only for a non-hostile skill.
			if (range[cursorX][cursorY] >= 0 && cell >= UNIT && isTarget(unit, skill, cell - UNIT)) {
				startAction(skill, cursorX, cursorY);
			}
		} else if (cell == UNIT + actor) {
			openMenu();
		} else if (cell == FREE) {
			menuRow = 0;
			setPhase(MAP_MENU);
		}
	}

	/**
	 * Whether the skill may be aimed at that unit: enemies for attacks, allies for heals.
	 */
	private boolean isTarget(WalkerState unit, int index, int other) {
		boolean hostile = unit.isHostileAt(index);
		// A hostile skill needs the other side; a friendly one needs the same side, the actor
		// itself included.
		return alive[other] && (sides[other] != sides[actor]) == hostile;
	}

	/**
	 * Steps from (x, y), at most max, over free cells, and also over the cells units stand on
	 * when pastUnits; -1 where it cannot go.
	 */
	private void flood(int x, int y, int max, boolean pastUnits, int[][] steps) {
		clear(steps);
		steps[x][y] = 0;
		int[] queue = new int[cols * rows];
		int head = 0;
		int tail = 0;
		// A cell is queued as x * rows + y. Each cell is queued at most once because steps turns
		// non-negative first, so cols * rows slots suffice.
		queue[tail++] = x * rows + y;
		while (head < tail) {
			int cx = queue[head] / rows;
			int cy = queue[head++] % rows;
			// Cells already max steps away are not expanded, so nothing past max gets a count. BFS
			// order makes each count the shortest one.
			if (steps[cx][cy] >= max) {
				continue;
			}
			for (int f = 0; f < 4; f++) {
				int nx = cx + STEP_X[f];
				int ny = cy + STEP_Y[f];
				if (inside(nx, ny) && steps[nx][ny] < 0
						&& (cells[nx][ny] == FREE || pastUnits && cells[nx][ny] != BLOCKED)) {
					steps[nx][ny] = steps[cx][cy] + 1;
					queue[tail++] = nx * rows + ny;
				}
			}
		}
	}

	/**
	 * Marks the cells within tier steps of (x, y); an attack leaves out the unit's own cell.
	 */
	private void within(int x, int y, int tier, boolean hostile, int[][] marks) {
		clear(marks);
		for (int cx = 0; cx < cols; cx++) {
			for (int cy = 0; cy < rows; cy++) {
				// Plain tile distance: blocked cells and units do not cut the range.
				int d = Math.abs(cx - x) + Math.abs(cy - y);
				if (d <= tier && (d > 0 || !hostile)) {
					marks[cx][cy] = d;
				}
			}
		}
	}

	private boolean inside(int x, int y) {
		return x >= 0 && y >= 0 && x < cols && y < rows;
	}

	private static void clear(int[][] marks) {
		if (marks != null) {
			for (int i = 0; i < marks.length; i++) {
				for (int j = 0; j < marks[i].length; j++) {
					marks[i][j] = -1;
				}
			}
		}
	}

	/**
	 * Walks the actor to a cell that reach leads to, tile by tile.
	 */
	private void startWalk(int x, int y) {
		WalkerState unit = units[actor];
		pathLength = reach[x][y];
		int cx = x;
		int cy = y;
		// Walks back from the goal: some neighbour always holds reach one less, since flood set
		// each count from such a neighbour. path[i] is the facing for the step from count i to i +
		// 1.
		for (int i = pathLength - 1; i >= 0; i--) {
			for (int f = 0; f < 4; f++) {
				int px = cx - STEP_X[f];
				int py = cy - STEP_Y[f];
				if (inside(px, py) && reach[px][py] == i) {
					path[i] = f;
					cx = px;
					cy = py;
					break;
				}
			}
		}
		// The cells change before the walk starts, so the goal is taken while the sprite is still
		// moving.
		cells[unit.tileX][unit.tileY] = FREE;
		cells[x][y] = UNIT + actor;
		clear(reach);
		moveCursor(x, y);
		pathStep = 0;
		unit.animated = true;
		setPhase(WALKING);
		walk();
	}

	private void walk() {
		WalkerState unit = units[actor];
		if (unit.moving) {
			return;
		}
		if (pathStep < pathLength) {
			unit.startAnim(WALK + path[pathStep++], 1);
			return;
		}
		unit.animated = false;
		place(unit);
		moved = true;
		if (sides[actor] == 1) {
			openMenu();
		} else {
			enemyStrike();
		}
	}

	/**
	 * The actor turns to the target and starts its attack or cast.
	 */
	private void startAction(int index, int x, int y) {
		WalkerState unit = units[actor];
		skill = index;
		targetX = x;
		targetY = y;
		applied = false;
		clear(range);
		int facing = facing(x - unit.tileX, y - unit.tileY, unit.dir);
		// Types below 2 play the attack set; the rest play the cast set, and apply shows the magic
		// effect for them.
		base = unit.getTypeAt(index) < 2 ? ATTACK : CAST;
		unit.animated = false;
		unit.startAnim(base + facing, 1);
		moveCursor(x, y);
		setPhase(ACTING);
	}

	private static int facing(int dx, int dy, int otherwise) {
		// A zero offset, as for a self-heal, keeps the current facing.
		if (dx == 0 && dy == 0) {
			return otherwise;
		}
		// The larger axis wins; a diagonal tie turns along the column.
		if (Math.abs(dx) >= Math.abs(dy)) {
			return dx > 0 ? 3 : 2;
		}
		return dy > 0 ? 1 : 0;
	}

	private void act() {
		WalkerState unit = units[actor];
		// The action counts as running while the sprite still shows this base's set. The effect
		// lands at its last frame, or at once if the set has already changed.
		boolean running = unit.animSet - unit.dir == base;
		if (!applied && (unit.isAtEnd() || !running)) {
			apply();
		}
		// The turn waits for the action, the magic effect, every popup and, below, every hit
		// animation.
		if (!applied || running || magicEffect.visible || popups.size() > 0) {
			return;
		}
		for (int i = 0; i < units.length; i++) {
			if (alive[i] && units[i].animSet - units[i].dir == HIT) {
				return;
			}
		}
		// units at 0 HP leave the map
		for (int i = 0; i < units.length; i++) {
			if (alive[i] && units[i].health <= 0) {
				alive[i] = false;
				cells[units[i].tileX][units[i].tileY] = FREE;
			}
		}
		if (!over()) {
			endTurn();
		}
	}

	/**
	 * The skill takes effect: amounts from computeAmount on the target (and its four neighbours
	 * for an area skill), the MP cost, the magic effect, and a player actor's experience: 20 a
	 * foe hurt, 15 an ally healed, 40 more a foe downed.
	 */
	private void apply() {
		applied = true;
		WalkerState unit = units[actor];
		boolean hostile = unit.isHostileAt(skill);
		int experience = 0;
		for (int f = -1; f < 4; f++) {
			int x = targetX + (f < 0 ? 0 : STEP_X[f]);
			int y = targetY + (f < 0 ? 0 : STEP_Y[f]);
			// The && binds before ||: a neighbour (f 0 to 3) counts only for an area skill, while
			// f = -1, the target cell itself, always does; any cell off the map or without a unit
			// is skipped.
			if (f >= 0 && unit.getAreaFlagAt(skill) != 1 || !inside(x, y) || cells[x][y] < UNIT) {
				continue;
			}
			int index = cells[x][y] - UNIT;
			if (!isTarget(unit, skill, index)) {
				continue;
			}
			WalkerState other = units[index];
			int amount = Math.max(0, unit.computeAmount(skill, other, unit.tileX, unit.tileY));
			other.addHealth(hostile ? -amount : amount);
			popup(other, amount, hostile ? 1 : 2, null);
			if (hostile) {
				other.startAnim(HIT + other.dir, 1);
			}
			if (amount > 0) {
				// Per unit affected: an area attack that hurts two foes and downs one gives 20 +
				// 20 + 40 = 80.
				experience += hostile ? 20 : 15;
			}
			if (hostile && other.health <= 0) {
				experience += 40;
			}
		}
		if (unit.getTypeAt(skill) >= 2) {
			magicEffect.offsetX = centreX(targetX, targetY);
			magicEffect.offsetY = centreY(targetX, targetY);
			magicEffect.visible = true;
			magicEffect.startAnim(0, 1);
			// One frame past the animation, so its last frame shows before it hides.
			magicTime = magicEffect.getTotalLength() + 1;
		}
		unit.addMana(-unit.getManaCostAt(skill));
		if (sides[actor] == 1 && experience > 0) {
			// after the amounts
			popup(unit, 0, 0, "EXP+" + experience).delay = 14;
			if (unit.addExperience(experience)) {
				Popup up = popup(unit, 0, 0, "\u5347\u7ea7");
				// The second popup sits 14 pixels higher and lasts 30 frames.
				up.y -= 14;
				up.time = 30;
				up.delay = 14;
			}
		}
	}

	private Popup popup(WalkerState unit, int value, int row, String text) {
		Popup popup = new Popup();
		popup.x = unit.offsetX;
		popup.y = unit.getHitBox()[1] - 18;
		popup.value = value;
		popup.row = row;
		popup.text = text;
		popups.addElement(popup);
		return popup;
	}

	/**
	 * An enemy's choice: heal itself when low, else walk toward the nearest player unit to where
	 * its best affordable attack does most (behind or beside the target).
	 */
	private void enemyPlan() {
		WalkerState unit = units[actor];
		int heal = unit.findHealSkill();
		if (unit.isBelowPercent(40) && heal >= 0) {
			startAction(heal, unit.tileX, unit.tileY);
			return;
		}
		skill = unit.findAttackSkill();
		int target = nearestPlayer(unit);
		if (skill < 0 || target < 0) {
			endTurn();
			return;
		}
		int tier = unit.getBasicRangeTier();
		WalkerState other = units[target];
		flood(unit.tileX, unit.tileY, unit.getMove(), false, reach);
		// steps to the target around blocked cells, units passed over
		int[][] toTarget = new int[cols][rows];
		flood(other.tileX, other.tileY, Integer.MAX_VALUE, true, toTarget);
		int bestX = unit.tileX;
		int bestY = unit.tileY;
		int bestScore = Integer.MIN_VALUE;
		for (int x = 0; x < cols; x++) {
			for (int y = 0; y < rows; y++) {
				if (reach[x][y] < 0) {
					continue;
				}
				int d = Math.abs(x - other.tileX) + Math.abs(y - other.tileY);
				int score;
				if (d >= 1 && d <= tier) {
					// Any cell in attack range beats any cell out of it; among those, more damage
					// wins, then fewer steps. Example: amount 12 reached in 2 steps scores 100000
					// + 1200 - 2 = 101198.
					score = 100000 + unit.computeAmount(skill, other, x, y) * 100 - reach[x][y];
				} else if (toTarget[x][y] >= 0) {
					// Out of range, fewer steps left to the target win, then fewer steps walked;
					// cells cut off from the target sink to -1000000.
					score = -toTarget[x][y] * 100 - reach[x][y];
				} else {
					score = -1000000;
				}
				// Strict >, so on a tie the first cell in column-then-row order is kept. The
				// unit's own cell has reach 0, so staying put is always a choice.
				if (score > bestScore) {
					bestScore = score;
					bestX = x;
					bestY = y;
				}
			}
		}
		// enemyStrike prefers a unit on this cell.
		targetX = other.tileX;
		targetY = other.tileY;
		if (bestX != unit.tileX || bestY != unit.tileY) {
			startWalk(bestX, bestY);
		} else {
			enemyStrike();
		}
	}

	/**
	 * After its walk an enemy attacks the planned target, or another player unit in range.
	 */
	private void enemyStrike() {
		WalkerState unit = units[actor];
		// The enemy's move area is dropped so it is not drawn during the action.
		clear(reach);
		int tier = unit.getRangeTierAt(skill);
		int chosen = -1;
		for (int i = 0; i < units.length; i++) {
			if (!alive[i] || sides[i] != 1) {
				continue;
			}
			int d = Math.abs(units[i].tileX - unit.tileX) + Math.abs(units[i].tileY - unit.tileY);
			// The first player unit in range is kept until the planned target's cell turns up, so
			// the planned target wins when it is in range.
			if (d >= 1 && d <= tier && (chosen < 0 || units[i].tileX == targetX && units[i].tileY == targetY)) {
				chosen = i;
			}
		}
		if (chosen < 0) {
			endTurn();
		} else {
			startAction(skill, units[chosen].tileX, units[chosen].tileY);
		}
	}

	private int nearestPlayer(WalkerState unit) {
		int best = -1;
		int bestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < units.length; i++) {
			if (alive[i] && sides[i] == 1) {
				int d = Math.abs(units[i].tileX - unit.tileX) + Math.abs(units[i].tileY - unit.tileY);
				if (d < bestDistance) {
					bestDistance = d;
					best = i;
				}
			}
		}
		return best;
	}

	/**
	 * Victory when no enemy is left; defeat when Alia (unit 1) or every player unit is down.
	 */
	private boolean over() {
		boolean enemies = false;
		boolean players = false;
		boolean alia = true;
		for (int i = 0; i < units.length; i++) {
			if (sides[i] == 1) {
				players |= alive[i];
				if (units[i].unitId == 1 && !alive[i]) {
					alia = false;
				}
			} else {
				enemies |= alive[i];
			}
		}
		if (!enemies) {
			victory();
			return true;
		}
		if (!players || !alia) {
			Vector text = new Vector();
			text.addElement("\u5931\u8d25......");
			showPages(text, TO_TITLE);
			return true;
		}
		return false;
	}

	/**
	 * Win music, the player units into savedUnits, then the next stage or the ending.
	 */
	private void victory() {
		if (GameCanvas.soundEnabled && GameCanvas.music != null) {
			GameCanvas.music.play(2, false);
		}
		for (int i = 0; i < units.length; i++) {
			if (sides[i] == 1) {
				WalkerState unit = units[i];
				savedUnits.put(String.valueOf(unit.unitId), new ExtraObject(unit.unitId, unit.getLevel(), unit.getExperience()));
			}
		}
		Vector text = new Vector();
		text.addElement("\u80dc\u5229\uff01");
		if (stage >= 9) {
			text.addElement(GameCanvas.endingText);
		}
		showPages(text, stage >= 9 ? TO_TITLE : TO_NEXT);
	}

	private void showPages(Vector pages, int after) {
		boxes.removeAllElements();
		for (int i = 0; i < pages.size(); i++) {
			// The width leaves 10 pixels each side, matching the text drawn at x 10.
			Vector lines = StageLoader.wrapText((String) pages.elementAt(i), FONT, viewW - 20, " ");
			// Each page is cut into boxes of BOX_LINES lines: 9 lines give boxes of 4, 4 and 1.
			for (int first = 0; first < lines.size(); first += BOX_LINES) {
				Vector part = new Vector();
				for (int j = first; j < first + BOX_LINES && j < lines.size(); j++) {
					part.addElement(lines.elementAt(j));
				}
				boxes.addElement(part);
			}
		}
		box = 0;
		afterPages = after;
		phase = PAGES;
		// The state changes only while this map is the scene; otherwise state is left as it is.
		if (GameCanvas.scene == this) {
			GameCanvas.state = 5;
		}
		// With no boxes, the step after the pages runs at once: box becomes 1, past the empty
		// list.
		if (boxes.isEmpty()) {
			nextBox();
		}
	}

	private void nextBox() {
		if (++box < boxes.size()) {
			return;
		}
		boxes.removeAllElements();
		if (afterPages == TO_BATTLE) {
			setPhase(IDLE);
		} else if (afterPages == TO_NEXT) {
			phase = OVER;
			GameCanvas.stageNumber = stage + 1;
			GameCanvas.savePending = true;
			// Going to state 4 with the next stage number; savePending asks for a save.
			GameCanvas.keyReady = false;
			GameCanvas.state = 4;
		} else {
			toTitle();
		}
	}

	/**
	 * Back to the title: the title music starts again (state 2 makes a new player), and the
	 * carried units are dropped; continue reads them from the save.
	 */
	private void toTitle() {
		phase = OVER;
		if (GameCanvas.music != null) {
			GameCanvas.stopMusic();
			GameCanvas.music = null;
		}
		savedUnits.clear();
		// The key is cleared so the press that led here does not act on the title.
		GameCanvas.keyCode = 0;
		GameCanvas.keyReady = false;
		GameCanvas.state = 2;
	}

	private void moveCursor(int x, int y) {
		if (inside(x, y)) {
			cursorX = x;
			cursorY = y;
			follow();
		}
	}

	/**
	 * The view centres the cursor, within the map.
	 */
	private void follow() {
		// The rightmost tile edge is (cols - 1 + rows - 1) * 16 + 32, which is (rows + cols) * 16;
		// 10 by 10 tiles give 320.
		int mapW = (rows + cols) * 16;
		int mapH = (rows + cols) * 8 + TOP + 8;
		int areaH = viewH - PANEL_H;
		// The view may show up to 32 pixels past either side and 48 above the map; the panel
		// height is left out of the area.
		viewX = clamp(centreX(cursorX, cursorY) - viewW / 2, -32, mapW - viewW + 32);
		viewY = clamp(centreY(cursorX, cursorY) - areaH / 2, -48, mapH - areaH + 8);
	}

	/**
	 * The value within min..max; the middle when the range is empty.
	 */
	private static int clamp(int value, int min, int max) {
		if (max <= min) {
			// When the map is smaller than the view, the view sits at the middle of the range.
			return (min + max) / 2;
		}
		return value < min ? min : value > max ? max : value;
	}

	private int tileLeft(int x, int y) {
		// Shifted so column 0, row rows - 1 sits at left 0. With 10 rows, tile (0, 0) is at left
		// 144, top 24.
		return (x - y + rows - 1) * 16;
	}

	private int tileTop(int x, int y) {
		return (x + y) * 8 + TOP;
	}

	private int centreX(int x, int y) {
		return tileLeft(x, y) + 16;
	}

	private int centreY(int x, int y) {
		return tileTop(x, y) + 8;
	}

	private void place(WalkerState unit) {
		unit.offsetX = centreX(unit.tileX, unit.tileY);
		unit.offsetY = centreY(unit.tileX, unit.tileY);
	}

	/**
	 * The ground, the marked tiles and the cursor, higher tiles and units back to front, HP bars,
	 * effects, then the open menu or text box and the unit panel.
	 */
	public void draw(Graphics g) {
		Font font = FONT;
		g.setFont(font);
		g.setClip(0, 0, viewW, viewH);
		// An extraA out of the table falls back to colour 0.
		g.setColor(BACKGROUNDS[extraA >= 0 && extraA < BACKGROUNDS.length ? extraA : 0]);
		g.fillRect(0, 0, viewW, viewH);
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < cols; x++) {
				drawTile(g, 0, x, y);
			}
		}
		for (int x = 0; x < cols; x++) {
			for (int y = 0; y < rows; y++) {
				int sx = tileLeft(x, y) - viewX;
				int sy = tileTop(x, y) - viewY;
				if (reach[x][y] > 0) {
					fillDiamond(g, sx, sy, 0x40a0ff);
				} else if (range[x][y] >= 0) {
					fillDiamond(g, sx, sy, 0xff4040);
				}
			}
		}
		if (phase != PAGES && phase != OVER) {
			drawCursor(g, tileLeft(cursorX, cursorY) - viewX, tileTop(cursorX, cursorY) - viewY);
		}
		// higher layers and units by depth, back to front
		for (int depth = 0; depth < rows + cols - 1; depth++) {
			for (int x = 0; x < cols; x++) {
				int y = depth - x;
				if (y >= 0 && y < rows) {
					for (int layer = 1; layer < layers; layer++) {
						drawTile(g, layer, x, y);
					}
				}
			}
			for (int i = 0; i < units.length; i++) {
				if (alive[i] && units[i].tileX + units[i].tileY == depth) {
					units[i].drawAt(g, -viewX, -viewY);
					// The clip is set again after each sprite and number so later drawing is not
					// cut to whatever they left.
					g.setClip(0, 0, viewW, viewH);
				}
			}
		}
		for (int i = 0; i < units.length; i++) {
			if (alive[i]) {
				drawHealth(g, i);
			}
		}
		if (magicEffect != null && magicEffect.visible) {
			magicEffect.drawAt(g, -viewX, -viewY);
			g.setClip(0, 0, viewW, viewH);
		}
		for (int i = 0; i < popups.size(); i++) {
			Popup popup = (Popup) popups.elementAt(i);
			int x = popup.x - viewX;
			int y = popup.y - viewY;
			if (popup.delay > 0) {
				continue;
			}
			if (popup.text != null) {
				StageLoader.drawOutlinedText(g, popup.text, 255, 240, 120, 0, 0, 0, x, y, 17);
			} else {
				// a black shadow (row 3), then the colour
				x -= (popup.value > 99 ? 3 : popup.value > 9 ? 2 : 1) * 3;
				StageLoader.drawNumber(g, popup.value, 3, x + 1, y + 1);
				StageLoader.drawNumber(g, popup.value, popup.row, x, y);
				g.setClip(0, 0, viewW, viewH);
			}
		}
		switch (phase) {
			case MENU:
				drawHeadMenu(g, font);
				break;
			case MAP_MENU:
				drawMapMenu(g, font);
				break;
			case PAGES:
				drawPages(g, font);
				return;
		}
		drawPanel(g, font);
	}

	private void drawTile(Graphics g, int layer, int x, int y) {
		int id = tiles[layer][y][x];
		if (id <= 0) {
			return;
		}
		Image image = tileImages[id];
		// The image's bottom sits on the tile's lower corner, centred, so taller tiles rise above
		// their cell.
		int sx = tileLeft(x, y) + 16 - image.getWidth() / 2 - viewX;
		int sy = tileTop(x, y) + 16 - image.getHeight() - viewY;
		// Images wholly off screen are skipped.
		if (sx < viewW && sy < viewH && sx + image.getWidth() > 0 && sy + image.getHeight() > 0) {
			g.drawImage(image, sx, sy, 20);
		}
	}

	/**
	 * Every other line of a 32x16 diamond, so the ground shows through.
	 */
	private static void fillDiamond(Graphics g, int x, int y, int color) {
		g.setColor(color);
		for (int r = 1; r < 16; r += 2) {
			// The half width grows 2 a line to 16 at the middle: r 1 gives 4, r 7 gives 16, r 9
			// gives 14.
			int half = r < 8 ? r * 2 + 2 : (15 - r) * 2 + 2;
			g.drawLine(x + 16 - half, y + r, x + 15 + half, y + r);
		}
	}

	private static void drawCursor(Graphics g, int x, int y) {
		for (int i = 0; i < 2; i++) {
			g.setColor(i == 0 ? 0x000000 : 0xffff40);
			int o = i == 0 ? 1 : 0;
			g.drawLine(x, y + 7 + o, x + 15, y + o);
			g.drawLine(x + 16, y + o, x + 31, y + 7 + o);
			g.drawLine(x + 31, y + 8 + o, x + 16, y + 15 + o);
			g.drawLine(x + 15, y + 15 + o, x, y + 8 + o);
		}
	}

	/**
	 * A bar over the unit's head: green for player units, red for enemies.
	 */
	private void drawHealth(Graphics g, int i) {
		WalkerState unit = units[i];
		int[] box = unit.getHitBox();
		int x = box[0] - viewX;
		int y = box[1] - viewY - 5;
		int width = box[2];
		g.setColor(0x000000);
		g.fillRect(x - 1, y - 1, width + 2, 5);
		g.setColor(sides[i] == 1 ? 0x40e040 : 0xe04040);
		// max(1, ...) keeps a zero maximum from dividing by zero.
		g.fillRect(x, y, width * unit.health / Math.max(1, unit.getMaxHealth()), 3);
	}

	private void drawBox(Graphics g, int x, int y, int width, int height) {
		g.setClip(x, y, width, height);
		fillGradient(g, 0x203070, 0x080c20, 6);
		g.setClip(0, 0, viewW, viewH);
		g.setColor(0xc0c8ff);
		g.drawRect(x, y, width - 1, height - 1);
	}

	/**
	 * Move, wait, then the skills with their MP cost; what cannot be chosen is grey.
	 */
	private void drawHeadMenu(Graphics g, Font font) {
		WalkerState unit = units[actor];
		Vector items = unit.getSkillNames();
		int count = 2 + items.size();
		int line = font.getHeight() + 1;
		// Skill rows take 28 extra pixels to leave room for the MP cost.
		int width = Math.max(font.stringWidth(HEAD_LABELS[0]), font.stringWidth(HEAD_LABELS[1])) + 8;
		for (int i = 0; i < items.size(); i++) {
			width = Math.max(width, font.stringWidth((String) items.elementAt(i)) + 28);
		}
		int height = count * line + 4;
		int[] head = unit.getHitBox();
		int x = head[0] + head[2] / 2 - viewX - width / 2;
		int y = head[1] - viewY - height - 8;
		// Beside the unit on the right, or the left if that runs off screen; then kept on screen
		// and above the panel.
		if (y < 2) {
			// no room over the head: beside the unit
			y = head[1] - viewY + head[3] / 2 - height / 2;
			x = head[0] + head[2] - viewX + 8;
			if (x + width > viewW - 2) {
				x = head[0] - viewX - width - 8;
			}
		}
		x = Math.max(2, Math.min(viewW - width - 2, x));
		y = Math.max(2, Math.min(viewH - PANEL_H - height - 2, y));
		drawBox(g, x, y, width, height);
		for (int row = 0; row < count; row++) {
			String label = row < 2 ? HEAD_LABELS[row] : (String) items.elementAt(row - 2);
			int cost = row >= 2 ? unit.getManaCostAt(unit.getSkillAtRow(row)) : 0;
			// Wait costs 0, so it is always enabled.
			boolean enabled = row == 0 ? !moved : cost <= unit.mana;
			int ry = y + 2 + row * line;
			if (row == menuRow) {
				g.setColor(0x4060d0);
				g.fillRect(x + 2, ry, width - 4, line);
			}
			int shade = enabled ? 255 : 128;
			StageLoader.drawOutlinedText(g, label, shade, shade, shade, 0, 0, 0, x + 4, ry, 20);
			if (cost > 0) {
				StageLoader.drawNumber(g, cost, enabled ? 0 : 1, x + width - 4 - (cost > 9 ? 12 : 6), ry + (line - 10) / 2);
				g.setClip(0, 0, viewW, viewH);
			}
		}
	}

	private void drawMapMenu(Graphics g, Font font) {
		int line = font.getHeight() + 2;
		int width = 80;
		int x = (viewW - width) / 2;
		int y = (viewH - PANEL_H - line * 2) / 2;
		drawBox(g, x, y, width, line * 2 + 4);
		for (int row = 0; row < 2; row++) {
			if (row == menuRow) {
				g.setColor(0x4060d0);
				g.fillRect(x + 2, y + 2 + row * line, width - 4, line);
			}
			StageLoader.drawOutlinedText(g, MAP_LABELS[row], 255, 255, 255, 0, 0, 0, viewW / 2, y + 3 + row * line, 17);
		}
	}

	private void drawPages(Graphics g, Font font) {
		if (box >= boxes.size()) {
			return;
		}
		Vector lines = (Vector) boxes.elementAt(box);
		int line = font.getHeight();
		int height = BOX_LINES * line + 12;
		int y = viewH - height - 4;
		drawBox(g, 4, y, viewW - 8, height);
		for (int i = 0; i < lines.size(); i++) {
			StageLoader.drawOutlinedText(g, (String) lines.elementAt(i), 255, 255, 255, 0, 0, 0, 10, y + 5 + i * line, 20);
		}
		// the mark that confirm goes on
		g.setColor(0xffff40);
		int mx = viewW - 16;
		int my = viewH - 14;
		for (int i = 0; i < 4; i++) {
			g.drawLine(mx + i, my + i, mx + 6 - i, my + i);
		}
	}

	/**
	 * The unit under the cursor: name, level, experience, HP and MP; on empty ground in the free
	 * cursor, the hint that confirm opens the menu.
	 */
	private void drawPanel(Graphics g, Font font) {
		int y = viewH - PANEL_H;
		int cell = cells[cursorX][cursorY];
		// An empty cell, or one still marked for a downed unit, shows no unit panel.
		if (cell < UNIT || !alive[cell - UNIT]) {
			if (phase == FREE_CURSOR && cell == FREE) {
				drawBox(g, 2, viewH - 20, 44, 18);
				StageLoader.drawOutlinedText(g, "\u83dc\u5355", 255, 255, 255, 0, 0, 0, 24, viewH - 18, 17);
			}
			return;
		}
		int index = cell - UNIT;
		WalkerState unit = units[index];
		g.setClip(0, y, viewW, PANEL_H);
		fillGradient(g, sides[index] == 1 ? 0x284088 : 0x882828, 0x101010, 8);
		g.setClip(0, 0, viewW, viewH);
		g.setColor(0xffffff);
		g.drawLine(0, y, viewW, y);
		StageLoader.drawOutlinedText(g, unit.getName(), 255, 255, 255, 0, 0, 0, 4, y + 3, 20);
		StageLoader.drawOutlinedText(g, "Lv", 255, 240, 120, 0, 0, 0, 64, y + 3, 20);
		StageLoader.drawNumber(g, unit.getLevel(), 0, 82, y + 5);
		g.setClip(0, 0, viewW, viewH);
		StageLoader.drawOutlinedText(g, "EXP", 255, 240, 120, 0, 0, 0, 104, y + 3, 20);
		StageLoader.drawNumber(g, unit.getExperience(), 0, 134, y + 5);
		g.setClip(0, 0, viewW, viewH);
		drawPair(g, "HP", unit.health, unit.getMaxHealth(), 0, 4, y + 22);
		drawPair(g, "MP", unit.mana, unit.getMaxMana(), 1, 92, y + 22);
	}

	/**
	 * "HP 80/115": the value right-aligned before drawSlash's slash, the maximum after it.
	 */
	private void drawPair(Graphics g, String label, int value, int max, int toggle, int x, int y) {
		StageLoader.drawOutlinedText(g, label, 255, 240, 120, 0, 0, 0, x, y - 2, 20);
		int slash = x + 44;
		// Right-aligns on 6-pixel digits: 80 has 2 digits and starts 12 pixels before the slash.
		int digits = value > 99 ? 3 : value > 9 ? 2 : 1;
		StageLoader.drawNumber(g, value, 0, slash - digits * 6, y);
		StageLoader.drawSlash(g, toggle, slash - 84, y - 8);
		StageLoader.drawNumber(g, max, 0, slash + 6, y);
		g.setClip(0, 0, viewW, viewH);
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
			// Band edges come from height * i / steps so the bands cover the whole clip with no
			// gap: 40 pixels in 8 steps give 5 each.
			int top = y + height * i / steps;
			int bottom = y + height * (i + 1) / steps;
			// whole is steps - 1, so the first band is exactly fromColor and the last exactly
			// toColor.
			g.setColor(blend(fromColor, toColor, i, steps - 1));
			g.fillRect(x, top, width, bottom - top);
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
			// Integer division truncates toward zero: from 0x20 to 0x08 at 3 of 7 gives 32 - 10 =
			// 22. Bits above the red channel are dropped.
			color |= (from + (to - from) * part / whole) << shift;
		}
		return color;
	}
}
