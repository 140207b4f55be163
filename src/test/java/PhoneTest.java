import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real SudokuMIDlet in MicroEmulator's headless host (in-memory record store)
 * and drives it as the phone does: key codes, taps and commands, each key or tap taken
 * by one frame of the game loop.
 */
public abstract class PhoneTest {
	/**
	 * Key codes the canvas receives for the arrows, fire and the soft key; digit keys are sent as
	 * their characters '0' to '9'.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT = -6;
	SudokuMIDlet midlet;
	SudokuCanvas canvas;

	/** Boots the MIDlet, skips the splash with a key and waits for the main menu. */
	@Before
	public void start() throws Exception {
		boot();
		splash().keyPressed(FIRE);
		awaitMenu();
	}

	@After
	public void exit() {
		// Only exits a MIDlet still current; tests that exit or relaunch have already handed the
		// phone over.
		if (MIDletBridge.getCurrentMIDlet() == midlet) {
			midlet.exitApp();
		}
	}

	void boot() {
		// 240 x 320 screen; every tap coordinate in these tests assumes that size.
		Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "SudokuMIDlet"});
		midlet = (SudokuMIDlet) MIDletBridge.getCurrentMIDlet();
	}

	void awaitMenu() throws Exception {
		await("main menu", () -> current() instanceof SudokuCanvas && ((SudokuCanvas) current()).screen instanceof MainMenu);
		canvas = (SudokuCanvas) current();
		// The loop thread appears after the menu; betweenFrames needs it.
		await("game loop", () -> loop() != null);
	}

	/** The splash, once the display shows it (setCurrent is asynchronous). */
	SplashCanvas splash() throws Exception {
		await("splash", () -> current() instanceof SplashCanvas);
		return (SplashCanvas) current();
	}

	Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	void shown(Displayable screen) throws Exception {
		await("screen shown", () -> current() == screen);
	}

	static void await(String what, BooleanSupplier done) throws InterruptedException {
		// Each wait fails after 5 s with an assertion naming what it waited for.
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	static Object field(Object owner, String name) {
		try {
			// getDeclaredField sees only the runtime class itself, not its superclasses, so the
			// field must be declared there.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	Thread loop() {
		return (Thread) field(canvas, "thread");
	}

	/** Waits until the game loop sleeps between two frames, so that the next input is read whole. */
	void betweenFrames() throws Exception {
		Thread loop = loop();
		// TIMED_WAITING is the loop asleep between frames.
		await("a frame", () -> loop.getState() == Thread.State.TIMED_WAITING);
	}

	void key(int... codes) throws Exception {
		for (int code : codes) {
			betweenFrames();
			canvas.keyPressed(code);
			// The loop sets keyCode to 9999999 once it has read the key; the key is released only
			// after that.
			await("key " + code, () -> canvas.keyCode == 9999999);
			canvas.keyReleased(code);
		}
	}

	void tap(int x, int y) throws Exception {
		betweenFrames();
		canvas.pointerPressed(x, y);
		// The loop sets pointerX to -1 once it has read the tap.
		await("tap", () -> canvas.pointerX == -1);
		canvas.pointerReleased(x, y);
	}

	/** Start, Continue past the trial notice, Play on Easy. */
	SudokuBoard play() throws Exception {
		key(FIRE);
		TrialLevelMenu levels = (TrialLevelMenu) canvas.screen;
		levels.commandAction(levels.continueCommand, levels.trialForm);
		levels.commandAction(levels.playCommand, levels.levelList);
		shown(canvas);
		return board();
	}

	/** The solution of the game that play() started. */
	int[] solved;

	SudokuBoard playSolved() throws Exception {
		SudokuBoard b = play();
		solved = b.givens.clone();
		assertTrue(solve(solved));
		return b;
	}

	/** Moves to cell and keys in its digit of the solution. */
	void place(SudokuBoard b, int cell) throws Exception {
		moveTo(cell);
		// '0' + digit is that digit key's character code, e.g. 5 gives '5', 53.
		key('0' + solved[cell]);
		assertEquals(solved[cell], b.board[cell]);
	}

	SudokuBoard board() {
		return (SudokuBoard) canvas.screen;
	}

	/** Moves the cursor with the arrow keys. */
	void moveTo(int cell) throws Exception {
		// Goes down to the row first, then right along it; RIGHT wraps within the row, so the loop
		// always reaches cell.
		while (board().cursor / 9 != cell / 9) {
			key(DOWN);
		}
		while (board().cursor != cell) {
			key(RIGHT);
		}
	}

	void tapCell(int cell) throws Exception {
		// Cells are 24 px; cell 10 (row 1, column 1) is tapped at (47, 88).
		tap(23 + cell % 9 * 24, 64 + cell / 9 * 24);
	}

	void tapButton(int button) throws Exception {
		SudokuBoard.ButtonRect b = board().buttons[button];
		tap(b.x + b.width / 2, b.y + b.height / 2);
	}

	/** Taps digit n on the number pad opened at the cursor. */
	void tapPad(int n) throws Exception {
		// Pad keys are 15 px, three to a row. x is capped at 195 so the pad ends at 240, the
		// screen edge. +7 hits a key's centre; digit 5 sits at column 1, row 1.
		int x = Math.min(board().cursor % 9 * 24 + 23, 195);
		tap(x + (n - 1) % 3 * 15 + 7, board().cursor / 9 * 24 + 64 + (n - 1) / 3 * 15 + 7);
	}

	static boolean peers(int a, int b) {
		// Same row, same column or same box: a / 27 is the band of three rows and a % 9 / 3 the
		// stack of three columns; cells 0 and 20 share band 0 and stack 0.
		return a != b && (a / 9 == b / 9 || a % 9 == b % 9 || (a / 27 == b / 27 && a % 9 / 3 == b % 9 / 3));
	}

	static boolean allows(int[] grid, int cell, int n) {
		for (int j = 0; j < 81; j++) {
			if (grid[j] == n && peers(cell, j)) {
				return false;
			}
		}
		return true;
	}

	/** Fills grid by backtracking; false when it has no solution. */
	static boolean solve(int[] grid) {
		for (int i = 0; i < 81; i++) {
			if (grid[i] == 0) {
				for (int n = 1; n <= 9; n++) {
					if (allows(grid, i, n)) {
						grid[i] = n;
						if (solve(grid)) {
							return true;
						}
					}
				}
				// Clears the cell before returning false, so the caller's grid comes back as it
				// was.
				grid[i] = 0;
				return false;
			}
		}
		return true;
	}

	/** The givens are on the board, break no rule, have one solution and come from PuzzleData. */
	static void assertValidGame(SudokuBoard b) {
		assertArrayEquals(b.givens, b.board);
		int givenCount = 0;
		for (int i = 0; i < 81; i++) {
			if (b.givens[i] > 0) {
				givenCount++;
				assertTrue("given " + i + " breaks no rule", allows(b.givens, i, b.givens[i]));
			}
		}
		assertTrue(solve(b.givens.clone()));
		boolean known = false;
		for (String puzzle : PuzzleData.puzzles[0]) {
			// Matches on the count of nonzero digits among level 0's puzzles.
			known |= puzzle.replace("0", "").length() == givenCount;
		}
		assertTrue(known);
	}

	static int firstFree(SudokuBoard b) {
		return nextFree(b, 0);
	}

	static int nextFree(SudokuBoard b, int from) {
		// A free cell must exist at or after from, else the index runs past 80.
		while (b.board[from] != 0) {
			from++;
		}
		return from;
	}
}
