import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the splash, then the game canvas with the main menu; pause and resume. */
public class StartTest extends PhoneTest {
	@Override
	public void start() {
		// each test boots the MIDlet itself
	}

	@Test
	public void splashThenMainMenuAndAKeySkipsToTheSplashEnd() throws Exception {
		boot();
		SplashCanvas splash = splash();
		long pressed = System.currentTimeMillis();
		splash.keyPressed(FIRE);
		awaitMenu();
		// all 11 frames take 10 x 125 ms + 1.5 s; the key leaves the last frame's second
		assertTrue(System.currentTimeMillis() - pressed < 2000);
		key(DOWN);
		assertEquals("the loop reads the keys", 1, ((MainMenu) canvas.screen).selected);
	}

	@Test
	public void pauseStopsTheLoopAndResumeRestartsIt() throws Exception {
		super.start();
		MainMenu menu = (MainMenu) canvas.screen;
		Thread loop = loop();
		midlet.pauseApp();
		// Waits up to 1 s for the loop to end.
		loop.join(1000);
		assertFalse(loop.isAlive());
		// A key pressed while paused must stay unread for 300 ms, then be taken once startApp
		// restarts the loop.
		canvas.keyPressed(DOWN);
		Thread.sleep(300);
		assertEquals(0, menu.selected);
		midlet.startApp();
		await("the key taken after resume", () -> menu.selected == 1);
		assertTrue(loop().isAlive());
	}
}
