/*
 * Runs a Java ME MIDlet: startApp either builds a startup config table and passes it with this
 * MIDlet to VservManager.showAtStart, or, once the static VservManager.startMainApp flag is set,
 * opens the game menu canvas. The class also keeps a vibration toggle, reads "|"-separated text
 * resources, and wraps a single RecordStore field for storing strings. openRecStore must run
 * before the other record methods, since they all use that field. Record failures are printed and
 * swallowed, so callers see a null, empty or unchanged result.
 */
package com.tt.j2me.main;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.GameMenuCanvas;

public class TTAppMIDlet extends MIDlet {
	/** main canvas */
	private GameMenuCanvas mainCanvas;
	/** record store */
	private RecordStore recordStore;
	/** vibration on */
	private boolean vibrationOn;
	
	//VSERV Code
	
	static Hashtable configHashTable;
    static MIDlet vservMidlet;
    /**
     * Set once by the first startApp and never reset here, so later startApp calls skip rebuilding
     * the table until the startMainApp flag is set.
     */
    static boolean isStartInstanceRunning;

    public void startMainApp() {
        // Guards against creating a second canvas and worker thread when startApp runs again after
        // a pause.
        if (mainCanvas == null) {
        	mainCanvas = new GameMenuCanvas(this);
            Display.getDisplay(this).setCurrent(mainCanvas);
            new Thread(mainCanvas).start();
        }
    }

    public void pauseMainApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * destroyApp(false) runs before notifyDestroyed; any exception from either is swallowed, so
     * exitApp never throws.
     */
    public void exitApp() {
        try {
            destroyApp(false);
            notifyDestroyed();
        } catch(Exception ex) {
        }
    }

    public void pauseApp() {
        // Pausing is ignored until the main application has been allowed to start.
        if (!VservManager.startMainApp) {
            return;
        }
        pauseMainApp();
    }
    //END VSERV Code
	
    protected void startApp() {
    	
    	//VSERV Code
    	if (VservManager.startMainApp) {
            // Returns without building the config table, so that setup happens only on the path
            // through VservManager.
            startMainApp();
            return;
        }

        if (isStartInstanceRunning) {
            return;
        }

        isStartInstanceRunning = true;
        configHashTable = new Hashtable();

        configHashTable.put("staticAdOnlyOnFailure", "false");
        configHashTable.put("staticAdTemplate", "staticAd_start.txt");
        configHashTable.put("zoneId", "3257");
        configHashTable.put("viewMandatory", "false");
        configHashTable.put("staticAdPosition", "0");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        configHashTable.put("showAds", "true");

        new VservManager(this, configHashTable).showAtStart();
    	//END VSERV Code
    }
	
	
	
	/**
	 * Until this is called, vibrationOn keeps Java's default of false, so vibration() does
	 * nothing.
	 */
	public void constructorMainApp(){

		// set default vibration on
		vibrationOn = true;
	}

	public void changeVibrationStatus() {
		vibrationOn = !vibrationOn;
	}
	
	public boolean getVibrationStatus() {
		return vibrationOn;
	}
	
	public void vibration() {
		// vibrate in 200 ms
		if (vibrationOn)
			Display.getDisplay(this).vibrate(200);
	}
	
	/**
	 * Read a text file.
	 */
	public String[] readTextFile(String filename) {
		// For example, "help" resolves to the resource "/text/help.txt".
		String fileLocation = "/text/" + filename + ".txt";
		String str;
		
		// A missing resource gives null, and the NullPointerException from is.read() is caught
		// below, so the method returns null.
		InputStream is = this.getClass().getResourceAsStream(fileLocation);
		
		StringBuffer strbuf = new StringBuffer();
		
		try {
			int ich;
		
			// Each byte becomes one char, so the text is not decoded as a multi-byte encoding.
			while ((ich = is.read()) != -1)
				strbuf.append((char) ich);
		} catch (Exception e) {
			return null;
		}
		str = strbuf.toString();
		
		return split(str, "|");
	}
	
	/**
	 * Split a string 
	 */
	public String[] split(String curstr, String spchar) {
		int spind;
		Vector vstr = new Vector();
		String[] str;
		
		// Cuts off one piece per separator, e.g. "a|b||c" gives {"a","b","","c"}; a trailing
		// separator adds a final empty string, and input without a separator gives a one-element
		// array.
		for (spind = curstr.indexOf(spchar); spind >= 0; curstr = curstr.substring(spind + spchar.length()), spind = curstr.indexOf(spchar)) {
			vstr.addElement(curstr.substring(0, spind));
		}
		vstr.addElement(curstr);

		str = new String[vstr.size()];
		if (vstr.size() > 0)
			vstr.copyInto(str);

		return str;
	}
	
