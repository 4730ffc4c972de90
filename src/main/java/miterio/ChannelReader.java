package miterio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelReader {

	/**
	 * The "channel" meta-data of the application in the manifest, or "" when it is missing.
	 */
	public static String read(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("channel") != null) {
				return String.valueOf(info.metaData.get("channel"));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}
}
