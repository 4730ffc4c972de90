/*
 * Tracker whose methods all do nothing; BaseApplication uses it unless createTracker is
 * overridden.
 */
package miterio;

import android.content.Context;

public class NoOpTracker extends AnalyticsTracker {

	@Override
	public void onStart(Context context) {
	}

	@Override
	public void onEvent(String event, String label) {
	}

	@Override
	public void onEvent(String event) {
	}

	@Override
	public void setReferrer(String referrer) {
	}
}
