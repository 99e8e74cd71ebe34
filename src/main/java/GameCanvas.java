/*
 * Full-screen canvas that drives the game: start fills the shared Game singleton with display,
 * size and platform data, calls the onStart hook, then launches a thread that requests a repaint
 * about every 50 ms. Each paint draws the current screen into an off-screen image, copies it to
 * the display, then calls the screen's tick, so screen timing follows paints. Key and pointer
 * events become direction codes forwarded to the current screen; while that is null they are
 * skipped.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas implements Runnable {

	/**
	 * Current screen
	 */
	public Screen currentScreen = null;
	public int width, height;

	//! game controller
	public Game game = Game.getInstance(); 

	/**
	 *  doublebuffer
	 */
	private Image buffer;

	public GameCanvas() {
		super();
		setFullScreenMode(true);
	}

	/**
	 * Must run before the render thread exists; onStart is called before the thread starts, so
	 * subclasses can set currentScreen before the first paint.
	 */
	public final void start(MIDlet midlet) {
		game.midlet = midlet;
		game.display = Display.getDisplay(game.midlet);
		width = getWidth(); height = getHeight();
		game.screenWidth = width;
		game.screenHeight = height;

		// setup UI
		game.colorDisplay = game.display.isColor();
		game.images.width = width;
		game.images.height = height;

		game.isGxF200 = "GX-F200".equals(System.getProperty("microedition.platform"));
		
		onStart();
		new Thread(this).start();
	}

	/**
	 * Hook for subclasses; runs once inside start, after the Game fields are filled.
	 */
	public void onStart() {
	}

	public void exit() {
		game.midlet.notifyDestroyed();
	}

	public final void run() {
		while (true) {
			repaint();

			try {
				Thread.sleep(50);
			} catch (InterruptedException ex) {
			}
		}
	}

	// key codes passed to screens
	public static final int KEY_UP     = Canvas.UP;
	public static final int KEY_LEFT   = Canvas.LEFT;
	public static final int KEY_RIGHT  = Canvas.RIGHT;
	public static final int KEY_FIRE   = Canvas.FIRE;
	public static final int KEY_DOWN   = Canvas.DOWN;

	public static final int KEY_SOFT_LEFT  = Canvas.KEY_STAR;

	public final void paint(Graphics g) {
		// The buffer is made on the first paint, and the size is read again at that point and
		// copied into Game.
		if (buffer == null) {
			width = getWidth(); height = getHeight();
			game.screenWidth = width;
			game.screenHeight = height;
			buffer = Image.createImage(width, height);
		}
		Graphics bGC = g;
		if (buffer != null)
			bGC = buffer.getGraphics();

		// update screen state & paint to graphics context
		if (currentScreen != null) {
			currentScreen.width = width; 
			currentScreen.height = height;
			currentScreen.render(bGC);
		}

		if (buffer != null)
			g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);

		// do periodic (50ms) tick()
		if (currentScreen != null) {
			// Tick runs after the frame is shown, so any state it changes appears on the next
			// paint.
			currentScreen.tick();
		}
	}

	private void sendKey(int key) {
		if (currentScreen != null) {
			currentScreen.onKey(key);
		}
	}

	public final void keyPressed(int keyCode) {
		// These two codes never reach a screen; they call exit, which a subclass can override.
		if (keyCode == -6 || keyCode == -7) {			// soft keys
			exit();
			return;
		}
		switch (getGameAction(keyCode)) {
		case Canvas.UP:
			sendKey(KEY_UP); return;
		case Canvas.LEFT:
			sendKey(KEY_LEFT); return;
		case Canvas.RIGHT:
			sendKey(KEY_RIGHT); return;
		case Canvas.DOWN:
			sendKey(KEY_DOWN); return;
		case Canvas.FIRE:
			sendKey(KEY_FIRE); return;
		}
		// Keypad digits 1 to 9 map to directions, and corner digits send two codes in a row, e.g.
		// 1 sends UP then LEFT.
		switch (keyCode) {
		case Canvas.KEY_NUM1:
			sendKey(Canvas.UP); sendKey(Canvas.LEFT); return;
		case Canvas.KEY_NUM2:
			sendKey(Canvas.UP); return;
		case Canvas.KEY_NUM3:
			sendKey(Canvas.UP); sendKey(Canvas.RIGHT); return;
		case Canvas.KEY_NUM4:
			sendKey(Canvas.LEFT); return;
		case Canvas.KEY_NUM5:
			sendKey(Canvas.FIRE); return;
		case Canvas.KEY_NUM6:
			sendKey(Canvas.RIGHT); return;
		case Canvas.KEY_NUM7:
			sendKey(Canvas.DOWN); sendKey(Canvas.LEFT); return;
		case Canvas.KEY_NUM8:
			sendKey(Canvas.DOWN); return;
		case Canvas.KEY_NUM9:
			sendKey(Canvas.DOWN); sendKey(Canvas.RIGHT); return;
		case Canvas.KEY_NUM0:
			sendKey(Canvas.KEY_NUM0); return;
		case Canvas.KEY_POUND:
			sendKey(Canvas.KEY_POUND); return;
		case Canvas.KEY_STAR:
			sendKey(Canvas.KEY_STAR); return;
		}
	}

	public final void pointerPressed(int x, int y) {
		if (currentScreen != null) {
			currentScreen.onPointer(x, y);
		}
	}
}
