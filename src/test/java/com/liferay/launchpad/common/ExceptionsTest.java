/*
 * Pins two helpers. causeMessage flattens an exception into one line of text. unwrapAndRethrow
 * rethrows the cause held by an ExecutionException, with the calling thread's frames spliced in
 * behind a marker frame.
 */
package com.liferay.launchpad.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class ExceptionsTest {

	@Test
	public void causeMessage() {
		// CR and LF are dropped, not replaced by spaces; a null cause gives the empty string; an
		// exception without a message falls back to its class name.
		assertEquals("line oneline two", Exceptions.causeMessage(new IOException("line one\r\nline two")));
		assertEquals("", Exceptions.causeMessage(null));
		assertEquals("java.lang.IllegalStateException", Exceptions.causeMessage(new IllegalStateException()));
	}

	@Test
	public void unwrapAndRethrowKeepsCauseAndCallerFrames() throws Exception {
		IOException thrown = new IOException("task failed");
		ExecutorService pool = Executors.newSingleThreadExecutor();
		try {
			Future<Object> future = pool.submit(() -> {
				throw thrown;
			});
			try {
				future.get();
				fail();
			} catch (ExecutionException ee) {
				// Throws the task's own IOException instance, not a wrapper, which assertSame
				// checks below.
				Exceptions.unwrapAndRethrow(ee);
			}
			fail();
		} catch (Exception e) {
			assertSame(thrown, e);
			List<StackTraceElement> frames = Arrays.asList(e.getStackTrace());
			// The marker frame has the file name "Changed Threads". It must come after at least
			// one worker frame, and this test method must appear below it.
			int marker = -1;
			for (int i = 0; i < frames.size(); i++) {
				if ("Changed Threads".equals(frames.get(i).getFileName())) {
					marker = i;
				}
			}
			assertTrue(marker > 0);
			boolean callerAfterMarker = false;
			for (StackTraceElement frame : frames.subList(marker + 1, frames.size())) {
				callerAfterMarker |= frame.getMethodName().equals("unwrapAndRethrowKeepsCauseAndCallerFrames");
			}
			assertTrue(callerAfterMarker);
		} finally {
			pool.shutdown();
		}
	}
}
