package miterio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the install channel and referrer, the version code and the time of the last start in the
 * "renlefen.update" preferences file.
 */
public class UpdateTracker {
	private static volatile UpdateTracker instance;

	public static UpdateTracker getInstance(Context context) {
		if (instance == null) {
			synchronized (UpdateTracker.class) {
				if (instance == null) {
					instance = new UpdateTracker(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private SharedPreferences preferences;
	private long currentTime;
	private long lastTime;

	private UpdateTracker(Context context) {
		preferences = context.getSharedPreferences("renlefen.update", Context.MODE_PRIVATE);
	}

	public void setChannel(String channel) {
		preferences.edit().putString("channel", channel).apply();
	}

	public void setReferrer(String referrer) {
		preferences.edit().putString("referrer", referrer).apply();
	}

	/**
	 * Stores versionCode and the time of this start. True when a lower version code was stored
	 * before; the first start (nothing stored) is not an update.
	 */
	public boolean checkUpdate(int versionCode) {
		int storedVersion = preferences.getInt("version_code", 0);
		currentTime = System.currentTimeMillis();
		lastTime = preferences.getLong("start_time", currentTime);
		preferences.edit().putInt("version_code", versionCode).putLong("start_time", currentTime).apply();
		return storedVersion > 0 && storedVersion < versionCode;
	}

	/** Time of the start seen by the last checkUpdate. */
	public long getCurrentTime() {
		return currentTime;
	}

	/** Time of the start before that one; equal to getCurrentTime on the first start. */
	public long getLastTime() {
		return lastTime;
	}
}
