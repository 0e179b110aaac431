/*
 * Checks the building blocks on their own, outside a running level: Rect overlap, TileMap probes
 * and painting, Level's per-level tile tables, Sprite frames, and the counters of Player2 and
 * Projectile. device starts the emulator once, because creating Image objects needs the emulated
 * device. The map test loads Level afresh in its own class loader, so it reads map files written
 * to the temporary folder.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the game rests on: boxes, tile probes, map tables, frames, the hero and the kill path. */
public class RulesTest
{
	@Rule
	public TemporaryFolder maps = new TemporaryFolder();

	@BeforeClass
	public static void device()
	{
		Emulator.start(); // images need the emulated device
	}

	@Test
	public void boxEdgesAreInclusive()
	{
		// A 16 by 16 box at 0 spans 0 to 16 inclusive, so a box starting at 16 meets it and one at
		// 17 does not. The box and offset checks keep the same rule: the offset box at 10 with
		// width 8 reaches 18.
		Rect a = new Rect();
		a.width = a.height = 16;
		Rect b = new Rect();
		b.width = b.height = 16;
		b.x = 16;
		assertTrue("touching edges meet", a.intersects(b));
		b.x = 17;
		assertFalse(a.intersects(b));
		assertTrue(a.intersectsBox(0, 16, 4, 4));
		assertFalse(a.intersectsBox(0, 17, 4, 4));
		assertTrue(a.intersectsOffset(10, 0, 8, 8, 18, 8, 4, 4));
		assertFalse(a.intersectsOffset(10, 0, 8, 8, 19, 8, 4, 4));
	}

	@Test
	public void tileProbesFindTypesUnderTheEntityAndItsOffsetBox()
	{
		// A 4 by 4 map of 16 px tiles moved 16 px left, so tile column 2, row 1 sits on screen at
		// 16 to 32 in each direction.
		TileMap map = new TileMap(4, 4, Image.createImage(32, 16), 16, 16);
		map.setPosition(-16, 0);
		map.setTileType(2, 1, 1); // on screen at 16, 16
		Sprite entity = new Sprite(Image.createImage(16, 16));
		entity.setPosition(0, 16);
		// The entity's box spans 0 to 16 and touches the tile's left edge; moved to -1, it ends at
		// 15 and misses.
		assertTrue("a touching edge counts", map.touchesTileType(entity, 1));
		assertFalse(map.touchesTileType(entity, 2));
		entity.setPosition(-1, 16);
		assertFalse(map.touchesTileType(entity, 1));
		// An offset box 17 in from -1 lands at 16, on the tile; an offset of 1 lands at 0 and
		// misses.
		assertTrue(map.touchesTileTypeRect(entity, 1, 17, 1, 4, 4));
		assertFalse(map.touchesTileTypeRect(entity, 1, 1, 1, 4, 4));
		// Positions off the map in either direction give false rather than an index error.
		entity.setPosition(200, 200);
		assertFalse("off the map", map.touchesTileType(entity, 1));
		entity.setPosition(-100, -100);
		assertFalse(map.touchesTileTypeRect(entity, 1, 0, 0, 16, 16));
	}

	@Test
	public void eachLevelMapsTileIdsToItsOwnTypes() throws Exception
	{
		// All six levels get the same file: header bytes 20 and 1, then tile ids 0 to 19, so any
		// difference in the result comes from the level number.
		byte[] ids = new byte[22];
		ids[0] = 20;
		ids[1] = 1;
		for (int id = 0; id < 20; id++)
		{
			ids[2 + id] = (byte) id;
		}
		for (int level = 1; level <= 6; level++)
		{
			Files.write(new File(maps.getRoot(), level + ".MAP").toPath(), ids);
		}
		// types[level - 1] holds the expected type of each id 0 to 19 as one digit. lastDrawn is
		// the highest id a level keeps; higher ids load as 0.
		String[] types = { "01111111111123000000", "01111111111123000000", "01111111111112300000", "01111111111112300000",
				"01111111111000000000", "01110000000000000000" };
		int[] lastDrawn = { 17, 17, 19, 19, 12, 19 };
		for (int level = 1; level <= 6; level++)
		{
			int[][][] map = load(level);
			String found = "";
			for (int id = 0; id < 20; id++)
			{
				found += map[1][id][0];
				assertEquals("level " + level + " id " + id, id <= lastDrawn[level - 1] ? id : 0, map[0][id][0]);
			}
			assertEquals("level " + level, types[level - 1], found);
		}
	}

