/*
 * Test helpers: start writes a temporary JAD holding the ad server URL and boots the MIDlet
 * headless, waitFor polls a condition, drawn captures the text of one paint, and field reads
 * private fields by reflection, using a null object for static ones.
 */
import java.awt.Graphics2D;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

// starts the real MIDlet in MicroEmulator's Headless, and reads the screen as the tests need it
final class Phone {

	static Displayable start(String adServerUrl) throws Exception {
		File jad = File.createTempFile("mood", ".jad");
		jad.deleteOnExit();
		try (FileWriter out = new FileWriter(jad)) {
			// AdLoader2 reads this property through getAppProperty to build its request URL.
			out.write("Ad-Server-URL: " + adServerUrl + "\n");
		}
		Headless.main(new String[] {"--appclassloader", "system",
				"--propertiesjad", jad.getPath(), "SMSMidlet"});
		waitFor(() -> display().getCurrent() != null);
		return display().getCurrent();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 100 polls 100 ms apart, about ten seconds in all; a condition still false after
		// that is not reported, so callers assert after the wait.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(100);
		}
	}

	static MoodCanvas mainCanvas() throws Exception {
		waitFor(() -> display().getCurrent() instanceof MoodCanvas);
		return (MoodCanvas) display().getCurrent();
	}

	// the strings one paint of the canvas draws, joined by spaces
	static String drawn(MoodCanvas canvas) {
		StringBuilder text = new StringBuilder();
		J2SEMutableImage image = new J2SEMutableImage(canvas.getWidth(), canvas.getHeight());
		// Only drawString is overridden; all other drawing goes to the offscreen image, which is
		// then thrown away.
		canvas.paint(new J2SEDisplayGraphics((Graphics2D) image.getImage().getGraphics(), image) {
			public void drawString(String s, int x, int y, int anchor) {
				text.append(s).append(' ');
			}
		});
		return text.toString();
	}

	static Object field(Class<?> type, String name, Object of) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(of);
	}
}
