/*
 * Pauses a running game and walks every item of the pause menu: 继续游戏 resumes with music, settings
 * and help return to the pause menu on the right soft key, and 回主菜单 goes to the main menu. A
 * second test pauses through hideNotify, as when the canvas leaves the screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The pause menu over the frozen game. */
public class PauseTest
{
	@Test
	public void pauseStopsTheMusicAndEachItemReturns()
	{
		Emulator.startGame();
		Emulator.press(Emulator.LEFT_SOFT, () -> Emulator.state() == 2);
		assertNull("music stopped", Emulator.get("player"));
		// The point 88 - 45, 104 - 45 is 45 px left of and above the centre of the 176 by 208
		// screen.
		assertEquals("pause panel over the game", 0x05A380, Emulator.pixel(Emulator.shot(), 88 - 45, 104 - 45));
		int timer = Emulator.timer();
		// The timer stays the same over 200 ms, which shows a paused game does not advance it.
		Emulator.sleep(200);
		assertEquals("the game is frozen", timer, Emulator.timer());

		Emulator.tap(Emulator.FIRE);
		assertEquals("继续游戏", 5, Emulator.state());
		assertNotNull("music restarts", Emulator.get("player"));

		Emulator.press(Emulator.LEFT_SOFT, () -> Emulator.state() == 2);
		// The cursor stays where it was after each return, so each DOWN steps to the next item.
		Emulator.tap(Emulator.DOWN);
		Emulator.tap(Emulator.FIRE);
		assertEquals("游戏设置", 3, Emulator.state());
		Emulator.tap(Emulator.RIGHT_SOFT);
		assertEquals(2, Emulator.state());
		Emulator.tap(Emulator.DOWN);
		Emulator.tap(Emulator.FIRE);
		assertEquals("游戏帮助", 4, Emulator.state());
		Emulator.tap(Emulator.RIGHT_SOFT);
		assertEquals(2, Emulator.state());
		Emulator.tap(Emulator.DOWN);
		Emulator.tap(Emulator.FIRE);
		assertEquals("回主菜单", 1, Emulator.state());
	}

	@Test
	public void goingToTheBackgroundPauses()
	{
		Emulator.startGame();
		Emulator.canvas.hideNotify();
		assertEquals(2, Emulator.state());
		assertNull(Emulator.get("player"));
	}
}
