/*
 * Checks the exit path against a local ad server: after the main canvas shows its first ad, Exit
 * must bring up the ad canvas with the server's click URL, and dismissing it with LEFT then FIRE
 * must end the MIDlet.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;

public class ExitTest {

	@Test
	public void exitShowsTheServersAdAndDismissingItEndsTheMidlet() throws Exception {
		HttpServer server = AdServer.start(0);
		String serverUrl = "http://localhost:" + server.getAddress().getPort();
		Phone.start(serverUrl + "/ad");
		MoodCanvas canvas = Phone.mainCanvas();
		Phone.waitFor(() -> !"".equals(Phone.field(MoodCanvas.class, "topAdUrl", null)));

		Phone.display().commandAction(new Command("Exit", Command.EXIT, 1), canvas);
		Phone.waitFor(() -> Phone.display().getCurrent() instanceof AdCanvas);
		AdCanvas adCanvas = (AdCanvas) Phone.display().getCurrent();
		assertTrue(((String) adCanvas.adResult.elementAt(1)).startsWith(serverUrl + "/click/"));
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof SMSMidlet);

		Phone.display().keyPressed(adCanvas.getKeyCode(Canvas.LEFT));
		Phone.display().keyPressed(adCanvas.getKeyCode(Canvas.FIRE));
		// waitFor does not fail on its own after its ten seconds; the assertFalse below is what
		// reports a MIDlet that did not end.
		Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof SMSMidlet));
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof SMSMidlet);
		server.stop(0);
	}
}
