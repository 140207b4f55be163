/*
 * Checks the main menu without a saved game: arrow and digit keys move a wrapping selection over
 * its three buttons, fire and taps open the level menu or help, Exit leaves the MIDlet, and input
 * pressed and released between two frames is not lost.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 2: the main menu's selection and its buttons, by key and by tap. */
public class MainMenuTest extends PhoneTest {
	@Test
	public void keysMoveTheSelectionRoundWithoutContinue() throws Exception {
		MainMenu menu = (MainMenu) canvas.screen;
		assertEquals("no saved game: Start, How to play, Exit", 3, menu.buttonCount);
		assertEquals(1, menu.buttons[0].action);
		// UP from the first button wraps to the last; '2' and '8' move like UP and DOWN.
		key(UP);
		assertEquals(2, menu.selected);
		key('2');
		assertEquals(1, menu.selected);
		key(DOWN);
		assertEquals(2, menu.selected);
		key('8');
		assertEquals(0, menu.selected);
	}

	@Test
	public void fireAndTapsChooseTheButtons() throws Exception {
		key(DOWN, FIRE);
		assertTrue(canvas.screen instanceof HelpScreen);
		key(FIRE);
		MainMenu menu = (MainMenu) canvas.screen;
		tap(menu.buttons[0].x + 5, menu.buttons[0].y + 5);
		assertTrue(canvas.screen instanceof TrialLevelMenu);
		TrialLevelMenu levels = (TrialLevelMenu) canvas.screen;
		levels.commandAction(levels.menuCommand, levels.levelList);
		menu = (MainMenu) canvas.screen;
		tap(menu.buttons[1].x + 5, menu.buttons[1].y + 5);
		assertTrue(canvas.screen instanceof HelpScreen);
		// FIRE leaves help, then UP wraps the selection to Exit.
		key(FIRE, UP, FIRE);
		assertNotSame("Exit hands the phone back to the launcher", midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void aKeyOrTapReleasedBeforeTheNextFrameIsStillTaken() throws Exception {
		MainMenu menu = (MainMenu) canvas.screen;
		// Unlike key() and tap(), which wait for the loop to take the press before releasing,
		// these release at once, so the loop must still see the press.
		betweenFrames();
		canvas.keyPressed(DOWN);
		canvas.keyReleased(DOWN);
		await("quick key", () -> menu.selected == 1);
		betweenFrames();
		canvas.pointerPressed(menu.buttons[0].x + 5, menu.buttons[0].y + 5);
		canvas.pointerReleased(menu.buttons[0].x + 5, menu.buttons[0].y + 5);
		await("quick tap", () -> canvas.screen instanceof TrialLevelMenu);
	}
}
