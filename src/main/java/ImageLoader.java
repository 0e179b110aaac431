/*
 * Loads a named image resource. On failure it prints the error and returns null, so callers must
 * handle null.
 */
import javax.microedition.lcdui.Image;

public final class ImageLoader
{
	public static final Image loadImage(String resName)
	{
		Image img = null;

		try
		{
			img = Image.createImage(resName);
		}
		catch (Exception ex)
		{
			System.out.println(resName + ex);

			img = null;
		}

		return img;
	}
}
