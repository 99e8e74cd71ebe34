/*
 * Wraps a MenuScreen as the main menu: the constructor adds six items, each bound to a controller
 * action, and sets the idle and soft-key actions; every screen call is passed on to the menu.
 */
import javax.microedition.lcdui.Graphics;

//! the main menu, drawn and driven by the MenuScreen it holds
public final class MainMenuScreen extends Screen {
	private MenuScreen menu = new MenuScreen();

	public MainMenuScreen() {
		menu.addItem("dovom etish", ScreenController.ACTION_LOAD);
		menu.addItem("yangi o'yin", ScreenController.ACTION_PLAYERS_MENU);
		menu.addItem("o'yin turlari", ScreenController.ACTION_VARIANT_MENU);
		menu.addItem("qoidalar", ScreenController.ACTION_RULES);
		menu.addItem("malumot", ScreenController.ACTION_ABOUT);
		menu.addItem("chiqish", ScreenController.ACTION_EXIT);
		menu.idleAction = ScreenController.ACTION_START_DEMO;
		menu.softKeyAction = ScreenController.ACTION_INTRO;
	}

	public final void activate() {
		menu.activate();
	}

	public final void render(Graphics g) {
		// The menu gets this screen's size before each render, since only this screen's width and
		// height are set from outside.
		menu.width = width;
		menu.height = height;
		menu.render(g);
	}

	public final void onKey(int key) {
		menu.onKey(key);
	}

	public final void onPointer(int x, int y) {
		menu.onPointer(x, y);
	}

	public final void tick() {
		menu.tick();
	}
}
