/*
 * Runs a touch-driven mood reading shown between a top and a bottom ad banner. paint both draws
 * the screen and advances a three-state machine. In idle, the ray moves up and down over the thumb
 * while it is held. A hold longer than holdThresholdMillis picks a random label and quote and
 * switches to analyzing, which becomes result after 40 paints. The pointer handlers set pressed
 * and pressStartTime, change state when a button is touched and open ad URLs. Banners arrive
 * through onAdsReceived, alternating between top and bottom, and RefreshRunnable restarts the ad
 * loader every 30 seconds.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MoodCanvas
extends Canvas
implements AdListener {

	private Image thumbImage;
	private int screenHeight;
	private int screenWidth;
	private int thumbY;
	private boolean movingDown = true;
	private int startY = 0;
	public static long pressStartTime;
	private static long releaseTime;
	/**
	 * 8000 ms; a shorter hold leaves the canvas in idleState.
	 */
	private static long holdThresholdMillis = 8000L;
	private boolean pressed = false;
	private boolean moodShown = false;
	private String moodText = "";
	private int moodCount = 9;
	private static Image topAdImage;
	private static Image bottomAdImage;
	private static Image msgBoxImage;
	private static Image rayImage;
	private static Image tryAgainImage;
	private static Image nextImage;
	private static String topAdUrl = "";
	private static String bottomAdUrl = "";
	private AdLoader adManager = null;
	private int bottomAdHeight;
	private String promptText = "Press thumb on thumb mark and speak";
	private String[] promptLines;
	private int idleState = 0;
	private int analyzingState = 1;
	private int resultState = 2;
	private int state = idleState;
	private int analyzeFrames = 0;
	private Font font;
	private Timer timer;
	private int resultY;
	private String[] moodLines;
	private int adCount = 1;

	public MoodCanvas() {
		setFullScreenMode(true);
		screenHeight = getHeight();
		screenWidth = getWidth();

		adManager = new AdLoader(SMSMidlet.midlet, AppInfo.smsIdNumber,
				screenWidth, screenHeight, AppInfo.statsId, this);

		// The bundled banner images are scaled to screenWidth - 40 by this height. bottomAdHeight
		// also decides where the buttons sit.
		int adHeight = Util.percentOf(screenHeight, 10);
		int adWidth = screenWidth - 40;

		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		try {

			thumbImage = Image.createImage("/thumb.png");
			rayImage = Image.createImage("/ray.png");
			msgBoxImage = Image.createImage("/msg-box.png");
			msgBoxImage = Util.scaleImage(msgBoxImage, screenWidth - 20, msgBoxImage.getHeight());

			tryAgainImage = Image.createImage("/try-again.png");
			nextImage = Image.createImage("/next.png");
			Image.createImage("/main.png");
			topAdImage = Util.scaleImage(Image.createImage("/topadd.png"),adWidth, adHeight);
			bottomAdHeight = adHeight;
			bottomAdImage = Util.scaleImage(Image.createImage("/bottamad.png"),adWidth,  adHeight);

			// Schedules a FrameTask for this canvas to run immediately and then every 50 ms.
			if (timer == null) {
				timer = new Timer();
				timer.schedule(
						new FrameTask(this), 0, 50);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		promptLines = Util.wrapText(promptText, font, screenWidth - 20);
		// The index picked from percentLabels is also used for Util.quotes, so quotes needs at
		// least this many entries.
		moodCount = Util.percentLabels.length;
		startY = (this.screenHeight / 2) - (thumbImage.getHeight() / 2);
		thumbY = startY;
		// first ad start
		adManager.start();
		// after 30 seconds request the ads again
		Thread adThread = new Thread(new RefreshRunnable(this));
		adThread.start();

	}

	/**
	 * Example: nextInt() = -23 and count = 9 give 23 % 9 = 5, so the result is start + 5.
	 */
	private static int randomIndex(int start, int count) {
		Random rnd = new Random();
		return start + Math.abs(rnd.nextInt()) % count;
	}

	protected final void paint(Graphics g) {

		g.setFont(font);
		g.setColor(0xffffff);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.drawImage(msgBoxImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(msgBoxImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);


		if (state == idleState) {
			if (thumbImage != null) {
				g.drawImage(thumbImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
			g.setColor(0xffffff);
			g.drawImage(rayImage, screenWidth / 2, this.thumbY, Graphics.HCENTER | Graphics.TOP);

			// animation effect
			if (pressed) {
				// Each paint moves the ray 2 px. It turns back at the thumb's top edge and at the
				// thumb's bottom edge minus the ray height, so the ray stays inside the thumb.
				if (movingDown) {
					this.thumbY += 2;
					if (this.thumbY >= ((this.screenHeight / 2) + ((this.thumbImage
							.getHeight() / 2) - this.rayImage.getHeight()))) {
						this.movingDown = false;
					}

				} else {
					this.thumbY -= 2;
					if (this.thumbY <= (this.screenHeight / 2) - (this.thumbImage.getHeight() / 2)) {
						this.movingDown = true;
					}
				}
			}
			int promptY = msgBoxImage.getHeight();
			g.setColor(0x000000);
			int y = 2;

			// Prompt lines start just below the top banner, and each line is font height + 2 px
			// below the previous one.
			if (topAdImage != null) {
				y = topAdImage.getHeight() + 2;
			}

			for (int i = 0; i < promptLines.length; i++) {
				g.drawString(promptLines[i], this.screenWidth / 2, y + 2,
						Graphics.HCENTER | Graphics.TOP);
				y += font.getHeight() + 2;
			}

			if (moodShown) {
				g.setColor(0x000000);
			}
			// This check runs on every paint while the finger is still down, so the reading starts
			// without waiting for release. Leaving idleState stops the check from firing again.
			if (pressed) {
				long totalPressTime = System.currentTimeMillis() - pressStartTime;
				if (totalPressTime > holdThresholdMillis) {
					// Show the mood text
					System.out.println(" obeservTime Anylyse Mood  ");
					moodShown = true;
					int moodIndex = randomIndex(0, moodCount);
					moodText = Util.percentLabels[moodIndex];
					moodLines = Util.wrapText(Util.quotes[moodIndex], font,
							screenWidth - 50);
					state = analyzingState;
					System.out.println(" Mood Text " + moodText);
				}

			}
		} else if (state == analyzingState) {
			g.setColor(0x000000);
			g.drawString("Analyze Your Mood...", screenWidth / 2, screenHeight / 2, Graphics.HCENTER
					| Graphics.TOP);
			analyzeFrames++;
			// Counts paints, not time, so how long analyzing lasts depends on how often the canvas
			// is repainted.
			if (analyzeFrames == 40) {
				state = resultState;
				analyzeFrames = 0;
			}

		} else if (state == resultState) {

			g.setColor(0x000000);
			// The mood label sits 20 px below the top of the centered message box. drawMoodLines
			// starts one font height plus 10 px lower.
			int moodY = (screenHeight / 2) - (msgBoxImage.getHeight() / 2);
			moodY += 20;
			g.drawString(moodText, screenWidth / 2, moodY, Graphics.HCENTER | Graphics.TOP);
			this.resultY = moodY + 10 + font.getHeight();
			drawMoodLines(g);
		}
		
		// Here draw buttons..
		int butnY;
		if (state == resultState) {
			
				// Buttons are anchored by their bottom edge 5 px above the bottom banner, so a new
				// bottomAdHeight moves them. Try-again is drawn only in resultState; next is drawn
				// in every state.
				butnY = screenHeight - (bottomAdHeight + 5);
			g.drawImage(tryAgainImage, 10, butnY, Graphics.BOTTOM
					| Graphics.LEFT);
		}
		
			butnY = this.screenHeight - (bottomAdHeight + 5);
		g.drawImage(nextImage, this.screenWidth - 10, butnY, Graphics.BOTTOM
				| Graphics.RIGHT);

		// Draw top ad
		if (topAdImage != null) {
			g.drawImage(topAdImage, this.screenWidth / 2, 1, Graphics.TOP
					| Graphics.HCENTER);

		}
		if (bottomAdImage != null) {
			// now bottom
			g.drawImage(bottomAdImage, this.screenWidth / 2,
					this.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	private void drawMoodLines(Graphics g) {
		int y = this.resultY;
		for (int i = 0; i < moodLines.length; i++) {
			g.drawString(moodLines[i], screenWidth / 2, y + 2,
					Graphics.HCENTER | Graphics.TOP);
			y += font.getHeight() + 2;

		}
	}

	/**
	 * Any press restarts the hold timer, but pressed is set only inside the bounds of the centered
	 * thumb. Example: on a 320 px tall screen with a 100 px thumb, y from 110 to 210 is accepted.
	 */
	protected final void pointerPressed(int x, int y) {
		System.out.println("pointerPressed x " + x + " y " + y);
		if (y >= (this.screenHeight / 2)
				- (this.thumbImage.getHeight() / 2)
				&& y <= (this.screenHeight / 2)
						+ (this.thumbImage.getHeight() / 2)) {
			if (x >= (this.screenWidth / 2)
					- (this.thumbImage.getWidth() / 2)
					&& x <= (this.screenWidth / 2)
							+ (this.thumbImage.getWidth() / 2)) {
				pressed = true;
			}
		}
		moodShown = false;
		pressStartTime = System.currentTimeMillis();

		// Top edge of the buttons, matching the BOTTOM anchor used when paint draws them.
		int butnY = screenHeight
				- (bottomAdHeight + 5 + tryAgainImage.getHeight());
		// Try again button;
		if (x > 10 && x < (10 + tryAgainImage.getWidth())) {
			if (y > butnY && y < (butnY + tryAgainImage.getHeight())) {
				// Try again touch...
				System.out.println("Touch retry");
				state = idleState;
			}
		}
		// Touch back button,
		if (x > (this.screenWidth - (10 + nextImage.getWidth()))
				&& x < (this.screenWidth - 10)) {
			if (y > butnY && y < (butnY + tryAgainImage.getHeight())) {
				System.out.println("Touch back");
				state = idleState;
				SMSMidlet.midlet.callMainCanvas();
			}
		}

		int topY = 1;
		if (topAdImage != null) {
			// Tap areas follow the drawn banners: the top banner from y 1 to its height, the
			// bottom banner over its last rows, both centered horizontally. All bounds are
			// exclusive.
			if (y > topY && y < topAdImage.getHeight()) {
				if (x > (this.screenWidth / 2) - (topAdImage.getWidth() / 2)
						&& x < (this.screenWidth / 2)
								+ (topAdImage.getWidth() / 2)) {
					SMSMidlet.midlet.openUrl(topAdUrl);
				}
			}
		}
		/// Now bottom select
		if (bottomAdImage != null) {
			if (y > (this.screenHeight - bottomAdImage.getHeight())
					&& y < (this.screenHeight)) {
				if (x > (this.screenWidth / 2)
						- (bottomAdImage.getWidth() / 2)
						&& x < (this.screenWidth / 2)
								+ (bottomAdImage.getWidth() / 2)) {
					if (x < this.screenWidth) {
						SMSMidlet.midlet.openUrl(bottomAdUrl);
					}
				}
			}
		}

		repaint();
	}

	protected final void pointerReleased(int x, int y) {
		System.out.println("pointerReleased x " + x + " y " + y);
		// pressStartTime is reset on every press, so the duration measured here runs from the most
		// recent press.
		pressed = false;
		if (pressStartTime > 0) {
			releaseTime = System.currentTimeMillis();
			long totalPressTime = releaseTime - pressStartTime;
			System.out.println(" TotalPressesTime " + totalPressTime);
			// The idleState check keeps a release during analyzing or result from producing a new
			// mood. On a long hold, paint may already have changed the state.
			if (totalPressTime > holdThresholdMillis && state == idleState) {
				// Show the mood text
				System.out.println("  Anylyse Mood  ");

				moodShown = true;
				int moodIndex = randomIndex(0, moodCount);
				moodText = Util.percentLabels[moodIndex];
				moodLines = Util.wrapText(Util.quotes[moodIndex], font,
						screenWidth - 100);
				state = analyzingState;
				System.out.println(" Mood Text " + moodText);
			} else {
				System.out.println("  Less Time  ");

			}
		}

		repaint();
	}

	/**
	 * Dragging onto the thumb starts the ray animation, but unlike a press it does not reset
	 * pressStartTime.
	 */
	protected final void pointerDragged(int x, int y) {
		System.out.println("pointerDragged x " + x + " y " + y);
		if (y >= (this.screenHeight / 2)
				- (this.thumbImage.getHeight() / 2)
				&& y <= (this.screenHeight / 2)
						+ (this.thumbImage.getHeight() / 2)) {
			if (x >= (this.screenWidth / 2)
					- (this.thumbImage.getWidth() / 2)
					&& x <= (this.screenWidth / 2)
							+ (this.thumbImage.getWidth() / 2)) {
				pressed = true;
			}
		}

		repaint();
	}

	public final void refresh() {
		repaint();
	}

	@Override
	public final void onAdsReceived(Vector adsData) {
		try {
			System.out.println("adsReceived " + adsData);
			if (adsData != null && adsData.size() >= 2) {
				// odd responses fill the top ad, even ones the bottom ad
				if (adCount % 2 != 0) {
					topAdImage = (Image) adsData.elementAt(0);
					topAdImage.getHeight();
					topAdUrl = (String) adsData.elementAt(1);
					System.out.println("topAddURL recive " + topAdUrl);
				} else {

					bottomAdImage = (Image) adsData.elementAt(0);
					// Only the bottom banner's height is stored, because it decides where the
					// buttons are placed.
					bottomAdHeight = bottomAdImage.getHeight();
					bottomAdUrl = (String) adsData.elementAt(1);
					System.out.println("bottomAddURL recive " + bottomAdUrl);
				}
			}
			repaint();
			adCount++;

		} catch (Exception ex) {

		}

	}

	/**
	 * Static, but works on the canvas passed in; RefreshRunnable calls it every 30 seconds.
	 */
	static void refreshAds(MoodCanvas mainCanvas) {
		mainCanvas.adManager.start();
	}

}
