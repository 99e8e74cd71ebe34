/*
 * Scrollable text page: setText stores a string, and render shows a wait message on the first
 * paint, wraps the text to the screen width on the next, then draws lines from scrollTop down. In
 * the text, '#' forces a line break, so "##" leaves an empty line. Up and down keys or taps on the
 * upper or lower half move one line within 0 to maxScroll, and Fire asks the game for the game
 * menu. The constructor loads a built-in text.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextScreen extends Screen {
	private int state = 0;
	private int scrollTop = 0;
	private String text = "-";
	private String[] lines;
	public int maxScroll = 0;

	public TextScreen() {
		loadIntro();
	}

	/**
	 * Resetting state to 0 makes the next paints show the wait message and wrap the new text
	 * again.
	 */
	public final void setText(String text) {
		this.text = text;
		this.state = 0;
		this.scrollTop = 0;
		dirty = true;
	}

	private void loadIntro() {
		StringBuffer b = new StringBuffer();
		b.append("Shahmat 'champion'.##");
		b.append("O'yin ikki qatnashchi o'rtasida kechadi, чьи фигуры расставлены по разные стороны доски.##");
		b.append("Игрок, играющий белыми фигурами начинает игру.##");
		b.append("Игрок может делать свой ход только после того как противник закончил выполнение своего хода.##");
		b.append("Цель каждого игрока - подвергнуть короля противника атаке таким образом, чтобы противник не имел легальных ходов уйти из под боя какой-либо фигуры противника на следующем ходе.##");
		b.append("Игрок, который достиг такого положения, считается победителем.##");
		b.append("Если позиция такова, что ни один из игроков не может поставить мат, то заключается ничья.##");
		b.append("Другие игры смотрите на сайте:#");
		b.append("wap.games.example");
		setText(b.toString());
	}

	private void wrapLines(Graphics g) {
		Vector linesVector = new Vector();
		Font f = g.getFont();
		String remain = text;
		while (remain.length() > 0) {
			int width, chars;
			// Grows a prefix one character at a time until it is wider than width minus 8 or meets
			// '#'. On overflow it backs up to the last space, so "ab cd" overflowing at five
			// characters is cut into "ab " and "cd"; with no space the word is cut where it
			// overflowed.
			for (chars = 0; chars < remain.length(); chars++) {
				width = f.stringWidth(remain.substring(0, chars + 1));
				if (width > super.width - 8) {
					// line fully occupied, cut the remaining to keep words whole
					int j = chars;
					while (j > 1 && remain.charAt(j - 1) != ' ')
						j--;
					if (j > 1)
						chars = j;
					break;
				} else if (remain.charAt(chars) == '#') { // forced linewrap
					break;
				}
			}
			String add = remain.substring(0, chars);
			remain = remain.substring(chars);
			// Drops one '#' so the break character is never drawn.
			if (remain.length() > 0 && remain.charAt(0) == '#')
				remain = remain.substring(1);
			linesVector.addElement(add);
		}
		lines = new String[linesVector.size()];
		linesVector.copyInto(lines);
	}

	public final void render(Graphics g) {
		// show please wait message
		if (state == 0) {
			paintBackground(g);
			g.setColor(0);
			Font f = g.getFont();
			g.drawString("Iltimos", super.width / 2, 20, Graphics.TOP | Graphics.HCENTER);
			g.drawString("kuting...", super.width / 2, 20 + f.getHeight() + 2, Graphics.TOP | Graphics.HCENTER);
			// Returns right after the message, so wrapping happens on the next paint while the
			// message is on screen.
			state = 1;
			return;
		}

		if (state == 1) { // calculate word-wrapping
			Font f = g.getFont();
			wrapLines(g);
			
			// Height 160 and font height 14 give 156 / 16 = 9 rows; for short text maxScroll goes
			// negative, which keeps scrolling down disabled.
			int numLines = (height - 4) / (f.getHeight() + 2);
			maxScroll = lines.length - numLines;
			state = 2;
		}

		// don't repaint if nothing changed
		if (!dirty) {
			return;
		}
		dirty = false;
		Font f = g.getFont();
	
		// draw scrollable text
		paintBackground(g);
		g.setColor(0);
		int yy = 2;
		int top = scrollTop;
		String s;
		do {
			// Rows past the last line are drawn blank until the screen height is filled.
			if (top < lines.length) {
				s = lines[top];
			} else {
				s = "";
			}
			g.drawString(s, 4, yy, Graphics.LEFT | Graphics.TOP);
			// next line
			yy += f.getHeight() + 2;
			top++;
		} while (yy < height);
				
		game.drawOverlay(g);
	}

	public final void onPointer(int x, int y) {
		if (y < height / 2) {
			if (scrollTop > 0) {
				scrollTop--;
			}
		} else {
			if (scrollTop < maxScroll) {
				scrollTop++;
			}
		}
		dirty = true;
		System.gc();
	}

	public final void onKey(int key) {
		switch (key) {
		case ScreenController.KEY_UP:
			if (scrollTop > 0) {
				scrollTop--;
			}
			break;
		case ScreenController.KEY_DOWN:
			if (scrollTop < maxScroll) {
				scrollTop++;
			}
			break;
		case ScreenController.KEY_FIRE:
			game.sendAction(ScreenController.ACTION_GAME_MENU);
			break;
		}
		dirty = true;
		System.gc();
	}
}
