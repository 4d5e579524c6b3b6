/**
 * Reads the stage file named map plus the index plus .bin (for example map3.bin) through
 * StageLoader. It then runs the map's setup steps in a fixed order, raising
 * GameCanvas.loadProgress from 0 to 100 and repainting after each step. The constructor does a
 * full load at once. run loads again and then sets the static finished flag, which each new
 * instance clears.
 */
public final class MapLoader implements Runnable {
	public GameMap map;
	public StageLoader loader;
	public static boolean finished;
	public int mapIndex;

	public MapLoader(int mapIndex) {
		this.map = null;
		this.loader = new StageLoader();
		finished = false;
		this.mapIndex = mapIndex;
		this.loadMap(mapIndex);
		this.prepareMap();
	}

	private void loadMap(int mapIndex) {
		// loadProgress runs 0 to 100 in steps; each repaint/serviceRepaints pair follows an update,
		// presumably to show it.
		GameCanvas.loadProgress = 0;
		System.gc();
		this.map = null;
		this.map = this.loader.loadStage("map" + mapIndex + ".bin", mapIndex);
		GameCanvas.loadProgress = 20;
		GameMidlet.game.repaint();
		GameMidlet.game.serviceRepaints();
		if (this.map.magicEffect == null) {
			// A stage without its own magic effect gets one built from magic.png and magic.bin;
			// either way it starts animated and hidden.
			this.map.magicEffect = new WalkerState(new SpriteData("magic.png", "magic.bin"));
		}

		this.map.magicEffect.animated = true;
		this.map.magicEffect.visible = false;
		GameCanvas.loadProgress = 30;
		GameMidlet.game.repaint();
		GameMidlet.game.serviceRepaints();
	}

	private void prepareMap() {
		// A fresh zero-filled grid of cols by rows replaces cells before initCells and the later
		// steps run.
		this.map.cells = new int[this.map.cols][this.map.rows];
		this.map.initCells();
		this.map.prepareLayers();
		this.map.prepareObjects();
		GameCanvas.loadProgress = 40;
		GameMidlet.game.repaint();
		GameMidlet.game.serviceRepaints();
		GameCanvas.loadProgress = 50;
		GameMidlet.game.repaint();
		GameMidlet.game.serviceRepaints();
		this.map.prepareUnits();
		GameCanvas.loadProgress = 60;
		GameMidlet.game.repaint();
		GameMidlet.game.serviceRepaints();
		this.map.prepareScene();
		GameCanvas.loadProgress = 70;
		GameMidlet.game.repaint();
		GameMidlet.game.serviceRepaints();
		this.map.finishLoading();
		GameCanvas.loadProgress = 80;
		GameMidlet.game.repaint();
		GameMidlet.game.serviceRepaints();
		GameCanvas.loadProgress = 100;
	}

	@Override
	public final void run() {
		this.loadMap(this.mapIndex);
		this.prepareMap();
		finished = true;
	}
}
