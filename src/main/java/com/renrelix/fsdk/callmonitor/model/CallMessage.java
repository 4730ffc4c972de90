package com.renrelix.fsdk.callmonitor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * One call-state change (TelephonyManager state, or 3 for a new outgoing call). The statics hold
 * what is known about the current call: the last state seen (for the repeat filter) and whether the
 * number is a contact.
 */
public class CallMessage implements Parcelable {

    public int callState;
    public String rawPhoneNumber;
    public boolean isOutgoing;

    private static int sLastState = -1;
    private static String sLastNumber;
    private static boolean sIsContact;
    private static String sContactName;

    public CallMessage(int callState, String rawPhoneNumber, boolean isOutgoing) {
        this.callState = callState;
        this.rawPhoneNumber = rawPhoneNumber;
        this.isOutgoing = isOutgoing;
    }

    /** From a PHONE_STATE broadcast: extraState is TelephonyManager.EXTRA_STATE's value. */
    public CallMessage(String extraState, String number) {
        this(TelephonyManager.EXTRA_STATE_RINGING.equals(extraState) ? TelephonyManager.CALL_STATE_RINGING
                : TelephonyManager.EXTRA_STATE_OFFHOOK.equals(extraState) ? TelephonyManager.CALL_STATE_OFFHOOK
                : TelephonyManager.CALL_STATE_IDLE, number, false);
    }

    protected CallMessage(Parcel in) {
        callState = in.readInt();
        rawPhoneNumber = in.readString();
        isOutgoing = in.readByte() != 0;
    }

    /** True when the same state for the same number came just before; otherwise records it. */
    public static synchronized boolean isRepeated(CallMessage message) {
        String number = message.rawPhoneNumber == null ? "" : message.rawPhoneNumber;
        if (message.callState == sLastState && number.equals(sLastNumber)) {
            return true;
        }
        sLastState = message.callState;
        sLastNumber = number;
        return false;
    }

    /** Forgets the last state, so the next call's states are not taken for repeats. */
    public static synchronized void clear() {
        sLastState = -1;
        sLastNumber = null;
    }

    public static void setContact(boolean isContact) {
        sIsContact = isContact;
    }

    public static boolean isContact() {
        return sIsContact;
    }

    public static void setContactName(String contactName) {
        sContactName = contactName;
    }

    public static String getContactName() {
        return sContactName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(callState);
        dest.writeString(rawPhoneNumber);
        dest.writeByte((byte) (isOutgoing ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CallMessage> CREATOR = new Creator<CallMessage>() {
        @Override
        public CallMessage createFromParcel(Parcel in) {
            return new CallMessage(in);
        }

        @Override
        public CallMessage[] newArray(int size) {
            return new CallMessage[size];
        }
    };
}
