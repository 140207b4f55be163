/*
 * Drives the pause panel of a game in progress, choosing its seven buttons by focus keys and by
 * taps, and checks undo, redo, replay, new game, leaving to the main menu and the hints map. Each
 * test starts a game whose solution playSolved keeps in solved, so place can key correct digits
 * that the board accepts and its history records.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

/** Job 5: the control panel's buttons by key and by tap, undo and redo, the hints map. */
public class ControlPanelTest extends PhoneTest {
	/**
	 * Checks that every empty cell's candidates row holds 1 for a digit no peer already holds and
	 * 0 otherwise; the board[i] == 0 test in the inner loop's condition skips filled cells.
	 */
	static void assertHintsMap(SudokuBoard b) {
		for (int i = 0; i < 81; i++) {
			for (int n = 1; b.board[i] == 0 && n <= 9; n++) {
				assertEquals("cell " + i + " digit " + n, allows(b.board, i, n) ? 1 : 0, b.candidates[i][n - 1]);
			}
		}
	}

	@Test
	public void aSoftKeyOpensThePanelWhereKeysChooseTheButtons() throws Exception {
		// with this seed the first eight games go through all eight mirror images
		SudokuBoard.random = new Random(235);
		SudokuBoard b = playSolved();
		int cell = firstFree(b);
		place(b, cell);
		key(SOFT);
		assertEquals(SudokuBoard.SCREEN_PAUSED, b.screen);
		assertEquals(0, b.buttonFocus);
		key(LEFT);
		// Focus wraps: LEFT from button 0 lands on 6, the last, so two RIGHTs from there reach
		// undo at 1.
		assertEquals(6, b.buttonFocus);
		key(RIGHT, RIGHT, FIRE);
		assertEquals("undo", 0, b.board[cell]);
		key(RIGHT, FIRE);
		assertEquals("redo", solved[cell], b.board[cell]);
		key(RIGHT, RIGHT, RIGHT, FIRE);
		assertTrue("hints map", b.showNotes);
		key(LEFT, LEFT, FIRE);
		assertArrayEquals("replay", b.givens, b.board);
		assertEquals(0, b.history.size());
		key(SOFT);
		assertEquals(SudokuBoard.SCREEN_BOARD, b.screen);
		// SOFT then FIRE picks button 0, new game; each pass asserts the new puzzle differs from
		// the one before and is valid.
		for (int game = 0; game < 7; game++) {
			int[] before = b.givens.clone();
			key(SOFT, FIRE);
			assertEquals(SudokuBoard.SCREEN_BOARD, b.screen);
			assertFalse("new game", Arrays.equals(before, b.givens));
			assertValidGame(b);
		}
		key(SOFT, LEFT, FIRE);
		assertTrue(canvas.screen instanceof MainMenu);
	}

	@Test
	public void undoAndRedoStopAtTheEndsAndTheHintsMapFollows() throws Exception {
		SudokuBoard b = playSolved();
		int first = firstFree(b);
		int second = nextFree(b, first + 1);
		place(b, first);
		assertHintsMap(b);
		place(b, second);
		key(SOFT, RIGHT);
		// Two moves were made, so the third undo finds historyPos already at 0 and changes
		// nothing; the redos below likewise stop at 2.
		for (int undo = 0; undo < 3; undo++) {
			key(FIRE);
		}
		assertEquals(0, b.historyPos);
		assertEquals(0, b.board[first]);
		assertHintsMap(b);
		key(RIGHT);
		for (int redo = 0; redo < 3; redo++) {
			key(FIRE);
		}
		assertEquals(2, b.historyPos);
		assertEquals(solved[second], b.board[second]);
		assertHintsMap(b);

		// Undo once from focus 1 and close the panel, so the move made next must drop the undone
		// second move from history.
		key(LEFT, FIRE, SOFT);
		int third = nextFree(b, second + 1);
		place(b, third);
		assertEquals("a new move drops the redo", 2, b.history.size());
		assertEquals(0, b.board[second]);
	}

	@Test
	public void tapsChooseTheButtonsFromTheBoardAndTheNumberPad() throws Exception {
		SudokuBoard b = playSolved();
		int cell = firstFree(b);
		place(b, cell);
		tapButton(1);
		assertEquals(0, b.board[cell]);
		tapButton(2);
		assertEquals(solved[cell], b.board[cell]);
		tapButton(5);
		assertTrue(b.showNotes);
		tapButton(3);
		assertArrayEquals(b.givens, b.board);
		int[] before = b.givens.clone();
		tapButton(0);
		assertFalse(Arrays.equals(before, b.givens));

		moveTo(firstFree(b));
		key(FIRE);
		assertEquals(SudokuBoard.SCREEN_NUMPAD, b.screen);
		tapButton(5);
		assertEquals(SudokuBoard.SCREEN_BOARD, b.screen);
		assertFalse(b.showNotes);
		tapButton(6);
		assertTrue(canvas.screen instanceof MainMenu);
	}
}
