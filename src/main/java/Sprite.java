/*
 * Draws an entity from an image, either whole or as one cell of a grid sheet cut to the body size.
 * setFrame turns a frame number into a source offset. paint shifts the sheet by that offset and
 * clips to the body, so only that cell shows. The collision tests delegate to the body Rect.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Entity
{
	public Image image;
	public int frame;
	private int frameCount, columns, rows;
	private int offsetX, offsetY;
	private int[] frameIndices;

	public Sprite(Image img)
	{
		image = img;
		body.width = img.getWidth();
		body.height = img.getHeight();

		// With frame -1 and one frame, paint draws the full image and setFrame keeps no offset
		// table.
		frame = -1;
		frameCount = 1;
	}

	public Sprite(Image image, int width, int height)
	{
		this.image = image;
		this.body.width = width;
		this.body.height = height;

		// Columns and rows round down, so a strip narrower than one cell holds no frame. A sheet
		// 50 pixels wide with frames 16 wide gives 3 columns.
		columns = image.getWidth() / width;

		rows = image.getHeight() / height;

		frameCount = columns * rows;

		offsetX = offsetY = 0;
		frame = 0;

		initFrames();
	}

	private void initFrames()
	{
		frameIndices = null;

		// A one-frame sheet gets no table. setFrame and paint check frameCount before they use it.
		if (frameCount > 1)
		{
			frameIndices = new int[frameCount];

			for (int i = frameCount - 1; i >= 0; --i)
			{
				frameIndices[i] = i;
			}
		}
	}

	public final void setFrame(int index) throws IndexOutOfBoundsException
	{
		// The range check applies only when there are several frames. A one-frame sprite accepts
		// any index and keeps offset 0,0.
		if (frameCount > 1 && (index < 0 || index > frameIndices.length))
		{
			throw new IndexOutOfBoundsException("Sprite#setFrame(" + index + "), given index is out of bounds!");
		}

		frame = index;

		// Maps the frame to its source offset. Frame 5 with 4 columns of 16x16 frames gives offset
		// 16,16. A single frame has no table and keeps offset 0,0.
		if (frameCount > 1)
		{
			index = frameIndices[frame];
			offsetX = (index % columns) * body.width;
			offsetY = (index / columns) * body.height;
		}
	}

	public final void nextFrame()
	{
		// Wraps to 0 after the last frame. With 8 frames, frame 7 becomes 0.
		setFrame((frame + 1) % frameCount);
	}

	public final boolean collidesWith(Sprite collider)
	{
		if (body.intersects(collider.body))
		{
			return true;
		}

		return false;
	}

	public final boolean collidesWithOffset(Sprite s, int offsetX, int offsetY, int width, int height)
	{
		if (body.intersectsBox(s.body.x + offsetX, s.body.y + offsetY, width, height))
		{
			return true;
		}

		return false;
	}

	/**
	 * Renders the sprite on screen g.
	 *
	 * @param g graphics object
	 */
	public final void paint(Graphics g)
	{
		if (frameCount > 1)
		{
			int clipX, clipY, clipHeight, clipWidth;

			clipX = g.getClipX();
			clipY = g.getClipY();
			clipWidth = g.getClipWidth();
			clipHeight = g.getClipHeight();

			// The caller's clip is saved above and restored below, so the narrow clip set here
			// does not leak into later drawing.
			g.setClip(body.x, body.y, body.width, body.height);

			g.drawImage(image, body.x - offsetX, body.y - offsetY, Graphics.TOP | Graphics.LEFT);

			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
		else
		{
			g.drawImage(image, body.x, body.y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
