import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 1: MicroEmulator creates Game, which shows GameCanvas with the title and runs the loop. */
public class StartTest
{
	@Test
	public void theMidletShowsTheTitleAndTheMenuComesByItself()
	{
		GameCanvas canvas = Emulator.start();
		Emulator.waitFor("the canvas to be current", () -> Game.instance.display.getCurrent() == canvas);
		assertEquals(0, Emulator.state());

		Image shot = Image.createImage(176, 208);
		canvas.paint(shot.getGraphics());
		assertTrue("logo1 in the middle", Emulator.timer() <= 100 && pixel(shot, 88, 104) == 0x0000C8);
		boolean red = false;
		for (int i = 0; i < 176 * 20; i++)
		{
			int p = pixel(shot, i % 176, 188 + i / 176);
			red |= p >> 16 == 0xFF && (p & 0xFF) < 0x80;
		}
		assertTrue("the red line 按任意键跳过", red);

		Emulator.waitFor("the menu after 200 frames", () -> Emulator.state() == 1);
	}

	static int pixel(Image image, int x, int y)
	{
		int[] argb = new int[1];
		image.getRGB(argb, 0, 1, x, y, 1, 1);
		return argb[0] & 0xFFFFFF;
	}
}
