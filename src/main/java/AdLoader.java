import javax.microedition.midlet.MIDlet;

// the main canvas's ad manager: one ad a call, fetched in a thread of its own
final class AdLoader implements Runnable {

	private MIDlet midlet;
	private AdListener listener;

	AdLoader(MIDlet midlet, String smsIdNumber, int screenWidth,
			int screenHeight, String statsId, AdListener listener) {
		this.midlet = midlet;
		this.listener = listener;
	}

	final void start() {
		// Each call starts another thread, so repeated calls fetch ads at the same time.
		new Thread(this).start();
	}

	public final void run() {
		listener.onAdsReceived(AdCanvas.requestAds(midlet));
	}
}
