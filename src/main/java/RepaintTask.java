import java.util.TimerTask;

final class RepaintTask
extends TimerTask {

	private SplashCanvas screen;

	public RepaintTask(SplashCanvas screen) {
		this.screen = screen;
	}

	public final void run() {
		SplashCanvas discoScreen = screen;
		discoScreen.repaint();
		discoScreen.serviceRepaints();
	}
}
