/**
 * An axis-aligned box whose overlap tests use <= and >=, so touching edges count as overlap. A box
 * at x 0 with width 16 meets one at x 16. intersectsOffset shifts and resizes this box before
 * testing.
 */
public final class Rect
{
	public int x;

	public int y;

	public int width, height = 0;

	public Rect()
	{
		x = y = width = 0;

	}

	public final boolean intersects(Rect r)
	{
		if (x <= (r.x + r.width) && (x + width) >= r.x && y <= (r.y + r.height) && (y + height) >= r.y)
		{
			return true;
		}

		return false;
	}

	public final boolean intersectsBox(int x, int y, int width, int height)
	{
		if (this.x <= (x + width) && (this.x + this.width) >= x && this.y <= (y + height) && (this.y + this.height) >= y)
		{
			return true;
		}

		return false;
	}

	public final boolean intersectsOffset(int offX, int offY, int offW, int offH, int x, int y, int width, int height)
	{
		if ((this.x + offX) <= (x + width) && (this.x + offX + offW) >= x && (this.y + offY) <= (y + height) && (this.y + offY + offH) >= y)
		{
			return true;
		}

		return false;
	}
}
