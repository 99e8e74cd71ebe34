/*
 * Concrete canvas that maps action codes to screen changes and game-state updates in handleAction.
 * Menu rows carry action codes, so picking a row leads back into handleAction through the game,
 * and one shared MenuScreen is refilled for each submenu. Game state lives in the Game singleton:
 * board, move history, whose turn it is, which sides the computer plays and the time limit.
 * Screens are created lazily and shown through show, which activates a screen before it becomes
 * current.
 */
import java.io.IOException;

public final class ScreenController extends GameCanvas {
	private MainMenuScreen mainMenu;
	private MenuScreen menuScreen;
	private TextScreen textScreen;
	private GameScreen gameScreen;
	private MoveScreen moveScreen;
	private MessageScreen messageScreen;

	public ScreenController() {
		super();
		mainMenu = null;
		menuScreen = null;
		textScreen = null;
		gameScreen = null;
		moveScreen = null;
		messageScreen = null;
	}

	/**
	 * Registers this controller with the game before the first paint and starts on the main menu.
	 */
	public final void onStart() {
		super.game.controller = this;

		mainMenu = new MainMenuScreen();
		menuScreen = new MenuScreen();
		super.currentScreen = mainMenu;
	}

	/**
	 * Leaving through the soft keys opens the game menu, or the main menu until a game has
	 * started.
	 */
	public final void exit() {
		// Soft keys lead here, so they open the game menu instead of ending the MIDlet.
		handleAction(ACTION_GAME_MENU);
	}

	// action codes
	public static final int ACTION_EXIT = 0;
	public static final int ACTION_MAIN_MENU = 1;
	public static final int ACTION_LOAD = 2;
	public static final int ACTION_GAME_MENU = 3;
	public static final int ACTION_START_DEMO = 10; // computer plays both sides
	public static final int ACTION_RESUME = 12;
	public static final int ACTION_RULES = 14;
	public static final int ACTION_PLAYERS_MENU = 16;
	public static final int ACTION_START_TWO_PLAYERS = 17;
	public static final int ACTION_START_BLACK = 18;
	public static final int ACTION_START_WHITE = 19;
	public static final int ACTION_MOVE_DONE = 20; // player has moved
	public static final int ACTION_TURN_DONE = 21;
	public static final int ACTION_COMPUTER_MOVE = 28; // computer takes over the side to move

	// configuration
	public static final int ACTION_TIME_MENU = 23;
	public static final int ACTION_TIME_SET = 24;

	// game variants
	public static final int ACTION_VARIANT_MENU = 25;
	public static final int ACTION_START_VARIANT = 26;

	public static final int ACTION_UNDO = 27;
	public static final int ACTION_COLOR_MENU = 30;

    // information
    public static final int ACTION_ABOUT = 95;
    public static final int ACTION_MORE = 96;
    public static final int ACTION_INTRO = 97;

	/**
	 * activate runs first so the screen is reset and marked dirty before paint can reach it.
	 */
	private void show(Screen screen) {
		screen.activate();
		super.currentScreen = screen;
	}

	private void showMessage(String msg) {
		if (messageScreen == null)
			messageScreen = new MessageScreen();
		messageScreen.message = msg;
		show(messageScreen);
	}

