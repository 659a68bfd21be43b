/*
 * Drives the main menu to the exit and more-games dialogs and checks that tapping Yes ends the
 * MIDlet, leaving the launcher as the current MIDlet. A static listener collects every message
 * text the emulator shows, so the more-games test can look for the store address among them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** The Yes of the more games and exit dialogs ends the MIDlet. */
public class ExitTest {

	/**
	 * Filled by the listener whenever the emulator reports a message and never cleared, so texts
	 * from earlier tests stay in it.
	 */
	static final Vector messages = new Vector();

	static {
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				messages.addElement(text);
			}
		});
	}

	GameMenuCanvas canvas;

	@Before
	public void startPhone() throws Exception {
		canvas = Host.startToMenu();
	}

	@Test
	public void exitYesEndsTheMidlet() throws Exception {
		Host.tap(160, 220);
		assertEquals(6, Host.num(canvas, "state"));
		Host.tap(118, 165); // the right edge of the drawn Yes
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}

	@Test
	public void moreGamesYesOpensTheStoreAndEndsTheMidlet() throws Exception {
		Host.tap(160, 140);
		assertEquals(8, Host.num(canvas, "state"));
		Host.tap(118, 165);
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
		// Waits up to 40 polls of 50 ms, about 2 s, stopping at the first message, before
		// searching everything collected.
		for (int i = 0; i < 40 && messages.isEmpty(); i++)
			Thread.sleep(50);
		assertTrue(messages.toString().indexOf("http://store.ovi.mobi") >= 0);
	}
}
