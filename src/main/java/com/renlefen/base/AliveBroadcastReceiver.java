/*
 * On the "alarm_receiver" action, runs Initializer.init and schedules the same broadcast again 12
 * hours later, so each firing arms the next one. Other actions are only logged, and only when
 * DebugFlags is enabled.
 */
package com.renlefen.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import miterio.Initializer;
import miterio.DebugFlags;
import miterio.Logger;

public class AliveBroadcastReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent != null) {
      String action = intent.getAction();

      if (DebugFlags.isEnabled()) {
        Logger.debug("Receiver", "AliveBroadcastReceiver" + action);
      }

      if ("alarm_receiver".equals(action)) {
        Initializer.init(context);

        // Re-arm the alarm to fire again in 12 hours
        Intent alarmIntent = new Intent(context, AliveBroadcastReceiver.class);
        alarmIntent.setAction("alarm_receiver");
        // Request code 0 with FLAG_UPDATE_CURRENT yields a matching PendingIntent each time, so
        // AlarmManager replaces the pending alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          // 12 * 60 * 60 * 1000L is 43,200,000 ms, and the L keeps the product a long. From KITKAT
          // on, set may be deferred, so setExact is used; older versions fall back to set.
          am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 12 * 60 * 60 * 1000L, pendingIntent);
        } else {
          am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 12 * 60 * 60 * 1000L, pendingIntent);
        }
      }
    }
  }
}
