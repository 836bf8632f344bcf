/*
 * Drives one running app, started once for the class against a local ad server, through its
 * screens: the splash first, thumb holds of different lengths on the main canvas, the result's
 * buttons, the two ad banners, and the Util helpers. The tests share that app and its state, and
 * they read each screen as the strings one paint draws.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class MoodScannerTest {

	static HttpServer server;
	static String serverUrl;
	static Displayable firstScreen;

	@BeforeClass
	public static void startApp() throws Exception {
		server = AdServer.start(0);
		serverUrl = "http://localhost:" + server.getAddress().getPort();
		// Kept for the splash check, since later calls see whatever screen is current by then.
		firstScreen = Phone.start(serverUrl + "/ad");
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Test
	public void startShowsSplashThenMainCanvas() throws Exception {
		assertTrue(firstScreen instanceof SplashCanvas);
		assertTrue(Phone.mainCanvas() instanceof MoodCanvas);
	}

	@Test
	public void holdOnThumbScansMoodThenTryAgainAndNext() throws Exception {
		MoodCanvas canvas = Phone.mainCanvas();
		int w = canvas.getWidth(), h = canvas.getHeight();
		// A 200 ms hold leaves the prompt on screen and starts no analysis.
		hold(w / 2, h / 2, 200);
		assertTrue(Phone.drawn(canvas).contains("Press thumb on thumb mark"));
		assertFalse(Phone.drawn(canvas).contains("Analyze"));

		String[] buttons = {"try again", "next"};
		int[] buttonX = {15, w - 15};
		for (int b = 0; b < 2; b++) {
			// A hold of 8300 ms does start it; the result is then awaited until no drawn string
			// contains Analyze.
			hold(w / 2, h / 2, 8300);
			assertTrue(Phone.drawn(canvas).contains("Analyze Your Mood..."));
			Phone.waitFor(() -> !Phone.drawn(canvas).contains("Analyze"));
			String result = Phone.drawn(canvas);
			boolean labelWithQuote = false;
			for (int i = 0; i < Util.percentLabels.length; i++) {
				// drawn joins strings with spaces, so this finds a label drawn right before its
				// own quote.
				labelWithQuote |= result.contains(Util.percentLabels[i] + " " + Util.quotes[i]);
			}
			assertTrue(result, labelWithQuote);

			// Taps 15 px from the left or right edge, 10 px above the bottom tenth: on a canvas
			// 220 px high, y is 220 - 22 - 10 = 188.
			hold(buttonX[b], h - Util.percentOf(h, 10) - 10, 100);
			assertTrue(buttons[b], Phone.drawn(canvas).contains("Press thumb on thumb mark"));
			assertTrue(Phone.display().getCurrent() == canvas);
		}
	}

	@Test
	public void adsFillTheTopBannerThenTheBottomFromTheServer() throws Exception {
		MoodCanvas canvas = Phone.mainCanvas();
		Phone.waitFor(() -> !"".equals(Phone.field(MoodCanvas.class, "topAdUrl", null)));
		assertTrue(((String) Phone.field(MoodCanvas.class, "topAdUrl", null)).startsWith(serverUrl + "/click/"));
		// Only the top banner is filled at first; the bottom one waits for refreshAds.
		assertEquals("", Phone.field(MoodCanvas.class, "bottomAdUrl", null));

		MoodCanvas.refreshAds(canvas);
		Phone.waitFor(() -> !"".equals(Phone.field(MoodCanvas.class, "bottomAdUrl", null)));
		assertTrue(((String) Phone.field(MoodCanvas.class, "bottomAdUrl", null)).startsWith(serverUrl + "/click/"));
		assertEquals(canvas.getWidth(), ((Image) Phone.field(MoodCanvas.class, "bottomAdImage", null)).getWidth());
	}

	@Test
	public void utilWrapsAtSpacesAndScalesToSizeKeepingTransparency() {
		Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		String text = "Press thumb on thumb mark and speak";
		String[] lines = Util.wrapText(text, font, font.stringWidth("Press thumb on"));
		assertEquals(text, String.join(" ", lines));
		for (String line : lines) {
			assertTrue(line, font.stringWidth(line) <= font.stringWidth("Press thumb on"));
		}
		assertEquals(3, lines.length);
		// A word wider than the width still comes back whole.
		assertEquals("speak", Util.wrapText("speak", font, 1)[0]);

		Image scaled = Util.scaleImage(Image.createRGBImage(new int[] {0, 0xFF00FF00}, 2, 1, true), 6, 3);
		assertEquals(6, scaled.getWidth());
		assertEquals(3, scaled.getHeight());
		int[] rgb = new int[18];
		scaled.getRGB(rgb, 0, 6, 0, 0, 6, 3);
		// src[0] is transparent, so target (0,0) must keep alpha 0; rgb[17] is (5,2), which maps
		// back to src[1].
		assertEquals(0, rgb[0] >>> 24);
		assertEquals(0xFF00FF00, rgb[17]);
	}

	/**
	 * Presses and releases at one point with the given time between them, so the canvas sees a
	 * hold of that length.
	 */
	private static void hold(int x, int y, long millis) throws Exception {
		Phone.display().pointerPressed(x, y);
		Thread.sleep(millis);
		Phone.display().pointerReleased(x, y);
	}
}
