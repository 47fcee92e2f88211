package com.norrono;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The app's network work runs on AsyncTask threads and ends on the main looper: tests wait here
 * until what they look for has arrived.
 */
public final class Host {

	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Waits until no thread runs the app's code any more and its answers have reached the main
	 * looper, so that work a test started doesn't end in the next test.
	 */
	public static void settle() {
		for (int quiet = 0; quiet < 2;) {
			await(() -> {
				for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
					if (e.getKey() != Thread.currentThread() && runsApp(e.getValue()))
						return false;
				return true;
			});
			quiet++;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean runsApp(StackTraceElement[] stack) {
		for (StackTraceElement frame : stack)
			if (frame.getClassName().startsWith("com.norrono.")
					&& !frame.getClassName().startsWith("com.norrono.stubs."))
				return true;
		return false;
	}
}
