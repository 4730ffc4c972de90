package miterio;

import com.renrelix.fsdk.callmonitor.model.CallMessage;

import java.util.ArrayList;

/**
 * Singleton fan-out for call-end events. Outgoing events go to registered listeners, and incoming
 * events go through the PhoneQueryHandler chain.
 */
public class CallEventDispatcher implements CallEndListener {

    private static CallEventDispatcher instance = new CallEventDispatcher();

    private volatile ArrayList<CallEndListener> listeners = new ArrayList<CallEndListener>();

    private static PhoneQueryHandler queryHandler;

    /**
     * Every call rebuilds the shared handler chain, replacing the one that incoming events use.
     */
    public static CallEventDispatcher getInstance() {
        queryHandler = PhoneQueryHandler.buildChain();
        return instance;
    }

    public CallEventDispatcher() {

    }

    /**
     * All event methods are synchronized. A listener blocked in waitForNetwork therefore holds
     * back other events and addListener.
     */
    @Override
    public synchronized void onOutgoingOffHookEndMore60s(CallMessage callMessage) {
        SdkLogger.logVerbose("sdk", SdkContext.getAppContext().getPackageName() +
                "onCallOutGoingOffHookEndMore60s");
        // When waitForResult returns true, the event is dropped and no listener runs.
        if (RemotePriorityController.getInstance().waitForResult()) {
            SdkLogger.logVerbose("sdk", "giveup.onCallOutGoingOffHookEndMore60s:"
                    + SdkContext.getAppContext().getPackageName());
            return;
        }

        for (CallEndListener listener : listeners) {
            listener.onOutgoingOffHookEndMore60s(callMessage);
        }
    }

    public synchronized void addListener(CallEndListener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void onOutgoingOffHookEndLess60s(CallMessage callMessage) {
        SdkLogger.logVerbose("sdk", SdkContext.getAppContext().getPackageName() +
                "onCallOutGoingOffHookEndLess60s");
        if (RemotePriorityController.getInstance().waitForResult()) {
            SdkLogger.logVerbose("sdk", "giveup.onCallOutGoingOffHookEndLess60s:" + SdkContext
                    .getAppContext().getPackageName());
            return;
        }

        for (CallEndListener listener : listeners) {
            listener.onOutgoingOffHookEndLess60s(callMessage);
        }
    }

    @Override
    public synchronized void onOutgoingMissEnd(CallMessage callMessage) {
        SdkLogger.logVerbose("sdk", SdkContext.getAppContext().getPackageName() +
                "onCallOutGoingMissEnd");
        if (RemotePriorityController.getInstance().waitForResult()) {
            SdkLogger.logVerbose("sdk", "giveup.onCallOutGoingMissEnd:" + SdkContext.getAppContext
                    () .getPackageName());
            return;
        }

        for (CallEndListener listener : listeners) {
            listener.onOutgoingMissEnd(callMessage);
        }
    }

    public synchronized void onIncomingOffHookEnd(CallMessage callMessage) {
        SdkLogger.logVerbose("sdk", SdkContext.getAppContext().getPackageName() +
                "onIncomingOffHookEnd");
        if (RemotePriorityController.getInstance().waitForResult()) {
            SdkLogger.logVerbose("sdk", "giveup.onIncomingOffHookEnd:" + SdkContext.getAppContext()
                    .getPackageName());
            return;
        }

        ContactHelper.waitForNetwork();
        // false marks an answered call; onIncomingMissEnd passes true.
        PhoneQueryHandler.dispatch(callMessage.rawPhoneNumber, false,
                queryHandler);
    }

    public synchronized void onIncomingMissEnd(CallMessage callMessage) {
        SdkLogger.logVerbose("sdk", SdkContext.getAppContext().getPackageName() +
                "onIncomingMissEnd");
        if (RemotePriorityController.getInstance().waitForResult()) {
            SdkLogger.logVerbose("sdk", "giveup.onIncomingMissEnd:" + SdkContext.getAppContext()
                    .getPackageName());
            return;
        }

        ContactHelper.waitForNetwork();
        PhoneQueryHandler.dispatch(callMessage.rawPhoneNumber, true,
                queryHandler);
    }

}
