/*
 * Each test calls play, which starts a new game from the main menu and waits for the hero to stand
 * at y 160. The test then drives level 1 with keys and by moving entities under the canvas lock.
 * The cases cover loading, walking and scrolling, slope and wall tiles, jumps, axes, moving
 * platforms, coins and food, enemy hits and contact, and losing lives. Most tests kill the enemies
 * first so that only the entities they set up can act.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Play on level 1, each case started from the main menu's 开始游戏 with the keys a player uses. */
public class LevelOneTest
{
	private Player2 hero;
	private Level terrain;

	private void play()
	{
		Emulator.startGame();
		hero = Emulator.hero();
		terrain = Emulator.terrain();
		// y 160 is the hero standing on level 1's floor; the tests compare the hero's y against it
		// throughout.
		Emulator.waitFor("the hero on the ground", () -> hero.onGround && hero.getY() == 160);
	}

	@Test
	public void startingAGameLoadsLevelOne()
	{
		Emulator.toMainMenu();
		Emulator.tap(Emulator.FIRE);
		synchronized (Emulator.canvas)
		{
			// Right after the tap the game is in phase 0, the level title, before play waits for
			// phase 10.
			assertEquals(0, Emulator.phase());
			assertTrue("第 1 关", Emulator.textAt(Emulator.shot(), 84, 0xFFFFFF));
		}
		play();
		assertNotNull("bg.mid", Emulator.get("player"));
		assertEquals(1600, terrain.tileMap.getWidth());
		assertEquals(3, ((Pickup[]) Emulator.get("platforms")).length);
		assertEquals(20, ((Projectile[]) Emulator.get("enemies")).length);
		assertEquals(11, ((ButtonSprite[]) Emulator.get("items")).length);
	}

	@Test
	public void walkingScrollsTheMapAndTilesLiftOrStopTheHero()
	{
		play();
		Emulator.killEnemies();
		Emulator.keyPressed(Emulator.RIGHT);
		// The hero walks to x 72 and stops there; from then on the map scrolls instead, so map x
		// falls while hero x stays at 72.
		Emulator.waitFor("the hero at the middle", () -> hero.getX() == 72);
		assertTrue("walk frames", hero.frame <= 2);
		int x = terrain.getX();
		Emulator.waitFor("the map to scroll", () -> terrain.getX() <= x - 16);
		assertEquals(72, hero.getX());

		int column;
		synchronized (Emulator.canvas)
		{
			// This is the map column 40 px ahead of the hero's left edge; with map x at -16 it is
			// (72 + 40 + 16) / 16 = 8. Row 16 of that column gets type 3, the slope the hero must
			// climb, and column + 3 gets type 1 in rows 0 to 16, a full-height wall.
			column = (hero.getX() + 40 - terrain.getX()) / 16;
			terrain.tileMap.setTileType(column, 16, 3);
			for (int row = 0; row < 17; row++)
			{
				terrain.tileMap.setTileType(column + 3, row, 1);
			}
		}
		Emulator.waitFor("the slope to lift the hero", () -> hero.onSlope && hero.getY() < 160);
		// Repeats 5-frame samples until one shows no scrolling, so the wait ends only once the
		// wall holds the map.
		Emulator.waitFor("the wall to stop the map", () -> {
			int before = terrain.getX();
			Emulator.frames(5);
			return terrain.getX() == before;
		});
		// The wall's screen x, map x plus 16 per column, must lie more than 10 px right of the
		// hero.
		assertTrue("stopped before the wall", terrain.getX() + 16 * (column + 3) > hero.getX() + 10);
		// Past the slope, the hero is back on the floor.
		assertEquals(160, hero.getY());
		Emulator.canvas.keyReleased(Emulator.RIGHT);

		int stopped = terrain.getX();
		Emulator.keyPressed(Emulator.LEFT);
		Emulator.waitFor("the map to scroll back", () -> terrain.getX() >= stopped + 16);
		// Walking left sets facingLeft and uses frames 7 to 9, where walking right uses 0 to 2.
		assertTrue(hero.facingLeft && hero.frame >= 7 && hero.frame <= 9);
		Emulator.canvas.keyReleased(Emulator.LEFT);
	}

