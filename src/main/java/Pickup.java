import javax.microedition.lcdui.Image;

public final class Pickup extends Sprite
{
	public int value;
	public int size = 32;
	public boolean hidden = false;
	public boolean collected;

	/**
	 * Single-frame sprite sized to the whole image. It starts uncollected.
	 */
	public Pickup(Image image, int x, int y, int value)
	{
		super(image);

		setPosition(x, y);

		this.value = value;
		collected = false;
	}

	public final void collect()
	{
		collected = true;
	}
}
