/*
 * Registers the "appnext" ad platform. init reads a placement id from the app's manifest
 * meta-data, rejects a missing or empty one, and starts the Appnext SDK with a plugin-wrapped
 * context. Both getAdUnit overloads then build cached ad units from that stored id, so init must
 * run first or they pass null.
 */
package com.renlefen.ads.an;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.appnext.base.Appnext;

import miterio.AdPlatform;
import miterio.AdUnit;
import miterio.AppnextCachedAd;
import miterio.PluginContexts;
import miterio.BaseAdPlatform;

import java.util.HashMap;

@AdPlatform(value = "appnext")
public class AppnextAdPlatform extends BaseAdPlatform {
	private String placementId;

	@Override
	public void init(Context context) {
		Bundle meta = null;
		try {
			meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
					.metaData;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// A NameNotFoundException leaves meta null, which ends here as a null id and then triggers
		// the exception below.
		placementId = meta != null ? meta.getString("appnext_placement_id") : null;
		if (TextUtils.isEmpty(placementId)) {
			throw new IllegalArgumentException("App id invalid");
		}
		Appnext.init(PluginContexts.wrap(context, "appnext"));
	}

	@Override
	public AdUnit getAdUnit(Context context, int adType) {
		return new AppnextCachedAd(PluginContexts.wrap(context, "appnext"), placementId, adType);
	}

	@Override
	public AdUnit getAdUnit(Context context, int adType, int layoutId) {
		return new AppnextCachedAd(PluginContexts.wrap(context, "appnext"), placementId, adType, layoutId);
	}

	private static HashMap<String, Integer> idCache = new HashMap<String, Integer>(20);
	private static int nextId = 0;

	// Gives each distinct key a stable sequential id; null maps to 0.
	@Override
	public int resolveId(Context context, String placementName) {
		if (placementName == null) {
			return 0;
		}
		Integer id = idCache.get(placementName);
		if (id == null) {
			// Pre-increment makes ids start at 1, keeping 0 for null. The table is static and
			// shared by every instance, so "a", "b", "a" yield 1, 2, 1.
			id = ++nextId;
			idCache.put(placementName, id);
		}
		return id;
	}
}
