/**
 * Restarts the given MoodCanvas's ad loader through refreshAds every 30 seconds; an interrupt ends
 * the loop.
 */
final class RefreshRunnable implements Runnable {
	
	private final MoodCanvas canvas;
	
    RefreshRunnable(MoodCanvas mainCanvas){
    	this.canvas = mainCanvas;
    }
    
	public final void run() {
		try {
			while (true) {
				Thread.sleep(30 * 1000);
				canvas.refreshAds(canvas);

			}
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

	}

}
