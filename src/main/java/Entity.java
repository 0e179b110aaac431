/**
 * Holds an entity's position and size in one shared Rect body. The getters read that body, and
 * translate or setPosition move it in place.
 */
public abstract class Entity
{
	public Rect body = new Rect();

	public final int getX()
	{
		return body.x;
	}

	public final int getY()
	{
		return body.y;
	}

	public int getWidth()
	{
		return body.width;
	}

	public int getHeight()
	{
		return body.height;
	}

	public final void translate(int dX, int dY)
	{
		body.x += dX;
		body.y += dY;
	}

	public final void setPosition(int x, int y)
	{
		body.x = x;
		body.y = y;
	}

}
