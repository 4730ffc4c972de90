/*
 * Turns the placements tagged "baidu" into a JSON caller config and hands it to one of two
 * initializers, chosen by a boolean resource. Each matching placement becomes a native slot keyed
 * by its sid, with its extra value as the only fb id. The SDK path also adds one renrelix slot
 * built from resources and manifest meta-data. Ad units are served as Facebook native ads under a
 * "baidu"-wrapped context.
 */
package com.renlefen.ads.bd;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import miterio.AdConfigLoader;
import miterio.AdPlatform;
import miterio.AdUnit;
import miterio.FacebookNativeAd;
import miterio.PluginContexts;
import miterio.Placement;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.xxoxx.play.flashlight.R;
import miterio.BaseAdPlatform;
import miterio.SdkConfigInitializer;
import miterio.SdkContext;

import java.util.ArrayList;
import java.util.List;

@AdPlatform(value = "baidu")
public class BaiduAdPlatform extends BaseAdPlatform {
	/**
	 * Gson serializes this as {"pid": ..., "fbids": [...]}, taking the JSON names from the
	 * annotations rather than the Java field names.
	 */
	static class CallerSlot {
		@SerializedName(value = "pid")
		String slotId;
		@SerializedName(value = "fbids")
		String[] fbIds;

		private CallerSlot() {
		}
	}

	static class CallerConfig {
		@SerializedName(value = "renrelix")
		List<CallerSlot> renrelixSlots;
		@SerializedName(value = "native")
		List<CallerSlot> nativeSlots;

		private CallerConfig() {
		}
	}

	@Override
	public void init(Context context) {
		CallerConfig config = new CallerConfig();
		List<CallerSlot> nativeSlots = new ArrayList<CallerSlot>();
		List<Placement> placements = AdConfigLoader.getInstance(context).getPlacements();
		// With no placements the native list stays empty and is still serialized, as [].
		if (placements != null) {
			for (Placement p : placements) {
				if (!"baidu".equals(p.platform)) {
					continue;
				}
				CallerSlot slot = new CallerSlot();
				slot.slotId = Integer.toString(p.sid);
				// An empty or null extra gives an empty array instead of null, so fbids is written
				// as []. Otherwise, for example, extra "123" becomes ["123"].
				if (TextUtils.isEmpty(p.extra)) {
					slot.fbIds = new String[0];
				} else {
					slot.fbIds = new String[] { p.extra };
				}
				nativeSlots.add(slot);
			}
		}
		config.nativeSlots = nativeSlots;
		boolean useSdk = context.getResources().getBoolean(R.bool.baidu_caller_enabled);
		// Only this branch fills the renrelix list; the legacy path gets a config whose
		// renrelixSlots stays null.
		if (useSdk) {
			CallerSlot renrelixSlot = new CallerSlot();
			// The sid comes from an integer resource and is stringified like the native slot ids,
			// so 42 becomes "42".
			renrelixSlot.slotId = Integer.toString(context.getResources().getInteger(
					R.integer.baidu_caller_sid));
			Bundle meta = null;
			try {
				meta = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			} catch (PackageManager.NameNotFoundException e) {
			}
			String fbId = meta != null ? meta.getString("baidu_caller_fbid") : null;
			if (TextUtils.isEmpty(fbId)) {
				renrelixSlot.fbIds = new String[0];
			} else {
				renrelixSlot.fbIds = new String[] { fbId };
			}
			List<CallerSlot> renrelixSlots = new ArrayList<CallerSlot>();
			renrelixSlots.add(renrelixSlot);
			config.renrelixSlots = renrelixSlots;
			SdkContext.init(context, new Gson().toJson(config));
			SdkContext.setAppLabel(context.getString(R.string.baidu_caller_display_name));
		} else {
			// Gson skips null fields by default, so this JSON carries only the native key.
			SdkConfigInitializer.init(context, new Gson().toJson(config));
		}
	}

	@Override
	public AdUnit getAdUnit(Context context, int adType) {
		return new FacebookNativeAd(PluginContexts.wrap(context, "baidu"), adType);
	}

	@Override
	public AdUnit getAdUnit(Context context, int adType, int layoutId) {
		return new FacebookNativeAd(PluginContexts.wrap(context, "baidu"), adType, layoutId);
	}
}