	public final void handleAction(int key) {
		switch (key) {
		// The game is saved before the MIDlet ends.
		case ACTION_EXIT:
			super.game.saveGame();
			super.game.midlet.notifyDestroyed();
			break;
		case ACTION_MAIN_MENU:
			if (mainMenu == null) {
				mainMenu = new MainMenuScreen();
			}
			show(mainMenu);
			break;
		case ACTION_LOAD:
			super.game.loadGame();
			super.game.gameStarted = true;
			super.game.sendAction(ACTION_RESUME);
			break;
		case ACTION_PLAYERS_MENU: // choose number of players
			menuScreen.resetSelection();
			menuScreen.addItem("bitta o'yinchi", ACTION_COLOR_MENU);
			menuScreen.addItem("ikki o'yinchi", ACTION_START_TWO_PLAYERS);
			show(menuScreen);
			break;
		case ACTION_COLOR_MENU: // choose piece color
			menuScreen.resetSelection();
			menuScreen.addItem("oqda", ACTION_START_WHITE);
			menuScreen.addItem("qorada", ACTION_START_BLACK);
			show(menuScreen);
			break;
		case ACTION_GAME_MENU:
			// Before any game has started there is nothing to resume, so the main menu is
			// requested instead.
			if (super.game.gameStarted) {
				if (menuScreen == null) {
					menuScreen = new MenuScreen();
				}
				menuScreen.resetSelection();
				menuScreen.addItem("yangi o'yin", ACTION_COLOR_MENU);
				menuScreen.addItem("dovom etish", ACTION_RESUME);
				// The undo row appears only with at least two recorded moves, matching what undo
				// removes.
				if (super.game.history.moveCount > 1) {
					menuScreen.addItem("orqaga qaytish", ACTION_UNDO);
				}
				menuScreen.addItem("chegara vaqti", ACTION_TIME_MENU);
				menuScreen.addItem("malumot", ACTION_ABOUT);
                menuScreen.addItem("yana o'yinlar...", ACTION_MORE);
				menuScreen.addItem("chiqish", ACTION_EXIT);
				// Row 1 is the resume entry, so Fire resumes unless the user moves the selection.
				menuScreen.selected = 1;
				show(menuScreen);
			} else {
				super.game.sendAction(ACTION_MAIN_MENU);
			}
			break;
		case ACTION_RULES:
			// A new TextScreen loads its built-in text in its constructor, so this always shows
			// that text from the top.
			textScreen = null;
			textScreen = new TextScreen();
			show(textScreen);
			break;
		case ACTION_RESUME:
			// Here whiteToMove marks the side that just moved, and checkGameOver tests the other
			// side. Example: four stored moves mean white is next, so whiteToMove becomes false,
			// white is checked for being stuck, and the flip below sets it back to true.
			super.game.history.replay();
			super.game.whiteToMove = !super.game.history.isWhiteTurn();
			if (checkGameOver()) {
				break;
			}
			// switch move
			super.game.whiteToMove = !super.game.whiteToMove;		
			if (gameScreen == null)
				gameScreen = new GameScreen();
			show(gameScreen);
			break;
		case ACTION_UNDO:
			super.game.history.undo();
			super.game.sendAction(ACTION_RESUME);
			break;
		case ACTION_START_DEMO:
			super.game.board.reset();
			// The computer takes both sides, and the history is left as it was.
			super.game.whiteToMove = true; game.computerPlaysWhite = true; game.computerPlaysBlack = true;
			if (gameScreen == null)
				gameScreen = new GameScreen();
			show(gameScreen);
			break;
		case ACTION_START_TWO_PLAYERS:
			super.game.board.reset();
			super.game.history.clear();
			super.game.whiteToMove = true;
			super.game.computerPlaysWhite = false; game.computerPlaysBlack = false;
			if (gameScreen == null)
				gameScreen = new GameScreen();
			show(gameScreen);
			break;
		case ACTION_START_WHITE:
			super.game.board.reset();
			super.game.history.clear();
			super.game.whiteToMove = true;
			super.game.computerPlaysWhite = false; game.computerPlaysBlack = true;
			if (gameScreen == null)
				gameScreen = new GameScreen();
			show(gameScreen);
			break;
		case ACTION_START_BLACK:
			super.game.board.reset();
			super.game.history.clear();
			super.game.whiteToMove = true;
			super.game.computerPlaysWhite = true; game.computerPlaysBlack = false;
			if (gameScreen == null)
				gameScreen = new GameScreen();
			show(gameScreen);
			break;
		// player has moved
		case ACTION_MOVE_DONE:
			// With the computer on both sides nothing is recorded or saved.
			if (super.game.computerPlaysWhite && super.game.computerPlaysBlack) {
			} else {
				if (super.game.whiteToMove) {
					super.game.history.addCode(super.game.moveInput.lastMove);
				} else {
					// For black the move is decoded and, when black is human, its rows are
					// mirrored, row 1 becoming 6, and re-encoded before it is stored.
					Move m = new Move();
					m.decode( super.game.moveInput.lastMove );
					// flip for player's view
					if (!super.game.computerPlaysBlack) {
						m.fromRow = 7 - m.fromRow;
						m.toRow = 7 - m.toRow;
						m.encode();
					}
					super.game.history.push(m);
				}			
				// The save is skipped on the GX-F200 platform, which start detects.
				if (!super.game.isGxF200)
					super.game.saveGame();
			}
						
			if (moveScreen == null)
				moveScreen = new MoveScreen();
			show(moveScreen);
			break;
		case ACTION_TURN_DONE:
			// Same convention as resume: whiteToMove is still the side that just moved until the
			// flip below.
			if (checkGameOver()) {
				break;
			}
			super.game.whiteToMove = !super.game.whiteToMove;		// switch move

			show(gameScreen);
			break;
		case ACTION_COMPUTER_MOVE:
			// Hands the side to move over to the computer; the other side keeps its setting.
			if (super.game.whiteToMove) {
				super.game.computerPlaysWhite = true;
			} else {
				super.game.computerPlaysBlack = true;
			}
			if (gameScreen == null)
				gameScreen = new GameScreen();
			show(gameScreen);
			break;
		case ACTION_TIME_MENU:
			menuScreen.resetSelection();
			menuScreen.addItem("2 sec", ACTION_TIME_SET);
			menuScreen.addItem("5 sec", ACTION_TIME_SET);
			menuScreen.addItem("10 sec",  ACTION_TIME_SET);
			menuScreen.addItem("30 sec",  ACTION_TIME_SET);
			menuScreen.addItem("1 min",  ACTION_TIME_SET);
			menuScreen.addItem("5 min",  ACTION_TIME_SET);
			menuScreen.selected = 0;
			// Preselects the row matching the current limit; any other value leaves row 0.
			if (super.game.timeLimit == 5) menuScreen.selected = 1;
			if (super.game.timeLimit == 10) menuScreen.selected = 2;
			if (super.game.timeLimit == 30) menuScreen.selected = 3;
			if (super.game.timeLimit == 60) menuScreen.selected = 4;
			if (super.game.timeLimit == 300) menuScreen.selected = 5;
			show(menuScreen);
			break;
		case ACTION_TIME_SET:
			// Reads the row still selected in the shared menu, so index 3 gives 30; an index
			// outside 0 to 5 keeps the default of 2.
			super.game.timeLimit = 2;
			switch (menuScreen.selected) {
			case 0:
				super.game.timeLimit = 2;
				break;
			case 1:
				super.game.timeLimit = 5;
				break;
			case 2:
				super.game.timeLimit = 10;
				break;
			case 3:
				super.game.timeLimit = 30;
				break;
			case 4:
				super.game.timeLimit = 60;
				break;
			case 5:
				super.game.timeLimit = 300;
				break;
			}
			
			// back to the game menu
			super.game.sendAction(ACTION_GAME_MENU);
			
			break;
		case ACTION_VARIANT_MENU: // choose game variant
			menuScreen.resetSelection();
			menuScreen.addItem("shashmat", ACTION_START_VARIANT);
			menuScreen.addItem("shashmugolka", ACTION_START_VARIANT);
			menuScreen.addItem("shturm", ACTION_START_VARIANT);
			menuScreen.addItem("qopqon", ACTION_START_VARIANT);
			menuScreen.addItem("qimirlolmas mot", ACTION_START_VARIANT);
			menuScreen.addItem("chaturanga", ACTION_START_VARIANT);
			menuScreen.addItem("fisher", ACTION_START_VARIANT);
			show(menuScreen);
			break;
		case ACTION_START_VARIANT:
			super.game.board.reset();
			super.game.history.clear();
			// The selected row index is the variant passed to setup, and board.variant is kept as
			// replayPoint so replay and undo rebuild the same start position.
			super.game.board.setup(menuScreen.selected);
			super.game.history.replayPoint = super.game.board.variant;
			super.game.whiteToMove = true;
			super.game.computerPlaysWhite = false; game.computerPlaysBlack = true;
			if (gameScreen == null)
				gameScreen = new GameScreen();
			show(gameScreen);
			break;
			
		case ACTION_ABOUT:
            if (textScreen == null)
                textScreen = new TextScreen();
            StringBuffer about = new StringBuffer();
            about.append("O'yin chiqaruvchi:#Sample Studio##Boshqa o'yinlar ushbu saytda:#");
            about.append("wap.games.example");
            about.append("##");
            about.append("Solitaires, Chess, Backgammon, action, logic, strategy and racing games shu saytga kirasizmi:#");
            about.append("wap.games.example");
            about.append(".##");
            about.append("Bepul o'yinlarni bu yerdan toping.");
            textScreen.setText(about.toString());
            show(textScreen);
            break; 
		case ACTION_MORE:
			try {
				// A failed request is ignored and the application exits anyway.
				super.game.midlet.platformRequest("http://moregames.example");
			} catch (IOException e) {
			}
			// exit application
			super.game.sendAction(ACTION_EXIT);
			break;
		case ACTION_INTRO:
			textScreen = null;
			textScreen = new TextScreen();
			show(textScreen);
			break;
		}
	}
	
	/**
	 * Tests the side opposite whiteToMove. If it is stuck, the checkmate flag picks the winner
	 * message, otherwise a different message is shown, and true tells the caller not to switch
	 * turns.
	 */
	private boolean checkGameOver() {
		if (super.game.whiteToMove) {
			if (super.game.rules.isBlackStuck(super.game.board)) {
				if (super.game.rules.checkmate)
					showMessage("OQLAR YUTDI");
				else
					showMessage("POT YO'L YO'Q");
				
				return true;
			}
		} else {
			if (super.game.rules.isWhiteStuck(super.game.board)) {
				if (super.game.rules.checkmate)
					showMessage("QORALAR YUTDI");
				else
					showMessage("POT YO'L YO'Q");
			
				return true;
			}
		}
		
		return false;
    }
}
