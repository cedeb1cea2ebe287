/*
 * Turns one canvas into either a list menu or a scrolling text page with a single back item at the
 * bottom. setTitle clears the previous content, and the addItem calls then fill it. paint draws a
 * gradient background and the title, then either spreads the items over the layout rows or draws
 * wrapped text above the back item. Keys move the selection or scroll the text. FIRE passes the
 * selected item's id to cmd.runCommand.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Menu and text page screen that cmd builds every menu on. Selecting an item runs its id through
 * cmd.runCommand.
 */
public final class MenuScreen extends Canvas {
	private static final int COLOR_TOP = 0x2060C0;
	private static final int COLOR_BOTTOM = 0x001040;
	private static final int COLOR_SELECTED = 0xFF8080;
	private static final int GRADIENT_STEPS = 16;
	private static final int MARGIN = 4;

	private static final Font TITLE_FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
	private static final Font TEXT_FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static final Font[] ITEM_FONTS = {
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE),
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL) };

	/** Title of the menu on screen, the same instance that was given to setTitle. */
	public String currentTitle;
	/**
	 * The area under the title is split into this many equal rows, one per item.
	 */
	private int rows = 1;
	/**
	 * labels and ids are parallel vectors: the id at index i belongs to the label at index i.
	 */
	private Vector labels = new Vector();
	private Vector ids = new Vector();
	private int selected;
	// Text page, or null for a plain menu. textLines caches its wrapped lines.
	private String text;
	int[] textLines;
	private int scroll;

	/**
	 * Everything from the previous menu is cleared here, so a new menu must call this before
	 * adding items.
	 */
	public void setTitle(String title) {
		currentTitle = title;
		labels.removeAllElements();
		ids.removeAllElements();
		selected = 0;
		text = null;
		textLines = null;
		scroll = 0;
	}

	public final void setLayout(int rows) {
		this.rows = rows;
	}

	public final void addItem(String label, int id) {
		labels.addElement(label);
		ids.addElement(new Integer(id));
	}

	/**
	 * Text page: the wrapped text, and below it one item that runs backId.
	 */
	public final void addItem(String text, String backLabel, int backId) {
		// textLines is set to null so the next paint wraps the new text again.
		this.text = text;
		textLines = null;
		addItem(backLabel, backId);
	}

	public final void show() {
		Display.getDisplay(AppHolder.app).setCurrent(this);
		repaint();
	}

	public final void release() {
		// Only the wrapped-line cache is dropped, and paint rebuilds it when the screen is next
		// drawn.
		textLines = null;
	}

	private Font itemFont() {
		String[] names = new String[labels.size()];
		labels.copyInto(names);
		return TextLayout.pickFont(names, ITEM_FONTS, getWidth() - 2 * MARGIN);
	}

	private int titleHeight() {
		return TITLE_FONT.getHeight() + MARGIN;
	}

	// Number of text lines that fit between the title and the back item.
	private int visibleLines(Font font) {
		// For example, with a 22-pixel title font, an 18-pixel item font and a 14-pixel text font
		// on a 208-pixel screen: (208 − 26 − 18 − 4) / 14 = 11 lines.
		return (getHeight() - titleHeight() - font.getHeight() - MARGIN) / TEXT_FONT.getHeight();
	}

	protected void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		int color = COLOR_TOP;
		int step = TextLayout.interpolateColor(COLOR_TOP, COLOR_BOTTOM, GRADIENT_STEPS);
		for (int i = 0; i < GRADIENT_STEPS; i++) {
			g.setColor(color);
			// Each band's height is the difference of rounded bounds, so the bands cover the whole
			// height without gaps. At height 200 the first band spans 0 to 12 and the second 12 to
			// 25.
			g.fillRect(0, i * height / GRADIENT_STEPS, width, (i + 1) * height / GRADIENT_STEPS - i * height / GRADIENT_STEPS);
			color += step;
		}
		TextLayout.drawOutlinedString(g, TITLE_FONT, currentTitle, width / 2, MARGIN / 2,
				Graphics.TOP | Graphics.HCENTER, 0xFFFF80, 0x000000);

		Font font = itemFont();
		int top = titleHeight();
		int rowHeight = (height - top) / rows;
		if (text != null) {
			if (textLines == null) {
				textLines = TextLayout.wrapText(TEXT_FONT, text, width - 2 * MARGIN);
			}
			g.setFont(TEXT_FONT);
			g.setColor(0xFFFFFF);
			int lines = visibleLines(font);
			// textLines[0] holds the line count, so line numbers start at 1, and scroll + i + 1 is
			// the i-th visible line.
			for (int i = 0; i < lines; i++) {
				g.drawString(TextLayout.getLine(text, textLines, scroll + i + 1), MARGIN,
						top + i * TEXT_FONT.getHeight(), Graphics.TOP | Graphics.LEFT);
			}
			// On a text page the single item gets one font height plus margin and sits at the very
			// bottom.
			rowHeight = font.getHeight() + MARGIN;
			top = height - rowHeight;
		}
		for (int i = 0; i < labels.size(); i++) {
			int y = top + i * rowHeight;
			if (i == selected) {
				g.setColor(COLOR_SELECTED);
				g.fillRoundRect(MARGIN, y, width - 2 * MARGIN, rowHeight - 1, 8, 8);
			}
			TextLayout.drawOutlinedString(g, font, (String) labels.elementAt(i), width / 2,
					y + (rowHeight - font.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0x000000);
		}
	}

	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		if (action == FIRE || keyCode == KEY_NUM5) {
			cmd.runCommand(((Integer) ids.elementAt(selected)).intValue());
		} else if (action == UP || action == DOWN) {
			int delta = (action == UP) ? -1 : 1;
			if (text != null) {
				// Text pages scroll; their only item stays selected.
				if (textLines != null && scroll + delta >= 0 && scroll + delta <= textLines[0] - visibleLines(itemFont())) {
					scroll += delta;
				}
			} else if (selected + delta >= 0 && selected + delta < labels.size()) {
				selected += delta;
			}
		}
		// Every key repaints, even one that changed nothing.
		repaint();
	}
}
