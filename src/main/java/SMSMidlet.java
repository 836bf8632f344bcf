import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class SMSMidlet
extends MIDlet
{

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
		}
		Display.getDisplay(this).setCurrent(mainCanvas);
	}

	final void iOpenUrl(String url) {
		try {
			platformRequest(url);
		} catch (ConnectionNotFoundException ex) {
			ex.printStackTrace();
		}
	}
}
