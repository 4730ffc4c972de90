/*
 * Loads the lock-screen manager's package list and icons on a thread-pool worker, and stops
 * background processes of given packages. clean records the cleaning in user prefs, then returns
 * how many packages were counted as killed. The singleton keeps the application context for every
 * lookup.
 */
package miterio;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ProcessCleaner {
	private static volatile ProcessCleaner instance;
	private Context context;

	public static ProcessCleaner getInstance(Context context) {
		if (instance == null) {
			synchronized (ProcessCleaner.class) {
				if (instance == null) {
					// Stores the application context, so the singleton does not keep the caller's
					// context alive.
					instance = new ProcessCleaner(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private ProcessCleaner(Context context) {
		this.context = context;
	}

	public void loadRunningApps(final ResultListener listener) {
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// load icons of up to 8 packages
				List<String> packages = LockScreenManager.getInstance(context).getPackages();
				List<Drawable> icons = new ArrayList<Drawable>();
				PackageManager packageManager = context.getPackageManager();
				// Only the first 8 packages get icons, and packages without one are skipped. So
				// icons can be shorter than packages and need not line up with it by index.
				for (int i = 0; i < packages.size() && i < 8; i++) {
					Drawable icon = loadIcon(packageManager, packages.get(i));
					if (icon != null) {
						icons.add(icon);
					}
				}

				// notify listener
				if (listener != null) {
					// Runs on the worker thread, not the caller's. The full package list is passed
					// even when it has more than 8 entries.
					listener.onResult(packages, icons);
				}
			}
		});
	}

	public Drawable loadIcon(PackageManager packageManager, String packageName) {
		Drawable icon = null;
		try {
			// Returns null for a package that is not installed.
			icon = packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return icon;
	}

	public boolean isEnabled() {
		return false;
	}

	public int clean(List<String> pkgList) {
		UserPrefs.getInstance(context).markCleaned();
		return killProcesses(pkgList);
	}

	private int killProcesses(List<String> pkgList) {
		int killCount = 0;
		// Null or empty input returns 0.
		if (pkgList != null && !pkgList.isEmpty()) {
			PackageManager pm = context.getPackageManager();
			int result = pm.checkPermission(Manifest.permission.KILL_BACKGROUND_PROCESSES, context.getPackageName());
			if (result != PackageManager.PERMISSION_GRANTED) {
				// if permission is not granted, we suppose all processes are successfully killed.
				if (Logger.enabled) {
					Logger.error("ChargeCleaner", "permission KILL_BACKGROUND_PROCESSES is not granted");
				}
				// Without the permission, the whole list size is returned, e.g. 5 packages give 5
				// even though none was stopped.
				killCount = pkgList.size();
			} else {
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				for (String pkg : pkgList) {
					try {
						am.killBackgroundProcesses(pkg);
						// A package is counted only when the call returns; one that throws is
						// skipped and not counted.
						killCount++;
					} catch (Throwable e) {
						// keep going with the remaining packages
						e.printStackTrace();
					}
				}
			}
		}
		return killCount;
	}

	public interface ResultListener {
		void onResult(List<String> packages, List<Drawable> icons);
	}
}
