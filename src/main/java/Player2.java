import javax.microedition.lcdui.Image;

public final class Player2 extends Sprite
{
	public int lives;
	public int health;
	public int gold;
	public int state;

	public int fireDelay = 10;
	public int fireTimer;
	public int deathTicks;
	public int hurtTicks;

	public int maxJumpHeight = 72;
	public int jumpHeight = 0;

	public boolean onGround;
	public boolean jumping = false;
	public boolean rising = false;
	public boolean onSlope = false;
	public boolean facingLeft = false;
	public boolean onPlatform = false;
	public boolean windingUp = false;
	public boolean throwing = false;
	public boolean invulnerable;

	public Player2(Image img, int w, int h)
	{
		super(img, w, h);

		reset(0);
	}

	/**
	 * Type 0 is a full reset. Type 1 takes one from lives and refills health to 3. Any other type
	 * only clears the per-life state below.
	 */
	public final void reset(int resetType)
	{
		if (resetType == 0)
		{
			lives = 2;
			gold = 0;
			health = 3;
		}
		else if (resetType == 1)
		{

			lives--;
			health = 3;
		}

		deathTicks = 0;
		hurtTicks = 0;
		state = 0;
		fireTimer = 0;
		jumpHeight = 0;
		onGround = false;
		jumping = false;
		rising = false;
		onSlope = false;
		facingLeft = false;
		onPlatform = false;
		windingUp = false;
		throwing = false;
		invulnerable = false;
	}

	public final void update()
	{
		// Grows by 2 per call up to fireDelay: 10 after five calls from 0. An odd fireDelay ends 1
		// above it.
		if (fireTimer < fireDelay)
		{
			fireTimer += 2;
		}

		// Health at or below zero forces state 1, which then counts deathTicks every call.
		if (health <= 0)
		{
			state = 1;
		}

		if (state == 1)
		{
			++deathTicks;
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

		onPlatform = false;

	}

}
