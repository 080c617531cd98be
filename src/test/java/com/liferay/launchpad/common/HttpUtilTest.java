/*
 * With true only the first line survives; with false each CR and LF becomes a space, giving two
 * spaces here.
 */
package com.liferay.launchpad.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HttpUtilTest {

	@Test
	public void statusMessage() {
		assertEquals("Not Found", HttpUtil.statusMessage("Not Found\r\nsecond line", true));
		assertEquals("Not Found  second line", HttpUtil.statusMessage("Not Found\r\nsecond line", false));
	}

}
