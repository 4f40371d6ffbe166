/*
 * A single instance that passes each crash on to the handler installed before init; until init
 * runs, it is never called.
 */
package com.cyrelio.orphek.util;

import android.content.Context;
import android.util.Log;

/**
 * Default handler for uncaught exceptions: logs the crash, then hands it on to the handler that
 * was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check, calling init twice would store this handler as its own predecessor
		// and loop forever on a crash.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "Uncaught exception in " + thread.getName(), ex);
		// With no earlier handler, the crash is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
