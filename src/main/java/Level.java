/*
 * Loads one numbered level. It picks images by level and reads a map file whose first two bytes
 * are the width and height, followed by one byte per tile. From these it builds a TileMap whose
 * bottom row sits at the screen bottom. Each group of levels turns raw bytes into drawn tile ids
 * and collision types with its own thresholds. Spawn tables for platforms, enemies and pickups
 * become SpawnPoint lists, with y shifted by the map top. scroll moves the map and the parallax
 * background together, and render draws the backgrounds behind the map.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Level
{
	public Image tileSheet;
	public Image background;
	public Image farBackground;
	public TileMap tileMap;
	public InputStream stream = null;
	public byte[] mapData;
	public int mapWidth, mapHeight;
	public int levelHeight;

	/**
	 * Reset to -100, 120 on each load. render draws farBackground here and again 100, 200 and 300
	 * pixels to the right.
	 */
	public int scrollX, scrollY;

	public Vector platforms = new Vector();
	public Vector enemies = new Vector();
	public Vector pickups = new Vector();

	/**
	 * Row level-1 belongs to that level and holds x, y, type triples. Each y is relative to the
	 * map top and becomes absolute in buildObjects.
	 */
	public int[][] platformData = { { 928, 176, 0, 1184, 160, 1, 128, 224, 0 }, { 752, 128, 0, 1008, 128, 1, 1328, 256, 0 }, { 944, 112, 0, 1200, 112, 1 }, { 1536, 128, 2, 464, 224, 2, 816, 224, 0 }, { 704, 224, 2 }, { 0, 0, 2 } };

	/**
	 * There are only five rows here, because loadLevel takes level 6 enemies from itemData.
	 */
	public int[][] enemyData = { { 448, 64, 0, 480, 64, 0, 992, 96, 0, 1024, 96, 0, 1056, 96, 0, 1088, 96, 0, 1168, 96, 0, 1200, 96, 0, 1232, 96, 0, 1264, 96, 0, 1472, 96, 0, 560, 112, 0, 320, 128, 0, 352, 128, 0, 720, 128, 0, 1376,
			128, 0, 80, 160, 0, 528, 192, 2, 864, 192, 2, 1312, 208, 2 }, { 192, 80, 0, 224, 80, 0, 256, 80, 0, 480, 80, 0, 512, 80, 0, 592, 80, 0, 672, 80, 0, 816, 80, 0, 848, 80, 0, 880, 80, 0, 912, 80, 0, 944, 80, 0, 976, 80, 0, 1008, 80, 0,
			1360, 176, 0, 1408, 176, 0, 1456, 176, 0, 512, 192, 0, 848, 224, 2, 368, 240, 1 }, { 240, 16, 0, 800, 64, 0, 192, 96, 0, 288, 96, 2, 560, 112, 0, 640, 112, 0, 720, 112, 0, 128, 128, 0, 1072, 192, 0, 1104, 192, 0, 1136, 192, 0, 1168,
			192, 0, 1200, 192, 0, 1232, 192, 0, 736, 224, 4 }, { 1456, 80, 0, 1264, 96, 0, 464, 112, 0, 496, 112, 0, 464, 144, 0, 496, 144, 0, 848, 144, 0, 896, 144, 0, 256, 176, 0, 288, 176, 0, 384, 176, 4, 464, 176, 0, 496, 176, 0,
			144, 192, 0, 672, 240, 2, 1088, 240, 4 }, { 672, 144, 0, 704, 144, 0, 736, 144, 0, 768, 144, 0, 1376, 144, 0, 1440, 144, 0, 1504, 144, 0, 1568, 144, 0, 1088, 160, 0, 1152, 160, 0, 1216, 160, 0, 1280, 160, 0, 176, 176, 0,
			192, 176, 0, 368, 176, 0, 384, 176, 0, 528, 224, 3, 1152, 224, 4 } };

	public int[][] itemData = { { 432, 144, 1, 640, 144, 1, 944, 144, 1, 208, 160, 1, 1584, 176, 1, 576, 192, 0, 992, 192, 0, 368, 208, 0, 1328, 208, 0, 768, 224, 0, 1504, 224, 0 }, { 640, 80, 1, 1008, 96, 1, 352, 112, 1, 208, 160, 0, 1472, 160,
			1, 624, 176, 0, 496, 208, 2, 1008, 208, 2, 1232, 208, 0 }, { 288, 64, 0, 560, 112, 0, 720, 112, 0, 128, 128, 0, 560, 192, 1, 800, 192, 1, 1072, 208, 2, 1216, 208, 2, 1520, 208, 2 }, { 1536, 80, 1, 864, 96, 1, 1264, 96, 0, 224, 128, 1,
			400, 144, 0, 1376, 144, 0, 272, 176, 0, 736, 208, 2, 1072, 208, 2 }, { 1200, 0, 2, 1232, 0, 2, 1264, 0, 2, 1296, 0, 2, 1328, 0, 2, 1360, 0, 2, 1392, 0, 2, 1424, 0, 2, 1456, 0, 2, 1488, 0, 2, 1520, 0, 2, 1552, 0, 2, 192, 80, 0, 384, 80, 0,
			560, 80, 0, 1136, 192, 1, 880, 208, 1, 992, 208, 1 }, { 160, 174, 0, 140, 112, 1 } };

	public final void loadLevel(int level)
	{
		scrollX = -100;
		scrollY = 120;

		try
		{
			// Level 3, for example, reads /3.MAP from the root of the resources.
			stream = getClass().getResourceAsStream("/" + level + ".MAP");

			// Level 6 clears farBackground but keeps whatever background the previous load left.
			if (level == 1 || level == 2)
			{
				tileSheet = ImageLoader.loadImage("/map1.png");
				background = ImageLoader.loadImage("/bg0.png");
				farBackground = ImageLoader.loadImage("/bg1.png");
			}
			else if (level == 3 || level == 4)
			{
				tileSheet = ImageLoader.loadImage("/map2.png");
				background = ImageLoader.loadImage("/bg2.png");
				farBackground = ImageLoader.loadImage("/bg3.png");
			}
			else if (level == 5)
			{
				background = null;
				farBackground = ImageLoader.loadImage("/bg3.png");
				tileSheet = ImageLoader.loadImage("/map3.png");
			}
			else if (level == 6)
			{
				farBackground = null;
				tileSheet = ImageLoader.loadImage("/bossMap.png");
			}

			// The first two bytes are the width and height in tiles, so each is from 0 to 255.
			mapWidth = stream.read();
			mapHeight = stream.read();

			// The data is row-major: byte i is column i % mapWidth, row i / mapWidth. With a width
			// of 100, byte 205 is column 5, row 2.
			mapData = new byte[mapWidth * mapHeight];
			// One read may give fewer bytes than asked, so reading goes on until the map is full or
			// the file ends.
			for (int got = 0, n = 0; got < mapData.length && n >= 0; got += n)
			{
				n = stream.read(mapData, got, mapData.length - got);
			}

			// Placing the map at screenHeight minus its pixel height lines its bottom row up with
			// the screen bottom. The map's y goes negative when it is taller than the screen.
			tileMap = new TileMap(mapWidth, mapHeight, tileSheet, 16, 16);
			tileMap.setPosition(0, GameCanvas.screenHeight - 16 * mapHeight);

			if (level == 1 || level == 2)
			{
				for (int i = 0; i < mapData.length; i++)
				{
					// Java bytes are signed, so a file byte of 128 or more arrives negative. It
					// passes this test and is stored as a negative id, which TileMap.paint treats
					// as an animated tile.
					if (mapData[i] > 17)
					{
						tileMap.setTileId(i % mapWidth, i / mapWidth, 0);
					}
					else
					{
						tileMap.setTileId(i % mapWidth, i / mapWidth, mapData[i]);
					}

					// Bytes 12 and 13 become types 2 and 3. Bytes 1 to 11 and negative bytes
					// become type 1. Zero and 14 to 17 become type 0, so 14 to 17 are drawn but do
					// not collide.
					if (mapData[i] == 0 || mapData[i] > 13)
					{
						tileMap.setTileType(i % mapWidth, i / mapWidth, 0);
					}
					else if (mapData[i] == 12)
					{
						tileMap.setTileType(i % mapWidth, i / mapWidth, 2);
					}
					else if (mapData[i] == 13)
					{
						tileMap.setTileType(i % mapWidth, i / mapWidth, 3);
					}
					else
					{
						tileMap.setTileType(i % mapWidth, i / mapWidth, 1);
					}

				}
			}
			else if (level == 3 || level == 4)
			{
				for (int i = 0; i < mapData.length; i++)
				{
					if (mapData[i] > 19)
					{
						tileMap.setTileId(i % mapWidth, i / mapWidth, 0);
					}
					else
					{
						tileMap.setTileId(i % mapWidth, i / mapWidth, mapData[i]);
					}

					// This is the same scheme shifted by one. Bytes 13 and 14 are types 2 and 3,
					// and bytes 15 to 19 are drawn without collision.
					if (mapData[i] == 0 || mapData[i] > 14)
					{
						tileMap.setTileType(i % mapWidth, i / mapWidth, 0);
					}
					else if (mapData[i] == 13)
					{
						tileMap.setTileType(i % mapWidth, i / mapWidth, 2);
					}
					else if (mapData[i] == 14)
					{
						tileMap.setTileType(i % mapWidth, i / mapWidth, 3);
					}
					else
					{
						tileMap.setTileType(i % mapWidth, i / mapWidth, 1);
					}

				}
			}
			else if (level == 5)
			{
				for (int i = 0; i < mapData.length; i++)
				{
					if (mapData[i] > 12)
					{
						tileMap.setTileId(i % mapWidth, i / mapWidth, 0);
					}
					else
					{
						tileMap.setTileId(i % mapWidth, i / mapWidth, mapData[i]);
					}

					// Level 5 uses only types 0 and 1. Bytes 1 to 10 collide, while 11 and 12 are
					// only drawn.
					if (mapData[i] == 0 || mapData[i] > 10)
					{
						tileMap.setTileType(i % mapWidth, i / mapWidth, 0);
					}
					else
					{
						tileMap.setTileType(i % mapWidth, i / mapWidth, 1);
					}

				}
			}
			else if (level == 6)
			{
				for (int i = 0; i < mapData.length; i++)
				{
					tileMap.setTileId(i % mapWidth, i / mapWidth, mapData[i]);

					// Every byte is drawn as it is. Only bytes 1 to 3 and negative bytes become
					// solid type 1.
					if (mapData[i] == 0 || mapData[i] > 3)
					{
						tileMap.setTileType(i % mapWidth, i / mapWidth, 0);
					}
					else
					{
						tileMap.setTileType(i % mapWidth, i / mapWidth, 1);
					}

				}
			}

			if (level < 6)
			{
				buildObjects(platformData[level - 1], platforms);
				buildObjects(enemyData[level - 1], enemies);
				buildObjects(itemData[level - 1], pickups);
			}
			else
			{
				// Level 6 has no enemy row: its creature (type 0) and boss (type 1) stand in the last
				// itemData row.
				buildObjects(platformData[level - 1], platforms);
				// As a result, enemies and pickups hold the same spawn points.
				buildObjects(itemData[level - 1], enemies);
				buildObjects(itemData[level - 1], pickups);
			}

			// This is the map height in pixels, 16 times mapHeight.
			levelHeight = tileMap.getHeight();
		}
		catch (Exception e)
		{
			// A failure is only printed. Fields set before it keep their new values, and the rest
			// keep those of the previous load.
			System.out.println("map dat " + e);
		}
		finally
		{
			try
			{
				// stream is null when the resource is missing, and the empty catch swallows the
				// resulting exception.
				stream.close();
			}
			catch (Exception e)
			{
			}
		}


	}

	/**
	 * Replaces the list's contents with one SpawnPoint per x, y, type triple, adding the map top
	 * to y, so tileMap must already exist. With the map top at -64, the triple 448, 64, 0 spawns
	 * at 448, 0. An array length that is not a multiple of 3 throws on the final partial triple.
	 */
	public final void buildObjects(int[] arr, Vector list)
	{
		list.removeAllElements();

		for (int i = 0; i < arr.length; i++)
		{
			if (i % 3 == 0)
			{
				list.addElement(new SpawnPoint(arr[i], // x coordinate
						arr[i + 1] + tileMap.getY(), // y coordinate
						arr[i + 2] // type of object
				));
			}
		}
	}

	/**
	 * Map and background offset move by the same delta. Reaching -200 or 0 shifts back by 100, one
	 * copy spacing in render(). For example, -100 + 100 gives 0, which becomes -100, and -198 - 4
	 * gives -202, which becomes -102.
	 */
	public final void scroll(int deltaX, int deltaY)
	{
		tileMap.translate(deltaX, deltaY);
		scrollX += deltaX;
		scrollY += deltaY;

		if (scrollX <= -200 || scrollX >= 0)
		{
			scrollX += scrollX < 0 ? 100 : -100;
		}
	}

	public final int getX()
	{
		return tileMap.getX();
	}

	public final int getY()
	{
		return tileMap.getY();
	}

	/**
	 * Both touch tests delegate to the tile map and compare tile types, not drawn ids.
	 */
	public final boolean touchesTile(Entity entity, int tileType)
	{
		return tileMap.touchesTileType(entity, tileType);
	}

	public final boolean touchesTileRect(Entity entity, int tileType, int deltaX, int deltaY, int width, int height)
	{
		return tileMap.touchesTileTypeRect(entity, tileType, deltaX, deltaY, width, height);
	}

	public final void render(Graphics g)
	{
		if (background != null)
		{
			// The near background stays fixed at the origin.
			g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		}

		if (farBackground != null)
		{
			// Four copies 100 apart cover a strip from scrollX to 300 pixels past it, so a wrap by
			// 100 in scroll does not show a seam.
			g.drawImage(farBackground, scrollX, scrollY, Graphics.TOP | Graphics.LEFT);
			g.drawImage(farBackground, scrollX + 100, scrollY, Graphics.TOP | Graphics.LEFT);
			g.drawImage(farBackground, scrollX + 200, scrollY, Graphics.TOP | Graphics.LEFT);
			g.drawImage(farBackground, scrollX + 300, scrollY, Graphics.TOP | Graphics.LEFT);

		}

		// Without farBackground, as on level 6, the whole tile sheet image is drawn at the origin
		// instead of the tile map.
		if (farBackground == null)
		{
			g.drawImage(tileSheet, 0, 0, 0);
		}
		else
		{
			tileMap.paint(g);
		}
	}
}
