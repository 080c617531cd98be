/*
 * Pins compareWithEps: a sum off only by rounding compares equal, and a smaller first argument
 * gives 1, a larger one -1.
 */
package com.liferay.launchpad.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathUtilTest {

	@Test
	public void compareWithEps() {
		assertEquals(0, MathUtil.compareWithEps(0.1 + 0.2, 0.3));
		assertEquals(1, MathUtil.compareWithEps(1, 2));
		assertEquals(-1, MathUtil.compareWithEps(2, 1));
	}

}
