import javax.microedition.lcdui.Image;

public final class Enemy extends Sprite
{
	public boolean active;
	public boolean hit;
	public int cooldown;
	public int phase;

	public int ticks = 0;

	public Enemy(Image image, int w, int h)
	{
		super(image, w, h);

		reset();
	}

	public final void reset()
	{
		active = true;
		hit = false;
		cooldown = 6;
		phase = 0;
		ticks = 0;
	}

	/**
	 * Moves and deactivates without calling reset(), so hit, cooldown, phase and ticks keep their
	 * values.
	 */
	public final void respawnAt(int x, int y)
	{
		active = false;

		setPosition(x, y);
	}
}
