//! base of the parts of the game that reach the one Game instance
public class GameComponent {
	/**
	 * Read at construction; Game sets its instance before making its components, so this does not
	 * recurse.
	 */
	public Game game = Game.getInstance();
}
