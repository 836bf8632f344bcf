// the app's ids with the ad network
final class AppInfo {

	/**
	 * These are compile-time constants, so changing them means rebuilding every class that uses
	 * them.
	 */
	static final String smsIdNumber = "YOUR_SMS_ID";
	static final String statsId = "YOUR_STATS_ID";
}
