/*
 * Holds one process-wide analytics tracker. Callers must install it with setInstance before
 * calling getInstance, which throws IllegalStateException otherwise. init forwards to the
 * subclass's onStart.
 */
package miterio;

import android.content.Context;

public abstract class AnalyticsTracker {
	public static final String TAG = AnalyticsTracker.class.getSimpleName();

	/**
	 * volatile so that a tracker set on one thread is seen by getInstance on other threads.
	 */
	private static volatile AnalyticsTracker instance;

	public static AnalyticsTracker getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Do you forget to setInstance before use?");
		}
		return instance;
	}

	public static void setInstance(AnalyticsTracker tracker) {
		instance = tracker;
	}

	public final void init(Context context) {
		onStart(context);
	}

	abstract public void onStart(Context context);

	abstract public void onEvent(String event, String label);

	abstract public void onEvent(String event);

	abstract public void setReferrer(String referrer);
}
