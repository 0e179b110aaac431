import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A key during logo1 jumps to logo2; a key during logo2 goes to the main menu. */
public class TitleSkipTest
{
	@Test
	public void keysSkipEachLogo()
	{
		Emulator.start();
		Emulator.waitFor("the title", () -> Emulator.timer() > 5);
		Emulator.tap(Emulator.FIRE);
		assertTrue("logo1 ended", Emulator.timer() >= 99);
		Emulator.waitFor("logo2", () -> Emulator.timer() > 100);
		assertEquals("logo2 shows", 0x009600, Emulator.pixel(Emulator.shot(), 88, 104));

		Emulator.tap(Emulator.FIRE);
		Emulator.waitFor("the main menu", () -> Emulator.state() == 1);
		assertEquals(0, Emulator.timer());
	}
}
