/*
 * Supplies device and app details in two ways. One is a static set filled once by load from a
 * passed Context. The other is methods that read appContext, which the private constructor assigns
 * from SdkContext.getAppContext() when the class initializes through the INSTANCE field. Any
 * static call triggers that initialization, so SdkContext must already hold a context by then.
 * getOrCreateUuid keeps a random id in preferences so later calls return the same value.
 */
package miterio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {
	private static String packageName;
	private static int versionCode;
	private static long firstInstallTime;
	private static long lastUpdateTime;
	private static String androidId;
	private static String country;

	/**
	 * Set only at the end of load, so an exception thrown before that point lets the next call try
	 * again.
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
		if (loaded) {
			return;
		}

		packageName = context.getPackageName();

		// package info
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo info = packageManager.getPackageInfo(packageName, 0);
			versionCode = info.versionCode;
			// Times are stored in seconds, e.g. 1,500,000,000,123 ms becomes 1,500,000,000.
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


	private static Context appContext;

	/**
	 * Built during class initialization, so the constructor captures SdkContext's context once for
	 * all appContext-based methods.
	 */
	private static DeviceInfo INSTANCE = new DeviceInfo();

	/**
	 * Separate from androidId above; it is filled on the first call to the no-argument
	 * getAndroidId.
	 */
	private static volatile String cachedAndroidId;

	private DeviceInfo() {
		appContext = SdkContext.getAppContext();
	}
	
	public static DeviceInfo getInstance() {
	    return INSTANCE;
	}


	public String getModel() {
		return android.os.Build.MODEL;
	}

	public String getLanguage() {
		String language = "";
		Configuration config = appContext.getResources().getConfiguration();
		try {
			// Encodes the language code; if encoding throws, the empty string is returned.
			language = URLEncoder.encode(config.locale.getLanguage(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return language;
	}

	public static String getAndroidId() {
		// A null lookup is retried on each call; an empty result is cached but still returned as
		// "".
		if (cachedAndroidId == null) {
			cachedAndroidId = Settings.Secure.getString(
					SdkContext.getAppContext().getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		if (TextUtils.isEmpty(cachedAndroidId)) {
			return "";
		}
		return cachedAndroidId;
	}

	public String getSdkVersion() {
		return String.valueOf(android.os.Build.VERSION.SDK_INT);
	}

	public static int getVersionCode() {
		int versionCode = 0;
		PackageManager pm = appContext.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(appContext.getPackageName(),
					0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	public static String getOrCreateUuid() {
		String uuid = "";
		try {
			SharedPreferences settings = SdkContext.getAppContext()
					.getSharedPreferences("renrelix_uuid",
							Context.MODE_WORLD_READABLE);
			// If nothing is stored, a new random UUID is created and committed synchronously. Any
			// exception returns "" or whatever value was read so far.
			uuid = settings.getString("uuid", null);
			if (TextUtils.isEmpty(uuid)) {
				uuid = UUID.randomUUID().toString();
				if (!TextUtils.isEmpty(uuid))
					settings.edit().putString("uuid", uuid).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uuid;
	}

	
	public static String getPackageName() {
		String packageName = null;
		try {
			packageName = appContext.getPackageName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageName;
	}
	
	public static String getAppLicense() {
		String license = "";
		try {
			PackageManager pm = SdkContext.getAppContext().getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// Reads the "app_license" meta-data string; NameNotFoundException leaves the result as
			// "".
			license = appInfo.metaData.getString("app_license");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return license;
	}

	public static final String[] TRUECALLER_PACKAGES = { "com.truecaller.row",
			"com.truecaller" };
}
