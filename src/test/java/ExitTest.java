/*
 * Moves the main menu cursor to index 3, 退出游戏, and fires it, then waits until MicroEmulator's
 * current MIDlet is no longer Game.instance. The first wait makes sure Game was the current MIDlet
 * before that.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

/** 退出游戏 calls notifyDestroyed, and the emulator hands the screen back to its launcher. */
public class ExitTest
{
	@Test
	public void exitEndsTheMidlet()
	{
		Emulator.toMainMenu();
		Emulator.waitFor("Game to run", () -> MIDletBridge.getCurrentMIDlet() == Game.instance);
		while (Emulator.menuIndex() != 3)
		{
			Emulator.tap(Emulator.DOWN);
		}
		Emulator.tap(Emulator.FIRE);
		Emulator.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != Game.instance);
	}
}
