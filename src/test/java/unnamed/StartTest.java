package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.tt.j2me.main.VservManager;

/** The start: the ad stand-in hands on to the MIDlet; splash, logo (skipped by a tap), main menu. */
public class StartTest {

	@Test
	public void startShowsSplashThenLogoSkippedByATapThenMenu() throws Exception {
		GameMenuCanvas canvas = Host.start();
		long shown = System.currentTimeMillis();
		// Set by VservManager.showAtStart before the MIDlet's app starts.
		assertTrue(VservManager.startMainApp);
		assertTrue(Host.midlet.getVibrationStatus());
		assertEquals(0, Host.num(canvas, "state"));
		assertEquals(0xffc800, Host.pixel(160, 120));
		// Polled every 2 ms, so the splash time is measured to within a few ms.
		while (Host.num(canvas, "state") == 0)
			Thread.sleep(2);
		long splash = System.currentTimeMillis() - shown;
		assertTrue("splash for " + splash + " ms", splash >= 2500);

		// hold the logo (its 500 frames would run out in about half a second), then tap
		Host.set(canvas, "paused", Boolean.TRUE);
		assertEquals(1, Host.num(canvas, "state"));
		assertEquals(0x005ac8, Host.pixel(160, 120));
		assertTrue(Host.num(canvas, "frameCounter") < GameConstants.logoFrames);
		// A tap jumps frameCounter to logoFrames, which ends the logo.
		Host.tap(160, 120);
		assertEquals(GameConstants.logoFrames, Host.num(canvas, "frameCounter"));
		Host.set(canvas, "paused", Boolean.FALSE);
		assertEquals(2, Host.waitFor(canvas, "state", 2));
		assertEquals(MenuTest.MENU_ITEM, Host.pixel(160, 20));
	}
}
