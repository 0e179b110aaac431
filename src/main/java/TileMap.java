import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap extends Entity
{
	private int rows;

	private int columns;

	private int tileHeight;

	private int tileWidth;

	private int[][] tileIds;

	private int[][] tileTypes;

	private Image sheet;

	private int sheetColumns;

	private ObjectList animations;

	public TileMap(int columns, int rows, Image sheetImage, int tileWidth, int tileHeight)
	{
		this.columns = columns;

		this.rows = rows;

		// Both grids are indexed column first, so callers pass x before y.
		tileIds = new int[columns][rows];

		tileTypes = new int[columns][rows];

		sheet = sheetImage;

		// Rounds down. With 16-pixel tiles, a sheet 100 pixels wide has 6 usable columns.
		sheetColumns = sheetImage.getWidth() / tileWidth;

		// Only ids are filled here. tileTypes keeps Java's default of 0, meaning no type.
		fillRegion(0, 0, columns, rows, 0);

		this.tileWidth = tileWidth;

		this.tileHeight = tileHeight;

		body.width = columns * tileWidth;

		body.height = rows * tileHeight;

		animations = new ObjectList();
	}

	public final void fillRegion(int x, int y, int width, int height, int tileIndex)
	{
		for (int i = x + width - 1; i >= x; --i)
		{
			for (int j = y + height - 1; j >= y; --j)
			{
				tileIds[i][j] = tileIndex;
			}
		}
	}

	public final void setTileId(int column, int row, int tileIndex)
	{
		tileIds[column][row] = tileIndex;
	}

	public final void setTileType(int column, int row, int tileType)
	{
		tileTypes[column][row] = tileType;
	}

	public final int getAnimatedTile(int tileIndex)
	{
		// A negative id -n reads animation slot n-1, so id -1 reads slot 0.
		return ((Integer) (animations.get(-tileIndex - 1))).intValue();
	}

	public final boolean touchesTileType(Entity entity, int type)
	{
		// get grid position in map
		int startCol = Math.max(0, (entity.body.x - body.x) / tileWidth);

		int startRow = Math.max(0, (entity.body.y - body.y) / tileHeight);

		// The scan covers the cells the box can span: the start cell plus its size in whole tiles
		// plus one, clamped to the last column. With the map at x 0, a 20-wide entity at x 80
		// checks columns 5 to 7.
		int endCol = Math.min(startCol + (entity.body.width / tileWidth) + 1, columns - 1);

		int endRow = Math.min(startRow + (entity.body.height / tileHeight) + 1, rows - 1);

		int tileX = body.x + startCol * tileWidth;

		int tileY;

		for (int x = startCol; x <= endCol; ++x)
		{
			tileY = body.y + startRow * tileHeight;

			for (int y = startRow; y <= endRow; ++y)
			{
				// Only cells of the wanted type get the exact overlap test against that tile's
				// box.
				if (tileTypes[x][y] == type)
				{
					if (entity.body.intersectsBox(tileX, tileY, tileWidth, tileHeight))
					{
						return true;
					}
				}

				tileY += tileHeight;
			}

			tileX += tileWidth;
		}

		return false;
	}

	public final boolean touchesTileTypeRect(Entity entity, int type, int deltaX, int deltaY, int width, int height)
	{
		// get grid position in map
		int startCol = Math.max(0, (entity.body.x + deltaX - body.x) / tileWidth);

		int startRow = Math.max(0, (entity.body.y + deltaY - body.y) / tileHeight);

		// This is the same scan, but the box is the entity position plus deltaX and deltaY with
		// the given width and height. That lets a move be tested before it is made.
		int endCol = Math.min(startCol + (width / tileWidth) + 1, columns - 1);

		int endRow = Math.min(startRow + (height / tileHeight) + 1, rows - 1);

		int tileX = body.x + startCol * tileWidth;

		int tileY;

		for (int x = startCol; x <= endCol; ++x)
		{
			tileY = body.y + startRow * tileHeight;

			for (int y = startRow; y <= endRow; ++y)
			{
				if (tileTypes[x][y] == type)
				{
					if (entity.body.intersectsOffset(deltaX, deltaY, width, height, tileX, tileY, tileWidth, tileHeight))
					{
						return true;
					}
				}

				tileY += tileHeight;
			}

			tileX += tileWidth;
		}

		return false;
	}

	public final void paint(Graphics g)
	{
		int tile, clipX, clipY, clipWidth, clipHeight;

		clipX = g.getClipX();
		clipY = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();

		// A map lying wholly outside the clip draws nothing.
		if (!body.intersectsBox(clipX, clipY, clipWidth, clipHeight))
		{
			return;
		}

		// get the range of tiles inside the clip
		int startCol = Math.max(0, (clipX - body.x) / tileWidth);

		int startRow = Math.max(0, (clipY - body.y) / tileHeight);

		// With the map at x 0, a clip at x 40 that is 176 wide gives columns 2 to 14 at most.
		int endCol = Math.min(startCol + (clipWidth / tileWidth) + 1, columns - 1);

		int endRow = Math.min(startRow + (clipHeight / tileHeight) + 1, rows - 1);

		for (int column = startCol; column <= endCol; ++column)
		{
			for (int row = startRow; row <= endRow; ++row)
			{
				tile = tileIds[column][row];

				if (tile != 0)
				{
					if (tile < 0)
					{
						tile = getAnimatedTile(tile);
					}

					// clip to the current tile before drawing
					g.setClip(body.x + column * tileWidth, body.y + row * tileHeight, tileWidth, tileHeight);

					// Ids count from 1 so that 0 can mean empty. Stepping down gives the sheet
					// cell: id 5 with 4 sheet columns is cell 4, which is column 0, row 1.
					--tile;

					// The sheet is shifted so that the chosen cell lands inside the tile's clip.
					g.drawImage(sheet, body.x + column * tileWidth - ((tile % sheetColumns) * tileWidth), body.y + row * tileHeight - ((tile / sheetColumns) * tileHeight), Graphics.TOP | Graphics.LEFT);
				}
			}
		}

		// restore the original clip bounds before method was called
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
