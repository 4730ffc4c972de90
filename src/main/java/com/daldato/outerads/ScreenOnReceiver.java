package com.daldato.outerads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import miterio.UnlockFullScreenAdController;
import miterio.Logger;
import miterio.NotificationAdController;

/**
 * Registered by AdScreenManager for screen on, screen off and user present. Once the user has
 * unlocked, the started controllers try to show their ads.
 */
public class ScreenOnReceiver extends BroadcastReceiver {
    private static final String TAG = ScreenOnReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug(TAG, "onReceive " + action);
        if (Intent.ACTION_USER_PRESENT.equals(action)) {
            UnlockFullScreenAdController.getInstance().onUserPresent();
            NotificationAdController.getInstance().onUserPresent();
        }
    }
}
