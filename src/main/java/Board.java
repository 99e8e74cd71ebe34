//! the pieces on the 64 squares (row * 8 + col), white's positive and black's negative:
//! 1 pawn, 2 knight, 3 bishop, 4 rook, 5 queen, 6 king
public final class Board extends GameComponent {
	public int[] sq = new int[64];
	//! 1 and 2: white may castle on the king's and the queen's side, 4 and 8: black
	public int castle;
	//! the square a pawn has just passed over, or -1
	public int ep;
	//! the setup number that brings this start position back
	public int variant = -1;

	/**
	 * Columns a to h of the usual back rank; putBack mirrors each piece for black.
	 */
	private static final int[] BACK = { 4, 2, 3, 5, 6, 3, 2, 4 };
	//! white's corner in "shashmugolka": a1-d1, a2-d2, then the pawns on a3-d4
	private static final int[] CORNER = { 4, 2, 3, 5, 3, 6, 2, 4, 1, 1, 1, 1, 1, 1, 1, 1 };

	public final void reset() {
		for (int i = 0; i < 64; i++) {
			sq[i] = 0;
		}
		for (int c = 0; c < 8; c++) {
			putBack(c, BACK[c]);
			sq[8 + c] = 1;
			sq[48 + c] = -1;
		}
		// 15 gives both sides both castling rights.
		castle = 15;
		ep = -1;
	}

	//! the back-rank piece of a column, black's mirroring white's
	private void putBack(int c, int p) {
		sq[c] = p;
		sq[56 + c] = -p;
	}

	/**
	 * Copies the squares, the rights and ep, but not variant.
	 */
	public final void copy(Board b) {
		System.arraycopy(b.sq, 0, sq, 0, 64);
		castle = b.castle;
		ep = b.ep;
	}

	//! -1 leaves the board, 0..6 are the variants of the variant menu; 6 draws a "fisher" back
	//! rank and records in variant the number, 7 and up, that sets it up again
	public final void setup(int n) {
		if (n < 0) {
			return;
		}
		if (n == 1) {
			for (int i = 0; i < 64; i++) {
				sq[i] = 0;
			}
			for (int i = 0; i < 16; i++) {
				// Index i fills columns 0-3 of rows 0-3, and 63 - s turns it about the centre: i =
				// 5 puts white's piece on b2 (9) and black's on g7 (54).
				int s = (i / 4) * 8 + i % 4;
				sq[s] = CORNER[i];
				sq[63 - s] = -CORNER[i];
			}
		} else if (n == 2) {
			for (int c = 0; c < 8; c++) {
				sq[8 + c] = 0;
				sq[48 + c] = 0;
				sq[16 + c] = 1;
				sq[40 + c] = -1;
			}
		} else if (n == 3) {
			putBack(1, 3);
			putBack(2, 2);
			putBack(5, 2);
			putBack(6, 3);
		} else if (n == 4) {
			putBack(3, 6);
			putBack(4, 5);
		} else if (n == 5) {
			sq[59] = -6;
			sq[60] = -5;
		} else if (n >= 6) {
			if (n == 6) {
				// This gives 1920 numbers, 7 to 1926, since the digits below take 4, 4, 6 and 20
				// values: 4 * 4 * 6 * 20 = 1920.
				n = 7 + game.random(0, 1919);
			}
			int[] row = new int[8];
			// The light bishop goes on an odd column and the dark one on an even column. The queen
			// and both knights go on the k-th empty squares, then rook, king, rook fill the last
			// three from left to right, so the king stands between the rooks. n = 7 gives B B Q N
			// N R K R.
			int i = n - 7;
			row[2 * (i % 4) + 1] = 3;
			i /= 4;
			row[2 * (i % 4)] = 3;
			i /= 4;
			putEmpty(row, 5, i % 6);
			i /= 6;
			putEmpty(row, 2, i % 5);
			putEmpty(row, 2, i / 5);
			putEmpty(row, 4, 0);
			putEmpty(row, 6, 0);
			putEmpty(row, 4, 0);
			for (int c = 0; c < 8; c++) {
				putBack(c, row[c]);
			}
		}
		variant = n;
		// A right needs the king on e1 or e8 and the rook in its corner, so a "fisher" row with
		// the king elsewhere gets none.
		castle = (sq[4] == 6 ? (sq[7] == 4 ? 1 : 0) | (sq[0] == 4 ? 2 : 0) : 0)
				| (sq[60] == -6 ? (sq[63] == -4 ? 4 : 0) | (sq[56] == -4 ? 8 : 0) : 0);
	}

	//! puts the piece on the k-th empty square of the row
	private static void putEmpty(int[] row, int p, int k) {
		for (int c = 0; c < 8; c++) {
			// k counts down only on empty squares; a k past the last empty square leaves the row
			// as it was.
			if (row[c] == 0 && k-- == 0) {
				row[c] = p;
				return;
			}
		}
	}

	//! plays a legal move: castling moves the rook too, en passant takes the pawn passed, a pawn on
	//! the last rank becomes a queen
	public final void apply(Move m) {
		int from = m.fromRow * 8 + m.fromCol, to = m.toRow * 8 + m.toCol, p = sq[from];
		boolean pawn = p == 1 || p == -1;
		if (pawn && to == ep) {
			// The taken pawn stands just behind the target, on to - 8 for white and to + 8 for
			// black. This must run while ep still holds the value from before the move.
			sq[to - 8 * p] = 0;
		}
		// e2e4 (12 to 28) leaves ep on e3, square 20.
		ep = pawn && (to - from == 16 || from - to == 16) ? (from + to) / 2 : -1;
		if ((p == 6 || p == -6) && (to - from == 2 || from - to == 2)) {
			// e1g1 takes the rook from h1 (7) to f1 (5), and e1c1 takes it from a1 (0) to d1 (3).
			int rook = to > from ? from + 3 : from - 4;
			sq[(from + to) / 2] = sq[rook];
			sq[rook] = 0;
		}
		sq[to] = pawn && (to >= 56 || to < 8) ? 5 * p : p;
		sq[from] = 0;
		// Both squares count, so moving a corner rook or taking it drops that right.
		castle &= ~(castleMask(from) | castleMask(to));
	}

	//! the castling rights lost when a piece leaves or lands on the square
	private static int castleMask(int s) {
		return s == 4 ? 3 : s == 7 ? 1 : s == 0 ? 2 : s == 60 ? 12 : s == 63 ? 4 : s == 56 ? 8 : 0;
	}
}
