/*
 * Runs posted objects on one background HandlerThread through a single process-wide instance;
 * setCallback must come first, then each postMessage wraps its object in a Message for the
 * callback, delivered one at a time in posting order.
 */
package miterio;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class BackgroundMessenger {

    private static BackgroundMessenger instance = new BackgroundMessenger();
    private Handler handler;
    private HandlerThread handlerThread = new HandlerThread("MessagePool");

    private BackgroundMessenger() {
        handlerThread.start();
    }

    public static BackgroundMessenger getInstance() {
        return instance;
    }

    public synchronized void setCallback(Handler.Callback callback) {
        // Each call builds a new Handler on the same looper; messages already queued keep their
        // old handler and callback.
        handler = new Handler(handlerThread.getLooper(), callback);
    }

    public synchronized void postMessage(Object message) {
        if (handler == null) {
            throw new RuntimeException(" setCallback !!!!!!!! ");
        }
        Message msg = Message.obtain();
        msg.obj = message;
        handler.sendMessage(msg);
    }
}
