package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.tt.j2me.main.TTAppMIDlet;

/** Runs the MIDlet in MicroEmulator's headless phone and reads what the canvas shows. */
final class Host {

	static TTAppMIDlet midlet;
	static GameMenuCanvas canvas;

	private Host() {
	}

	/** Starts the phone with the MIDlet and waits for its canvas (a new one on each start). */
	static GameMenuCanvas start() throws Exception {
		// Cleared so the wait below returns the canvas of this start, not one left from an earlier
		// start.
		canvas = null;
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "320", "240",
				"com.tt.j2me.main.TTAppMIDlet" });
		// Waits up to 200 x 50 ms = 10 s and returns null if no canvas came.
		for (int i = 0; i < 200 && canvas == null; i++) {
			Thread.sleep(50);
			if (MIDletBridge.getCurrentMIDlet() instanceof TTAppMIDlet) {
				midlet = (TTAppMIDlet) MIDletBridge.getCurrentMIDlet();
				if (Display.getDisplay(midlet).getCurrent() instanceof GameMenuCanvas)
					canvas = (GameMenuCanvas) Display.getDisplay(midlet).getCurrent();
			}
		}
		return canvas;
	}

	/** Starts the phone and waits past the splash and the logo for the main menu. */
	static GameMenuCanvas startToMenu() throws Exception {
		start();
		waitFor(canvas, "state", 2);
		return canvas;
	}

	static Object get(Object owner, String name) throws Exception {
		// getDeclaredField looks only in the object's own class, not its superclasses.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner, value);
	}

	static int num(Object owner, String name) throws Exception {
		return ((Number) get(owner, name)).intValue();
	}

	/** Waits up to 8 s for a numeric field to reach a value; returns what it holds then. */
	static int waitFor(Object owner, String name, int value) throws Exception {
		// Does not fail on timeout; the caller checks the value returned.
		for (int i = 0; i < 160 && num(owner, name) != value; i++)
			Thread.sleep(50);
		return num(owner, name);
	}

	/** Paints the canvas into a 320x240 image and returns its pixels, row by row. */
	static int[] screen() {
		Image image = Image.createImage(320, 240);
		Graphics g = image.getGraphics();
		// Each call repaints the whole canvas, so pixel() costs a full paint.
		canvas.paint(g);
		int[] rgb = new int[320 * 240];
		image.getRGB(rgb, 0, 320, 0, 0, 320, 240);
		// Drops alpha so colours compare as 0xRRGGBB.
		for (int i = 0; i < rgb.length; i++)
			rgb[i] &= 0xFFFFFF;
		return rgb;
	}

	/** The colour the canvas paints at (x, y). */
	static int pixel(int x, int y) {
		return screen()[y * 320 + x];
	}

	/** A tap: press, a moment, release. */
	static void tap(int x, int y) throws Exception {
		canvas.pointerPressed(x, y);
		Thread.sleep(20);
		canvas.pointerReleased(x, y);
	}
}
