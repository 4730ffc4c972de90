package miterio;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessHelper {

	/**
	 * True when this process is named after the package, which is the app's default process. A
	 * process that can't be found in the running list counts as the main one, since the manifest
	 * declares no other.
	 */
	public static boolean isMainProcess(Context context) {
		String processName = null;
		int pid = Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					processName = info.processName;
					break;
				}
			}
		}
		return processName == null || processName.equals(context.getPackageName());
	}
}
