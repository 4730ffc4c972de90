package miterio;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock screen switch, with what the app gives the lock screen (config, banner items) and the
 * running packages its cleaner shows.
 */
public class LockScreenManager {
	private static boolean debug;
	private static volatile LockScreenManager instance;

	public static void setup(boolean debug, boolean testMode) {
		LockScreenManager.debug = debug;
	}

	public static LockScreenManager getInstance(Context context) {
		if (instance == null) {
			synchronized (LockScreenManager.class) {
				if (instance == null) {
					instance = new LockScreenManager(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private Context context;
	private LockScreenConfig config;
	private List<BannerItem> bannerItems;

	private LockScreenManager(Context context) {
		this.context = context;
	}

	public void setConfig(LockScreenConfig config) {
		this.config = config;
	}

	public void setBannerItems(List<BannerItem> bannerItems) {
		this.bannerItems = bannerItems;
	}

	/** Switches the lock screen on; UserPrefs.isLockScreenSet is true from then on. */
	public void enable() {
		if (debug) Logger.debug("LockScreenManager", "enable");
		UserPrefs.getInstance(context).setLockScreenSet();
	}

	/** Switches the lock screen on unless it has been set already. */
	public void activate() {
		if (!UserPrefs.getInstance(context).isLockScreenSet()) {
			enable();
		}
	}

	/** Packages of the running processes of other apps, each once, in the system's order. */
	public List<String> getPackages() {
		List<String> packages = new ArrayList<String>();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pkgList == null) continue;
				for (String pkg : info.pkgList) {
					if (!pkg.equals(context.getPackageName()) && !packages.contains(pkg)) {
						packages.add(pkg);
					}
				}
			}
		}
		return packages;
	}

	public interface LockScreenConfig {
		List<String> getActivityClassNames();

		LockScreenCallback getLockScreenCallback();
	}
}
