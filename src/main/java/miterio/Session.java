package miterio;

import android.content.Context;

/**
 * The current run of the app: when it started and how long after the previous run.
 */
public class Session {
	private static final Session instance = new Session();

	public static Session getInstance() {
		return instance;
	}

	private boolean debug;
	private long startTime;
	private long timeOffset;

	private Session() {
	}

	public void start(Context context, boolean debug) {
		this.debug = debug;
		startTime = System.currentTimeMillis();
		if (debug) Logger.debug("Session", "session start " + startTime);
	}

	/** Time since the previous run, in milliseconds. */
	public void setTimeOffset(long offset) {
		timeOffset = offset;
		if (debug) Logger.debug("Session", "time offset " + offset);
	}
}
