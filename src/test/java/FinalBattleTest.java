/*
 * Reaches level 6 by starting level 1 and then, under the canvas lock, setting level to 6 and
 * phase and timer to 0, so the game builds the arena through its own loading path. finalBattle
 * then keeps the hero, enemies[0] as the creature, enemies[1] as the boss, and the fireBalls
 * array; the tests read and change these while the game runs. Each test either checks the creature
 * or kills it first, so it does not disturb the other checks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The final battle on level 6, and the ending. */
public class FinalBattleTest
{
	private Player2 hero;
	private Projectile creature, boss;
	private Enemy[] fireBalls;

	/** Sets level 6 before phase 0, so that the game's own loading path builds it. */
	private void finalBattle()
	{
		Emulator.startGame();
		// The three writes and the title check share one lock, so the shot still shows the phase 0
		// title with 最终战斗 before the game moves on.
		synchronized (Emulator.canvas)
		{
			Emulator.set("level", 6);
			Emulator.set("phase", 0);
			Emulator.set("timer", 0);
			assertTrue("最终战斗", Emulator.textAt(Emulator.shot(), 84, 0xFFFFFF));
		}
		Emulator.waitFor("the arena", () -> Emulator.phase() == 10);
		hero = Emulator.hero();
		Projectile[] enemies = (Projectile[]) Emulator.get("enemies");
		creature = enemies[0];
		boss = enemies[1];
		fireBalls = (Enemy[]) Emulator.get("fireBalls");
	}

	@Test
	public void levelSixLoadsTheCreatureAndTheActiveBoss()
	{
		finalBattle();
		Level terrain = Emulator.terrain();
		// Level 6 has exactly two spawn entries, and the first, at 160, 174, is the creature of
		// kind 16.
		assertEquals(2, terrain.enemies.size());
		SpawnPoint spawn = (SpawnPoint) terrain.enemies.elementAt(0);
		assertEquals(160, spawn.x);
		assertEquals(174, spawn.y);
		assertEquals(16, creature.kind);
		assertEquals(17, boss.kind);
		assertEquals(30, boss.health);
		assertTrue(boss.active);
		// The map is 176 wide, the same as the screen, and the pixel near its right edge must come
		// from the arena image.
		assertEquals(176, terrain.tileMap.getWidth());
		assertEquals("bossMap.png drawn whole", 0x320032, Emulator.pixel(Emulator.shot(), 170, 30));
		Emulator.waitFor("the hero on the ground", () -> hero.onGround && hero.getY() == 160);
	}

	@Test
	public void theBossPatrolsAndFiresAndTheCreatureComesBack()
	{
		finalBattle();
		synchronized (Emulator.canvas)
		{
			creature.kill();
			hero.health = 9;
		}
		// The range starts inverted, so the first reading sets both ends; the wait ends once the
		// boss has covered 40 px.
		int[] range = { 999, -999 };
		Emulator.waitFor("the boss to patrol", () -> {
			range[0] = Math.min(range[0], boss.getX());
			range[1] = Math.max(range[1], boss.getX());
			return range[1] - range[0] >= 40;
		});
		// Once fire ball 0 leaves idle, the volley is out. Under the lock the boss must show frame
		// 1, and the three balls must sit at equal steps, the same in x as in y, so they lie along
		// one diagonal.
		Emulator.waitFor("fire balls", () -> !fireBalls[0].idle);
		synchronized (Emulator.canvas)
		{
			assertEquals("the boss opens", 1, boss.frame);
			int spread = fireBalls[1].getX() - fireBalls[0].getX();
			assertTrue(spread > 0);
			assertEquals(spread, fireBalls[1].getY() - fireBalls[0].getY());
			assertEquals(spread, fireBalls[2].getX() - fireBalls[1].getX());
		}
		// Allows 2 px of slack on either side of 80 to 150.
		assertTrue("patrol between 80 and 150", range[0] >= 78 && range[1] <= 152);

		Emulator.waitFor("fire balls spent", () -> fireBalls[0].idle && fireBalls[1].idle && fireBalls[2].idle);
		int health = hero.health;
		synchronized (Emulator.canvas)
		{
			// Placed 5 px right of the hero, so the next frame's collision hits; the ball goes
			// idle and the hero loses exactly one health.
			fireBalls[0].respawnAt(hero.getX() + 5, hero.getY());
		}
		Emulator.waitFor("the fire ball to hit", () -> fireBalls[0].idle);
		assertEquals(health - 1, hero.health);

		Emulator.waitFor("the creature sent out", () -> creature.active && !creature.dead);
		Emulator.waitFor("the creature walking left", () -> creature.getX() < 150);
		// FIRE is held until an axe kills the creature; the next wait checks that it is sent out
		// again after dying.
		Emulator.press(Emulator.FIRE, () -> creature.dead);
		Emulator.waitFor("the creature sent out again", () -> creature.active && !creature.dead);

		int[] before = new int[1];
		// Moves the creature onto the hero only when the hero is not invulnerable, and records
		// health in the same locked step, so the touch that follows must cost exactly one.
		Emulator.waitFor("the creature to touch the hero", () -> {
			synchronized (Emulator.canvas)
			{
				if (hero.invulnerable)
				{
					return false;
				}
				before[0] = hero.health;
				creature.setPosition(hero.getX(), hero.getY());
				return true;
			}
		});
		Emulator.waitFor("the touch", () -> hero.invulnerable);
		assertEquals(before[0] - 1, hero.health);
	}

	@Test
	public void axesKillTheBossThenTheEndingAndANewGame()
	{
		finalBattle();
		synchronized (Emulator.canvas)
		{
			creature.kill();
			hero.health = 9;
		}
		// The first hit drops health below 30, and asserting 29 shows that each axe takes one.
		Emulator.press(Emulator.FIRE, () -> boss.health < 30);
		assertEquals("one health an axe", 29, boss.health);
		// With health at 1, the next axe kills the boss.
		boss.health = 1;
		Emulator.press(Emulator.FIRE, () -> boss.dead);
		synchronized (Emulator.canvas)
		{
			assertFalse(boss.active);
			// The death frame is asserted after a paint, still inside the lock.
			Emulator.shot();
			assertEquals("the death frame", 2, boss.frame);
		}

		Emulator.waitFor("the ending", () -> Emulator.phase() == 30);
		// A non-null player means the ending music has started.
		Emulator.waitFor("pass.mid", () -> Emulator.get("player") != null);
		assertTrue("恭喜!!", Emulator.textAt(Emulator.shot(), 84, 0xFFFFFF));
		assertTrue("你逃离了梦境", Emulator.textAt(Emulator.shot(), 114, 0xFFFFFF));
		Emulator.waitFor("the main menu", () -> Emulator.state() == 1);

		// Fires from the main menu where the ending left it, and the new game must start again at
		// level 1.
		Emulator.tap(Emulator.FIRE);
		Emulator.waitFor("level 1", () -> Emulator.phase() == 10);
		assertEquals(1, Emulator.get("level"));
	}
}