	@Test
	public void upJumpsOncePerPressAndOneAndThreeJumpSideways()
	{
		play();
		int[] top = { 160 };
		Emulator.keyPressed(Emulator.UP);
		// Keeps the lowest y seen; the jump has landed when y has gone above the floor, jumping is
		// clear and y is back at 160.
		Emulator.waitFor("the jump to land", () -> {
			top[0] = Math.min(top[0], hero.getY());
			return top[0] < 160 && !hero.jumping && hero.getY() == 160;
		});
		// A top between 88 and 96 is 64 to 72 px above the floor.
		assertTrue("up to 72 px high, " + top[0], top[0] >= 88 && top[0] <= 96);
		// UP is still held here, yet 10 more frames bring no second jump.
		Emulator.frames(10);
		assertEquals("a held key jumps once", 160, hero.getY());
		Emulator.canvas.keyReleased(Emulator.UP);

		int x = hero.getX();
		// KEY_NUM3 jumps up and right and KEY_NUM1 up and left; each is checked by x moving that
		// way while jumping.
		Emulator.keyPressed(Canvas.KEY_NUM3);
		Emulator.waitFor("a jump to the right", () -> hero.jumping && hero.getX() > x);
		Emulator.canvas.keyReleased(Canvas.KEY_NUM3);
		Emulator.waitFor("the landing", () -> !hero.jumping && hero.getY() == 160);
		int right = hero.getX();
		Emulator.keyPressed(Canvas.KEY_NUM1);
		Emulator.waitFor("a jump to the left", () -> hero.jumping && hero.getX() < right);
		Emulator.canvas.keyReleased(Canvas.KEY_NUM1);
	}

	@Test
	public void axesArcOneEveryFiveFramesThreeAtMost()
	{
		play();
		Emulator.killEnemies();
		Enemy[] axes = (Enemy[]) Emulator.get("bullets");
		// The axes are the canvas's bullets array, and the first leaves idle on the press.
		Emulator.press(Emulator.FIRE, () -> !axes[0].idle);
		// The axe rises 3 px to y - 13, falls past y - 10, and goes idle on the ground.
		Emulator.waitFor("the axe to rise 3 px", () -> axes[0].getY() == hero.getY() - 13);
		Emulator.waitFor("the axe to fall", () -> axes[0].getY() > hero.getY() - 10);
		Emulator.waitFor("the axe spent on the ground", () -> axes[0].idle);

		// Held this time, so the hero keeps throwing.
		Emulator.keyPressed(Emulator.FIRE);
		Emulator.waitFor("two axes", () -> !axes[1].idle);
		synchronized (Emulator.canvas)
		{
			assertEquals("5 frames apart at 6 px", 30, axes[0].getX() - axes[1].getX());
		}
		// All three slots busy shows the cap of three; the test then releases FIRE and waits for
		// all three to land.
		Emulator.waitFor("three axes", () -> !axes[0].idle && !axes[1].idle && !axes[2].idle);
		Emulator.canvas.keyReleased(Emulator.FIRE);
		Emulator.waitFor("all axes spent", () -> axes[0].idle && axes[1].idle && axes[2].idle);
	}

	@Test
	public void platformsCarryTheHeroAndTypeTwoDrops()
	{
		play();
		Emulator.killEnemies();
		Pickup[] platforms = (Pickup[]) Emulator.get("platforms");
		// Platform 0 is type 0; platform 1 is made type 2 and placed at x 120, away from the hero.
		assertEquals(0, platforms[0].type);
		synchronized (Emulator.canvas)
		{
			// Placed 32 px under the hero's y, at 192.
			platforms[0].setPosition(hero.getX(), hero.getY() + 32);
			platforms[1].type = 2;
			platforms[1].setPosition(120, hero.getY() + 32);
		}
		Emulator.waitFor("the platform to carry the hero", () -> platforms[0].carrying);
		int x = terrain.getX();
		Emulator.frames(15);
		assertEquals(160, hero.getY());
		// While carried, the hero stays at 160 and the map moves instead.
		assertTrue("the map slides under the hero", terrain.getX() != x);
		// The type 2 platform, without the hero on it, has not moved from 192.
		assertEquals("a type 2 platform waits for the hero", 192, platforms[1].getY());

		synchronized (Emulator.canvas)
		{
			platforms[0].setPosition(400, 192);
			// With platform 0 moved away and the type 2 platform under the hero, it carries the
			// hero, counts down and drops below 192 while the hero keeps y 160.
			platforms[1].setPosition(hero.getX(), 192);
		}
		Emulator.waitFor("the platform to carry the hero", () -> platforms[1].carrying);
		Emulator.waitFor("the platform to drop", () -> platforms[1].getY() > 192);
		assertTrue(platforms[1].counter <= 0);
		assertEquals(160, hero.getY());
	}

	@Test
	public void coinsAndFoodAreTakenOnce()
	{
		play();
		Emulator.killEnemies();
		ButtonSprite[] items = (ButtonSprite[]) Emulator.get("items");
		ButtonSprite[] coins = new ButtonSprite[2], foods = new ButtonSprite[2];
		// Walks backwards, shifting each kind's slot 0 into slot 1, so slot 0 ends as the earliest
		// item and slot 1 as the next: with types 1, 0, 0, 1, 0, coins[0] is items[1] and coins[1]
		// is items[2]. Any type other than 0 counts as food.
		for (int i = items.length - 1; i >= 0; i--)
		{
			ButtonSprite[] kind = items[i].type == 0 ? coins : foods;
			kind[1] = kind[0];
			kind[0] = items[i];
		}

		touch(coins[0]);
		assertEquals(1, hero.gold);
		assertFalse(coins[0].visible);
		Emulator.frames(3);
		assertEquals("taken once", 1, hero.gold);
		assertFalse("not shown again", coins[0].visible);

		int lives = hero.lives;
		// 29 plus one coin reaches 30, which also adds a life.
		hero.gold = 29;
		touch(coins[1]);
		assertEquals(30, hero.gold);
		assertEquals("the 30th coin adds a life", lives + 1, hero.lives);

		// Food adds one health up to a limit of 9: 2 becomes 3, and 9 stays 9.
		hero.health = 2;
		touch(foods[0]);
		assertEquals(3, hero.health);
		hero.health = 9;
		touch(foods[1]);
		assertEquals("at most 9", 9, hero.health);
	}

