package miterio;

import android.content.Context;

/**
 * The flashlight app's ad manager: once the ad platforms are up, it prepares the main screen's
 * "banner" unit, loading its ads ahead when ads are enabled, so the card can show at once.
 */
public class FlashAdManager {
	private static FlashAdManager instance;

	private FlashAdManager(Context context) {
		AdUnit bannerAd = AdUnitCache.getAdUnit(context, "banner");
		if (FlashlightPrefs.isAdEnabled(context)) {
			bannerAd.preload();
		}
	}

	public static synchronized FlashAdManager getInstance(Context context) {
		if (instance == null) {
			instance = new FlashAdManager(context.getApplicationContext());
		}
		return instance;
	}
}
