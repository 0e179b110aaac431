import javax.microedition.lcdui.Image;

public final class Player2 extends Sprite
{
	public int jumps;
	public int lives;
	public int direction;
	public int state;

	public int maxSpeed = 10;
	public int speed;
	public int fallTicks;
	public int hurtTicks;

	public int jumpHeight = 72;
	public int score = 0;

	public boolean onGround;
	public boolean jumping = false;
	public boolean falling = false;
	public boolean dead = false;
	public boolean facingRight = true;
	public boolean landed = false;
	public boolean crouching = false;
	public boolean shooting = false;
	public boolean invulnerable;

	public Player2(Image img, int w, int h)
	{
		super(img, w, h);

		reset(0);
	}

	/**
	 * Type 0 is a full reset. Type 1 takes one from jumps and refills lives to 3. Any other type
	 * only clears the per-life state below.
	 */
	public final void reset(int resetType)
	{
		if (resetType == 0)
		{
			jumps = 2;
			direction = 0;
			lives = 3;
		}
		else if (resetType == 1)
		{

			jumps--;
			lives = 3;
		}

		fallTicks = 0;
		hurtTicks = 0;
		state = 0;
		speed = 0;
		onGround = false;
		jumping = false;
		falling = false;
		dead = false;
		facingRight = true;
		landed = false;
		crouching = false;
		shooting = false;
		invulnerable = false;
	}

	public final void update()
	{
		// Grows by 2 per call up to maxSpeed: 10 after five calls from 0. An odd maxSpeed ends 1
		// above it.
		if (speed < maxSpeed)
		{
			speed += 2;
		}

		// Lives at or below zero force state 1, which then counts fallTicks every call.
		if (lives <= 0)
		{
			state = 1;
		}

		if (state == 1)
		{
			++fallTicks;
		}

		if (invulnerable)
		{
			++hurtTicks;

			// Invulnerability lasts 30 calls, after which hurtTicks starts again from 0.
			if (hurtTicks == 30)
			{
				hurtTicks = 0;

				invulnerable = false;
			}
		}

		landed = false;

	}

}
