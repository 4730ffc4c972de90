/*
 * Handles the Play Store install-referrer broadcast. A non-empty referrer is stored in
 * UpdateTracker and AnalyticsTracker and reported to Statistics. When it lacks
 * "utm_medium=organic", the user is marked non-organic in AdLimitPrefs and LockScreenManager is
 * activated.
 */
package com.renlefen.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import miterio.UpdateTracker;
import miterio.Statistics;
import miterio.AnalyticsTracker;
import miterio.Logger;
import miterio.LockScreenManager;
import miterio.AdLimitPrefs;

public class InstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is dereferenced without a null check, so a null intent would throw here.
		String intentAction = intent.getAction();

		if ("com.android.vending.INSTALL_REFERRER".equals(intentAction)) {
			String referrer = intent.getStringExtra("referrer");

      Logger.debug("InstallReceiver", "Recieve referrer : "+referrer);
      if (!TextUtils.isEmpty(referrer)) {
        UpdateTracker.getInstance(context).setReferrer(referrer);
        AnalyticsTracker.getInstance().setReferrer(referrer);
        // The check ignores case, so "UTM_MEDIUM=Organic" counts as organic, while a referrer with
        // no utm_medium at all counts as non-organic.
        if (!referrer.toLowerCase().contains("utm_medium=organic")){
        	AdLimitPrefs.setOrganicUser(context, false);
        	LockScreenManager.getInstance(context).activate();
        }
        Statistics.reportReferrer(referrer);
      }

		}
	}

}
