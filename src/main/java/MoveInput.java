//! the player's cursor and selection on the board as drawn, and the code of the move just made
public final class MoveInput {
	/**
	 * 12 is e2 on the board as drawn; selected is -1 when nothing is selected.
	 */
	public int cursor = 12;
	public int selected = -1;
	public int lastMove;
}