	/** Runs Level.loadLevel in a class loader that finds this test's maps first, a few bytes a read; gives tile ids and types. */
	private int[][][] load(int level) throws Exception
	{
		URL classes = Level.class.getProtectionDomain().getCodeSource().getLocation();
		// The loader searches its own URLs, the temporary folder first and then Level's class
		// directory, so maps written there win.
		ClassLoader loader = new URLClassLoader(new URL[] { maps.getRoot().toURI().toURL(), classes }, Level.class.getClassLoader())
		{
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
			{
				synchronized (getClassLoadingLock(name))
				{
					Class<?> c = findLoadedClass(name);
					// Names with no dot, the default-package classes such as Level, are defined by
					// this loader rather than its parent, so Level's resource lookups go through
					// it; other classes delegate as usual.
					return c != null ? c : name.indexOf('.') < 0 ? findClass(name) : super.loadClass(name, resolve);
				}
			}

			@Override
			public URL getResource(String name)
			{
				URL url = findResource(name);
				// Searches its own URLs before the parent.
				return url != null ? url : super.getResource(name);
			}

			@Override
			public InputStream getResourceAsStream(String name)
			{
				// Wraps every resource stream so a read returns at most 5 bytes, which loadLevel
				// must loop over.
				return new FilterInputStream(super.getResourceAsStream(name))
				{
					@Override
					public int read(byte[] b, int off, int len) throws IOException
					{
						return super.read(b, off, Math.min(len, 5)); // a few bytes a read, as a stream may give
					}
				};
			}
		};
		// Reached by reflection, because this Level is a different class from the one the test was
		// compiled against.
		Object terrain = loader.loadClass("Level").getConstructor().newInstance();
		terrain.getClass().getMethod("loadLevel", int.class).invoke(terrain, level);
		Object map = terrain.getClass().getField("tileMap").get(terrain);
		// tileIds comes first and tileTypes second, which the test reads as map[0] and map[1].
		return new int[][][] { (int[][]) field(map, "tileIds"), (int[][]) field(map, "tileTypes") };
	}

