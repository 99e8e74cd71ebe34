/*
 * Base of every screen: the size to draw in, a dirty flag that activate sets so the next render
 * repaints, and the shared Game; tick and activate may be overridden.
 */
import javax.microedition.lcdui.Graphics;

//! one screen of the game, drawn and driven by GameCanvas
public abstract class Screen {
	public int width, height;
	public boolean dirty = true;
	public Game game = Game.getInstance();

	public abstract void render(Graphics g);

	public abstract void onKey(int key);

	public abstract void onPointer(int x, int y);

	public void tick() {
	}

	public void activate() {
		dirty = true;
	}

	public void clearScreen(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, width, height);
	}

	public void paintBackground(Graphics g) {
		g.setColor(0xFFEECC);
		g.fillRect(0, 0, width, height);
	}
}
