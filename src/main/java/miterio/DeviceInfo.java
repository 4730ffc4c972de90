package miterio;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.Locale;

public class DeviceInfo {
	private static String packageName;
	private static int versionCode;
	private static long firstInstallTime;
	private static long lastUpdateTime;
	private static String androidId;
	private static String country;

	/**
	 * Set at the end of load. Every later load returns at once.
	 */
	private static boolean loaded;

	/**
	 * Get the Android ID, loading device info on first use.
	 */
	public static String getAndroidId(Context context) {
		load(context);

		return androidId;
	}

	/**
	 * Load device info.
	 */
	private static synchronized void load(Context context) {
		// Synchronized, so concurrent first calls load only once.
		if (loaded) {
			return;
		}

		packageName = context.getPackageName();

		// package info
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo info = packageManager.getPackageInfo(packageName, 0);
			versionCode = info.versionCode;
			// Stored in seconds: 1,500,000,000,123 ms becomes 1,500,000,000. Stays 0 if the lookup
			// fails.
			firstInstallTime = info.firstInstallTime / 1000;
			lastUpdateTime = info.lastUpdateTime / 1000;
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
		}

		// country code of the default locale
		country = Locale.getDefault().getCountry();

		// android id
		androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		loaded = true;
	}
}
