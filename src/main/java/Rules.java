//! the one move generator: legal moves, check, mate, and the computer's search
public final class Rules extends GameComponent {
	//! set by isWhiteStuck / isBlackStuck: the stuck side's king is attacked
	public boolean checkmate;

	// steps: 0-3 along the lines, 4-7 along the diagonals, 8-15 the knight's jumps
	private static final int[] DR = { 1, -1, 0, 0, 1, 1, -1, -1, 2, 2, -2, -2, 1, 1, -1, -1 };
	private static final int[] DC = { 0, 0, 1, -1, 1, -1, 1, -1, 1, -1, 1, -1, 2, -2, 2, -2 };
	/**
	 * Indexed by piece kind; the king counts 0.
	 */
	private static final int[] VALUE = { 0, 100, 300, 310, 500, 900, 0 };
	/**
	 * A mate scores ply - MATE, so think stops once a score passes MATE / 2.
	 */
	private static final int MATE = 100000;

	private long deadline;
	private boolean stop;
	private int best;

	public final boolean isWhiteStuck(Board b) {
		return isStuck(b, true);
	}

	public final boolean isBlackStuck(Board b) {
		return isStuck(b, false);
	}

	private boolean isStuck(Board b, boolean white) {
		if (legalMoves(b, white, new int[256]) > 0) {
			return false;
		}
		// When the side still has a move, checkmate keeps its old value.
		checkmate = inCheck(b, white);
		return true;
	}

	public final boolean inCheck(Board b, boolean white) {
		int king = white ? 6 : -6;
		for (int s = 0; s < 64; s++) {
			if (b.sq[s] == king) {
				return attacked(b, s, !white);
			}
		}
		return false;
	}

	//! whether a piece of the side byWhite attacks the square
	public final boolean attacked(Board b, int s, boolean byWhite) {
		int k = byWhite ? 1 : -1;
		for (int d = 0; d < 16; d++) {
			// Each direction starts again from the square itself.
			int r = s >> 3, c = s & 7;
			for (int dist = 1; ; dist++) {
				r += DR[d];
				c += DC[d];
				if (r < 0 || r > 7 || c < 0 || c > 7) {
					break;
				}
				// Multiplied by k, the attacking side's pieces are positive.
				int p = b.sq[r * 8 + c] * k;
				if (p != 0) {
					// Knight steps find knights, lines find rooks or queens, and diagonals find
					// bishops or queens. At one step they also find a king, or a pawn on a
					// diagonal step back towards its own side, since a white pawn attacks from the
					// row below.
					if (p > 0 && (d >= 8 ? p == 2 : p == 5 || p == (d < 4 ? 4 : 3)
							|| dist == 1 && (p == 6 || p == 1 && d >= 4 && DR[d] == -k))) {
						return true;
					}
					break;
				}
				// Knight steps never slide.
				if (d >= 8) {
					break;
				}
			}
		}
		return false;
	}

	//! fills out with the codes (from * 64 + to) of the side's legal moves and returns their count
	public final int legalMoves(Board b, boolean white, int[] out) {
		int n = 0, s = white ? 1 : -1;
		// One scratch board and one move serve every try.
		Board t = new Board();
		Move m = new Move();
		for (int from = 0; from < 64; from++) {
			int p = b.sq[from] * s, r = from >> 3, c = from & 7;
			if (p == 1) {
				int ahead = from + 8 * s;
				if (b.sq[ahead] == 0) {
					n = addLegal(b, t, m, white, from, ahead, out, n);
					// The double step needs the start row and both squares empty.
					if (r == (white ? 1 : 6) && b.sq[ahead + 8 * s] == 0) {
						n = addLegal(b, t, m, white, from, ahead + 8 * s, out, n);
					}
				}
				// c > 0 and c < 7 keep captures from wrapping to the other edge.
				if (c > 0 && (b.sq[ahead - 1] * s < 0 || ahead - 1 == b.ep)) {
					n = addLegal(b, t, m, white, from, ahead - 1, out, n);
				}
				if (c < 7 && (b.sq[ahead + 1] * s < 0 || ahead + 1 == b.ep)) {
					n = addLegal(b, t, m, white, from, ahead + 1, out, n);
				}
			} else if (p > 1) {
				boolean slides = p >= 3 && p <= 5;
				// Directions are 8-15 for the knight, 4-7 for the bishop, 0-3 for the rook, and
				// 0-7 for queen and king; the king steps once, as it does not slide.
				for (int d = p == 2 ? 8 : p == 3 ? 4 : 0; d < (p == 2 ? 16 : p == 4 ? 4 : 8); d++) {
					int r1 = r + DR[d], c1 = c + DC[d];
					// Only empty or enemy squares; an enemy square is added and then ends the
					// slide.
					while (r1 >= 0 && r1 <= 7 && c1 >= 0 && c1 <= 7 && b.sq[r1 * 8 + c1] * s <= 0) {
						n = addLegal(b, t, m, white, from, r1 * 8 + c1, out, n);
						if (!slides || b.sq[r1 * 8 + c1] != 0) {
							break;
						}
						r1 += DR[d];
						c1 += DC[d];
					}
				}
				// castling: the rights keep king and rook on their first squares; the king may not
				// leave, pass or (checked by addLegal) land on an attacked square
				if (p == 6 && (b.castle & (white ? 3 : 12)) != 0 && !attacked(b, from, !white)) {
					if ((b.castle & (white ? 1 : 4)) != 0 && b.sq[from + 1] == 0 && b.sq[from + 2] == 0
							&& !attacked(b, from + 1, !white)) {
						n = addLegal(b, t, m, white, from, from + 2, out, n);
					}
					// from - 3 must be empty but may be attacked, as the king crosses only from -
					// 1.
					if ((b.castle & (white ? 2 : 8)) != 0 && b.sq[from - 1] == 0 && b.sq[from - 2] == 0
							&& b.sq[from - 3] == 0 && !attacked(b, from - 1, !white)) {
						n = addLegal(b, t, m, white, from, from - 2, out, n);
					}
				}
			}
		}
		return n;
	}

