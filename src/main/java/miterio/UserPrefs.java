package miterio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * User choices and marks kept in the "renlefen.user_prefs" preferences file.
 */
public class UserPrefs {
	private static volatile UserPrefs instance;

	public static UserPrefs getInstance(Context context) {
		if (instance == null) {
			synchronized (UserPrefs.class) {
				if (instance == null) {
					instance = new UserPrefs(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private SharedPreferences preferences;

	private UserPrefs(Context context) {
		preferences = context.getSharedPreferences("renlefen.user_prefs", Context.MODE_PRIVATE);
	}

	/** True once the lock screen has been switched on. */
	public boolean isLockScreenSet() {
		return preferences.getBoolean("lock_screen_set", false);
	}

	void setLockScreenSet() {
		preferences.edit().putBoolean("lock_screen_set", true).apply();
	}

	/** Stores the time of the latest cleanup. */
	public void markCleaned() {
		preferences.edit().putLong("last_clean_time", System.currentTimeMillis()).apply();
	}
}
