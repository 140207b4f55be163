/*
 * Walks from Start through the trial notice to the level list, checking that Menu returns to the
 * main menu, that playing the register-only level opens the register screen, and that Later leads
 * back to the notice and the list, where selecting Easy starts a valid game at level 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** Job 3: the trial notice, the level list, Menu, a refused level and Easy. */
public class LevelListTest extends PhoneTest {
	@Test
	public void noticeThenListWhereOnlyEasyPlays() throws Exception {
		key(FIRE);
		TrialLevelMenu levels = (TrialLevelMenu) canvas.screen;
		shown(levels.trialForm);
		levels.commandAction(levels.continueCommand, levels.trialForm);
		shown(levels.levelList);
		assertEquals("Select a level (Trial)", levels.levelList.getTitle());
		assertEquals("Normal(reg only)", levels.levelList.getString(1));
		levels.commandAction(levels.menuCommand, levels.levelList);
		shown(canvas);
		assertTrue(canvas.screen instanceof MainMenu);

		key(FIRE);
		levels = (TrialLevelMenu) canvas.screen;
		levels.commandAction(levels.continueCommand, levels.trialForm);
		levels.levelList.setSelectedIndex(1, true);
		levels.commandAction(levels.playCommand, levels.levelList);
		assertTrue("no game on a reg only level", canvas.screen instanceof RegisterScreen);

		RegisterScreen register = (RegisterScreen) canvas.screen;
		register.commandAction(register.laterCommand, register.registerForm);
		levels = (TrialLevelMenu) canvas.screen;
		levels.commandAction(levels.continueCommand, levels.trialForm);
		// List.SELECT_COMMAND, which the phone's select key sends, plays the list's selected
		// entry, which the assertions below show is Easy.
		levels.commandAction(List.SELECT_COMMAND, levels.levelList);
		shown(canvas);
		SudokuBoard board = board();
		assertEquals(SudokuBoard.SCREEN_BOARD, board.screen);
		assertEquals(0, board.level);
		assertValidGame(board);
	}
}
