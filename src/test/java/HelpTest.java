import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: the help text in pages with the panel icons; keys and taps turn the pages and go back. */
public class HelpTest extends PhoneTest {
	HelpScreen help;

	/**
	 * Reads the private page index by reflection.
	 */
	int page() throws Exception {
		return (Integer) field(help.panel, "currentPage");
	}

	@Test
	public void pagesTurnByKeyAndStopAtTheEnds() throws Exception {
		key(DOWN, FIRE);
		help = (HelpScreen) canvas.screen;
		String text = help.panel.pages[0] + help.panel.pages[1] + help.panel.pages[2];
		for (int icon = 0; icon < 7; icon++) {
			// Each of the seven panel icons must start a line as "#n " somewhere in the three
			// pages.
			assertTrue("icon " + icon + " starts a line", text.contains("\n#" + icon + " "));
		}
		assertEquals("three pages", 3, field(help.panel, "pageCount"));
		// UP on the first page stays on it and DOWN on the last stays on it; '2' and '8' act as up
		// and down, and '5' goes back.
		key(UP);
		assertEquals(0, page());
		key(DOWN);
		assertEquals(1, page());
		key('8');
		assertEquals(2, page());
		key(DOWN);
		assertEquals(2, page());
		key('2');
		assertEquals(1, page());
		key('5');
		assertTrue(canvas.screen instanceof MainMenu);
	}

	@Test
	public void tapsTurnThePagesAndTheMenuButtonGoesBack() throws Exception {
		key(DOWN, FIRE);
		help = (HelpScreen) canvas.screen;
		// the up/down button stands left of the menu button, centred above the bottom edge
		tap(95, 280);
		assertEquals("upper half: back a page", 0, page());
		// The lower half of the same button goes forward a page.
		tap(95, 305);
		assertEquals(1, page());
		tap(95, 290);
		assertEquals(0, page());
		// x = 135 falls on the menu button, right of the up/down button.
		tap(135, 300);
		assertTrue(canvas.screen instanceof MainMenu);
	}
}
