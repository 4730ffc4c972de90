package miterio;

/**
 * Hands the install channel and the referrer to the listener given at init (the application).
 * Calls made before init are dropped.
 */
public class Statistics {
	private static StatsListener listener;

	public static void init(StatsListener app) {
		listener = app;
	}

	public static void setChannel(String channel) {
		Logger.debug("Statistics", "channel " + channel);
		if (listener != null) {
			listener.onChannel(channel);
		}
	}

	public static void reportReferrer(String referrer) {
		Logger.debug("Statistics", "referrer " + referrer);
		if (listener != null) {
			listener.onReferrerReceived(referrer);
		}
	}

	public interface StatsListener {
		void onChannel(String channel);

		void onReferrerReceived(String referrer);
	}
}