	private static Object field(Object owner, String name) throws Exception
	{
		// Looks only at fields declared on the object's own class.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void spriteFramesAreNumberedRowByRowAndClipped()
	{
		// A 64 by 32 sheet of 16 px frames holds 4 frames per row, numbered row by row, so frame 5
		// is column 1, row 1. Each frame is filled with 0x10 times its number plus one; frame 5
		// gets 0x60.
		Image sheet = Image.createImage(64, 32);
		Graphics g = sheet.getGraphics();
		for (int frame = 0; frame < 8; frame++)
		{
			g.setColor(0x10 * (frame + 1));
			g.fillRect(frame % 4 * 16, frame / 4 * 16, 16, 16);
		}
		Sprite sprite = new Sprite(sheet, 16, 16);
		sprite.setPosition(8, 8);
		Image screen = Image.createImage(32, 32);
		Graphics s = screen.getGraphics();
		for (int frame : new int[] { 0, 5, 7 })
		{
			sprite.setFrame(frame);
			s.setColor(0xFFFFFF);
			s.fillRect(0, 0, 32, 32);
			// Drawn at 8, 8, the frame covers 8 to 23. Pixel 24, 24 staying white shows that paint
			// clips to the frame, and the clip width shows it restores the screen's clip
			// afterwards.
			sprite.paint(s);
			assertEquals("frame " + frame, 0x10 * (frame + 1), Emulator.pixel(screen, 8, 8));
			assertEquals(0x10 * (frame + 1), Emulator.pixel(screen, 23, 23));
			assertEquals("only the frame", 0xFFFFFF, Emulator.pixel(screen, 24, 24));
			assertEquals("the clip comes back", 32, s.getClipWidth());
		}
		// After frame 7 of 8, nextFrame wraps to 0.
		sprite.nextFrame();
		assertEquals("wraps after the last frame", 0, sprite.frame);
		try
		{
			sprite.setFrame(-1);
			fail();
		}
		catch (IndexOutOfBoundsException expected)
		{
		}
		Projectile single = new Projectile(Image.createImage(32, 32), 32, 32, 0, 0, 10); // one frame, no table
		single.nextFrame();
		assertEquals(0, single.frame);
	}

	@Test
	public void tilesPaintAtTheirColumnAndRowWhenWiderThanTall()
	{
		Image sheet = Image.createImage(32, 8);
		Graphics g = sheet.getGraphics();
		g.setColor(0x20);
		g.fillRect(16, 0, 16, 8); // tile id 2
		// The tiles are 16 by 8, and id 2 is the sheet's second tile. Column 2, row 1 paints at 32
		// to 47 across and 8 to 15 down, and x 31 stays white.
		TileMap map = new TileMap(3, 2, sheet, 16, 8);
		map.setTileId(2, 1, 2);
		Image screen = Image.createImage(48, 16);
		map.paint(screen.getGraphics());
		assertEquals(0x20, Emulator.pixel(screen, 32, 8));
		assertEquals(0x20, Emulator.pixel(screen, 47, 15));
		assertEquals(0xFFFFFF, Emulator.pixel(screen, 31, 8));
	}

	@Test
	public void theHeroResetsAndCountsItsTimers()
	{
		// A new hero has 2 lives and 3 health and faces right. reset(1) sets lives to 1 and
		// restores health, facing and the jump counter, but keeps gold.
		Player2 hero = new Player2(Image.createImage(224, 64), 32, 32);
		assertEquals(2, hero.lives);
		assertEquals(3, hero.health);
		assertFalse("facing right", hero.facingLeft);
		hero.gold = 5;
		hero.facingLeft = true;
		hero.jumpHeight = 32;
		hero.reset(1);
		assertEquals(1, hero.lives);
		assertEquals(3, hero.health);
		assertEquals("coins kept", 5, hero.gold);
		assertFalse(hero.facingLeft);
		assertEquals("jump counter cleared", 0, hero.jumpHeight);

		// Seven updates are enough for fireTimer to reach fireDelay.
		for (int i = 0; i < 7; i++)
		{
			hero.update();
		}
		assertEquals("2 a frame up to the delay", hero.fireDelay, hero.fireTimer);
		hero.invulnerable = true;
		hero.onPlatform = true;
		// invulnerable lasts 30 updates: still set after 29 and cleared by the 30th. onPlatform is
		// cleared on every update.
		for (int i = 0; i < 29; i++)
		{
			hero.update();
		}
		assertTrue(hero.invulnerable);
		assertFalse("cleared every frame", hero.onPlatform);
		hero.update();
		assertFalse("30 frames", hero.invulnerable);

		// Health 0 and two updates leave the hero dead, with deathTicks at 2.
		hero.health = 0;
		hero.update();
		hero.update();
		assertEquals("dead", 1, hero.state);
		assertEquals(2, hero.deathTicks);
	}

	@Test
	public void aKilledEnemyStaysDeadUntilRespawned()
	{
		// Built at 50, 60, yet respawn puts it at 160, 174 with health 2.
		Projectile enemy = new Projectile(Image.createImage(128, 32), 32, 32, 50, 60, 10);
		enemy.activate();
		// kill marks it dead and inactive and starts deathTicks at 6. activate does not bring it
		// back, and a second kill leaves deathTicks unchanged.
		enemy.kill();
		assertTrue(enemy.dead && !enemy.active);
		assertEquals(6, enemy.deathTicks);
		enemy.activate();
		assertFalse("activate() does not revive", enemy.active);
		assertTrue(enemy.dead);
		enemy.deathTicks = 3;
		enemy.kill();
		assertEquals("killed once", 3, enemy.deathTicks);

		// Only respawn revives it, and it can then be killed again.
		enemy.respawn();
		assertTrue(enemy.active && !enemy.dead);
		assertEquals(2, enemy.health);
		assertEquals(160, enemy.getX());
		assertEquals(174, enemy.getY());
		enemy.kill();
		assertTrue("killable again", enemy.dead);
	}
}
