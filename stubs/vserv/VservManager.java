// Stand-in for VservManager of the Vserv ad SDK, which cannot be had here.
// It shows no end ad; it ends the MIDlet as the SDK does after its end ad.
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {

	private MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
