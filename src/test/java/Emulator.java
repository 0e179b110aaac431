import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet Game in MicroEmulator's headless runtime, once per JVM, and drives its canvas
 * as the device does: keyPressed and keyReleased. Private state is read by reflection.
 */
final class Emulator
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static GameCanvas canvas;

	static synchronized GameCanvas start()
	{
		if (canvas == null)
		{
			Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "176", "208", "Game" });
			waitFor("the MIDlet to start", () -> Game.instance != null && Game.instance.menu != null);
			canvas = Game.instance.menu;
		}
		return canvas;
	}

	static void waitFor(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				fail("timed out waiting for " + what);
			}
			sleep(2);
		}
	}

	static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Holds the key until the condition holds, then lets it go. */
	static void press(int key, BooleanSupplier until)
	{
		canvas.keyPressed(key);
		waitFor("key " + key + " to take effect", until);
		canvas.keyReleased(key);
	}

	/** Presses and releases a key once the game has read it (title and menus). */
	static void tap(int key)
	{
		canvas.keyPressed(key);
		waitFor("key " + key + " to be read", () -> {
			for (boolean flag : (boolean[]) get("keyStates"))
			{
				if (flag)
				{
					return false;
				}
			}
			return true;
		});
		canvas.keyReleased(key);
	}

	/** Waits for n frames of the game timer (levels and ending only). */
	static void frames(int n)
	{
		int[] left = { n };
		int[] last = { timer() };
		waitFor(n + " frames", () -> {
			int now = timer();
			if (now != last[0])
			{
				left[0] -= (now - last[0] + 1000) % 1000;
				last[0] = now;
			}
			return left[0] <= 0;
		});
	}

	static int state()
	{
		return (Integer) get("state");
	}

	static int phase()
	{
		return (Integer) get("phase");
	}

	static int timer()
	{
		return (Integer) get("timer");
	}

	static Player2 hero()
	{
		return (Player2) get("hero");
	}

	static Level terrain()
	{
		return (Level) get("terrain");
	}

	static Object get(String name)
	{
		try
		{
			return field(name).get(canvas);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	static void set(String name, Object value)
	{
		try
		{
			field(name).set(canvas, value);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	private static Field field(String name)
	{
		try
		{
			Field f = GameCanvas.class.getDeclaredField(name);
			f.setAccessible(true);
			return f;
		}
		catch (NoSuchFieldException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Brings the game to the main menu the way a player does, from wherever it is. */
	static void toMainMenu()
	{
		start();
		canvas.clearKeys();
		while (state() != 1)
		{
			int s = state();
			if (s == 0)
			{
				tap(FIRE);
				waitFor("the next logo", () -> state() != 0 || timer() % 100 == 0);
			}
			else if (s == 5)
			{
				press(LEFT_SOFT, () -> state() == 2);
			}
			else if (s == 2)
			{
				while (menuIndex() != 3)
				{
					tap(DOWN);
				}
				tap(FIRE);
			}
			else
			{
				tap(RIGHT_SOFT);
			}
		}
	}

	static int menuIndex()
	{
		return (Integer) get("menuIndex");
	}

	/** Chooses 开始游戏 and waits for level 1 to be in play. */
	static void startGame()
	{
		toMainMenu();
		while (menuIndex() != 0)
		{
			tap(UP);
		}
		tap(FIRE);
		waitFor("level 1 in play", () -> state() == 5 && phase() == 10);
	}
	/** Kills every enemy on the level, so that a test sees only what it sets up. */
	static void killEnemies()
	{
		synchronized (canvas)
		{
			for (Projectile e : (Projectile[]) get("enemies"))
			{
				e.kill();
			}
		}
	}
}
