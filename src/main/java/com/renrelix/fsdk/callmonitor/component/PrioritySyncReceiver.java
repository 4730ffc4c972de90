package com.renrelix.fsdk.callmonitor.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import miterio.RemotePriorityController;

/**
 * Receives the "android.intent.action.sync.caller_state" broadcast that RemotePriorityController
 * sends from every app carrying the SDK (this one included) and hands its priority over.
 * CallMonitorService registers it while it runs.
 */
public class PrioritySyncReceiver extends BroadcastReceiver {

    public static final String ACTION = "android.intent.action.sync.caller_state";

    @Override
    public void onReceive(Context context, Intent intent) {
        RemotePriorityController.getInstance().onRemotePriority(intent.getIntExtra("priority", 0));
    }
}
