/*
 * Plays through every level in one game. For each level it waits until that level is in play and
 * checks the first pixel of the tile sheet against that level's colour; for levels 1 to 5 it also
 * checks a map width of 1600 and that the enemy and item arrays match the spawn tables. It then
 * kills the enemies, shifts the map near its right end and holds RIGHT until the level ends, and
 * expects the next level's title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The right end of a level clears it; levels 2 to 5 load in turn, then level 6. */
public class LevelClearTest
{
	@Test
	public void clearingEachLevelLoadsTheNext()
	{
		Emulator.startGame();
		// Read once and reused for all six levels, so the same Level object must be reloaded each
		// time.
		Level terrain = Emulator.terrain();
		int[] sheets = { 0x785028, 0x785028, 0x5A5A5A, 0x5A5A5A, 0x3C2864, 0x320032 };
		for (int level = 1; level <= 6; level++)
		{
			int current = level;
			Emulator.waitFor("level " + level, () -> (Integer) Emulator.get("level") == current && Emulator.phase() == 10);
			assertEquals("tile sheet of level " + level, sheets[level - 1], Emulator.pixel(terrain.tileSheet, 0, 0));
			if (level == 6)
			{
				break;
			}
			assertEquals(1600, terrain.tileMap.getWidth());
			// Spawn tables hold x, y, type triples, hence length / 3.
			assertEquals(terrain.enemyData[level - 1].length / 3, ((Projectile[]) Emulator.get("enemies")).length);
			assertEquals(terrain.itemData[level - 1].length / 3, ((ButtonSprite[]) Emulator.get("items")).length);

			Emulator.killEnemies();
			synchronized (Emulator.canvas)
			{
				// The shift is measured from the current map x, so the result does not depend on
				// how far the level had already scrolled.
				Emulator.canvas.shiftWorld(-1400 - terrain.getX(), 0);
			}
			Emulator.press(Emulator.RIGHT, () -> Emulator.phase() != 10);
			// Only levels 1 to 4 are checked for phase 20, the 恭喜过关 screen with its music; after
			// level 5 the test waits straight for the next title.
			if (level < 5)
			{
				synchronized (Emulator.canvas)
				{
					assertEquals(20, Emulator.phase());
					assertNotNull("levelup.mid", Emulator.get("player"));
					assertTrue("恭喜过关", Emulator.textAt(Emulator.shot(), 84, 0xFF0000));
				}
			}
			Emulator.waitFor("the next level's title", () -> Emulator.phase() == 0);
			synchronized (Emulator.canvas)
			{
				assertEquals(current + 1, Emulator.get("level"));
				assertTrue("第 n 关 or 最终战斗", Emulator.textAt(Emulator.shot(), 84, 0xFFFFFF));
			}
		}
	}
}
