import javax.microedition.lcdui.Graphics;

//! shows the board with the two squares of the move just made marked for about half a second
public final class MoveScreen extends GameScreen {
	private int ticks;

	public final void activate() {
		dirty = true;
		ticks = 0;
	}

	public final void render(Graphics g) {
		int m = game.moveInput.lastMove;
		drawBoard(g, m >> 6, m & 63);
	}

	public final void tick() {
		// Fires only once, on the tenth tick after activate; keys and taps do nothing meanwhile.
		if (++ticks == 10) {
			game.sendAction(ScreenController.ACTION_TURN_DONE);
		}
	}

	public final void onKey(int key) {
	}

	public final void onPointer(int x, int y) {
	}
}
