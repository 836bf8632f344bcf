/*
 * On each timer tick, repaints the splash canvas and blocks until that paint has finished.
 */
import java.util.TimerTask;

final class RepaintTask
extends TimerTask {

	private SplashCanvas screen;

	public RepaintTask(SplashCanvas screen) {
		this.screen = screen;
	}

	public final void run() {
		screen.repaint();
		screen.serviceRepaints();
	}
}
