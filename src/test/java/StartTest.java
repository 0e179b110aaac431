import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** MicroEmulator creates Game, which shows GameCanvas with the title and runs the loop. */
public class StartTest
{
	@Test
	public void theMidletShowsTheTitleAndTheMenuComesByItself()
	{
		GameCanvas canvas = Emulator.start();
		Emulator.waitFor("the canvas to be current", () -> Game.instance.display.getCurrent() == canvas);
		assertEquals(0, Emulator.state());

		Image shot = Emulator.shot();
		assertTrue("logo1 in the middle", Emulator.timer() <= 100 && Emulator.pixel(shot, 88, 104) == 0x0000C8);
		assertTrue("the red line 按任意键跳过", Emulator.textAt(shot, 188, 0xFF0000));

		Emulator.waitFor("the menu after 200 frames", () -> Emulator.state() == 1);
	}
}
