package org.jpedal.utils;

/**
 * Runs {@link #construct()} on a thread of its own.
 */
public abstract class BackgroundWorker {

	private Object value;

	/** the work, run on the worker thread; returns its result */
	public abstract Object construct();

	public void start() {
		new Thread(() -> value = construct()).start();
	}
}
