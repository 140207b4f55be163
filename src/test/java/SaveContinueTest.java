/*
 * Saves a game with one placed move from the pause panel, reads the record back field by field,
 * exits to the launcher, starts the MIDlet again and checks that Continue, now first of four menu
 * buttons, restores the same givens and board.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletEntry;
import org.microemu.app.launcher.Launcher;

/** Job 6: Save writes the record store; the next start shows Continue, which brings the board back. */
public class SaveContinueTest extends PhoneTest {
	@Test
	public void saveThenContinueAfterTheNextStart() throws Exception {
		SudokuBoard b = playSolved();
		int cell = firstFree(b);
		place(b, cell);
		// From focus 0, three LEFTs wrap to button 4, which saves.
		key(SOFT, LEFT, LEFT, LEFT, FIRE);
		int[] givens = b.givens.clone();
		int[] board = b.board.clone();

		RecordStore rs = RecordStore.openRecordStore("mgcsqr_trial", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
		rs.closeRecordStore();
		assertEquals("registered", 0, in.readInt());
		assertEquals("level", 0, in.readInt());
		assertEquals(digits(givens), in.readUTF());
		assertEquals(digits(board), in.readUTF());

		// the phone's launcher lists the suite; Exit, then start it again from there
		Launcher.addMIDletEntry(new MIDletEntry("Sudoku", SudokuMIDlet.class));
		// Two RIGHTs move focus from 4 to the main-menu button at 6; in the menu, UP wraps to the
		// last button, Exit.
		key(RIGHT, RIGHT, FIRE, UP, FIRE);
		Launcher launcher = (Launcher) MIDletBridge.getCurrentMIDlet();
		await("launcher list", () -> Display.getDisplay(launcher).getCurrent() != null);
		launcher.commandAction(List.SELECT_COMMAND, Display.getDisplay(launcher).getCurrent());
		SudokuMIDlet first = midlet;
		midlet = (SudokuMIDlet) MIDletBridge.getCurrentMIDlet();
		assertNotSame(first, midlet);
		splash().keyPressed(FIRE);
		awaitMenu();
		MainMenu menu = (MainMenu) canvas.screen;
		assertEquals(4, menu.buttonCount);
		assertEquals("Continue comes first", 4, menu.buttons[0].action);
		key(FIRE);
		assertArrayEquals(givens, board().givens);
		assertArrayEquals(board, board().board);
	}

	/**
	 * Writes each of the 81 cells as one character, as the saved UTF strings hold them, so a board
	 * starting 5, 0, 3 gives "503...".
	 */
	static String digits(int[] cells) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < 81; i++) {
			s.append(cells[i]);
		}
		return s.toString();
	}
}
