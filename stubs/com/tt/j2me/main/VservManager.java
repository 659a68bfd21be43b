/*
 * Stand-in for the Vserv ad SDK's VservManager: only what TTAppMIDlet uses.
 * It shows no ad; it does what the SDK does once its start ad is over:
 * sets startMainApp and hands on to the MIDlet's constructorMainApp() and startMainApp().
 */
package com.tt.j2me.main;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {
	/** true once the ad is over and the MIDlet's own app runs */
	public static boolean startMainApp;

	private TTAppMIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = (TTAppMIDlet) midlet;
	}

	public void showAtStart() {
		startMainApp = true;
		midlet.constructorMainApp();
		midlet.startMainApp();
	}
}
