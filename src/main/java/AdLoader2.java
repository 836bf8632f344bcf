import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// the ad fetch behind AdCanvas.requestAds: HTTP GET on the Ad-Server-URL app
// property; the body is the ad image, the Click-URL header its click URL
final class AdLoader2 implements Runnable {

	private MIDlet midlet;
	private int width, height;
	/**
	 * Stays 1 until a fetch fully succeeds, then 0; a failed fetch leaves it unchanged.
	 */
	private int status = 1;
	private String clickUrl;
	private Image adImage;
	Animation animation;

	AdLoader2(MIDlet midlet, int width, int height) {
		this.midlet = midlet;
		this.width = width;
		this.height = height;
	}

	/**
	 * Always fetches on a new thread and returns at once.
	 */
	final void requestAd(boolean wait) {
		new Thread(this).start();
	}

	public final void run() {
		HttpConnection c = null;
		try {
			// The query asks for the screen size, e.g. "?w=176&h=220".
			c = (HttpConnection) Connector.open(midlet.getAppProperty("Ad-Server-URL")
					+ "?w=" + width + "&h=" + height);
			// Any reply other than 200 counts as a failed fetch and adds nothing to adResult.
			if (c.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + c.getResponseCode());
			}
			adImage = Image.createImage(c.openInputStream());
			clickUrl = c.getHeaderField("Click-URL");
			animation = new Animation(adImage);
			// Image first, then click URL, the order AdListener reads; both are added only after
			// the image has decoded.
			AdCanvas.getInstance().adResult.addElement(adImage);
			AdCanvas.getInstance().adResult.addElement(clickUrl);
			status = 0;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (c != null) {
					c.close();
				}
			} catch (IOException ex) {
			}
			// Runs on success and failure alike, so the done flag and the wake-up always happen.
			AdCanvas.done = true;
			AdCanvas.wakeWaiter();
		}
	}

	final int getStatus() {
		return status;
	}

	final String getClickUrl() {
		return clickUrl;
	}

	final Image getAdImage() {
		return adImage;
	}

	/**
	 * Changes only the image getAdImage returns; the click URL stays.
	 */
	final void showFrame(Image frame) {
		adImage = frame;
	}

	// the ad's frames; with no GIF decoder every ad is a still image, one frame
	static final class Animation {

		private Image frame;

		Animation(Image frame) {
			this.frame = frame;
		}

		final int frameCount() {
			return 1;
		}

		final Image frame(int index) {
			return frame;
		}

		final int frameDelay(int index) {
			return 100;
		}
	}
}
