/*
 * The canvas's player field is non-null while music plays. Play starts it and pause clears it, and
 * each of tunes 0 to 3 can be started and stopped directly. The test then turns sound off from the
 * pause menu and resumes, after which neither play nor playMusic creates a player.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Music plays only with sound on, and stopMusic stops and closes the player. */
public class MusicTest
{
	@Test
	public void musicPlaysOnlyWithSoundOn()
	{
		Emulator.startGame();
		assertNotNull("bg.mid plays", Emulator.get("player"));
		Emulator.press(Emulator.LEFT_SOFT, () -> Emulator.state() == 2);
		assertNull("stopped on pause", Emulator.get("player"));
		for (int tune = 0; tune < 4; tune++)
		{
			Emulator.canvas.playMusic(tune);
			assertNotNull("tune " + tune, Emulator.get("player"));
			Emulator.canvas.stopMusic();
			assertNull(Emulator.get("player"));
		}

		// From pause: DOWN and FIRE open settings, LEFT_SOFT turns sound off, RIGHT_SOFT returns,
		// UP goes back to 继续游戏, and FIRE resumes play.
		Emulator.tap(Emulator.DOWN);
		Emulator.tap(Emulator.FIRE);
		Emulator.tap(Emulator.LEFT_SOFT);
		Emulator.tap(Emulator.RIGHT_SOFT);
		Emulator.tap(Emulator.UP);
		Emulator.tap(Emulator.FIRE);
		assertEquals(5, Emulator.state());
		assertNull("no player with sound off", Emulator.get("player"));

		Emulator.canvas.playMusic(3);
		assertNull(Emulator.get("player"));
	}
}
