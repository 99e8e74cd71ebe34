/*
 * Holds the single shared state: a lazily made instance that owns the board, move history, rules
 * and move input, plus who plays each side and the think time. saveGame writes the settings and
 * the history's move codes into one record of the "chess" record store, and loadGame reads them
 * back in the same order into a cleared history.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

//! the one game state that the screens and components share
public final class Game {
	private static Game instance;

	public MIDlet midlet;
	public Display display;
	public int screenWidth, screenHeight;
	public boolean colorDisplay, isGxF200;
	public Images images = new Images();
	public ScreenController controller;
	public Board board;
	public MoveHistory history;
	public Rules rules;
	public MoveInput moveInput = new MoveInput();

	public boolean whiteToMove = true;
	public boolean computerPlaysWhite = false, computerPlaysBlack = true;
	public boolean gameStarted = false;
	//! seconds the computer may think
	public int timeLimit = 2;

	private Random rnd = new Random();

	public static Game getInstance() {
		if (instance == null) {
			// The instance is set before its components are made, as each of them asks for it.
			instance = new Game();
			instance.board = new Board();
			instance.board.reset();
			instance.history = new MoveHistory();
			instance.rules = new Rules();
		}
		return instance;
	}

	public final void sendAction(int action) {
		controller.handleAction(action);
	}

	//! a number from lo to hi, both included
	public final int random(int lo, int hi) {
		// nextInt(hi - lo + 1) yields 0..hi-lo, so random(0, 1919) gives 1920 different values.
		return lo + rnd.nextInt(hi - lo + 1);
	}

	//! the soft-key label that leads to the game menu
	public final void drawOverlay(Graphics g) {
		Font f = g.getFont();
		String s = "menyu";
		g.setColor(0);
		// The black box fills the bottom right corner, four pixels wider and two taller than the
		// label, which is drawn right-aligned inside it.
		g.fillRect(screenWidth - f.stringWidth(s) - 4, screenHeight - f.getHeight() - 2, f.stringWidth(s) + 4, f.getHeight() + 2);
		g.setColor(0xFFFFFF);
		g.drawString(s, screenWidth - 2, screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
	}

	public final void saveGame() {
		// Nothing is written before a game has been started, so an unplayed session leaves an
		// earlier save alone.
		if (!gameStarted) {
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The field order must match the reads in loadGame: time limit, the two side flags,
			// replay point, move count, then each move code.
			out.writeInt(timeLimit);
			out.writeBoolean(computerPlaysWhite);
			out.writeBoolean(computerPlaysBlack);
			out.writeInt(history.replayPoint);
			out.writeInt(history.moveCount);
			for (int i = 0; i < history.moveCount; i++) {
				out.writeInt(history.getMove(i));
			}
			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("chess", true);
			// An empty store gets its first record, which has ID 1; afterwards that record is
			// overwritten, so only one game is kept.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	//! brings back the saved game, or leaves a new standard game against the computer
	public final void loadGame() {
		history.clear();
		computerPlaysWhite = false;
		computerPlaysBlack = true;
		try {
			RecordStore rs = RecordStore.openRecordStore("chess", true);
			if (rs.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				timeLimit = in.readInt();
				computerPlaysWhite = in.readBoolean();
				computerPlaysBlack = in.readBoolean();
				history.replayPoint = in.readInt();
				int count = in.readInt();
				for (int i = 0; i < count; i++) {
					history.addCode(in.readInt());
				}
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
