/*
 * Makes and starts one ScreenController on the first startApp, then shows that same controller on
 * every later startApp, so a resume keeps its state.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

//! the MIDlet that the phone starts
public final class ChessMidlet extends MIDlet {
	private ScreenController controller;

	protected final void startApp() {
		if (controller == null) {
			controller = new ScreenController();
			controller.start(this);
		}
		Display.getDisplay(this).setCurrent(controller);
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}
}
