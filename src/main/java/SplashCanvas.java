/*
 * Full-screen splash that draws /main.png centred on white and, on the first paint after more than
 * two seconds, stops its timer and hands over to the main canvas.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashCanvas
extends Canvas {

	private static long splashMillis = 2000L;
	private Image splashImage;
	private Timer timer = new Timer();
	private long startTime = System.currentTimeMillis();

	SplashCanvas() {
		setFullScreenMode(true);
		try {
			splashImage = Image.createImage("/main.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Repaints every 100 ms from the start, so the time check in paint runs even with no
		// input.
		timer.schedule(new RepaintTask(this), 0, 100);
	}

	protected final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (splashImage != null) {
			g.drawImage(splashImage, getWidth() / 2, getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		}
		if (System.currentTimeMillis() - startTime > splashMillis) {
			timer.cancel();
			SMSMidlet.midlet.callMainCanvas();
		}
	}
}
