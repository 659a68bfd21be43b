package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * The level's tiled layers, each built once from the one tile image.
 * GameScene sets their positions: walls and blocks stand on the ground line
 * (y 160), platforms are higher, the pit layer lies under the ground line.
 */
public final class LevelLayers {

	/**
	 * Every layer is one row of 16x18 tiles, so a layer of n columns is 16n px wide; five columns
	 * give 80 px.
	 */
	private static final int TILE_WIDTH = 16;
	private static final int TILE_HEIGHT = 18;

	/** columns of ground0 .. ground11 */
	private static final int[] GROUND_COLUMNS = { 5, 5, 5, 5, 5, 4, 5, 5, 5, 5, 6, 3 };

	/** columns of the pit layer, from x 431 to past the last wall */
	private static final int PIT_LAYER_COLUMNS = 217;

	/** pits in the pit layer: first and last column of each */
	private static final int[][] PITS = { { 0, 1 }, { 54, 57 }, { 117, 120 } };

	private Image tiles;
	private TiledLayer hiddenLayer;
	private TiledLayer pitLayer;
	/**
	 * Array sizes must match the getters: 11 walls and 12 grounds. GROUND_COLUMNS needs one entry
	 * per ground.
	 */
	private TiledLayer[] walls = new TiledLayer[11];
	private TiledLayer[] grounds = new TiledLayer[12];

	/**
	 * The tile image is loaded on the first layer built and shared by all of them. Cells of a new
	 * TiledLayer start empty (0).
	 */
	private TiledLayer createLayer(int columns) {
		if (tiles == null)
			tiles = GameMenuCanvas.loadImage("background/tiles");
		return new TiledLayer(columns, 1, tiles, TILE_WIDTH, TILE_HEIGHT);
	}

	private TiledLayer createBlock(int columns) {
		TiledLayer layer = createLayer(columns);
		// Fills every cell with tile 1, the first tile of the image.
		layer.fillCells(0, 0, columns, 1, 1);
		return layer;
	}

	public TiledLayer getHiddenLayer() {
		if (hiddenLayer == null)
			hiddenLayer = createBlock(2);
		return hiddenLayer;
	}

	public TiledLayer getPitLayer() {
		if (pitLayer == null) {
			pitLayer = createLayer(PIT_LAYER_COLUMNS);
			// Only the pit ranges get tile 1; all other cells stay empty. { 54, 57 } fills 57 - 54
			// + 1 = 4 cells, 64 px.
			for (int i = 0; i < PITS.length; i++)
				pitLayer.fillCells(PITS[i][0], 0, PITS[i][1] - PITS[i][0] + 1, 1, 1);
		}
		return pitLayer;
	}

	/**
	 * Built on the first call; later calls return the same layer. The index must be 0..10.
	 */
	private TiledLayer getWall(int index) {
		if (walls[index] == null)
			walls[index] = createBlock(1);
		return walls[index];
	}

	private TiledLayer getGround(int index) {
		if (grounds[index] == null)
			grounds[index] = createBlock(GROUND_COLUMNS[index]);
		return grounds[index];
	}

	public TiledLayer getWall0() { return getWall(0); }
	public TiledLayer getWall1() { return getWall(1); }
	public TiledLayer getWall2() { return getWall(2); }
	public TiledLayer getWall3() { return getWall(3); }
	public TiledLayer getWall4() { return getWall(4); }
	public TiledLayer getWall5() { return getWall(5); }
	public TiledLayer getWall6() { return getWall(6); }
	public TiledLayer getWall7() { return getWall(7); }
	public TiledLayer getWall8() { return getWall(8); }
	public TiledLayer getWall9() { return getWall(9); }
	public TiledLayer getWall10() { return getWall(10); }

	public TiledLayer getGround0() { return getGround(0); }
	public TiledLayer getGround1() { return getGround(1); }
	public TiledLayer getGround2() { return getGround(2); }
	public TiledLayer getGround3() { return getGround(3); }
	public TiledLayer getGround4() { return getGround(4); }
	public TiledLayer getGround5() { return getGround(5); }
	public TiledLayer getGround6() { return getGround(6); }
	public TiledLayer getGround7() { return getGround(7); }
	public TiledLayer getGround8() { return getGround(8); }
	public TiledLayer getGround9() { return getGround(9); }
	public TiledLayer getGround10() { return getGround(10); }
	public TiledLayer getGround11() { return getGround(11); }
}
