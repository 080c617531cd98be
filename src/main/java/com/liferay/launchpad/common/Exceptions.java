package com.liferay.launchpad.common;

import java.util.concurrent.ExecutionException;

import jodd.util.StringUtil;

public class Exceptions {

	/**
	 * Provides cause's message regardless of it's nulled message.
	 *
	 * @return empty string if cause is <code>null</code>
	 */
	public static String causeMessage(Throwable throwable) {
		if (throwable == null) {
			return "";
		}
		String message = throwable.getMessage();
		// A Throwable with a null or empty message falls back to its class name via toString().
		if (StringUtil.isEmpty(message)) {
			return throwable.toString();
		}
		// Line breaks are dropped, not replaced, so "a\nb" becomes "ab" and the message stays on
		// one line.
		return StringUtil.removeChars(message, '\n', '\r');
	}

	/**
	 * Unwraps ExecutionException that was thrown by job/task executed in thread pool.
	 */
	public static void unwrapAndRethrow(ExecutionException ee) {
		// A null cause would make the next call fail with a NullPointerException before anything
		// is rethrown.
		final Throwable cause = ee.getCause();
		// Without this, the rethrown cause shows only the pool thread's frames, not the caller
		// that waited on the result.
		prependCurrentStackTrace(cause);
		// The throw is never reached as a return; it only lets callers treat this method as ending
		// control flow.
		throw rethrow(cause);
	}

	/**
	 * Prepends current stack trace to existing one. Used to reveal stack trace
	 * in another thread. Adds a "Changed Threads" frame into the stack.
	 */
	private static void prependCurrentStackTrace(Throwable t) {
		final StackTraceElement[] stInner = t.getStackTrace();
		final StackTraceElement[] stOuter = new Throwable().getStackTrace();
		final StackTraceElement[] frames = new StackTraceElement[stInner.length + stOuter.length];

		System.arraycopy(stInner, 0, frames, 0, stInner.length);
		// The marker frame separates the worker thread's frames from the waiting thread's frames.
		frames[stInner.length] = new StackTraceElement(Exceptions.class.getName(), "<>", "Changed Threads", -1);
		// Index 1 skips this method's own frame, so the marker line sits directly above the
		// caller's frames.
		System.arraycopy(stOuter, 1, frames, stInner.length + 1, stOuter.length - 1);

		t.setStackTrace(frames);
	}

	/**
	 * Tricks compiler to throw checked exceptions as unchecked exceptions.
	 * <p>
	 * NOTE: this should be used only with declared exceptions on the given
	 * chain!
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> T rethrow(Throwable t) throws T {
		// The cast is unchecked and erased, so a checked exception escapes without being declared
		// or wrapped.
		throw (T) t;
	}
}
