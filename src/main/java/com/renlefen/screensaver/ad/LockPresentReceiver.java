package com.renlefen.screensaver.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import miterio.PresentCallbackManager;
import miterio.LockSession;
import miterio.AppLogger;

public class LockPresentReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(final Context context, final Intent intent) {
    if (LockSession.sid <= 0) {
      if (AppLogger.enabled) AppLogger.warn("LockPresentReceiver", "sid is below 0");
    } else {
      if (AppLogger.enabled)
        AppLogger.debug("LockPresentReceiver", "present on receive , need call back !");

      PresentCallbackManager.getInstance(context).notifyPresent();
    }
  }
}
