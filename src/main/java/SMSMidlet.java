/*
 * Runs the app: startApp shows a splash screen, which later asks for the main canvas, built once
 * and given an Exit command. Exit starts a second thread that fetches an end ad, shows it on the
 * shared ad canvas when one comes, and then ends the MIDlet.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class SMSMidlet
extends MIDlet
implements CommandListener, Runnable {

	/**
	 * Set on each startApp; the splash screen and the tests reach the MIDlet through it.
	 */
	static SMSMidlet midlet;
	private MoodCanvas mainCanvas;

	protected final void startApp() {
		midlet = this;
		Display.getDisplay(this).setCurrent(new SplashCanvas());
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}

	final void callMainCanvas() {
		if (mainCanvas == null) {
			mainCanvas = new MoodCanvas();
			mainCanvas.addCommand(new Command("Exit", Command.EXIT, 1));
			mainCanvas.setCommandListener(this);
		}
		Display.getDisplay(this).setCurrent(mainCanvas);
	}

	final void openUrl(String url) {
		try {
			// A failed request is only printed; the caller gets no signal.
			platformRequest(url);
		} catch (ConnectionNotFoundException ex) {
			ex.printStackTrace();
		}
	}

	public final void commandAction(Command c, Displayable d) {
		if (c.getCommandType() == Command.EXIT) {
			new Thread(this).start();
		}
	}

	// the exit ad, off the event thread; the MIDlet ends when it is done
	public final void run() {
		// Null means no ad came; the MIDlet then ends with no ad screen shown.
		if (AdCanvas.requestAds(this) != null) {
			AdCanvas adCanvas = AdCanvas.getInstance();
			adCanvas.addCommand(new Command("Open", Command.SCREEN, 1));
			adCanvas.addCommand(new Command("Close", Command.CANCEL, 1));
			adCanvas.setCommandListener(adCanvas);
			AdCanvas.running = true;
			Display.getDisplay(this).setCurrent(adCanvas);
			// Runs on this thread, so notifyDestroyed waits until it returns.
			adCanvas.run();
		}
		notifyDestroyed();
	}
}
