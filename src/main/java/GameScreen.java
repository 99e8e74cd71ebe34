import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//! the board of a game: the player's cursor on a human side's move, the computer's search on its own
public class GameScreen extends Screen implements Runnable {
	private static final String PIECES = " PNBRQK";
	private Board position = new Board();
	private Thread thinker;
	private int answer;
	private int cell, left;

	//! the board is drawn with its rows turned exactly while a human plays black's move
	protected final boolean turned() {
		// In a two-player game this turns the board on every black move.
		return !game.whiteToMove && !game.computerPlaysBlack;
	}

	private boolean computerTurn() {
		return game.whiteToMove ? game.computerPlaysWhite : game.computerPlaysBlack;
	}

	public void activate() {
		dirty = true;
		game.gameStarted = true;
		game.moveInput.selected = -1;
		thinker = null;
		answer = -1;
	}

	//! draws the board with two squares marked, given as on the board drawn, -1 for none
	protected final void drawBoard(Graphics g, int markA, int markB) {
		Font f = g.getFont();
		// Cells are square and must fit the width and the height left above one text line; left
		// centres the board.
		cell = Math.min(width, height - f.getHeight() - 2) / 8;
		left = (width - 8 * cell) / 2;
		paintBackground(g);
		// XOR 56 maps row r to 7 - r and keeps the column: drawn e2 (12) is real e7 (52).
		int flip = turned() ? 56 : 0;
		for (int s = 0; s < 64; s++) {
			int x = left + (s & 7) * cell, y = (7 - (s >> 3)) * cell, p = game.board.sq[s ^ flip];
			// The parity of s is the column's, so colours follow the real square and a1 stays dark
			// either way.
			g.setColor((((s ^ flip) >> 3) + s) % 2 == 0 ? 0x8C6440 : 0xC8A070);
			g.fillRect(x, y, cell, cell);
			if (p != 0) {
				g.setColor(p > 0 ? 0xFFFFFF : 0);
				g.drawChar(PIECES.charAt(p > 0 ? p : -p), x + cell / 2, y + (cell - f.getHeight()) / 2,
						Graphics.TOP | Graphics.HCENTER);
			}
			if (s == markA || s == markB) {
				g.setColor(0xFF0000);
				g.drawRect(x, y, cell - 1, cell - 1);
				g.drawRect(x + 1, y + 1, cell - 3, cell - 3);
			}
		}
	}

	public void render(Graphics g) {
		MoveInput in = game.moveInput;
		// No cursor is drawn while the computer thinks.
		drawBoard(g, computerTurn() ? -1 : in.cursor, in.selected);
		g.setColor(0);
		g.drawString(computerTurn() ? "o'ylayapman..." : game.whiteToMove ? "oqlar yuradi" : "qoralar yuradi", 2,
				height - 1, Graphics.BOTTOM | Graphics.LEFT);
		game.drawOverlay(g);
	}

	public void tick() {
		if (!computerTurn()) {
			return;
		}
		// The search runs on its own thread, on a copy of the board, so frames and keys go on; a
		// later tick plays the answer.
		if (thinker == null) {
			position.copy(game.board);
			thinker = new Thread(this);
			thinker.start();
		} else if (answer >= 0) {
			play(answer);
		}
	}

	//! the computer's search; an answer is dropped when the screen was shown again meanwhile
	public final void run() {
		// think is synchronized, so a new search waits until an older one ends.
		int move = game.rules.think(position, game.whiteToMove);
		// activate clears thinker, so a thread started before that never sets answer.
		if (thinker == Thread.currentThread()) {
			answer = move;
		}
	}

	//! plays a legal move, given on the real board
	private void play(int code) {
		Move m = new Move();
		m.decode(code);
		game.board.apply(m);
		// Stored in drawn squares for MoveScreen: 0xE38 flips the row bits of both squares. It is
		// set before ACTION_MOVE_DONE, while whiteToMove still names the mover.
		game.moveInput.lastMove = code ^ (turned() ? 0xE38 : 0);
		game.moveInput.selected = -1;
		game.sendAction(ScreenController.ACTION_MOVE_DONE);
	}

	public void onKey(int key) {
		// The 0 key sends its action on any turn.
		if (key == Canvas.KEY_NUM0) {
			game.sendAction(ScreenController.ACTION_COMPUTER_MOVE);
		}
		if (computerTurn()) {
			return;
		}
		MoveInput in = game.moveInput;
		int r = in.cursor >> 3, c = in.cursor & 7;
		switch (key) {
		case ScreenController.KEY_UP:
			// Row 0 is drawn at the bottom, so up raises the row.
			r = Math.min(r + 1, 7);
			break;
		case ScreenController.KEY_DOWN:
			r = Math.max(r - 1, 0);
			break;
		case ScreenController.KEY_LEFT:
			c = Math.max(c - 1, 0);
			break;
		case ScreenController.KEY_RIGHT:
			c = Math.min(c + 1, 7);
			break;
		case ScreenController.KEY_FIRE:
			fire();
			return;
		}
		in.cursor = r * 8 + c;
	}

	public void onPointer(int x, int y) {
		// cell is 0 until the first drawing; taps off the board or on the text line are ignored.
		if (computerTurn() || cell == 0 || x < left || x >= left + 8 * cell || y >= 8 * cell) {
			return;
		}
		game.moveInput.cursor = (7 - y / cell) * 8 + (x - left) / cell;
		fire();
	}

	//! selects an own piece, moves the selected one to a square it can legally reach, or drops it
	private void fire() {
		MoveInput in = game.moveInput;
		int flip = turned() ? 56 : 0, p = game.board.sq[in.cursor ^ flip];
		// A tap on an own piece always selects it and never plays to it.
		if (game.whiteToMove ? p > 0 : p < 0) {
			in.selected = in.cursor;
			return;
		}
		if (in.selected >= 0) {
			// Both drawn squares are turned back into real ones before the match.
			int code = (in.selected ^ flip) << 6 | in.cursor ^ flip;
			// 256 is more than the most legal moves any chess position has.
			int[] moves = new int[256];
			for (int i = game.rules.legalMoves(game.board, game.whiteToMove, moves) - 1; i >= 0; i--) {
				if (moves[i] == code) {
					play(code);
					return;
				}
			}
		}
		in.selected = -1;
	}
}
