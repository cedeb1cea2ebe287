/*
 * Draws the game into an offscreen scene buffer and lets the player aim and shoot balls at the
 * bubble grid. drawScene renders the picture and the bubbles into that buffer. paint copies the
 * buffer and adds the flying ball, the launcher and the title on top. Key presses aim or call
 * shoot, which puts a ball in flight. The thread that show starts then calls moveBall every 40 ms
 * until the ball lands, and the landing drives clearing, dropping, level changes and restarts.
 * Methods that change the shared ball and board state are synchronized on this screen, so the key
 * thread and the animation thread take turns.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game: the board of BoardGame drawn over the level's picture, the launcher at the bottom and
 * the flying ball, moved by the screen's own animation thread while it is shown.
 */
public final class GameScreen extends Canvas implements Runnable {
	private static final int COLS = 10;
	private static final int AIM_STEP = 5;
	private static final int FRAME_TIME = 40;
	// Flying ball coordinates are kept in 1/16 pixel.
	private static final int SHIFT = 4;
	/**
	 * Indexed by cell value minus one, so cells hold 1 to 6 and 0 means empty.
	 */
	private static final int[] COLORS = { 0xE02020, 0x20C020, 0x2040E0, 0xE0E020, 0xE020E0, 0x20E0E0 };
	private static final Font TITLE_FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

	BoardGame board = new BoardGame();
	private Launcher launcher;
	private int ballSize;
	private int rows;
	private int left;
	private Thread animation;
	// The ball in flight: centre, direction in degrees.
	boolean flying;
	private int ballX;
	private int ballY;
	private int angle;

	public GameScreen() {
		// For example, a 176×208 screen gives 17-pixel balls and 12 rows, and (176 − 170) / 2 = 3
		// pixels of side margin to centre the grid.
		ballSize = getWidth() / COLS;
		rows = getHeight() / ballSize;
		left = (getWidth() - COLS * ballSize) / 2;
		launcher = new Launcher(getWidth() / 2, this);
	}

	/**
	 * Heading of the running game: its level and score.
	 */
	public static String title() {
		// This reads the board of the application's game screen, not of any particular instance,
		// because the method is static.
		BoardGame game = AppHolder.app._GameScreen.board;
		return "Уровень " + game.level + "  Очки " + game.score;
	}

	/**
	 * Starts a new game from level 1.
	 */
	public final synchronized void restart() {
		board.reset();
		nextLevel();
	}

	private void nextLevel() {
		board.setupBoard(rows, COLS);
		launcher.setTarget(getWidth() / 2, getHeight(), ballSize, board);
		flying = false;
		drawScene();
		repaint();
	}

	public final void show() {
		Display.getDisplay(AppHolder.app).setCurrent(this);
		drawScene();
		animation = new Thread(this);
		animation.start();
	}

	public final synchronized void release() {
		animation = null;
		board.release();
	}

	public void run() {
		Thread self = Thread.currentThread();
		// The loop ends once release nulls animation, or once a later show installs a new thread,
		// so only one thread keeps moving the ball.
		while (animation == self) {
			// The ball does not advance while another screen, such as the game menu, covers this
			// one.
			if (flying && isShown()) {
				moveBall();
			}
			try {
				Thread.sleep(FRAME_TIME);
			} catch (InterruptedException ex) {
				return;
			}
		}
	}

