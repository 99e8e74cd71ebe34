/*
 * Checks menus in the running app from the main menu: the rules text scrolls and closes, star and
 * the fifth item open text screens, the soft key before any game keeps the main menu, the players
 * and colour menus start a game, and a tap on a scrolled time menu picks the row shown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
	private Game game;

	@Before
	public void start() throws Exception {
		game = Phone.start();
		// Phone.start shares one app across all tests, so gameStarted is cleared to give the
		// soft-key test a state with no game played.
		game.gameStarted = false;
		game.sendAction(ScreenController.ACTION_MAIN_MENU);
	}

	@Test
	public void rulesTextWrapsScrollsAndClosesToTheMainMenu() throws Exception {
		TextScreen rules = (TextScreen) Phone.pick(3, TextScreen.class);
		Thread.sleep(300);
		assertTrue("the rules text is longer than the screen", rules.maxScroll > 0);
		Phone.press(Canvas.DOWN, 2);
		Phone.press(Canvas.FIRE, 1);
		Phone.waitFor(MainMenuScreen.class, 1000);
	}

	@Test
	public void starShowsTheRulesAndAboutShowsThePublisher() throws Exception {
		game.controller.keyPressed(Canvas.KEY_STAR);
		Phone.waitFor(TextScreen.class, 1000);
		Phone.press(Canvas.FIRE, 1);
		Phone.waitFor(MainMenuScreen.class, 1000);
		Phone.pick(4, TextScreen.class);
	}

	@Test
	public void softKeyBeforeAnyGameKeepsTheMainMenu() throws Exception {
		game.controller.keyPressed(-6);
		Phone.waitFor(MainMenuScreen.class, 1000);
	}

	@Test
	public void playersAndColourMenusOpenFromTheMainMenu() throws Exception {
		Phone.pick(1, MenuScreen.class);
		Phone.pick(0, MenuScreen.class);
		Phone.pick(1, GameScreen.class);
		assertTrue(game.computerPlaysWhite && !game.computerPlaysBlack);
		assertEquals(true, game.gameStarted);
	}

	@Test
	public void tapOnAScrolledMenuPicksTheItemShownInThatRow() throws Exception {
		Font f = Font.getDefaultFont();
		// A menu row as the test counts it: font height plus twice one pixel per 30 pixels of
		// font, plus one; a 16-pixel font gives 16 + 2 * 1 = 18.
		int row = f.getHeight() + 2 * (1 + f.getHeight() / 30);
		int height = game.controller.height;
		game.controller.height = 2 + row + 6 + 5 * row;	// a phone with room for five of the six times
		try {
			game.timeLimit = 300;
			game.sendAction(ScreenController.ACTION_TIME_MENU);
			MenuScreen menu = (MenuScreen) Phone.waitFor(MenuScreen.class, 1000);
			while (menu.dirty) {
				Thread.sleep(20);
			}
			// "5 min" is selected, so the list is scrolled by one and its first row shows "5 sec"
			game.controller.pointerPressed(game.controller.width / 2, 1 + row + 3 + row / 2);
			Phone.waitFor(MainMenuScreen.class, 2000);
			// The row tapped gives 5 seconds, not the selected 5 minutes, so the tap was mapped
			// through the scroll.
			assertEquals(5, game.timeLimit);
		} finally {
			// Height and time limit are put back even on failure, since later tests run in the
			// same app.
			game.controller.height = height;
			game.timeLimit = 2;
		}
	}
}
