/*
 * Opens the register screen by playing the third, register-only level, checks that a wrong key and
 * an empty key are each refused with the same message and a cleared field, that nothing is
 * registered or saved, and that Later returns to the trial notice and the list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 8: the register screen refuses a wrong or empty key; Later goes back to the levels. */
public class RegisterTest extends PhoneTest {
	@Test
	public void wrongKeysAreRefusedAndLaterReturnsToTheLevels() throws Exception {
		key(FIRE);
		TrialLevelMenu levels = (TrialLevelMenu) canvas.screen;
		levels.commandAction(levels.continueCommand, levels.trialForm);
		levels.levelList.setSelectedIndex(2, true);
		levels.commandAction(levels.playCommand, levels.levelList);
		RegisterScreen register = (RegisterScreen) canvas.screen;
		shown(register.registerForm);
		assertEquals(0, midlet.returnMode);
		assertEquals(2, midlet.trialLevel);

		for (String wrong : new String[] {"11111", ""}) {
			register.keyField.setString(wrong);
			register.commandAction(register.registerCommand, register.registerForm);
			assertEquals("\nSorry, your registration key is not correct.", register.statusText.getText());
			assertEquals("", register.keyField.getString());
		}
		assertEquals(0, midlet.registered);
		// listRecordStores returns null when the MIDlet owns no record store, so the refused keys
		// wrote nothing.
		assertNull("nothing saved", RecordStore.listRecordStores());

		register.commandAction(register.laterCommand, register.registerForm);
		levels = (TrialLevelMenu) canvas.screen;
		shown(levels.trialForm);
		levels.commandAction(levels.continueCommand, levels.trialForm);
		shown(levels.levelList);
	}
}
