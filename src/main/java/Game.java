/*
 * Builds the display and the canvas in its constructor, shows the canvas at once and publishes
 * itself through the static instance field. The lifecycle callbacks do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Game extends MIDlet
{
	public Display display;
	public GameCanvas canvas;

	public static Game instance = null;

	public Game()
	{
		instance = this;
		display = Display.getDisplay(this);
		canvas = new GameCanvas();

		display.setCurrent(canvas);
	}

	public final void startApp()
	{

	}

	public final void pauseApp()
	{

	}

	public final void destroyApp(boolean unconditional)
	{

	}
}
