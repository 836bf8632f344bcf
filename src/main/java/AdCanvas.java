/*
 * Shows a downloaded ad on a full-screen canvas and makes a caller wait until an ad load has
 * finished. requestAds gives the shared singleton a new AdLoader2 and then waits on lock until
 * done is true; wakeWaiter is the method that notifies. paint takes the current image from the
 * loader, stretches tall images to fit the screen and records where the image was drawn. The
 * touch, key and command handlers use that area to either open the click URL or send the display
 * away. The static done and running flags choose between the two loops in run.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class AdCanvas extends Canvas implements Runnable,
		CommandListener {

	/**
	 * Created eagerly when the class loads, so the constructor stores the screen size before
	 * requestAds passes it to AdLoader2.
	 */
	private static AdCanvas instance = new AdCanvas();

	private static int screenWidth, screenHeight;
	protected static MIDlet midlet = null;
	private AdLoader2 adLoader;
	private static Object lock = new Object();
	private int touchX, touchY;
	private Image adImage;
	protected Vector adResult;
	private int adWidth, adHeight, adOffsetX, adOffsetY;
	private static boolean notified = false;
	static boolean done = false;
	static boolean running = false;
	private int keyMode;
	static Hashtable configHashTable;

	private AdCanvas() {
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
	}

	/**
	 * Blocks the calling thread during loading, then returns the singleton's adResult. It returns
	 * null if anything throws or if the loader status is neither 0 nor 3.
	 */
	public static Vector requestAds(MIDlet aMidlet) {

		try {
			midlet = aMidlet;
			getInstance().adResult = new Vector(2);
			done = false;
			getInstance().adLoader = new AdLoader2(midlet, screenWidth,
					screenHeight);
			getInstance().adLoader.requestAd(false);

			// wait for notify from listener
			long timeout = -1;
			synchronized (lock) {
				try {
					if (timeout > 0) {
						lock.wait(timeout);
					} else {
						// done is checked again after every wake-up, so a notifyAll from
						// wakeWaiter alone does not release the caller; done must also be true.
						while (!done)
							lock.wait();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (getInstance().adLoader.getStatus() != 0
					&& getInstance().adLoader.getStatus() != 3) {
				return null;
			}

			return getInstance().adResult;
		} catch (Exception err) {
			return null;
		}
	}

	static AdCanvas getInstance() {
		if (instance == null) {
			instance = new AdCanvas();
		}
		return instance;
	}

	public final void commandAction(Command c, Displayable d) {
		if (c.getCommandType() == Command.SCREEN) {
			openAdUrl();
		} else if (c.getCommandType() == Command.CANCEL) {
			dismissAds();
		}
	}

	/**
	 * platformRequest returns true when the MIDlet has to exit before the URL can be handled. In
	 * that case the table below is handed to a VservManager and showAtEnd is called; otherwise the
	 * canvas is sent away.
	 */
	private void openAdUrl() {
		running = false;
		String url = adLoader.getClickUrl();
		try {
			boolean status = midlet.platformRequest(url);
			if (status) {
				configHashTable = new Hashtable();
				configHashTable.put("staticAdOnlyOnFailure",
						"true");
				configHashTable
						.put("zoneId", "YOUR_ZONE_ID");
				configHashTable.put("viewMandatory",
						"true");
				configHashTable.put("staticAdResource",
						"Your_Resource_Name.Extention");
				configHashTable.put("supportedScreens",
						"352x288|300x250|216x162|168x126|120x90");
				configHashTable.put("staticAdPosition",
						"0");
				configHashTable.put("staticAdTemplate",
						"staticAd_end.txt");
				configHashTable.put("showAds", "true");

				VservManager serverManager = new VservManager(midlet,
						configHashTable);

				serverManager.showAtEnd();
			} else {
				closeCanvas();
			}
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike closeCanvas, this also clears running, which ends run's animation loop after its
	 * current round of frames.
	 */
	private static void dismissAds() {
		running = false;

		Display.getDisplay(midlet).setCurrent(null);
	}

	protected static void wakeWaiter() {
		synchronized (lock) {
			try {
				lock.notifyAll();
				notified = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void pointerDragged(int x, int y) {
		touchX = x;
		touchY = y;
		repaint();
	}

	public final void paint(Graphics g) {
		int clip[] = {g.getClipX(), g.getClipY(), g.getClipWidth(),
				g.getClipHeight()};
		g.setColor(0x00F5F5F5);
		g.setClip(0, 0, getWidth(), getHeight());
		g.fillRect(0, 0, getWidth(), getHeight());
		if (null != getInstance().adLoader) {
			getInstance().adImage = getInstance().adLoader.getAdImage();
			if (null != getInstance().adImage) {
				Image img = getInstance().adImage;
				adWidth = getInstance().adImage.getWidth();
				adHeight = getInstance().adImage.getHeight();
				// tall ads are stretched to the full screen
				if (adHeight > 100) {
					Image img1 = getInstance().adImage;
					int w = img1.getWidth();
					int h = img1.getHeight();
					Image temp = Image.createImage(screenWidth, h);
					Graphics tempg = temp.getGraphics();
					// Nearest-neighbour scaling in 16.16 fixed point, done in two passes: first
					// the columns are scaled to screenWidth, then the rows to screenHeight.
					// Example: w=120 and screenWidth=240 give dx=32768, which is half a pixel. ox
					// starts at 16384, so destination columns 0 and 1 both show source column 0,
					// and column 2 shows source column 1.
					int dx = (w << 16) / screenWidth;
					int ox = dx / 2;
					for (int x = 0; x < screenWidth; ++x) {
						tempg.setClip(x, 0, 1, h);
						// With a clip only one column wide, shifting the image left by ox>>16 puts
						// exactly that source column at x.
						tempg.drawImage(img1, x - (ox >> 16), 0,
								Graphics.TOP | Graphics.LEFT);
						ox += dx;
					}
					img1 = temp;
					temp = Image.createImage(screenWidth, screenHeight);
					tempg = temp.getGraphics();
					int dy = (h << 16) / screenHeight;
					int oy = dy / 2;
					for (int y = 0; y < screenHeight; ++y) {
						tempg.setClip(0, y, screenWidth, 1);
						tempg.drawImage(img1, 0, y - (oy >> 16), Graphics.TOP
								| Graphics.LEFT);
						oy += dy;
					}
					img = temp;
					adWidth = img.getWidth();
					adHeight = img.getHeight();
				}
				// For a stretched ad both offsets become 0. pointerPressed treats these bounds,
				// edges included, as the tap area.
				adOffsetX = (screenWidth - adWidth) / 2;
				adOffsetY = (screenHeight - adHeight) / 2;
				g.drawImage(img, getWidth() >> 1, getHeight() >> 1,
						Graphics.VCENTER | Graphics.HCENTER);
			} else {
				// The loader exists but has no image, so the canvas is closed rather than left
				// showing a blank background.
				closeCanvas();
			}
		}
		g.setClip(clip[0], clip[1], clip[2], clip[3]);
	}

	protected final void pointerPressed(int x, int y) {
		touchX = x;
		touchY = y;
		if (touchX >= adOffsetX && touchX <= adOffsetX + adWidth) {
			if (touchY >= adOffsetY && touchY <= adOffsetY + adHeight) {
				openAdUrl();
			}
		}
		repaint();
	}

	protected final void pointerReleased(int x, int y) {
		touchX = x;
		touchY = y;
		repaint();
	}

	protected final void keyReleased(int keyCode) {

	}

	/**
	 * RIGHT selects opening the ad (keyMode 1) and LEFT selects dismissing it (keyMode 2). keyMode
	 * starts at 0, so FIRE before any RIGHT press dismisses.
	 */
	protected final void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		switch (action) {
			case LEFT:
				keyMode = 2;
				break;
			case RIGHT:
				keyMode = 1;
				break;
			case FIRE:
				if (keyMode == 1) {
					openAdUrl();
				} else {
					dismissAds();
				}
				break;
		}
		repaint();
	}

	private static void closeCanvas() {
		Display.getDisplay(midlet).setCurrent(null);
	}

	public final void run() {
		// Until done is set, the canvas repaints every 50 ms and the loop never exits. After done
		// is set, it plays the loader's animation frames, each with its own delay, for as long as
		// running stays true.
		if (!done) {
			while (true) {
				try {
					repaint();
					synchronized (this) {
						this.wait(50);
					}
				} catch (Exception exp) {
					exp.printStackTrace();
				}
			}
		} else {
			if (adLoader == null || getInstance().adLoader.getAdImage() == null)
				return;
			while (running) {
				int frameNo = adLoader.animation.frameCount();
				for (int index = 0; index < frameNo; index++) {
					adLoader
							.showFrame(adLoader.animation.frame(index));
					int delay = adLoader.animation.frameDelay(index);
					repaint();
					// serviceRepaints blocks until the frame has been painted, so each frame is on
					// screen before its delay starts.
					serviceRepaints();
					try {
						Thread.sleep(delay);
					} catch (Exception e) {
					}
				}
			}
		}
	}
}
