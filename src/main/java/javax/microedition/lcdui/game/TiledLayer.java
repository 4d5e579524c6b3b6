package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TiledLayer extends Layer {
	/**
	 * number of columns in this tiled layer.
	 */
	private final int columns;
	/**
	 * number of rows in this tiled layer.
	 */
	private final int rows;
	/**
	 * the width of a cell in a tiled layer.
	 */
	private int cellWidth;
	/**
	 * the height of a cell in a tiled layer.
	 */
	private int cellHeight;
	/**
	 * the number of tiles.
	 */
	private int cellCount;

	/**
	 * Number of slots used in animatedTiles; handles -1 to -animatedCount are valid.
	 */
	int animatedCount;

	private int[][] cells;

	Image image;

	int[] animatedTiles;

	/**
	 * creates a new empty <code>TiledLayer</code> with a background of
	 * transparent tiles.
	 * 
	 * @param image
	 *            tiles
	 */
	public TiledLayer(int columns, int rows, Image image, int tileWidth,
			int tileHeight) {
		// The layer size is the grid in pixels, for example 10 columns of 16 px tiles give a width
		// of 160. The super call runs before the checks below, which Java requires.
		super(0, 0, columns * tileWidth, rows * tileHeight, true);

		// NullPointer Image
		if (image == null) {
			throw new NullPointerException();
		}
		// invalid dimensions
		if (columns <= 0 || rows <= 0 || tileHeight <= 0 || tileWidth <= 0) {
			throw new IllegalArgumentException();
		}
		// The image has to split evenly into tiles; for example a 64x32 image with 16x16 tiles
		// gives cellCount 4*2 = 8.
		if ((image.getWidth() % tileWidth != 0)
				|| (image.getHeight() % tileHeight != 0)) {
			throw new IllegalArgumentException();
		}

		this.image = image;
		this.columns = columns;
		this.rows = rows;
		this.cellWidth = tileWidth;
		this.cellHeight = tileHeight;
		this.cellCount = (image.getWidth() / tileWidth)
				* (image.getHeight() / tileHeight);

		cells = new int[rows][columns];

		// The first five animated tiles fit without growing the array.
		this.animatedTiles = new int[5];
		this.animatedCount = 0;
	}

	/**
	 * paints all cells onto the specified graphics.
	 */
	@Override
	final public void paint(Graphics g) {
		synchronized (this) {
			// if the tiledLayer's visible is not set true, then just return
			if (!isVisible()) {
				return;
			}
			int layerX = getX();
			int layerY = getY();

			int column = getColumns();
			int row = getRows();
			int cellW = getCellWidth();
			int cellH = getCellHeight();

			// number of tiles in one row of the image
			int iImageRowNumber = image.getWidth() / cellW;

			for (int j = 0; j < row; j++) {
				// x is reset to the layer's left edge at the start of each row.
				for (int i = 0, x = layerX; i < column; i++, x += cellW) {
					int iCellIndex = getCell(i, j);
					// A negative cell holds an animated handle, which is turned into its current
					// static tile before drawing.
					if (iCellIndex < 0) {
						iCellIndex = getAnimatedTile(iCellIndex);
					}
					// if the cell index is 0(means emptycell), it is not
					// painted by the function
					if (iCellIndex != 0) {
						int iImageCellIndex = iCellIndex - 1;
						// Tile numbers start at 1 and go row by row through the image; with 4
						// tiles per row, tile 6 gives index 5, so u = 1*cellW and v = 1*cellH.
						int u = iImageCellIndex % iImageRowNumber * cellW;
						int v = iImageCellIndex / iImageRowNumber * cellH;
						// anchor 20: top | left
						g.drawRegion(image, u, v, cellW, cellH, 0, x,
								layerY, 20);
					}
				}
				layerY += cellH;
			}
		}
	}

	/**
	 * append an animated tile to this tiled layer.
	 */
	public int addAnimatedTile(int tileIndex) {
		synchronized (this) {
			// Tile 0 (empty) is accepted, so an animated tile can show nothing.
			if (tileIndex < 0 || tileIndex > cellCount) {
				throw new IndexOutOfBoundsException();
			}
			if (this.animatedCount == animatedTiles.length) {
				// When the array is full it grows by six slots, keeping the existing entries.
				int animatedTilesCopy[] = new int[this.animatedCount + 6];
				System.arraycopy(this.animatedTiles, 0, animatedTilesCopy, 0,
						this.animatedCount);
				this.animatedTiles = animatedTilesCopy;
			}
			this.animatedTiles[this.animatedCount] = tileIndex;
			this.animatedCount++;
			//To distinguish the normal Tiles Index and animated tiles index ,the static field is a positive index,while animatedtile
			//Index is a negative number
			return -this.animatedCount;
		}
	}

	/**
	 * gets the animated tile index for the input tile number
	 */
	public int getAnimatedTile(int tileHandle) {
		synchronized (this) {
			// the static field is a positive index,while animatedtile Index is
			// a negative number
			int i = -tileHandle - 1;
			if (i < 0 || i >= this.animatedCount) {
				throw new IndexOutOfBoundsException();
			}
			return this.animatedTiles[i];
		}
	}

	/**
	 * fills a rectangular area of cells with the specified indexed tile.
	 */
	public void fillCells(int col, int row, int numCols, int numRows,
			int tileIndex) {
		synchronized (this) {
			if (numCols < 0 || numRows < 0) {
				throw new IllegalArgumentException();
			}
			// The rectangle has to fit inside the grid. Zero columns or rows is allowed and
			// changes nothing.
			if (row < 0 || col < 0 || (col + numCols) > this.columns
					|| (row + numRows) > this.rows) {
				throw new IndexOutOfBoundsException();
			}
			// Accepts empty (0), static tiles up to cellCount and existing animated handles. A
			// tile below 0 that is not a valid handle fails the first test.
			if (-tileIndex - 1 >= this.animatedCount || tileIndex > cellCount) {
				throw new IndexOutOfBoundsException();
			}
			int y = row;
			int maxY = y + numRows;
			int startX = col;
			int maxX = startX + numCols;
			while (y < maxY) {
				for (int x = startX; x < maxX; ++x) {
					cells[y][x] = tileIndex;
				}
				++y;
			}
		}
	}

	/**
	 * sets the image used to render this tiled layer.
	 */
	public void setImage(Image image, int tileWidth, int tileHeight) {
		synchronized (this) {
			// the checks and the tile count use the given image, which is
			// stored once they pass
			if (image == null) {
				throw new NullPointerException();
			}
			if (tileHeight <= 0 || tileWidth <= 0) {
				throw new IllegalArgumentException();
			}
			if ((image.getWidth() % tileWidth != 0)
					|| (image.getHeight() % tileHeight != 0)) {
				throw new IllegalArgumentException();
			}
			this.image = image;

			// This count uses the new tile sizes.
			int newCellCount = (image.getWidth() / tileWidth)
					* (image.getHeight() / tileHeight);

			// Resizes the layer to the grid at the new tile size.
			this.setSize(this.columns * tileWidth, this.rows * tileHeight);

			this.cellWidth = tileWidth;
			this.cellHeight = tileHeight;

			// If there are fewer tiles than before, the animated tiles are cleared and every cell
			// is emptied so no cell refers to a tile that no longer exists.
			if (newCellCount >= this.cellCount) {
				this.cellCount = newCellCount;
			} else {
				this.cellCount = newCellCount;

				this.animatedTiles = new int[5];
				this.animatedCount = 0;

				fillCells(0, 0, this.getColumns(), this.getRows(), 0);
			}
		}

	}

	public final int getColumns() {
		return this.columns;
	}

	public final int getRows() {
		return this.rows;
	}

	public final int getCellWidth() {
		return this.cellWidth;
	}

	public final int getCellHeight() {
		return this.cellHeight;
	}

	/**
	 * sets the tile displayed at the given column and row.
	 */
	public void setCell(int column, int row, int tileIndex) {

		synchronized (this) {
			// Uses the same tile range as fillCells. column and row are not checked, so an index
			// out of range throws from the array.
			if (-tileIndex - 1 >= this.animatedCount || tileIndex > cellCount) {
				throw new IndexOutOfBoundsException();
			}

			cells[row][column] = tileIndex;
		}
	}

	/**
	 * sets the static tile index to be used by the specified animated tile.
	 */

	public void setAnimatedTile(int animatedTileIndex, int staticTileIndex) {

		synchronized (this) {
			int i = -animatedTileIndex - 1;
			if (i < 0 || i >= this.animatedCount) {
				throw new IndexOutOfBoundsException();
			}
			// Only a static tile from 0 to cellCount is allowed; an animated handle cannot point
			// to another handle.
			if (staticTileIndex < 0 || staticTileIndex > cellCount) {
				throw new IndexOutOfBoundsException();
			}

			this.animatedTiles[i] = staticTileIndex;
		}
	}

	/**
	 * returns the tile index of the cell at the given row and column.
	 */
	public int getCell(int column, int row) {
		// cells is stored by row then column, while this method takes column first.
		return cells[row][column];
	}
}