	private void touch(ButtonSprite item)
	{
		synchronized (Emulator.canvas)
		{
			// Offset 8, 8 into the hero's box, so the item overlaps it.
			item.setPosition(hero.getX() + 8, hero.getY() + 8);
		}
		Emulator.waitFor("the item taken", () -> item.collected);
	}

	@Test
	public void axesKillEnemiesForGoodAndContactHurtsTheHero()
	{
		play();
		Projectile[] enemies = (Projectile[]) Emulator.get("enemies");
		// enemies[0] is the axe target and enemies[1] the one that touches the hero; the rest are
		// killed so they cannot disturb either half of the test.
		Projectile target = enemies[0], toucher = enemies[1];
		synchronized (Emulator.canvas)
		{
			for (int i = 2; i < enemies.length; i++)
			{
				enemies[i].kill();
			}
			target.setPosition(hero.getX() + 60, hero.getY());
			// Parked at -400, 0 until the contact half of the test.
			toucher.setPosition(-400, 0);
		}
		assertEquals(2, target.health);
		boolean[] flashed = { false };
		// Keeps the last hit flag read, which is its value when health reached 1.
		Emulator.press(Emulator.FIRE, () -> {
			flashed[0] = target.hit;
			return target.health == 1;
		});
		assertTrue("a hit enemy flashes", flashed[0]);
		Emulator.press(Emulator.FIRE, () -> target.dead);
		synchronized (Emulator.canvas)
		{
			// Right after death deathTicks is still counting. Twenty frames later it is 0, the
			// enemy is still dead and has not moved, and its spot shows neither of the two
			// colours.
			assertTrue(target.deathTicks > 0 && !target.active);
			assertEquals("die.png", 0x808080, Emulator.pixel(Emulator.shot(), target.getX() + 16, target.getY() + 16));
		}
		int x = target.getX();
		Emulator.frames(20);
		assertTrue("stays dead", target.dead && !target.active && target.deathTicks == 0);
		assertEquals("and still", x, target.getX());
		int shown = Emulator.pixel(Emulator.shot(), x + 16, target.getY() + 16);
		assertTrue("and gone", shown != 0x00A000 && shown != 0x808080);

		int health = hero.health;
		synchronized (Emulator.canvas)
		{
			toucher.setPosition(hero.getX(), hero.getY());
		}
		Emulator.waitFor("the touch", () -> hero.invulnerable);
		// One touch costs toucher.power; the 20-frame check expects health - 1, so power is 1
		// here.
		assertEquals(health - toucher.power, hero.health);
		Emulator.frames(20);
		assertEquals("invulnerable for 30 frames", health - 1, hero.health);
		// The toucher still overlaps the hero, so once invulnerability ends it hurts again.
		Emulator.waitFor("the next touch", () -> hero.health == health - 2);
	}

	@Test
	public void deathCostsALifeAndNoLivesLeftEndsTheGame()
	{
		play();
		Emulator.killEnemies();
		int lives = hero.lives;
		// Zero health kills the hero. State 1 shows the red message, then the hero comes back at x
		// 0 with one life fewer and health 3.
		hero.health = 0;
		Emulator.waitFor("death", () -> hero.state == 1);
		assertTrue("重新再来...", Emulator.textAt(Emulator.shot(), 84, 0xFF0000));
		Emulator.waitFor("the hero back", () -> hero.state == 0);
		assertEquals(0, hero.getX());
		assertEquals(lives - 1, hero.lives);
		assertEquals(3, hero.health);
		Emulator.waitFor("the hero on the ground", () -> hero.onGround && hero.getY() == 160);

		synchronized (Emulator.canvas)
		{
			hero.lives = 0;
			// With lives at 0, placing the hero at y 204 makes it fall, and the game ends with
			// 游戏失败, back at the main menu with the music player cleared.
			hero.setPosition(hero.getX(), 204);
		}
		Emulator.waitFor("a fall below the screen", () -> hero.state == 1);
		assertTrue("游戏失败", Emulator.textAt(Emulator.shot(), 84, 0xFF0000));
		Emulator.waitFor("the main menu", () -> Emulator.state() == 1);
		assertNull("music stopped on game over", Emulator.get("player"));
	}
}
