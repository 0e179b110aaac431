/*
 * mainMenu runs before each test and leaves the game on the main menu with the cursor at index 0.
 * The tests move with tap, which waits for the game to read each key, so an assertion right after
 * a tap sees its effect. The cursor wraps at both ends, and settings and help both return on the
 * right soft key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The main menu, settings and help. */
public class MenuTest
{
	@Before
	public void mainMenu()
	{
		Emulator.toMainMenu();
	}

	@Test
	public void upAndDownWrapAndFireOpensTheItem()
	{
		// From index 0, UP wraps to 3, and DOWN from 3 goes back to 0.
		Emulator.tap(Emulator.UP);
		assertEquals(3, Emulator.menuIndex());
		Emulator.tap(Emulator.DOWN);
		assertEquals(0, Emulator.menuIndex());
		Emulator.tap(Emulator.DOWN);
		assertEquals(1, Emulator.menuIndex());

		// The two spinning axes stand at the bottom of the menu.
		Enemy[] axes = (Enemy[]) Emulator.get("bullets");
		// On the menu, the bullets array holds two axes drawn at x 30 and 126.
		assertEquals(0xC8C8C8, Emulator.pixel(Emulator.shot(), 40, 168));
		assertEquals(30, axes[0].getX());
		assertEquals(126, axes[1].getX());

		// Index 1 opens settings, state 3. Back on the menu the cursor is still at 1, so one DOWN
		// reaches help, which the left soft key opens here.
		Emulator.tap(Emulator.FIRE);
		assertEquals("游戏设置", 3, Emulator.state());
		Emulator.tap(Emulator.RIGHT_SOFT);
		Emulator.tap(Emulator.DOWN);
		Emulator.tap(Emulator.LEFT_SOFT);
		assertEquals("游戏帮助", 4, Emulator.state());
	}

	@Test
	public void settingsToggleSoundAndReturnToTheMainMenu()
	{
		Emulator.tap(Emulator.DOWN);
		Emulator.tap(Emulator.FIRE);
		assertEquals(3, Emulator.state());
		assertTrue((Boolean) Emulator.get("soundEnabled"));
		// Pixel 62, 98 is the sound box: red when sound is on, white when it is off.
		assertEquals("red box", 0xFF0000, Emulator.pixel(Emulator.shot(), 62, 98));

		Emulator.tap(Emulator.LEFT_SOFT);
		assertFalse((Boolean) Emulator.get("soundEnabled"));
		assertEquals("empty box", 0xFFFFFF, Emulator.pixel(Emulator.shot(), 62, 98));
		// Toggled twice, so sound is on again for later tests.
		Emulator.tap(Emulator.LEFT_SOFT);
		assertTrue((Boolean) Emulator.get("soundEnabled"));

		Emulator.tap(Emulator.RIGHT_SOFT);
		assertEquals(1, Emulator.state());
	}

	@Test
	public void helpPagesWrapBothWaysAndReturnOnPageOne()
	{
		Emulator.tap(Emulator.DOWN);
		Emulator.tap(Emulator.DOWN);
		Emulator.tap(Emulator.FIRE);
		assertEquals(4, Emulator.state());
		assertEquals(0, Emulator.get("helpPage"));

		// UP from page 0 wraps to the last page, 5, and DOWN from 5 wraps back to 0.
		Emulator.tap(Emulator.UP);
		assertEquals("last page", 5, Emulator.get("helpPage"));
		Emulator.shot(); // the last page draws entries 30 to 35
		Emulator.tap(Emulator.DOWN);
		assertEquals(0, Emulator.get("helpPage"));
		Emulator.tap(Emulator.DOWN);
		assertEquals(1, Emulator.get("helpPage"));

		// Leaving help also resets helpPage to 0.
		Emulator.tap(Emulator.RIGHT_SOFT);
		assertEquals(1, Emulator.state());
		assertEquals(0, Emulator.get("helpPage"));
	}
}
