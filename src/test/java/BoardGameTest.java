/*
 * Checks BoardGame directly, without a screen: the level picture series, clearing colour groups
 * and scoring, dropping cut-off balls with the level bonus, and the aim limits. Each test places
 * balls through the shoot helper, which imitates a landed shot. The emulated phone is started once
 * for the class so that the pictures can be loaded.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The board rules the game rests on. The phone runs so that pictures can be loaded.
 */
public class BoardGameTest {
	@BeforeClass
	public static void startPhone() {
		Phone.start();
	}

	// Four rows leave no room for the level's pattern, so the board starts empty.
	private static BoardGame emptyBoard() {
		BoardGame board = new BoardGame();
		board.setupBoard(4, 10);
		return board;
	}

	/**
	 * Imitates a landed shot: the turn must start, the colour is set, and the cell must accept the
	 * ball.
	 */
	private static void shoot(BoardGame board, int value, int row, int col) {
		assertTrue(board.startTurn());
		board.currentValue = value;
		assertTrue(board.placeAt(row, col));
	}

	@Test
	public void levelPicturesFollowTheSeriesAndStartOverInANewGame() {
		// b1.png is 176 wide, the test's b2.png 8.
		BoardGame board = new BoardGame();
		board.setupBoard(14, 10);
		assertEquals(176, board.getImage().getWidth());
		board.setupBoard(14, 10);
		// After release, getImage loads the current picture again, so it is still the second one.
		board.release();
		assertEquals(8, board.getImage().getWidth());
		board.setupBoard(14, 10);
		assertEquals(176, board.getImage().getWidth());
		// reset makes the series start over at the first picture.
		board.reset();
		board.setupBoard(14, 10);
		assertEquals(176, board.getImage().getWidth());
	}

	@Test
	public void threeOfAColourClearAndScoreButAPairDoesNot() {
		BoardGame board = emptyBoard();
		shoot(board, 2, 0, 2);
		shoot(board, 1, 0, 0);
		shoot(board, 1, 1, 0);
		// Two touching balls of colour 1 are not enough to clear.
		assertFalse(board.tryClear());
		assertEquals(1, board.getCell(0, 0));
		assertEquals(1, board.getCell(1, 0));
		// (0, 1) touches (0, 0) beside it and (1, 0) below, which sits half a ball to the right.
		shoot(board, 1, 0, 1);
		assertTrue(board.tryClear());
		board.clearMarked();
		// Clearing three balls gives 30 points, 10 each in this case.
		assertEquals(30, board.score);
		assertEquals(0, board.getCell(0, 0) + board.getCell(0, 1) + board.getCell(1, 0));
		assertEquals(2, board.getCell(0, 2));
		assertFalse(board.floodFromTop());
		assertFalse(board.checkLevelComplete());
	}

	@Test
	public void ballsCutFromTheTopFallAndAClearedBoardGivesTheBonus() {
		// Balls (0,0) and (0,1) hold up the colour-2 ball at (1,0). Clearing the top row with
		// (0,2) cuts (1,0) loose.
		BoardGame board = emptyBoard();
		shoot(board, 1, 0, 0);
		shoot(board, 1, 0, 1);
		shoot(board, 2, 1, 0);
		shoot(board, 1, 0, 2);
		assertTrue(board.tryClear());
		board.clearMarked();
		assertEquals(30, board.score);
		assertTrue(board.floodFromTop());
		board.clearMarked();
		assertEquals(0, board.getCell(1, 0));
		// The dropped ball raises the score from 30 to 80.
		assertEquals(80, board.score);
		assertTrue(board.checkLevelComplete());
		assertEquals(80 + board.levelBonus, board.score);
	}

	@Test
	public void aimStaysWithinLimitsAndHoldsWhileTheBallFlies() {
		BoardGame board = emptyBoard();
		assertEquals(90, board.aimAngle);
		// The aim is clamped to 10 through 170, and adjustAimAngle does nothing while a turn is
		// under way.
		board.adjustAimAngle(-200);
		assertEquals(10, board.aimAngle);
		board.adjustAimAngle(500);
		assertEquals(170, board.aimAngle);
		assertTrue(board.startTurn());
		board.adjustAimAngle(-20);
		assertEquals(170, board.aimAngle);
		assertFalse(board.startTurn());
	}
}
