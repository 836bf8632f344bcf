/*
 * Runs the app with Ad-Server-URL pointing at a local port where nothing listens, so every ad
 * fetch fails. Methods run in name order, which puts the exit test last, since it ends the MIDlet
 * that the others use.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.net.ServerSocket;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NoAdServerTest {

	@BeforeClass
	public static void startAppWithTheServerDown() throws Exception {
		int closedPort;
		// Opening and closing a socket on port 0 yields a free port, which is closed again by the
		// time the app connects.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		Phone.start("http://localhost:" + closedPort + "/ad");
	}

	@Test
	public void adsLeaveThePlaceholders() throws Exception {
		MoodCanvas canvas = Phone.mainCanvas();
		// Waits until the count passes 1, then requires it to be exactly 2.
		Phone.waitFor(() -> (Integer) Phone.field(MoodCanvas.class, "adCount", canvas) > 1);
		assertEquals(2, Phone.field(MoodCanvas.class, "adCount", canvas));
		assertEquals("", Phone.field(MoodCanvas.class, "topAdUrl", null));
		assertEquals(canvas.getWidth() - 40, ((Image) Phone.field(MoodCanvas.class, "topAdImage", null)).getWidth());
	}

	// a fetch that fails before requestAds waits must not leave it waiting
	@Test(timeout = 10000)
	public void adsReturnNullWhenTheFetchFailsFirst() throws Exception {
		// Many calls give the failing fetch many chances to finish before requestAds waits; the
		// timeout catches any call left waiting.
		for (int i = 0; i < 200; i++) {
			assertNull(AdCanvas.requestAds(SMSMidlet.midlet));
		}
	}

	@Test
	public void exitEndsTheMidletAtOnce() throws Exception {
		MoodCanvas canvas = Phone.mainCanvas();
		Phone.display().commandAction(new Command("Exit", Command.EXIT, 1), canvas);
		Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof SMSMidlet));
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof SMSMidlet);
		// With no ad, the ad canvas is never shown.
		assertFalse(Phone.display().getCurrent() instanceof AdCanvas);
	}
}
