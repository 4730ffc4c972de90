package miterio;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for showing ad views, with a cache of ad units per placement.
 */
public class AdUnitCache {
	/**
	 * One AdUnit per placement id, shared by all callers. Every access locks on this map.
	 */
	private static final Map<String, AdUnit> cache = new HashMap<String, AdUnit>();

	/**
	 * Hide view if text is null or empty.
	 */
	public static boolean hideIfEmpty(View view, String text) {
		boolean hidden = false;
		// Returns true only when the view was hidden. A null view is never touched.
		if (view != null && TextUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
			hidden = true;
		}
		return hidden;
	}

	public static void renderInto(View view, AdData adData) {
		// Views that are not ViewGroups are skipped silently.
		if (view != null && view instanceof ViewGroup) {
			adData.render((ViewGroup) view);
		}
	}

	public static void renderInto(View view, AdUnit adUnit) {
		if (view != null && view instanceof ViewGroup) {
			adUnit.render((ViewGroup) view);
		}
	}

	public static AdUnit getAdUnit(Context context, String placementId) {
		synchronized (cache) {
			AdUnit adUnit = cache.get(placementId);
			if (adUnit == null) {
				adUnit = AdPlatformProvider.getInstance().getAdUnit(context, placementId);
				cache.put(placementId, adUnit);
			}

			return adUnit;
		}
	}

	/**
	 * The key is the placement id only. Once a unit exists for it, layoutId is ignored.
	 */
	public static AdUnit getAdUnit(Context context, String placementId, int layoutId) {
		synchronized (cache) {
			AdUnit adUnit = cache.get(placementId);
			if (adUnit == null) {
				adUnit = AdPlatformProvider.getInstance().getAdUnit(context, placementId, layoutId);
				cache.put(placementId, adUnit);
			}

			return adUnit;
		}
	}

	/**
	 * A new unit of the placement, not cached.
	 */
	public static AdUnit createAdUnit(Context context, String placementId) {
		return AdPlatformProvider.getInstance().getAdUnit(context, placementId);
	}

	/**
	 * Adds the AdChoices badge of the unit's ad to container when the ad has one (Facebook ads).
	 */
	public static void addAdChoices(ViewGroup container, AdUnit adUnit) {
		AdData adData = adUnit.getAdData();
		if (adData != null && adData.getRealData() instanceof NativeAd) {
			container.addView(new AdChoicesView(container.getContext(), (NativeAd) adData.getRealData(), true));
		}
	}
}
