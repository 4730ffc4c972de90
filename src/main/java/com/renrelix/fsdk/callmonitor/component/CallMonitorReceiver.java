/*
 * Forwards call broadcasts to CallMonitorService as CallMessage objects, and does nothing until
 * the SDK's app context is set. Outgoing-call broadcasts are passed on as they come. Phone-state
 * changes first go through isFiltered, which drops a number-and-state pair already seen during the
 * same call. The filter's state lives in static fields, so it carries across receiver instances
 * and broadcasts.
 */
package com.renrelix.fsdk.callmonitor.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renrelix.fsdk.callmonitor.model.CallMessage;

import miterio.CallMonitorService;
import miterio.SdkLogger;
import miterio.SdkContext;

import java.util.ArrayList;

public class CallMonitorReceiver extends BroadcastReceiver {
    private static final String TAG = CallMonitorService.TAG;

    /**
     * Keys are the ringing number joined with a state string, such as the number followed by
     * RINGING.
     */
    private static ArrayList<String> mFilterList = new ArrayList<>();

    /**
     * Last non-empty number seen with a RINGING state. It is never cleared, so later states
     * without a number are keyed to it.
     */
    private static String sPhoneNumber;
    /**
     * True once a non-IDLE pair has come twice. It changes how the next new IDLE is handled.
     */
    private static boolean sIsRepeat;


    // Returns true when the same number/state pair was already seen, so duplicate broadcasts are skipped.
    private boolean isFiltered(String incomingNumber, String phoneState) {
        boolean isFilter = false;
        // Only a RINGING broadcast with a number updates the key number. Number-less broadcasts
        // and outgoing calls keep the old one.
        if (!TextUtils.isEmpty(incomingNumber) && TelephonyManager.EXTRA_STATE_RINGING.equals(phoneState)) {
            sPhoneNumber = incomingNumber;
        }

        // Nothing is filtered until some call has rung with a number. Example for number N:
        // RINGING adds NRINGING and passes. A second RINGING is filtered and sets sIsRepeat.
        // OFFHOOK adds NOFFHOOK. IDLE is new and sIsRepeat is true, so the list is reset to NIDLE
        // and the broadcast passes. A second IDLE is then filtered and empties the list.
        if (!TextUtils.isEmpty(sPhoneNumber)) {
            String filterKey = sPhoneNumber + phoneState;
            if (mFilterList.contains(filterKey)) {
                if (TelephonyManager.EXTRA_STATE_IDLE.equals(phoneState)) {
                    sIsRepeat = false;
                    mFilterList.clear();
                } else {
                    sIsRepeat = true;
                }
                isFilter = true;
            } else {
                // A first IDLE normally ends the call and empties the list. Once a repeat has been
                // seen, IDLE alone is kept instead, so its duplicate is filtered and clears the
                // list; when no duplicate comes, the number's next state drops it.
                if (!sIsRepeat && TelephonyManager.EXTRA_STATE_IDLE.equals(phoneState)) {
                    mFilterList.clear();
                } else {
                    if (TelephonyManager.EXTRA_STATE_IDLE.equals(phoneState)) {
                        mFilterList.clear();
                        sIsRepeat = false;
                    }
                    mFilterList.remove(sPhoneNumber + TelephonyManager.EXTRA_STATE_IDLE);
                    mFilterList.add(filterKey);
                }

            }
        }

        SdkLogger.logVerbose(TAG, " CallMonitorReceiver Filter sPhoneNumber " + sPhoneNumber + " isFilter " + isFilter + " mIsRepeat " + sIsRepeat + " mFilterList "
                + mFilterList.size() + " phoneState " + phoneState);
        return isFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String phoneState = null;
        String incomingNumber = null;
        SdkLogger.logDebug(TAG, "onreceive intent action:" + intent.getAction());
        if (SdkContext.getAppContext() != null) {
            if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
                incomingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                SdkLogger.logDebug(TAG, "Intent.ACTION_NEW_OUTGOING_CALL " + incomingNumber);
                // Outgoing calls skip the filter and do not touch sPhoneNumber.
                CallMonitorService.sendMessage(context, intent.getAction(), new CallMessage(3, incomingNumber, true));
            } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
                phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                SdkLogger.logDebug(TAG, "Intent.ACTION_PHONE_STATE_CHANGED phoneState " + phoneState + " incomingNumber " + incomingNumber);
                // Only unfiltered pairs are sent, with the state and number as read; either may be
                // null.
                if (!isFiltered(incomingNumber, phoneState)) {
                    CallMonitorService.sendMessage(context, intent.getAction(), new CallMessage(phoneState, incomingNumber));
                }
            }
        }
    }

}
