package com.renrelix.fsdk.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import miterio.AdFillService;

/**
 * Alarm target of AdFillTask and AdJobScheduler (before API 21): hands the alarm's "update" and
 * "task" to AdFillService.
 */
public class ADFillReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, AdFillService.class);
        service.putExtra("update", intent.getIntExtra("update", 0));
        service.putExtra("task", intent.getIntExtra("task", 0));
        context.startService(service);
    }
}
