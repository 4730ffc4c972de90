/*
 * Singleton stopwatch for one call: startCall records the start time and number, endCall stamps
 * the end only for that same number, and getCallDuration subtracts the two. reset clears every
 * field, including the ring time.
 */
package miterio;

import android.text.TextUtils;

public class CallTimer {
    public static final CallTimer INSTANCE = new CallTimer();
    private long ringTime;
    private long startTimeMillis;
    private long endTimeMillis;
    private String number;

    public static CallTimer getInstance() {
        return INSTANCE;
    }

    public void setRingTime(long time) {
        ringTime = time;
    }

    public void startCall(String number) {
        startTimeMillis = System.currentTimeMillis();
        this.number = number;
    }

    public long getRingTime() {
        return ringTime;
    }

    public void endCall(String toNumber) {
        // Both numbers must be non-empty and equal, so an end event for a different number leaves
        // the earlier end time in place.
        if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(toNumber) && TextUtils.equals(number, toNumber)) {
            endTimeMillis = System.currentTimeMillis();
        }
    }

    public long getCallDuration() {
        return endTimeMillis - startTimeMillis;
    }

    public void reset() {
        startTimeMillis = 0;
        endTimeMillis = 0;
        number = null;
        ringTime = 0;
    }

    public long getStartTime() {
        return startTimeMillis;
    }

}