	//! adds the move when it leaves the mover's king unattacked
	private int addLegal(Board b, Board t, Move m, boolean white, int from, int to, int[] out, int n) {
		m.decode(from << 6 | to);
		t.copy(b);
		t.apply(m);
		// A pawn reaching the last rank gives just one code, the queen move.
		if (inCheck(t, white)) {
			return n;
		}
		out[n] = from << 6 | to;
		return n + 1;
	}

	//! the computer's move for the side: alpha-beta over the legal moves, material counted,
	//! deepening one ply at a time until game.timeLimit seconds are spent
	public final synchronized int think(Board b, boolean white) {
		// 1000L keeps the product a long.
		deadline = System.currentTimeMillis() + game.timeLimit * 1000L;
		stop = false;
		int move = 0;
		// Iterative deepening, at most 29 plies.
		for (int depth = 1; depth < 30; depth++) {
			int score = search(b, white, depth, -2 * MATE, 2 * MATE, 0);
			// A depth cut off by the deadline is thrown away. Depth 1 always finishes, since time
			// is checked only below the root and depth 0 returns before the check.
			if (stop && depth > 1) {
				break;
			}
			move = best;
			// A found mate ends the deepening.
			if (score > MATE / 2 || score < -MATE / 2) {
				break;
			}
		}
		return move;
	}

	private int search(Board b, boolean white, int depth, int alpha, int beta, int ply) {
		if (depth == 0) {
			return evaluate(b, white);
		}
		if (ply > 0 && System.currentTimeMillis() > deadline) {
			stop = true;
		}
		if (stop) {
			// This value is dropped along with the stopped depth.
			return 0;
		}
		int[] moves = new int[256];
		int n = legalMoves(b, white, moves);
		if (n == 0) {
			// Being mated sooner scores lower: mate at ply 1 gives -99999. No move and no check is
			// stalemate, 0.
			return inCheck(b, white) ? ply - MATE : 0;
		}
		// captures first, and at the root the best move of the last depth before them
		for (int i = 0, front = 0; i < n; i++) {
			// Only a piece on the target square makes a capture.
			if (b.sq[moves[i] & 63] != 0 || ply == 0 && moves[i] == best) {
				int m = moves[i];
				moves[i] = moves[front];
				moves[front++] = m;
			}
		}
		Board t = new Board();
		Move m = new Move();
		for (int i = 0; i < n; i++) {
			t.copy(b);
			m.decode(moves[i]);
			t.apply(m);
			int score = -search(t, !white, depth - 1, -beta, -alpha, ply + 1);
			// Fail-hard: scores up to alpha return alpha, and the first of equal moves stays best.
			if (score > alpha) {
				alpha = score;
				if (ply == 0) {
					// best changes only at the root.
					best = moves[i];
				}
				if (alpha >= beta) {
					break;
				}
			}
		}
		return alpha;
	}

	//! material, and a little for the four middle files and ranks, from the side's view
	private static int evaluate(Board b, boolean white) {
		int score = 0;
		for (int s = 0; s < 64; s++) {
			int p = b.sq[s];
			if (p != 0) {
				// Rows and columns 2-5 (c3-f6) add 10, so a white knight on e4 counts 310.
				int v = VALUE[p > 0 ? p : -p] + ((s >> 3) >= 2 && (s >> 3) <= 5 && (s & 7) >= 2 && (s & 7) <= 5 ? 10 : 0);
				score += p > 0 ? v : -v;
			}
		}
		// Scored from the mover's side, as the negated search needs.
		return white ? score : -score;
	}
}
