import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class NoAdServerTest {

	@BeforeClass
	public static void startAppWithTheServerDown() throws Exception {
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		Phone.start("http://localhost:" + closedPort + "/ad");
	}

	@Test
	public void adsLeaveThePlaceholders() throws Exception {
		MoodCanvas canvas = Phone.mainCanvas();
		Phone.waitFor(() -> (Integer) Phone.field(MoodCanvas.class, "adCount", canvas) > 1);
		assertEquals(2, Phone.field(MoodCanvas.class, "adCount", canvas));
		assertEquals("", Phone.field(MoodCanvas.class, "topAdUrl", null));
		assertEquals(canvas.getWidth() - 40, ((Image) Phone.field(MoodCanvas.class, "topAdImage", null)).getWidth());
	}
}
