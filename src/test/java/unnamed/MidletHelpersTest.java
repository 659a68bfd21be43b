/*
 * Calls the record store, text file and vibration helpers directly on the MIDlet running in the
 * headless phone, without the canvas. The record test opens, fills, edits and deletes one store
 * and must leave none behind. The vibration test swaps the emulator's device for a recording proxy
 * and restores the real one afterwards.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import com.tt.j2me.main.TTAppMIDlet;

/** The MIDlet's record store, text file and vibration helpers, on the running MIDlet. */
public class MidletHelpersTest {

	static TTAppMIDlet midlet;

	@BeforeClass
	public static void startPhone() throws Exception {
		Host.start();
		midlet = Host.midlet;
	}

	@Test
	public void recordStoreHelpers() throws Exception {
		midlet.openRecStore("scores");
		// Reports false for the newly opened, empty store and true once records are written;
		// record ids start at 1 in write order, so id 1 holds "120".
		assertFalse(midlet.recordStoreExists());
		midlet.writeRecord("120");
		midlet.writeRecord("45");
		assertTrue(midlet.recordStoreExists());
		String[] all = midlet.readRecords();
		// Sorted so the check does not depend on the order readRecords returns; as strings, "120"
		// sorts before "45".
		Arrays.sort(all);
		assertArrayEquals(new String[] { "120", "45" }, all);
		assertEquals("120", midlet.readSelectedRecords(1));

		// updateRecord takes a value longer than the old one, and after record 2 is deleted,
		// reading id 2 gives null.
		midlet.updateRecord(1, "a longer record");
		assertEquals("a longer record", midlet.readSelectedRecords(1));
		midlet.deleteRecord(2);
		assertArrayEquals(new String[] { "a longer record" }, midlet.readRecords());
		assertNull(midlet.readSelectedRecords(2));

		midlet.closeRecStore();
		// Once closed, readRecords gives an empty array while the store still exists; after
		// deleteRecStore, listRecordStores returns null, as RecordStore does when none are left.
		assertEquals(0, midlet.readRecords().length);
		assertEquals("scores", RecordStore.listRecordStores()[0]);
		midlet.deleteRecStore("scores");
		assertNull(RecordStore.listRecordStores());
	}

	@Test
	public void readTextFileSplitsOnBars() {
		String[] help = midlet.readTextFile("help");
		assertEquals("Help", help[0]);
		assertEquals("Tap the screen to jump.", help[3]);
		assertNull(midlet.readTextFile("missing"));
		// split keeps empty pieces between and after separators, giving four parts for "a||b|",
		// and returns text with no bar whole.
		assertArrayEquals(new String[] { "a", "", "b", "" }, midlet.split("a||b|", "|"));
		assertArrayEquals(new String[] { "no bar" }, midlet.split("no bar", "|"));
	}

	@Test
	public void vibratesOnlyWhileVibrationIsOn() {
		final Device device = DeviceFactory.getDevice();
		final Vector vibrations = new Vector();
		// The proxy forwards every Device call to the real device and records the argument of each
		// vibrate call.
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
				new Class[] { Device.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("vibrate"))
							vibrations.addElement(args[0]);
						return method.invoke(device, args);
					}
				}));
		try {
			assertTrue(midlet.getVibrationStatus());
			midlet.vibration();
			// Vibration starts on, and one call asks for 200. Switched off, a call adds nothing;
			// the second toggle restores the starting state for later tests.
			assertEquals(Arrays.asList(new Object[] { new Integer(200) }), vibrations);
			midlet.changeVibrationStatus();
			assertFalse(midlet.getVibrationStatus());
			midlet.vibration();
			assertEquals(1, vibrations.size());
			midlet.changeVibrationStatus();
			assertTrue(midlet.getVibrationStatus());
		} finally {
			// Done in finally, so a failed assertion still puts the real device back.
			DeviceFactory.setDevice(device);
		}
	}
}
