package com.liferay.launchpad.common;

public class MathUtil {

	public static final double EPS = 0.00000001;

	/**
	 * Compares two doubles with given precision.
	 *
	 * @return <code>0 if almost equal</code>, <code> 1 if a smaller than b</code>,
	 *  and <code>-1 if b smaller than a</code>
	 */
	public static int compareWithEps(double a, double b) {
		// Differences under EPS (1e-8) count as equal, so 0.1 + 0.2 and 0.3 compare as 0.
		if (Math.abs(a - b) < EPS) {
			return 0;
		}
		// The sign is reversed from Comparable: a smaller a gives 1, for example compareWithEps(1,
		// 2) is 1.
		return a < b ? 1 : -1;
	}

}