	/**
	 * Checks if the given RecordStore is empty or not.
	 */
	public boolean recordStoreExists() {
		boolean flag = false;
		
		try {
			// Returns true only when the store holds at least one record; an unopened store fails
			// here and yields false.
			if (recordStore.getNumRecords() > 0) {
				flag = true;
			}
		} catch (Exception e) {
			flag = false;
			System.out.println("Exception at adding data into RecordStore: " +
					e.toString());
		}
		
		return flag;
	}

	/**
	 * Opens a record store with a name, creating it if needed.
	 */
	public void openRecStore(String rms) {
		try {
			recordStore = RecordStore.openRecordStore(rms, true);
		} catch(Exception e) {
			System.out.println("Exception at opening RecordStore: " +
					e.toString());
		}
	}
	
	/**
	 * Closes a record store with a name.
	 */
	public void closeRecStore() {
		try {
			recordStore.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Exception at closing RecordStore: " +
					e.toString());
		}
	}
	
	/**
	 * Deletes the record store with the given name.
	 */
	public void deleteRecStore(String rms) {
		// listRecordStores returns null when this suite owns no stores, so deletion is only
		// attempted when some store exists.
		if (RecordStore.listRecordStores() != null) {
			try {
				RecordStore.deleteRecordStore(rms);
			} catch (Exception e) {
				System.out.println("Exception at deleting RecordStore: " +
						e.toString());
			}
		}		
	}
	
	/**
	 * Write a record with given input.
	 */
	public void writeRecord(String inputRecord) {
		// Uses the platform default encoding, matching the new String(byte[]) calls in the read
		// methods.
		byte[] rec = inputRecord.getBytes();
		try {
			recordStore.addRecord(rec, 0, rec.length);
		} catch (Exception e) {
			System.out.println("Exception at adding data into RecordStore: " +
					e.toString());
		}
	}
		
	/**
	 * Update a record with given input.
	 */
	public void updateRecord(int recID, String inputRecord) {
		byte[] rec = inputRecord.getBytes();
		try {
			recordStore.setRecord(recID, rec, 0, rec.length);
		} catch (Exception e) {
			System.out.println("Exception at adding data into RecordStore: " +
					e.toString());
		}
	}
	
	/**
	 * Deletes a record from Recordstore with recordID.
	 */
	public void deleteRecord(int recID) {
		try {
			recordStore.deleteRecord(recID);
		} catch (Exception e) {
			System.out.println("Exception at adding data into RecordStore: " +
					e.toString());
		}
	}
	
	/**
	 * Read all the records.
	 */
	public String[] readRecords() {
		String rec[];

		try {
			// Null filter and comparator enumerate every record in no guaranteed order; the array
			// is sized from numRecords.
			RecordEnumeration re = recordStore.enumerateRecords(null,
					null, false);
			rec = new String[re.numRecords()];
			byte[] recVal;
			
			// Put each record into the string array
			int currentID = 0;
			while (re.hasNextElement()) {
				recVal = re.nextRecord();
				rec[currentID++] = new String(recVal);
			}
			re.destroy();
			
		} catch (RecordStoreNotOpenException rsnoe) {
			// Failures return an empty array rather than null.
			rec = new String[0];


		} catch (RecordStoreException rse) {
			rec = new String[0];

		}

		return rec;
	}
	
	/**
	 * Read the selected records.
	 */
	public String readSelectedRecords(int recordID) {
		String rec = null;
		int actualLength;
		
		try {
			// Starts with a 5-byte buffer and grows it to the record size when larger: a 12-byte
			// record gets 12 bytes, while a 3-byte record keeps 5 and actualLength trims the
			// string to 3.
			byte[] recData = new byte[5];
			if (recordStore.getRecordSize(recordID) > recData.length)
				recData = new byte[recordStore.getRecordSize(recordID)];
			
			actualLength = recordStore.getRecord(recordID, recData, 0);
			rec = new String(recData, 0, actualLength);
		} catch (Exception e) {
			System.out.println("Exception at reading one row data from " +
					"RecordStore = " + e.toString());
		}
		
		// Stays null if the record cannot be read, e.g. for an invalid ID.
		return rec;
	}
	
	
}
