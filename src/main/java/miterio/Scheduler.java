package miterio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the start-up work waiting on the main thread. The app releases it 10 seconds after start:
 * what is still pending is dropped, and the next getInstance makes a new one.
 */
public class Scheduler {
	private static Scheduler instance;

	public static synchronized Scheduler getInstance(Context context) {
		if (instance == null) {
			instance = new Scheduler();
		}
		return instance;
	}

	private Handler handler = new Handler(Looper.getMainLooper());

	private Scheduler() {
	}

	public void release() {
		synchronized (Scheduler.class) {
			if (instance == this) {
				instance = null;
			}
		}
		handler.removeCallbacksAndMessages(null);
		Logger.debug("Scheduler", "released");
	}
}
