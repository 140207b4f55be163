/*
 * Plays an Easy game through the board's cursor, digit keys and number pad, checking which
 * placements the rules allow, how refused digits flash their conflicts, that givens cannot change,
 * and that filling the last cell shows the congratulation where undo does nothing.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 4: the board, its cursor, the digit keys, the number pad and the solved board. */
public class PlayTest extends PhoneTest {
	@Test
	public void digitKeysPlaceOnlyWhereNoRuleBreaksElseTheConflictsFlash() throws Exception {
		SudokuBoard b = play();
		assertValidGame(b);
		int cell = firstFree(b);
		moveTo(cell);
		// For each digit the expected conflicts are the first cell holding it in the cursor's row,
		// then column, then box, the order hintCells must follow; one per unit at most, so three
		// slots suffice.
		for (int n = 1; n <= 9; n++) {
			int[] expected = new int[3];
			int conflicts = 0;
			for (int i = cell / 9 * 9; i < cell / 9 * 9 + 9; i++) {
				if (b.board[i] == n) {
					expected[conflicts++] = i;
					break;
				}
			}
			for (int i = cell % 9; i < 81; i += 9) {
				if (b.board[i] == n) {
					expected[conflicts++] = i;
					break;
				}
			}
			for (int i = 0; i < 81; i++) {
				if (b.board[i] == n && i / 27 == cell / 27 && i % 9 / 3 == cell % 9 / 3) {
					expected[conflicts++] = i;
					break;
				}
			}
			key('0' + n);
			if (conflicts == 0) {
				assertEquals(n, b.board[cell]);
				key('0');
				assertEquals(0, b.board[cell]);
			} else {
				assertEquals("refused " + n, 0, b.board[cell]);
				assertEquals(conflicts, b.hintCount);
				for (int i = 0; i < conflicts; i++) {
					assertEquals(expected[i], b.hintCells[i]);
				}
				assertTrue(b.hintTimer > 0);
			}
		}
		int given = 80;
		while (b.givens[given] == 0) {
			given--;
		}
		moveTo(given);
		int value = b.board[given];
		// '0' tries to clear the given, then value % 9 + 1 is always another digit, for example 9
		// becomes 1 and 4 becomes 5; neither may change it.
		key('0', '0' + value % 9 + 1);
		assertEquals("a given stays", value, b.board[given]);
	}

	@Test
	public void arrowsMoveTheCursorRound() throws Exception {
		SudokuBoard b = play();
		// The cursor starts at cell 0 and wraps within its column and row: UP gives 72, LEFT from
		// 72 gives 80, RIGHT from 80 gives 72 again; then DOWN twice reaches 9, RIGHT 10 and UP 1.
		key(UP);
		assertEquals(72, b.cursor);
		key(LEFT);
		assertEquals(80, b.cursor);
		key(RIGHT);
		assertEquals(72, b.cursor);
		key(DOWN, DOWN, RIGHT, UP);
		assertEquals(1, b.cursor);
	}

	@Test
	public void theNumberPadPlacesClearsAndRefusesByKeyAndByTap() throws Exception {
		SudokuBoard b = playSolved();
		int cell = firstFree(b);
		int given = 0;
		// Finds a given that is a peer of the free cell, so its digit is one the pad must refuse
		// there.
		while (b.givens[given] == 0 || !peers(cell, given)) {
			given++;
		}
		moveTo(given);
		key(FIRE);
		assertEquals("no pad on a given", SudokuBoard.SCREEN_BOARD, b.screen);

		int n = solved[cell];
		tapCell(cell);
		assertEquals(SudokuBoard.SCREEN_NUMPAD, b.screen);
		assertEquals(cell, b.cursor);
		padKeys(n);
		assertEquals(SudokuBoard.SCREEN_BOARD, b.screen);
		assertEquals(n, b.board[cell]);
		key(FIRE);
		padKeys(n);
		assertEquals("the same digit clears", 0, b.board[cell]);
		key(FIRE);
		tapPad(n);
		assertEquals(n, b.board[cell]);
		key(FIRE);
		tapPad(n);
		assertEquals(0, b.board[cell]);

		key(FIRE);
		padKeys(b.board[given]);
		assertEquals(SudokuBoard.SCREEN_BOARD, b.screen);
		assertEquals(0, b.board[cell]);
		assertTrue(b.hintCount > 0);
		key(FIRE);
		tapPad(b.board[given]);
		assertEquals(0, b.board[cell]);
		assertEquals(SudokuBoard.SCREEN_BOARD, b.screen);
	}

	/** Moves the pad's selection from 1 to n with the arrows, then fire. */
	void padKeys(int n) throws Exception {
		// The pad's selection starts on 1 in a three-by-three grid; for n = 8, (8 - 1) % 3 = 1
		// RIGHT and (8 - 1) / 3 = 2 DOWNs reach index 7.
		for (int i = 0; i < (n - 1) % 3; i++) {
			key(RIGHT);
		}
		for (int i = 0; i < (n - 1) / 3; i++) {
			key(DOWN);
		}
		assertEquals(n - 1, board().numpadCursor);
		key(FIRE);
	}

	@Test
	public void fillingTheLastCellShowsTheCongratulationWhereUndoStops() throws Exception {
		SudokuBoard b = playSolved();
		int last = 80;
		while (b.board[last] != 0) {
			last--;
		}
		for (int i = 0; i < last; i++) {
			if (b.board[i] == 0) {
				tapCell(i);
				tapPad(solved[i]);
			}
		}
		moveTo(last);
		assertEquals(SudokuBoard.SCREEN_BOARD, b.screen);
		key('0' + solved[last]);
		assertArrayEquals(solved, b.board);
		assertEquals(SudokuBoard.SCREEN_COMPLETE, b.screen);
		int moves = b.historyPos;

		// Undo at focus 1 on the completed board leaves historyPos unchanged, and closing the
		// panel returns to the congratulation, not the board.
		key(SOFT, RIGHT, FIRE);
		assertEquals(SudokuBoard.SCREEN_PAUSED, b.screen);
		assertEquals(moves, b.historyPos);
		key(SOFT);
		assertEquals(SudokuBoard.SCREEN_COMPLETE, b.screen);
		tapButton(1);
		assertEquals(moves, b.historyPos);
		assertArrayEquals(solved, b.board);
	}
}
