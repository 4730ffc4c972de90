/*
 * Calls PresentCallbackManager.notifyPresent for any broadcast received, but only while
 * LockSession.sid is positive; a sid of zero or below only logs a warning.
 */
package com.renlefen.screensaver.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import miterio.PresentCallbackManager;
import miterio.LockSession;
import miterio.Logger;

public class LockPresentReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(final Context context, final Intent intent) {
    if (LockSession.sid <= 0) {
      if (Logger.enabled) Logger.warn("LockPresentReceiver", "sid is below 0");
    } else {
      if (Logger.enabled)
        Logger.debug("LockPresentReceiver", "present on receive , need call back !");

      // The intent's action is not checked here, so whatever broadcasts the receiver is registered
      // for all lead to this call.
      PresentCallbackManager.getInstance(context).notifyPresent();
    }
  }
}