	// Draws the level's picture and the bubbles into the scene buffer.
	private synchronized void drawScene() {
		Graphics g = AppHolder.app.GetOffscreenBuffer(getWidth(), getHeight()).getGraphics();
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(board.getImage(), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		for (int row = 0; row < board.rows; row++) {
			// Odd rows are shifted half a ball to the right, so they hold one cell fewer (9 when
			// COLS is 10).
			for (int col = 0; col < COLS - row % 2; col++) {
				if (board.getCell(row, col) > 0) {
					drawBubble(g, board.getCell(row, col), cellX(row, col), row * ballSize);
				}
			}
		}
	}

	private int cellX(int row, int col) {
		// For example, with left 3 and ballSize 17, cell (1, 0) starts at 3 + 0 + 17 / 2 = 11.
		return left + col * ballSize + (row % 2) * ballSize / 2;
	}

	/**
	 * Copies the scene onto g.
	 */
	public final void draw(Graphics g) {
		g.drawImage(AppHolder.app.GetOffscreenBuffer(getWidth(), getHeight()), 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws one ball of the given colour value, top-left at x, y.
	 */
	public final void drawBubble(Graphics g, int value, int x, int y) {
		g.setColor(COLORS[value - 1]);
		g.fillArc(x, y, ballSize, ballSize, 0, 360);
		g.setColor(0x000000);
		g.drawArc(x, y, ballSize - 1, ballSize - 1, 0, 360);
		g.setColor(0xFFFFFF);
		g.fillArc(x + ballSize / 4, y + ballSize / 4, ballSize / 4, ballSize / 4, 0, 360);
	}

	protected synchronized void paint(Graphics g) {
		draw(g);
		if (flying) {
			// The centre is stored in 1/16 pixel, so it is shifted down to pixels and half a ball
			// is subtracted to get the top-left corner.
			drawBubble(g, board.currentValue, (ballX >> SHIFT) - ballSize / 2, (ballY >> SHIFT) - ballSize / 2);
		}
		// The clip is saved before launcher.draw and restored afterwards, so the title is drawn
		// against the clip paint was given.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		launcher.draw(g, true);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		TextLayout.drawOutlinedString(g, TITLE_FONT, Titles.title(1), getWidth() / 2, 1,
				Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0x000000);
	}

	protected void keyPressed(int keyCode) {
		if (keyCode == KEY_STAR || keyCode == KEY_POUND) {
			// Star or pound opens the game menu instead of aiming.
			cmd.showGameMenu();
			return;
		}
		int action = getGameAction(keyCode);
		if (keyCode == KEY_NUM4 || action == LEFT) {
			aim(AIM_STEP);
		} else if (keyCode == KEY_NUM6 || action == RIGHT) {
			aim(-AIM_STEP);
		} else if (keyCode == KEY_NUM5 || action == FIRE) {
			shoot();
		}
	}

	private synchronized void aim(int delta) {
		board.adjustAimAngle(delta);
		launcher.requestRedraw();
		repaint(launcher.getLeft(), launcher.getTop(), launcher.getRight() - launcher.getLeft(),
				getHeight() - launcher.getTop());
	}

	private synchronized void shoot() {
		// startTurn refuses while a turn is already under way, and then nothing is launched.
		if (board.startTurn()) {
			flying = true;
			angle = board.aimAngle;
			// The ball starts at bottom centre, half a ball up. On 176×208 with 17-pixel balls
			// that is (1408, 3200) in 1/16 pixel.
			ballX = (getWidth() / 2) << SHIFT;
			ballY = (getHeight() - ballSize / 2) << SHIFT;
		}
	}

	// One animation step of the flying ball: bounce off the side walls, stop at a bubble or the top.
	private synchronized void moveBall() {
		// The ball moves half a ball per frame: 8 << 4 = 128 units, or 8 pixels, for a 17-pixel
		// ball.
		int speed = (ballSize / 2) << SHIFT;
		ballX += TextLayout.cos(angle, speed);
		ballY -= TextLayout.sin(angle, speed);
		int radius = (ballSize / 2) << SHIFT;
		// On touching a side wall the angle is mirrored, so 85 becomes 95. Adding twice the new x
		// step cancels the step that crossed the wall and takes one step back inward.
		if (ballX - radius < left << SHIFT || ballX + radius > (left + COLS * ballSize) << SHIFT) {
			angle = 180 - angle;
			ballX += 2 * TextLayout.cos(angle, speed);
		}
		int x = (ballX >> SHIFT) - ballSize / 2;
		int y = (ballY >> SHIFT) - ballSize / 2;
		boolean stop = y <= 0;
		int nearestRow = -1;
		int nearestCol = 0;
		int nearest = Integer.MAX_VALUE;
		// Every cell is checked. An occupied cell closer than about 0.87 of a ball stops the
		// flight (squared 216 for size 17), and the nearest empty cell is remembered as the
		// landing spot.
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < COLS - row % 2; col++) {
				int dx = cellX(row, col) - x;
				int dy = row * ballSize - y;
				int distance = dx * dx + dy * dy;
				if (board.getCell(row, col) != 0) {
					stop |= distance < ballSize * ballSize * 3 / 4;
				} else if (distance < nearest) {
					nearest = distance;
					nearestRow = row;
					nearestCol = col;
				}
			}
		}
		repaint();
		if (!stop) {
			return;
		}
		flying = false;
		// If no empty cell exists or placeAt refuses, the game starts over.
		if (nearestRow < 0 || !board.placeAt(nearestRow, nearestCol)) {
			restart();
			return;
		}
		if (board.tryClear()) {
			board.clearMarked();
			// The second clearMarked removes the balls that floodFromTop marked as no longer
			// linked to the top.
			if (board.floodFromTop()) {
				board.clearMarked();
			}
		}
		// A finished level is checked before the bottom-row loss, so clearing the board on that
		// shot still counts as a win.
		if (board.checkLevelComplete()) {
			nextLevel();
		} else if (nearestRow == rows - 1 && board.getCell(nearestRow, nearestCol) != 0) {
			// A ball left in the bottom row loses the game.
			restart();
		} else {
			launcher.requestRedraw();
			// The landed ball is redrawn into the scene buffer so later frames show it without the
			// flying overlay.
			drawScene();
		}
	}
}
