/*
 * Tests Rules and Board.apply on small positions built by Phone.board: castling past an attacked
 * square, en passant and promotion, a pin, stalemate against mate, and the search finding a mate
 * in one and a free rook.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RulesTest {
	private Rules rules = Game.getInstance().rules;

	private boolean legal(Board b, boolean white, String move) {
		int[] moves = new int[256];
		for (int i = rules.legalMoves(b, white, moves) - 1; i >= 0; i--) {
			if (moves[i] == Phone.code(move)) {
				return true;
			}
		}
		return false;
	}

	private void play(Board b, String move) {
		Move m = new Move();
		m.decode(Phone.code(move));
		b.apply(m);
	}

	@Test
	public void castlingMovesTheRookAndNeverPassesAnAttackedSquare() {
		Board b = Phone.board("Ke1 Ra1 Rh1 ke8 rf8");
		b.castle = 3;
		// The rook on f8 attacks f1, which the king passes toward g1, so only e1c1 is legal; the
		// rook then lands on d1 (3) and both white rights are gone.
		assertFalse(legal(b, true, "e1g1"));
		assertTrue(legal(b, true, "e1c1"));
		play(b, "e1c1");
		assertEquals(4, b.sq[3]);
		assertEquals(0, b.sq[0]);
		assertEquals(0, b.castle);
	}

	@Test
	public void pawnsTakeEnPassantAndBecomeQueens() {
		Board b = Phone.board("Ke1 Pe5 Pa7 kh8 pd7");
		// d7d5 sets ep to (51 + 35) / 2 = 43, d6; taking there removes the pawn at 43 - 8 = 35,
		// d5.
		play(b, "d7d5");
		assertTrue(legal(b, true, "e5d6"));
		play(b, "e5d6");
		assertEquals(0, b.sq[35]);
		play(b, "a7a8");
		assertEquals(5, b.sq[56]);
	}

	@Test
	public void aPinnedPieceStays() {
		Board b = Phone.board("Ke1 Ne2 ke8 re7");
		assertFalse(legal(b, true, "e2c3"));
		assertTrue(legal(b, true, "e1d1"));
	}

	@Test
	public void aSideWithNoMoveIsMatedOnlyInCheck() {
		// With the queen on g6 black has no move yet is not attacked, so checkmate stays false;
		// with the queen on g7 guarded from f6 it is mate.
		assertTrue(rules.isBlackStuck(Phone.board("kh8 Qg6 Kf7")));
		assertFalse(rules.checkmate);
		assertTrue(rules.isBlackStuck(Phone.board("kh8 Qg7 Kf6")));
		assertTrue(rules.checkmate);
		assertFalse(rules.isWhiteStuck(Phone.board("kh8 Qg7 Kf6")));
	}

	@Test
	public void theSearchMatesInOneAndTakesAFreePiece() {
		assertEquals(Phone.code("a1a8"), rules.think(Phone.board("Ra1 Kg6 kg8"), true));
		assertEquals(Phone.code("d1d5"), rules.think(Phone.board("Ke1 Qd1 ke8 rd5"), true));
	}
}
