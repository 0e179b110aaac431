import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Assigned first so the static reference is already set while the canvas below is being built.
 */
public class Game extends MIDlet
{
	public Display display;
	public GameCanvas menu;

	public static Game instance = null;

	public Game()
	{
		instance = this;
		display = Display.getDisplay(this);
		menu = new GameCanvas();

		display.setCurrent(menu);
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
