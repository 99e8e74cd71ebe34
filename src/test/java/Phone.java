import static org.junit.Assert.fail;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

//! starts the MIDlet as the phone does, in MicroEmulator's headless mode, and works its keys
public final class Phone {
	/**
	 * Shared by all test classes, so the MIDlet starts once per run.
	 */
	public static Game game;

	public static synchronized Game start() throws Exception {
		if (game == null) {
			Headless.main(new String[] { "--usesystemclassloader", "ChessMidlet" });
			// Waits until startApp has made the controller.
			while (Game.getInstance().controller == null) {
				Thread.sleep(20);
			}
			game = Game.getInstance();
		}
		return game;
	}

	//! presses the key of a game action, such as Canvas.FIRE, as often as asked
	public static void press(int action, int times) {
		for (int i = 0; i < times; i++) {
			game.controller.keyPressed(game.controller.getKeyCode(action));
		}
	}

	//! presses FIRE on a menu after moving down to its item, and waits for the screen that follows
	public static Screen pick(int item, Class next) throws Exception {
		// Ten ups first, so the count starts from the top item.
		press(Canvas.UP, 10);
		press(Canvas.DOWN, item);
		press(Canvas.FIRE, 1);
		// Gives the action time to run before polling.
		Thread.sleep(500);
		return waitFor(next, 2000);
	}

	public static Screen waitFor(Class screen, long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
			// Compares exact classes, so a MoveScreen does not count as a GameScreen.
			if (game.controller.currentScreen.getClass() == screen) {
				return game.controller.currentScreen;
			}
		}
		fail("no " + screen.getName() + " but " + game.controller.currentScreen);
		return null;
	}

	//! a board from squares such as "Ke1 ke8 Pe2", white's pieces in capitals
	public static Board board(String squares) {
		Board b = new Board();
		// A new Board has ep 0, which would make a1 an en passant square; castle stays 0, so there
		// are no rights.
		b.ep = -1;
		String[] names = squares.split(" ");
		for (int i = 0; i < names.length; i++) {
			char p = names[i].charAt(0);
			// "Ke1" gives file e and rank 1, square 4.
			int s = (names[i].charAt(2) - '1') * 8 + names[i].charAt(1) - 'a';
			b.sq[s] = " PNBRQK".indexOf(Character.toUpperCase(p)) * (Character.isUpperCase(p) ? 1 : -1);
		}
		return b;
	}

	//! a move code from squares such as "e2e4"
	public static int code(String move) {
		// "e2e4" gives 12 << 6 | 28 = 796, the same code as Move.encode.
		return ((move.charAt(1) - '1') * 8 + move.charAt(0) - 'a') << 6 | (move.charAt(3) - '1') * 8 + move.charAt(2) - 'a';
	}
}
