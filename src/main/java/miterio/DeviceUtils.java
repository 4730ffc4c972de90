/*
 * Static helpers that collect device, app and network facts as strings for request parameters.
 * Each getter catches every exception and falls back to a fixed value: an empty string, -1 for the
 * version code, or none for the network type, so callers never see a failure. The screen getters
 * share getDisplayMetrics, which reads the default display from the window service.
 */
package miterio;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.net.URLEncoder;
import java.util.Locale;

public class DeviceUtils {
	
	public static String getModel() {
		// The model name is URL-encoded as UTF-8 so it can sit in a query string; for example, a
		// space becomes a plus sign.
		String model = "";
		try {
			model = URLEncoder.encode(Build.MODEL, "utf-8");
		} catch (Exception ex) {	
		}
		return model;
	}
	
	public static String getManufacturer() {
		String manufacturer = "";
		try {
			manufacturer = URLEncoder.encode(Build.MANUFACTURER, "utf-8");
		} catch (Exception ex) {	
		}
		return manufacturer;
	}
	
	public static String getLocale(Context context) {
		String locale = "";
		try {
			Locale currentLocale = Locale.getDefault();
			// The result is joined as language_country, for example en_US; the context argument is
			// not read.
			locale = currentLocale.getLanguage() + "_" + currentLocale.getCountry();
		} catch (Exception e) {
		}
		return locale;
	}
	
	  public static String getScreenDensity(Context context) {
			  try {
				    DisplayMetrics dm = getDisplayMetrics(context);
				    if (dm != null) {
				      int density = dm.densityDpi;
				      return Integer.toString(density);
				    }
			  } catch (Exception e) { }

		    return "";
	  }
	  
	  	public static int getAppVersionCode(Context context) {
	  		try {
	  			// Flag 0 asks only for the basic package info of the calling app itself.
	  			String packageName = context.getPackageName();
	  			PackageInfo packageInfo =
	  					(context.getPackageManager()).getPackageInfo(packageName, 0);
	  			if (packageInfo != null) {
	  				return packageInfo.versionCode;
	  			}
	  		} catch (Exception e) {
	  		}

	  		return -1;
	  	}
	  	
	  	public static String getAppVersionName(Context context) {
	  		try {
	  			String packageName = context.getPackageName();
	  			PackageInfo packageInfo =
	  					(context.getPackageManager()).getPackageInfo(packageName, 0);
	  			if (packageInfo != null) {
	  				return packageInfo.versionName;
	  			}
	  		} catch (Exception e) {
	  		}

	  		return "";
	  	}
	  	
	  	@SuppressWarnings("deprecation")
		public static String getNetworkType(Context context) {
	  		try {
	  			ConnectivityManager manager =
	  					(ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	  			NetworkInfo info = manager.getActiveNetworkInfo();
	  			if (info != null) {
	  				String type = info.getTypeName();
	  				// For mobile connections the generic type name is replaced by the subtype
	  				// name, for example LTE, while wifi and other types keep their type name.
	  				if ("mobile".equals(type.toLowerCase())) {
	  					type = info.getSubtypeName();
	  				}

	  				return type;
	  			}
	  		} catch (Exception e) {
	  		}

	  		// This is also returned when there is no active network.
	  		return "none";
	  	}
	  	
	  	public static String getScreenWidth(Context context) {
	  		try {
	  			DisplayMetrics dm = null;
	  			dm = getDisplayMetrics(context);
	  			if (dm != null) {
	  				int width = dm.widthPixels;
	  				return String.valueOf(width);
	  			}
	  		} catch (Exception e) {
	  		}

	  		return "";
	  	}
	  	
	  	public static String getScreenHeight(Context context) {
	  		try {
	  			DisplayMetrics dm = null;
	  			dm = getDisplayMetrics(context);
	  			if (dm != null) {
	  				int height = dm.heightPixels;
	  				return String.valueOf(height);
	  			}
	  		} catch (Exception e) { }

	  		return "";
	  	}
	  	
		  @SuppressWarnings("deprecation")
		private static DisplayMetrics getDisplayMetrics(Context context) {
	      DisplayMetrics dm = null;
	  		try {
	  			WindowManager wm =
	  					(WindowManager) context.getSystemService(context.WINDOW_SERVICE);
	  			Display display = wm.getDefaultDisplay();
	  			dm = new DisplayMetrics();
	  			display.getMetrics(dm);
	  		} catch (Exception e) {
	  			// Nulling here makes every screen getter fall back to an empty string instead of
	  			// reporting dimensions from unfilled metrics.
	  			dm = null;
	  		}

		    return dm;
		  }
		  
		  public static String getSdkVersion() {
			    String version = "";
			    try {
			      // The API level is returned as a decimal string, for example 29.
			      int sdk = Build.VERSION.SDK_INT;
			      version = String.valueOf(sdk);
			    } catch (Exception e) { }

			    return version;
		  }
}
