/*
 * Timer task that calls the canvas's refresh on each scheduled run.
 */
import java.util.TimerTask;

final class FrameTask
extends TimerTask {

	private MoodCanvas canvas;

	public FrameTask(MoodCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		canvas.refresh();
	}
}
