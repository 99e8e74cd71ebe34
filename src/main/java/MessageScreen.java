import javax.microedition.lcdui.Graphics;

//! shows a message until FIRE or a tap returns to the main menu
public final class MessageScreen extends Screen {
	public String message = "";

	public final void render(Graphics g) {
		// Drawn once per activation; later frames draw nothing.
		if (!dirty) {
			return;
		}
		dirty = false;
		paintBackground(g);
		g.setColor(0);
		g.drawString(message, width / 2, height / 2, Graphics.BASELINE | Graphics.HCENTER);
	}

	public final void onKey(int key) {
		if (key == ScreenController.KEY_FIRE) {
			game.sendAction(ScreenController.ACTION_MAIN_MENU);
		}
	}

	public final void onPointer(int x, int y) {
		// Any tap leaves, not only one on the text.
		game.sendAction(ScreenController.ACTION_MAIN_MENU);
	}
}
