//! game move recorder
public final class MoveHistory extends GameComponent {
	public int moveCount = 0;
	/**
	 * Holds at most 300 encoded moves; later ones are dropped.
	 */
	public int[] moves = new int[300];
	/**
	 * Passed to board.setup on every replay; clear sets it back to -1.
	 */
	public int replayPoint = -1;

	public final void clear() {
		this.moveCount = 0;
		this.replayPoint = -1;
	}

	public final void push(Move m) {
		if (moveCount == moves.length) {
			return;	// array filled
		}
		this.moves[moveCount] = m.getCode();
		moveCount++;
	}

	public final int getMove(int n) {
		return moves[n];
	}

	public final void addCode(int m) {
		if (moveCount == moves.length) {
			return;	// array filled
		}
		this.moves[moveCount] = m;
		moveCount++;
	}

	/**
	 * White moves first, so an even count means white is to move.
	 */
	public final boolean isWhiteTurn() {
		if (moveCount % 2 == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Rebuilds the board from scratch: setup with replayPoint, then every stored move in order.
	 */
	public final void replay() {
		Move m = new Move();
		super.game.board.reset();
		super.game.board.setup(replayPoint);
		for (int i = 0; i < moveCount; i++) {
			m.decode(moves[i]);
			super.game.board.apply(m);
		}
	}

	public final void undo() {
		// Removes one move of each side; with fewer than two moves nothing is removed and the
		// board is only rebuilt.
		if (moveCount > 1) {
			moveCount -= 2;
		}
		replay();
	}
}
