/*
 * Runs the MIDlet Game once per JVM in MicroEmulator's headless mode and gives every test the same
 * GameCanvas to work on. Keys go in through keyPressed under the canvas lock and come out through
 * keyReleased, and waitFor polls a condition every 2 ms for up to a minute, so each step that
 * expects the game to react is a press or tap followed by a wait. Game state is read and written
 * by reflection on GameCanvas fields named by string, and shot paints a frame off-screen so tests
 * can check pixels. start must run before anything that touches canvas; toMainMenu and startGame
 * call it themselves.
 */
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet Game in MicroEmulator's headless runtime, once per JVM, and drives its canvas
 * as the device does: keyPressed and keyReleased. Private state is read by reflection.
 */
final class Emulator
{
	/**
	 * Device key codes passed straight to keyPressed and keyReleased; tests that use the number
	 * keys pass Canvas.KEY_NUM1 and KEY_NUM3 instead.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	/**
	 * Null until start has run, and every helper below dereferences it, so calling one first
	 * throws NullPointerException.
	 */
	static GameCanvas canvas;

	static synchronized GameCanvas start()
	{
		// The method's lock plus this check keep a second call from launching another emulator;
		// later calls only return the cached canvas.
		if (canvas == null)
		{
			// The 176 by 208 screen is the size that shot, textAt and the tests' pixel coordinates
			// assume.
			Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "176", "208", "Game" });
			// Waits for the canvas as well as the instance, so canvas is never cached as null.
			waitFor("the MIDlet to start", () -> Game.instance != null && Game.instance.canvas != null);
			canvas = Game.instance.canvas;
		}
		return canvas;
	}

	static void waitFor(String what, BooleanSupplier condition)
	{
		// One fixed 60 second deadline for every wait; the failure message reads state, phase and
		// timer at that moment, so a hang shows where the game was.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				fail("timed out waiting for " + what + " (state " + state() + ", phase " + phase() + ", timer " + timer() + ")");
			}
			// Polls every 2 ms, so a condition that holds only briefly between two polls can be
			// missed.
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
			// Interruption is rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	/** Holds the key until the condition holds, then lets it go. */
	static void press(int key, BooleanSupplier until)
	{
		keyPressed(key);
		waitFor("key " + key + " to take effect", until);
		// Released directly and outside the canvas lock, once the condition already holds.
		canvas.keyReleased(key);
	}

	/** Paints the canvas into an image, as the device does on repaint. */
	static Image shot()
	{
		// A fresh mutable image painted by the device's own paint method; it reads live game
		// state, so callers who need a consistent frame take the canvas lock around it.
		Image shot = Image.createImage(176, 208);
		canvas.paint(shot.getGraphics());
		return shot;
	}

	static int pixel(Image image, int x, int y)
	{
		int[] argb = new int[1];
		image.getRGB(argb, 0, 1, x, y, 1, 1);
		// Drops the alpha byte, so results compare against plain 0xRRGGBB constants.
		return argb[0] & 0xFFFFFF;
	}

	/**
	 * Presses a key between two frames. A press that lands while a menu frame is between reading
	 * the keys and clearing them is lost, on a phone too; the tests keep clear of that.
	 */
	static void keyPressed(int key)
	{
		// Holding the canvas lock makes the press wait for anything else holding that lock, such
		// as the tests' own synchronized blocks.
		synchronized (canvas)
		{
			canvas.keyPressed(key);
		}
	}

	/** Whether text of about this colour is drawn across the 16 rows from y. */
	static boolean textAt(Image shot, int y, int rgb)
	{
		// Walks the 16 rows as one run of 176 * 16 pixels, with i % 176 as the column and i / 176
		// as the row offset, so y can be at most 192. Each channel may differ by up to 0x3F, so
		// 0xFFFFFF matches 0xC0C0C0 but not 0xBFBFBF.
		for (int i = 0; i < 176 * 16; i++)
		{
			int p = pixel(shot, i % 176, y + i / 176);
			if (Math.abs((p >> 16) - (rgb >> 16)) < 0x40 && Math.abs((p >> 8 & 0xFF) - (rgb >> 8 & 0xFF)) < 0x40 && Math.abs((p & 0xFF) - (rgb & 0xFF)) < 0x40)
			{
				return true;
			}
		}
		return false;
	}

	/** Presses and releases a key once the game has read it (title and menus). */
	static void tap(int key)
	{
		keyPressed(key);
		// The tap is done once the game has cleared the flags it reads. On the title (state 0)
		// only flag 0 counts and the others may stay set; in any other state every flag must be
		// clear.
		waitFor("key " + key + " to be read", () -> {
			// The title clears only the any-key flag; the menus clear them all.
			boolean[] flags = (boolean[]) get("keyStates");
			for (int i = 0; i < flags.length; i++)
			{
				if (flags[i] && (i == 0 || state() != 0))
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
		// One-element arrays let the lambda keep a running count and the last timer value between
		// polls.
		int[] left = { n };
		int[] last = { timer() };
		waitFor(n + " frames", () -> {
			int now = timer();
			if (now != last[0])
			{
				// Counts how far the timer moved since the last poll, not just whether it moved,
				// and treats it as counting modulo 1000: going from 998 to 2 counts as 4 frames.
				left[0] -= (now - last[0] + 1000) % 1000;
				last[0] = now;
			}
			return left[0] <= 0;
		});
	}

	static int state()
	{
		// Read by reflection without the lock; the cast unboxes the int field.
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

	/**
	 * Fields are named by string, so a renamed field fails at run time with a RuntimeException
	 * wrapping NoSuchFieldException, not at compile time.
	 */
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
			// Field.set unboxes an Integer into an int field; a value of the wrong type throws
			// IllegalArgumentException.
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
			// getDeclaredField sees only fields declared in GameCanvas itself, not inherited ones,
			// and the lookup runs again on every call.
			Field f = GameCanvas.class.getDeclaredField(name);
			f.setAccessible(true);
			return f;
		}
		catch (NoSuchFieldException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Brings the game to the main menu the way a player does, from wherever it is, and moves the
	 * cursor to 开始游戏.
	 */
	static void toMainMenu()
	{
		start();
		// Clears keys an earlier test left held before any state is read.
		canvas.clearKeys();
		// State 1 is the main menu; each pass handles one screen and the loop repeats until the
		// menu is reached.
		while (state() != 1)
		{
			int s = state();
			if (s == 0)
			{
				tap(FIRE);
				// Before the next tap, waits until the title moves on or the timer reaches a
				// multiple of 100, the point the wait message calls the next logo.
				waitFor("the next logo", () -> state() != 0 || timer() % 100 == 0);
			}
			else if (s == 5)
			{
				// In play (state 5), the left soft key is held until the pause menu (state 2)
				// appears.
				press(LEFT_SOFT, () -> state() == 2);
			}
			else if (s == 2)
			{
				// On the pause menu, index 3 is the item that returns to the main menu, as
				// PauseTest shows.
				while (menuIndex() != 3)
				{
					tap(DOWN);
				}
				tap(FIRE);
			}
			else
			{
				// Any other screen, such as settings (3) or help (4), is left with the right soft
				// key.
				tap(RIGHT_SOFT);
			}
		}
		// The menu keeps its cursor position, so the cursor is walked back up to index 0.
		while (menuIndex() != 0)
		{
			tap(UP);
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
		tap(FIRE);
		// Phase 10 of state 5 is the level in play; phase 0 comes first and shows the level title.
		waitFor("level 1 in play", () -> state() == 5 && phase() == 10);
	}
	/** Kills every enemy on the level, so that a test sees only what it sets up. */
	static void killEnemies()
	{
		// Under the lock, every enemy is killed in one step rather than partway while other lock
		// holders run.
		synchronized (canvas)
		{
			for (Projectile e : (Projectile[]) get("enemies"))
			{
				e.kill();
			}
		}
	}
}
