package miterio;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its target weakly; messages arriving after the target is gone are dropped.
 */
public abstract class WeakReferenceHandler<T> extends Handler {
    private final WeakReference<T> reference;

    public WeakReferenceHandler(T ref) {
        reference = new WeakReference<T>(ref);
    }

    @Override
    public void handleMessage(Message msg) {
        T ref = reference.get();
        if (ref != null) {
            dispatch(ref, msg);
        }
    }

    protected abstract void dispatch(T ref, Message msg);
}
