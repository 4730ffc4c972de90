package miterio;

/**
 * What the app offers the ad SDK: delayed work on the main thread, and a time during which store
 * links are not opened.
 */
public interface LifecycleCallbacks {
	void postDelayed(Runnable runnable, long interval);

	void setFreezeDuration(long duration);
}
