import javax.microedition.lcdui.Image;

public final class Projectile extends Sprite
{
	public int kind;
	public int health;
	public int power;
	public int speed = 8;
	public int cooldown;
	public int width, height;

	public boolean flipped = false;
	public boolean exploding = false;
	public boolean active, hidden, ready, firing;

	public int timer = 0;
	public int frame2;
	public int scale = 1;

	public Projectile(Image img, int w, int h, int x, int y, int kind)
	{
		super(img, w, h);

		this.kind = kind;
		this.width = w;
		this.height = h;

		setPosition(x, y);
		setFrame2(0);

		active = true;
		flipped = false;
		exploding = false;
		timer = 0;
		scale = 1;
		ready = true;
		firing = false;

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
		active = true;
		ready = false;
		firing = false;
	}

	public final void fire()
	{
		// Has no effect unless ready is set. The constructor sets it and activate() clears it.
		if (ready)
		{
			active = false;
			cooldown = 6;
			firing = true;
		}
	}

	/**
	 * Same flags as fire(), but with no ready check. It also resets health to 2 and moves to
	 * 160,174 on frame 0.
	 */
	public final void respawn()
	{
		active = false;
		cooldown = 6;
		firing = true;

		health = 2;

		setPosition(160, 174);
		setFrame2(0);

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
