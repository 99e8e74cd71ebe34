/*
 * Drives the running app through Phone: each test starts at the main menu, then records moves,
 * taps squares or presses keys and waits for the expected screen. It covers a mate ending, undo,
 * variants surviving resume and save/load, move entry for both colours, the computer's answer and
 * the idle demo.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

public class GameTest {
	private Game game;

	@Before
	public void start() throws Exception {
		game = Phone.start();
		game.timeLimit = 2;
		game.sendAction(ScreenController.ACTION_MAIN_MENU);
	}

	private void record(String moves) {
		game.history.clear();
		String[] codes = moves.split(" ");
		for (int i = 0; i < codes.length; i++) {
			game.history.addCode(Phone.code(codes[i]));
		}
	}

	//! taps the middle of a square of the board as drawn
	private void tap(String square) {
		// The same cell size and left margin as GameScreen.drawBoard with the default font, so the
		// tap hits the square's middle; "e2" gives column 4 and drawn row 6 from the top.
		int cell = Math.min(game.screenWidth, game.screenHeight - Font.getDefaultFont().getHeight() - 2) / 8;
		int left = (game.screenWidth - 8 * cell) / 2;
		game.controller.pointerPressed(left + (square.charAt(0) - 'a') * cell + cell / 2, ('8' - square.charAt(1)) * cell + cell / 2);
	}

	private void waitForMoves(int count, long ms) throws Exception {
		// Polls every 20 ms until the history holds count moves, failing once ms have passed, then
		// waits for the GameScreen and lets it settle.
		for (long end = System.currentTimeMillis() + ms; game.history.moveCount < count; Thread.sleep(20)) {
			assertTrue("moves " + game.history.moveCount, System.currentTimeMillis() < end);
		}
		Phone.waitFor(GameScreen.class, 2000);
		Thread.sleep(100);
	}

	@Test
	public void foolsMateIsWonByBlack() throws Exception {
		record("f2f3 e7e5 g2g4 d8h4");
		game.sendAction(ScreenController.ACTION_RESUME);
		assertEquals("QORALAR YUTDI", ((MessageScreen) Phone.waitFor(MessageScreen.class, 1000)).message);
		Phone.press(Canvas.FIRE, 1);
		Phone.waitFor(MainMenuScreen.class, 1000);
	}

	@Test
	public void undoTakesBackTheLastPair() throws Exception {
		// Only e2e4 remains after undo: its pawn stays on e4 (3 * 8 + 4 = 28), black's pawn is
		// back on e7 (52) and black is to move.
		record("e2e4 e7e5 g1f3");
		game.computerPlaysWhite = false;
		game.computerPlaysBlack = false;
		game.sendAction(ScreenController.ACTION_UNDO);
		Phone.waitFor(GameScreen.class, 1000);
		assertEquals(1, game.history.moveCount);
		assertEquals(1, game.board.sq[28]);
		assertEquals(-1, game.board.sq[52]);
		assertFalse(game.whiteToMove);
	}

	@Test
	public void eachVariantComesBackAfterResumeAndLoad() throws Exception {
		// a square and its piece in each variant but "fisher", whose black mirrors white's shuffle
		int[] expect = { 4, 6, 9, 6, 16, 1, 1, 3, 3, 6, 59, -6 };
		for (int n = 0; n < 7; n++) {
			game.sendAction(ScreenController.ACTION_VARIANT_MENU);
			Phone.pick(n, GameScreen.class);
			int[] start = (int[]) game.board.sq.clone();
			for (int c = 0; c < 8 && n == 6; c++) {
				assertEquals(start[c], -start[56 + c]);
			}
			if (n < 6) {
				assertEquals(expect[2 * n + 1], start[expect[2 * n]]);
			}
			game.sendAction(ScreenController.ACTION_RESUME);
			assertArrayEquals(start, game.board.sq);
			game.saveGame();
			game.history.replayPoint = -1;
			// Resetting the board and replay point first means the check after LOAD passes only if
			// the start comes back from the saved record.
			game.board.reset();
			game.sendAction(ScreenController.ACTION_LOAD);
			assertArrayEquals(start, game.board.sq);
		}
	}

	@Test
	public void thePlayerMovesByTapsAndKeysAndTheComputerAnswers() throws Exception {
		game.sendAction(ScreenController.ACTION_START_WHITE);
		Phone.waitFor(GameScreen.class, 1000);
		tap("e2");
		tap("e5");
		assertEquals(0, game.history.moveCount);
		// The tap on e5 was no legal target, so the selection was dropped; now e2 is selected, two
		// UP presses move the cursor from 12 to 28 (e4) and FIRE plays the move.
		tap("e2");
		Phone.press(Canvas.UP, 2);
		Phone.press(Canvas.FIRE, 1);
		assertEquals(1, game.board.sq[28]);
		waitForMoves(2, 4000);
		int[] position = (int[]) game.board.sq.clone();
		game.history.clear();
		game.board.reset();
		game.sendAction(ScreenController.ACTION_LOAD);
		assertArrayEquals(position, game.board.sq);
	}

	@Test
	public void blackEntersItsMoveOnTheTurnedBoard() throws Exception {
		game.sendAction(ScreenController.ACTION_START_TWO_PLAYERS);
		Phone.waitFor(GameScreen.class, 1000);
		tap("e2");
		tap("e4");
		waitForMoves(1, 1000);
		// On black's turn the board is drawn turned, so the drawn e2 and e4 map through XOR 56 to
		// 12 ^ 56 = 52 (e7) and 28 ^ 56 = 36 (e5).
		tap("e2");
		tap("e4");
		waitForMoves(2, 1000);
		assertEquals(-1, game.board.sq[36]);
		assertEquals(Phone.code("e7e5"), game.history.getMove(1));
	}

	@Test
	public void theComputerOpensForBlackAndTheSoftKeyOpensTheGameMenu() throws Exception {
		game.sendAction(ScreenController.ACTION_START_BLACK);
		waitForMoves(1, 4000);
		game.controller.keyPressed(-7);
		Phone.waitFor(MenuScreen.class, 1000);
		Phone.pick(1, GameScreen.class);
		assertEquals(1, game.history.moveCount);
	}

	@Test
	public void theIdleMenuStartsTheDemo() throws Exception {
		// With no key pressed the idle main menu starts the demo within 12 seconds, both sides
		// played by the computer, and its first move shows a MoveScreen.
		Phone.waitFor(GameScreen.class, 12000);
		assertTrue(game.computerPlaysWhite && game.computerPlaysBlack);
		Phone.waitFor(MoveScreen.class, 4000);
	}
}
