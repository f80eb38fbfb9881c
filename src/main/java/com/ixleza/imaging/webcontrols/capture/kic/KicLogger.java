/*
 * Writes a plain-text log for a servlet. The constructor reads init parameters for the log
 * directory and an enable flag, creates the directory and opens a writer that replaces any earlier
 * log file. writeToAppLog and writeException then write timestamped, indented entries and flush
 * each one, doing nothing when logging is off or the writer is gone. close, called directly or
 * through dispose, releases the writer, after which writes are skipped. Write errors are
 * swallowed, so logging never interrupts the caller.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import com.ixleza.shared.Disposable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletConfig;

public class KicLogger implements Disposable {
	private static final int[] KEY = {71, 20, 49, 38, 4};

	// Strings are stored XOR-encoded with a repeating five-value key
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};
	private String logDirectory;
	private static String logFileName = decode("");
	private Writer writer;
	/**
	 * Number of indent units put before each entry; at zero no indent is added.
	 */
	private int depth;
	private boolean enabled;

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ KEY[i % KEY.length]);
		}
		return new String(chars).intern();
	}

	public KicLogger(ServletConfig config) {
		if (config == null) {
			enabled = false;
			return;
		}

		String dir = config.getInitParameter(strings[5]);
		if (dir == null) {
			// With no configured directory, the process working directory is used.
			logDirectory = new File("").getAbsolutePath();
		} else {
			logDirectory = dir;
		}
		
		String enabledStr = config.getInitParameter(strings[4]);
		// parseBoolean gives false for null or for any text other than "true" in any case, so a
		// missing parameter leaves logging off.
		enabled = Boolean.parseBoolean(enabledStr);
		if (enabled) {
			File d = new File(logDirectory);
			if (!d.exists()) {
				// mkdir creates only the last path element and its result is ignored. If a parent
				// is missing, opening the writer below fails and logging is switched off.
				d.mkdir();
			}

			try {
				// The false flag opens the file for overwrite, so each new logger truncates the
				// previous file.
				writer = new FileWriter(logDirectory + "" + logFileName,
						false);
			} catch (IOException e) {
				enabled = false;
			}
		}
	}

	private String indent() {
		if (depth == 0) {
			return "";
		}

		String s = strings[3];

		StringBuilder b = new StringBuilder(depth * 3);
		// For example, depth 2 appends the unit twice; the builder capacity is only a size hint.
		for (int i = 0; i < depth; i++) {
			b.append(s);
		}

		return b.toString();
	}

	public final void writeToAppLog(String logMessage) {
		if (!enabled) {
			return;
		}

		if (writer == null) {
			return;
		}

		try {
			StringBuilder b = new StringBuilder();
			b.append(timestamp()).append(strings[0]).append(indent()).append(strings[1]).append(logMessage).append(strings[2]);

			writer.write(b.toString());
			// Flushing after every entry keeps the file current even if close is never called.
			writer.flush();
		} catch (IOException e) {
		}
	}

	public final void writeException(Exception e, String logMessage) {
		if (!enabled) {
			return;
		}

		if (e == null) {
			return;
		}

		if (writer == null) {
			return;
		}

		StringBuilder b = new StringBuilder();
		b.append(timestamp()).append(strings[8]).append(indent());

		if (logMessage != null) {
			b.append(logMessage).append(strings[7]).append(e.getMessage());
		} else {
			b.append(e.getMessage());
		}

		// Only the direct cause's message is added; deeper causes and stack traces are not
		// written.
		if (e.getCause() != null) {
			b.append(strings[10]).append(e.getCause().getMessage());
		}

		try {
			writer.write(b.toString() + strings[9]);
			writer.flush();
		} catch (IOException ioe) {
		}
	}

	private static String timestamp() {
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe and
		// must not be shared across threads.
		SimpleDateFormat fmt = new SimpleDateFormat(strings[6]);
		return fmt.format(new Date());
	}

	public void close() {
		if (writer != null) {
			try {
				writer.flush();
				writer.close();
			} catch (IOException e) {
			}

			// Clearing the writer makes repeat calls to close do nothing and makes later writes
			// return early.
			writer = null;
		}
	}

	public void dispose() {
		closeIf(true);
	}

	private void closeIf(boolean cond) {
		if (cond)
			close();
	}

}
