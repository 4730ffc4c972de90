package miterio;

import com.renrelix.fsdk.callmonitor.model.PhoneNumberInfo;

/**
 * Chain of responsibility for incoming call ends: contact, then spam, then stranger.
 */
public abstract class PhoneQueryHandler {
    PhoneQueryHandler successor;
    boolean missed;
    String phoneNumber;
    protected static PhoneNumberInfo lastPhoneInfo;

    public static void dispatch(String phoneNumber, boolean missed, PhoneQueryHandler queryHandler) {
        // A null number or no network ends here with a "nonet" report. An empty number passes on.
        if (!ContactHelper.isNetworkAvailable() || phoneNumber == null) {
            ContactHelper.reportBehavior("nonet");
            return;
        }
        queryHandler.handleRequest(phoneNumber, missed);
    }

    public static PhoneQueryHandler buildChain() {
        StrangeIncomingEndHandler strangeIncomingEndHandler = new
                StrangeIncomingEndHandler();
        SpamIncomingEndHandler spamIncomingEndHandler = new SpamIncomingEndHandler();
        spamIncomingEndHandler.setSuccessor(strangeIncomingEndHandler);
        ContactQueryHandler contactIncomingEndHandler = new ContactQueryHandler();
        contactIncomingEndHandler.setSuccessor(spamIncomingEndHandler);
        return contactIncomingEndHandler;
    }

    public void setSuccessor(PhoneQueryHandler successor) {
        this.successor = successor;
    }

    /**
     * The fields are set before isFitScene so that subclasses can read them there.
     */
    public void handleRequest(String phoneNumber, boolean missed) {
        SdkLogger.logVerbose("adSDK", "handleRequest phoneNumberInfo " + lastPhoneInfo);
        this.missed = missed;
        this.phoneNumber = phoneNumber;
        if (isFitScene()) {
            handleCurrent();
            lastPhoneInfo = null;
        } else if (getSuccessor() != null) {
            SdkLogger.logInfo("adSDK", "getSuccessor() != null ");
            getSuccessor().handleRequest(phoneNumber, missed);
        } else {
            // The last handler runs even when its scene does not fit, so every dispatched request
            // is handled. lastPhoneInfo is cleared after each handled request.
            SdkLogger.logInfo("adSDK", "getSuccessor() == null "
                    + getClass().getSimpleName());

            handleCurrent();
            lastPhoneInfo = null;
        }
    }

    protected abstract boolean isFitScene();

    protected void handleCurrent() {
    }

    public PhoneQueryHandler getSuccessor() {
        return successor;
    }
}
