/*
 * Keeps a process-wide list of callbacks and calls each of them whenever notifyPresent runs.
 * getInstance builds the single instance lazily with double-checked locking. The volatile field
 * makes that instance visible to other threads once it is built. The Context argument is not used.
 */
package miterio;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered callbacks that the user has unlocked the device during a lock-screen
 * session (LockPresentReceiver).
 */
public class PresentCallbackManager {
	private static volatile PresentCallbackManager instance;

	public static PresentCallbackManager getInstance(Context context) {
		if (instance == null) {
			synchronized (PresentCallbackManager.class) {
				if (instance == null) {
					instance = new PresentCallbackManager();
				}
			}
		}
		return instance;
	}

	/**
	 * notifyPresent iterates over a snapshot of this copy-on-write list, so a callback may
	 * register another while it runs without a ConcurrentModificationException.
	 */
	private final List<PresentCallback> callbacks = new CopyOnWriteArrayList<PresentCallback>();

	private PresentCallbackManager() {
	}

	/**
	 * A callback equal to one already listed is skipped, so each fires once per notify.
	 */
	public void register(PresentCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void notifyPresent() {
		for (PresentCallback callback : callbacks) {
			callback.onPresent();
		}
	}

	public interface PresentCallback {
		void onPresent();
	}
}
