/*
 * Strips line breaks from an HTTP status message and trims it: with cut it keeps only the text
 * before the first break, otherwise each break becomes a space.
 */
package com.liferay.launchpad.common;

import jodd.util.StringUtil;

public class HttpUtil {

	public static String statusMessage(String statusMessage, boolean cut) {
		if (cut) {
			int ndx = statusMessage.indexOf('\n');
			if (ndx != -1) {
				statusMessage = statusMessage.substring(0, ndx);
			}
			// A second cut is needed for "\r\n" endings: "OK\r\nx" becomes "OK\r" after the
			// newline cut, then "OK".
			ndx = statusMessage.indexOf('\r');
			if (ndx != -1) {
				statusMessage = statusMessage.substring(0, ndx);
			}
			return statusMessage.trim();
		}
		return StringUtil.replaceChars(statusMessage, new char[]{'\r', '\n'}, new char[] {' ', ' '}).trim();
	}

}
