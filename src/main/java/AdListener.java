import java.util.Vector;

// adsData: element 0 the ad Image, element 1 its click URL; null when no ad came
interface AdListener {

	/**
	 * Called on the loader's own thread, never the UI event thread.
	 */
	void onAdsReceived(Vector adsData);
}
