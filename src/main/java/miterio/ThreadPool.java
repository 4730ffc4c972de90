/*
 * A single, eagerly created cached pool. It reuses idle threads and starts new ones on demand,
 * with no upper bound.
 */
package miterio;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared pool for background work.
 */
public class ThreadPool {
	private static final ThreadPool instance = new ThreadPool();

	public static ThreadPool getInstance() {
		return instance;
	}

	private ExecutorService executor = Executors.newCachedThreadPool();

	private ThreadPool() {
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
