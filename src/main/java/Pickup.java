import javax.microedition.lcdui.Image;

public final class Pickup extends Sprite
{
	public int type;
	public int counter = 32;
	public boolean carrying = false;
	public boolean visible;

	/**
	 * Single-frame sprite sized to the whole image. It starts hidden until update() shows it.
	 */
	public Pickup(Image image, int x, int y, int type)
	{
		super(image);

		setPosition(x, y);

		this.type = type;
		visible = false;
	}

	public final void update()
	{
		visible = true;
	}
}
