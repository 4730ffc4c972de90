package miterio;

import com.renrelix.fsdk.callmonitor.model.CallMessage;

/**
 * Outgoing call-end callbacks, dispatched by CallEventDispatcher.
 */
public interface CallEndListener {

    void onOutgoingOffHookEndLess60s(CallMessage callMessage);

    void onOutgoingOffHookEndMore60s(CallMessage callMessage);

    void onOutgoingMissEnd(CallMessage callMessage);
}
