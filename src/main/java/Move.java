//! a move from one square to another; rows are ranks from white's side, 0..7
public final class Move {
	public int fromRow, fromCol, toRow, toCol;
	private int code;

	//! packs the squares into the code, (fromRow * 8 + fromCol) * 64 + toRow * 8 + toCol
	public final int encode() {
		// Six bits per square: e2e4 is 12 << 6 | 28 = 796.
		code = fromRow << 9 | fromCol << 6 | toRow << 3 | toCol;
		return code;
	}

	public final void decode(int c) {
		code = c;
		// Only the low 12 bits are read.
		fromRow = c >> 9 & 7;
		fromCol = c >> 6 & 7;
		toRow = c >> 3 & 7;
		toCol = c & 7;
	}

	public final int getCode() {
		return code;
	}
}
