/*
 * Sets the static instance first in onCreate, turns debug flags off before the base initialization
 * runs, and then caches the flash-support check. It supplies an empty lock-screen config and no
 * banner items, creates the FlashAdManager once ads are ready, and stores any install referrer
 * together with the install time.
 */
package com.daldato.flashlight;

import miterio.BannerItem;
import miterio.BaseApplication;
import miterio.DebugFlags;
import miterio.FlashAdManager;
import miterio.FlashSupport;
import miterio.LockScreenCallback;
import miterio.LockScreenManager;
import miterio.ReferrerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application singleton. flashSupported holds the flash-support check that FlashLightActivity
 * reads as ledSupported.
 */
public class FlashlightApp extends BaseApplication {
	private static FlashlightApp instance;
	/**
	 * Returns null until onCreate has run.
	 */
	public static FlashlightApp getInstance() {
		return instance;
	}
	private boolean flashSupported = false;

	@Override
	public void onCreate() {
		instance = this;
		DebugFlags.setEnabled(false);
		super.onCreate();
		// isFlashSupported returns false until this line has run.
		flashSupported = FlashSupport.isFlashSupported(this);
	}

	@Override
	public LockScreenManager.LockScreenConfig getLockScreenConfig() {

		// The config lists no activities and returns a null callback.
		return new LockScreenManager.LockScreenConfig() {

			@Override
			public List<String> getActivityClassNames() {
				return new ArrayList<String>();
			}

			@Override
			public LockScreenCallback getLockScreenCallback() {
				return null;
			}
		};
	}

	@Override
	public List<BannerItem> getBannerItems() {
		return null;
	}

	@Override
	protected void onAfterAds() {
		FlashAdManager.getInstance(this);
	}

	@Override
	public void onReferrerReceived(String referrer) {
		// Saves the referrer and records the install time whenever a referrer arrives.
		ReferrerUtils.saveReferrer(this, referrer);
		ReferrerUtils.saveInstallTime(this);
	}
	
	public boolean isFlashSupported() {
		return flashSupported;
	}
}
