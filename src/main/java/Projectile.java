import javax.microedition.lcdui.Image;

public final class Projectile extends Sprite
{
	public int kind;
	public int health;
	public int power;
	public int counter = 8;
	public int deathTicks;
	public int width, height;

	public boolean hit = false;
	public boolean flying = false;
	public boolean active, rising, ready, dead;

	public int mode = 0;
	public int hitTicks;
	public int direction = 1;

	public Projectile(Image img, int w, int h, int x, int y, int kind)
	{
		super(img, w, h);

		this.kind = kind;
		this.width = w;
		this.height = h;

		setPosition(x, y);
		setFrame(0);

		active = true;
		hit = false;
		flying = false;
		mode = 0;
		direction = 1;
		ready = true;
		dead = false;

		// Only kinds 10 to 17 set health and power. Any other kind leaves both at 0.
		if (kind == 10)
		{
			health = 2;
			power = 1;
		}
		else if (kind == 11)
		{
			health = 2;
			power = 1;
		}
		else if (kind == 12)
		{
			health = 2;
			power = 1;
		}
		else if (kind == 13)
		{
			health = 5;
			power = 2;
		}
		else if (kind == 14)
		{
			health = 2;
			power = 1;
		}
		else if (kind == 15)
		{
			health = 10;
			power = 1;
		}
		else if (kind == 16)
		{
			health = 2;
			power = 1;
		}
		else if (kind == 17)
		{
			health = 30;
			power = 1;
		}

	}

	public final void activate()
	{
		// A killed enemy stays inactive until respawn().
		if (ready)
		{
			active = true;
		}
	}

	public final void kill()
	{
		// Has no effect unless ready is set. The constructor and respawn() set it, and a kill
		// clears it.
		if (ready)
		{
			ready = false;
			active = false;
			deathTicks = 6;
			dead = true;
		}
	}

	/**
	 * Brings the enemy back alive and active with health 2, at 160,174 on frame 0.
	 */
	public final void respawn()
	{
		active = true;
		ready = true;
		dead = false;

		health = 2;

		setPosition(160, 174);
		setFrame(0);

	}

	/**
	 * Returns the w and h given at construction, which Sprite also stores in body.
	 */
	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}
}
