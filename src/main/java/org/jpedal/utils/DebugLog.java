/*
 * Keeps one static on/off flag shared by all callers; log and write print to standard error only
 * while it is set, and both getters return it.
 */
package org.jpedal.utils;

/**
 * Debug output to the error stream, when enabled.
 */
public class DebugLog {

	private static boolean enabled;

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isDebugging() {
		return enabled;
	}

	public static void log(String message) {
		if (enabled) {
			System.err.println(message);
		}
	}

	public static void write(String message) {
		log(message);
	}
}
