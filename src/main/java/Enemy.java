import javax.microedition.lcdui.Image;

public final class Enemy extends Sprite
{
	public boolean idle;
	public boolean movingLeft;
	public int speedX;
	public int fallSpeed;

	public int riseTicks = 0;

	public Enemy(Image image, int w, int h)
	{
		super(image, w, h);

		reset();
	}

	public final void reset()
	{
		idle = true;
		movingLeft = false;
		speedX = 6;
		fallSpeed = 0;
		riseTicks = 0;
	}

	/**
	 * Moves and puts it in flight without calling reset(), so movingLeft, speedX, fallSpeed and
	 * riseTicks keep their values.
	 */
	public final void respawnAt(int x, int y)
	{
		idle = false;

		setPosition(x, y);
	}
}
