package miterio;

import android.content.Intent;

import java.util.HashSet;

/**
 * Arbitration between processes that see the same call. Each process broadcasts a random priority
 * and waits up to a second, and gives up if a strictly higher one arrives. state is 0 when idle
 * and 1 while waiting.
 */
public class RemotePriorityController {
    private static RemotePriorityController instance;
    private int ownPriority = 0;
    private int state = 0;//0：初始状态，1：已经发出优先级广播，正在等待别人的广播
    private boolean gaveUp = false;//其他进程发的优先级是不是比我高，默认不是比我高
    private static Object lock;
    private static Object waitLock;
    private HashSet<Integer> receivedPriorities;

    static {
        lock = new Object();
        waitLock = new Object();
        instance = new RemotePriorityController();
    }

    private RemotePriorityController() {
        receivedPriorities = new HashSet<>();
    }

    public static RemotePriorityController getInstance() {
        return instance;
    }

    private Intent buildPriorityIntent() {
        Intent intent = new Intent("android.intent.action.sync.caller_state");
        intent.putExtra("priority", ownPriority);
        intent.putExtra("android.intent.extra.ASSIST_PACKAGE", SdkContext.getAppContext().getPackageName());
        return intent;
    }

    /**
     * Counts only while waiting and only after a positive priority has been drawn. An equal value
     * does not cause a give-up. receivedPriorities is never cleared by reset.
     */
    public void onRemotePriority(int priority) {
        SdkLogger.logVerbose("sdk", SdkContext.getAppContext().getPackageName() + ":setRemotePriority=" + priority + ":" + ownPriority);
        // waitLock, which waitForResult holds around begin, the set's iteration and reset: taking
        // lock first, then waitLock, would deadlock with it.
        synchronized (waitLock) {
            receivedPriorities.add(priority);
            if (state == 1) {
                if (priority > ownPriority && ownPriority > 0) {
                    gaveUp = true;
                    synchronized (waitLock) {
                        // Wakes waitForResult before its one-second limit.
                        waitLock.notifyAll();
                    }
                    SdkLogger.logVerbose("sdk", SdkContext.getAppContext().getPackageName() + "  give up");
                }
            }
        }
    }

    public void begin() {
        synchronized (lock) {
            state = 1;
            ownPriority = RandomUtils.nextRandomInt();
        }
    }

    public boolean isGaveUp() {
        return this.gaveUp;
    }

    public void reset() {
        synchronized (lock) {
            SdkLogger.logVerbose("sdk", SdkContext.getAppContext().getPackageName() + ":reset");
            this.ownPriority = 0;
            this.state = 0;
            this.gaveUp = false;
        }
    }

    /**
     * Blocks the caller up to 1000 ms and returns true when another process won. State is reset on
     * both the normal and the interrupted path.
     */
    public boolean waitForResult() {
        synchronized (waitLock) {
            boolean isGaveUp = false;
            try {
                begin();
                SdkContext.getAppContext().sendBroadcast(buildPriorityIntent());
                SdkLogger.logVerbose("sdk", SdkContext.getAppContext().getPackageName() + " start waiting ......" + ownPriority + ":" + gaveUp);
                // May also return early on a spurious wakeup. The result is whatever gaveUp holds
                // at that moment.
                waitLock.wait(1000);
                for (Integer i : receivedPriorities) {
                    SdkLogger.logVerbose("sdk", i.toString());
                }
                isGaveUp = isGaveUp();
                SdkLogger.logVerbose("sdk", SdkContext.getAppContext().getPackageName() + "wait result = " + isGaveUp);
                reset();
            } catch (InterruptedException e) {
                e.printStackTrace();
                SdkLogger.logVerbose("sdk", SdkContext.getAppContext().getPackageName() + " interrupted exception");
                this.reset();
            }
            return isGaveUp;
        }
    }
}
