/*
 * Stores one random user id in private preferences under the key "userId". BaseApplication treats
 * a missing id as a new user and then creates one.
 */
package miterio;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UserIdManager {
	private static volatile UserIdManager instance;

	public static UserIdManager getInstance(Context context) {
		if (instance == null) {
			synchronized (UserIdManager.class) {
				if (instance == null) {
					instance = new UserIdManager(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private Context context;

	private UserIdManager(Context context) {
		this.context = context;
	}

	/**
	 * Returns null until createUserId has run.
	 */
	public String getUserId() {
		SharedPreferences preferences = context.getSharedPreferences("renlefen.user", Context.MODE_PRIVATE);
		return preferences.getString("userId", null);
	}

	public String createUserId() {
		String uuid = UUID.randomUUID().toString();

		SharedPreferences preferences = context.getSharedPreferences("renlefen.user", Context.MODE_PRIVATE);
		// apply writes to disk in the background, but getUserId sees the new value at once. Each
		// call here overwrites any existing id.
		preferences.edit().putString("userId", uuid).apply();

		return uuid;
	}
}
