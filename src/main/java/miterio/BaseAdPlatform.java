package miterio;

import android.app.Activity;
import android.content.Context;

/**
 * An ad platform: it is initialised once and gives the ad units of the app's placements.
 */
public abstract class BaseAdPlatform {

	public abstract void init(Context context);

	/**
	 * A unit of the given ad type (see getAdType).
	 */
	public abstract AdUnit getAdUnit(Context context, int adType);

	/**
	 * A unit of the given ad type whose ads render in layoutId.
	 */
	public abstract AdUnit getAdUnit(Context context, int adType, int layoutId);

	public AdUnit getAdUnit(Context context, String placementName) {
		return getAdUnit(context, getAdType(context, placementName));
	}

	public AdUnit getAdUnit(Context context, String placementName, int layoutId) {
		return getAdUnit(context, getAdType(context, placementName), layoutId);
	}

	public int getAdType(Context context, String placementName) {
		return resolveId(context, placementName);
	}

	/**
	 * The platform's id for a placement: its slot id from the placement file, 0 when it has none.
	 */
	public int resolveId(Context context, String placementName) {
		Placement placement = findPlacement(context, placementName);
		return placement == null ? 0 : placement.sid;
	}

	public FeedAd getFeedAd(Context context) {
		return null;
	}

	/**
	 * The placement's interval from the placement file, 0 when the app has no such placement.
	 */
	public int getInterval(Context context, String placementName) {
		Placement placement = findPlacement(context, placementName);
		return placement == null ? 0 : placement.interval;
	}

	/**
	 * The app wall over the "appwall" placement, or null when the app has none.
	 */
	public AppWall createAppWall(Activity activity) {
		if (findPlacement(activity, "appwall") == null) {
			return null;
		}
		return new AppWall(getAdUnit(activity, "appwall"));
	}

	private static Placement findPlacement(Context context, String placementName) {
		for (Placement placement : AdConfigLoader.getInstance(context).getPlacements()) {
			if (placement.name.equals(placementName)) {
				return placement;
			}
		}
		return null;
	}
}
