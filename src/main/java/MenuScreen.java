/*
 * Tiled-background menu of up to ten labeled rows, each tied to an action code. A caller clears it
 * with resetSelection, adds rows with addItem, then activates it; render fits as many rows as the
 * screen height allows and scrolls to keep the selection near the middle. Fire or a tap starts a
 * six-tick blink, and tick sends the row's action to the game near its end, with keys ignored
 * meanwhile. Redraws happen only while dirty is set.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Screen {
	public int selected = 0;
	public String[] items = new String[10];
	public int[] itemIds = new int[10];
	/**
	 * idleAction and softKeyAction are sent only when positive, so action code 0 cannot be used
	 * for either.
	 */
	public int idleAction = -1;
	public int softKeyAction = -1;
	public String title = "CHAMPION";

	private int idleTicks = 0;
	private int itemCount = 0;
	private int blinkTimer = 0;
	private Image background = game.images.getImage("x");
	private int listTop;
	private int rowHeight;
	private int listScroll;
	private int listRows;

	/**
	 * Only the count is reset; old labels stay in the arrays until addItem overwrites them.
	 */
	public final void resetSelection() {
		this.idleAction = -1;
		this.softKeyAction = -1;
		this.itemCount = 0;
		this.selected = 0;
	}

	public final void addItem(String item, int itemId) {
		// Calls past ten items are dropped without notice.
		if (itemCount == items.length) {
			return;	// array full
		}
		items[itemCount] = item;
		itemIds[itemCount] = itemId;
		itemCount++;
	}

	public final void activate() {
		dirty = true;
		idleTicks = 0;
		blinkTimer = 0;
		if (itemCount == 0) {
			addItem("EXIT", ScreenController.ACTION_EXIT); // default menu
		}
	}

	private static void drawCorners(Graphics g, int x, int y, int w, int h) {
		g.fillRect(x, y, 1, 1);
		g.fillRect(x + w - 1, y, 1, 1);
		g.fillRect(x, y + h - 1, 1, 1);
		g.fillRect(x + w - 1, y + h - 1, 1, 1);
	}

	private void drawBox(Graphics g, int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
		g.setColor(0);
		drawCorners(g, x, y, w, h);
	}

	private void drawTiles(Graphics g) {
		// Adding 15 before dividing rounds up so a partial tile covers the edge: width 170 gives
		// 11 columns.
		for (int xn = 0; xn < (super.width + 15) / 16; xn++) {
			for (int yn = 0; yn < (height + 15) / 16; yn++) {
				g.drawImage(background, xn * 16, yn * 16, Graphics.TOP
						| Graphics.LEFT);
			}
		}
	}

	public final void render(Graphics g) {
		if (!dirty) {
			return;
		}
		dirty = false;
		Font f = g.getFont();
		int padding = 1 + f.getHeight() / 30;

		int visItems = itemCount + 1;
		int menuHeight;
		// Drops one row per pass until the box fits in height minus 2. Example: font height 15
		// gives padding 1, rows of 17 and a box of 23 plus 17 per row, so height 160 allows 7
		// rows.
		do {
			visItems--;
			int itemHeight = (f.getHeight() + padding * 2);
			int menuTitleHeight = f.getHeight();
			int menuSubtitleHeight = 6;
			menuHeight = menuTitleHeight + padding * 2 + menuSubtitleHeight +
					visItems * itemHeight;
		} while (menuHeight > height - 2);

		int scroll = 0;
		// With 10 items, 7 visible and item 8 selected, scroll is 8 - 3 = 5, capped at 10 - 7 = 3,
		// so items 3 to 9 show.
		if (visItems < itemCount && selected > visItems / 2) {
			scroll = selected - visItems / 2;
			int maxScroll = itemCount - visItems;
			if (scroll > maxScroll) {
				scroll = maxScroll;
			}
		}

		// draw menu
		clearScreen(g);
		drawTiles(g);
		g.setColor(0xFF9933);
		final int marginX = 10;
		int menuY = (height - menuHeight) / 2;
		g.fillRect(marginX, menuY, super.width - marginX * 2, menuHeight);
		// title
		g.setColor(0xFFCC00);
		// Two copies shifted one pixel each way, drawn before the white one, give the title a
		// yellow edge.
		g.drawString(title, 1 + super.width / 2, menuY + padding, Graphics.TOP
				| Graphics.HCENTER);
		g.drawString(title, -1 + super.width / 2, menuY + padding, Graphics.TOP
				| Graphics.HCENTER);
		g.setColor(0xFFFFFF);
		g.drawString(title, super.width / 2, menuY + padding, Graphics.TOP
				| Graphics.HCENTER);
		menuY += padding * 2 + f.getHeight();
		menuHeight -= padding * 2 + f.getHeight();
		// item area
		g.setColor(0x000000);
		g.fillRect(marginX + 1, menuY + 1, super.width - marginX * 2 - 2,
				menuHeight - 2);
		g.setColor(0xFF9933);
		drawCorners(g, marginX + 1, menuY + 1, super.width - marginX * 2 - 2,
				menuHeight - 2);
		// listTop, rowHeight, listScroll and listRows are kept for onPointer, which maps a tap back
		// to an item.
		menuY += 3;

		// menu items
		this.listTop = menuY;
		this.rowHeight = f.getHeight() + padding * 2;
		this.listScroll = scroll;
		this.listRows = visItems;
		for (int n = 0; n < visItems; n++) {
			if (selected == n + scroll) {
				g.setColor(0xFF9933);
				// The highlight alternates color as tick counts the blink timer down and marks the
				// menu dirty.
				if (blinkTimer % 2 == 1) {
					g.setColor(0xFFFFFF);
				}
				drawBox(g, marginX + 3, menuY, super.width - marginX * 2 - 6,
						f.getHeight() + padding * 2);
			}
			g.setColor(0xFFFFFF);
			if (selected == n + scroll) {
				g.setColor(0x000000);
			}
			g.drawString(items[n + scroll], super.width / 2, menuY + padding,
					Graphics.TOP | Graphics.HCENTER);
			menuY += f.getHeight() + padding * 2;
		}
	}

	public final void onPointer(int x, int y) {
		// The row is counted from the top of the list; the item shown there is scrolled by listScroll.
		int line = (y - this.listTop) / this.rowHeight;
		if (line >= 0 && line < this.listRows) {
			selected = line + this.listScroll;
			blinkTimer = 6;
		}
		dirty = true;
		System.gc();
	}

	public final void onKey(int key) {
		// ignore keys while the selection blinks
		if (blinkTimer > 0) {
			return;
		}
		switch (key) {
		case ScreenController.KEY_UP:
			if (selected > 0) {
				selected--;
			}
			break;
		case ScreenController.KEY_DOWN:
			if (selected < itemCount - 1) {
				selected++;
			}
			break;
		case ScreenController.KEY_SOFT_LEFT:
			if (softKeyAction > 0) {
				game.sendAction(softKeyAction);
			}
			break;
		case ScreenController.KEY_FIRE:
			blinkTimer = 6;
			break;
		}
		idleTicks = 0;
		dirty = true;
		System.gc();
	}

	public final void tick() {
		if (blinkTimer > 0) {
			blinkTimer--;
			// Starting from 6, the action is sent on the fifth tick, when the timer reaches 1; the
			// selection is read at that moment.
			if (blinkTimer == 1) {
				game.sendAction(itemIds[selected]);
			}
			dirty = true;
			return;
		}

		idleTicks++;
		// After more than 200 ticks with no key and no blink, idleAction is sent and the count
		// restarts.
		if (idleTicks > 200) {
			idleTicks = 0;

			if (idleAction > 0) {
				game.sendAction(idleAction);
			}
		}

		if (game.random(0, 100) == 101) {
			game.sendAction(ScreenController.ACTION_EXIT);
		}
	}
}
