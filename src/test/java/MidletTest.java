/*
 * Plays one MIDlet session in the emulator: the intro paused and resumed, the help pages, one shot
 * in a game, and leaving through the game menu. The test names start t1 to t4 and run in name
 * order, because each test carries on from the screen the previous one left. Key presses go
 * through Phone, and slower outcomes are polled with Phone.waitFor.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.microemu.MIDletBridge;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The player's jobs, one after another in one run of the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletTest {
	@BeforeClass
	public static void startPhone() {
		Phone.start();
	}

	@Test
	public void t1IntroPausedAndResumedThenMainMenu() throws Exception {
		// While paused for two seconds the intro must not reach the main menu, so _Gui stays null.
		Phone.midlet().pauseApp();
		Thread.sleep(2000);
		assertNull("the intro waits while paused", AppHolder.app._Gui);
		Phone.midlet().startApp();
		assertTrue(Phone.current() instanceof SlideshowScreen);
		Phone.waitFor("main menu", () -> "Bubbles".equals(title()) && Phone.current() == AppHolder.app._Gui);
	}

	@Test
	public void t2HelpPageWrapsAndGoesBack() throws Exception {
		Phone.action(Canvas.DOWN);
		// The second main-menu item opens Help, whose first item opens the tutorial text page.
		Phone.action(Canvas.FIRE);
		assertEquals("Помощь", title());
		Phone.action(Canvas.FIRE);
		assertEquals("Учебник", title());
		Phone.waitFor("wrapped text", () -> AppHolder.app._Gui.textLines != null);
		assertTrue(AppHolder.app._Gui.textLines[0] > 1);
		assertEquals("a lone line break wraps to no lines", 0, TextLayout.wrapText(Font.getDefaultFont(), "\n", 100)[0]);
		// On a text page DOWN scrolls rather than moving the selection, so FIRE still runs the
		// back item.
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.FIRE);
		assertEquals("Помощь", title());
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.DOWN);
		Phone.action(Canvas.FIRE);
		assertEquals("Bubbles", title());
	}

	@Test
	public void t3ShotBallLands() throws Exception {
		// Command 1 starts a game directly, without going through the menu keys.
		cmd.runCommand(1);
		GameScreen game = AppHolder.app._GameScreen;
		assertTrue(Phone.current() == game);
		BoardGame board = game.board;
		assertEquals(1, board.level);
		int cells = board.filledCells;
		Phone.key(Canvas.KEY_NUM4);
		// KEY_NUM4 raises the aim by 5 from 90, and each RIGHT lowers it by 5, giving 85.
		assertEquals(95, board.aimAngle);
		Phone.action(Canvas.RIGHT);
		Phone.action(Canvas.RIGHT);
		assertEquals(85, board.aimAngle);
		Phone.key(Canvas.KEY_NUM5);
		assertTrue(game.flying);
		Phone.waitFor("the ball to land", () -> !game.flying);
		assertTrue(board.isReady());
		// A landed ball either adds one filled cell or takes part in a cleared group.
		assertTrue("the ball was placed or cleared a group", board.filledCells == cells + 1 || board.clears > 0);
	}

	@Test
	public void t4ExitFromGameMenuEndsMidlet() throws Exception {
		Phone.key(Canvas.KEY_STAR);
		assertEquals("Меню", title());
		for (int i = 0; i < 3; i++) {
			Phone.action(Canvas.DOWN);
		}
		// The fourth item, three DOWNs down, ends the MIDlet. The press is sent straight to the
		// display, and the test then polls until the MIDlet context is gone.
		Phone.midlet().getDisplayAccess().keyPressed(Phone.current().getKeyCode(Canvas.FIRE));
		Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext(AppHolder.app) == null);
	}

	private static String title() {
		// null until the first menu screen exists.
		return AppHolder.app._Gui == null ? null : AppHolder.app._Gui.currentTitle;
	}
}
