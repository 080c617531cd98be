/*
 * Pins the regex helpers. One builds a pattern that quotes everything except listed characters;
 * another escapes chosen characters. The rest read the "/regex/flags" form.
 */
package com.liferay.launchpad.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import org.junit.Test;

public class RegexUtilTest {

    @Test
    public void createQuotedPattern() {
        // Only "*" keeps its regex meaning, so the dot is literal: "a", any number of dots, then
        // "b"; "axb" fails.
        Pattern pattern = RegexUtil.createQuotedPattern("a.*b", "*");
        assertTrue(pattern.matcher("a.b").matches());
        assertTrue(pattern.matcher("a...b").matches());
        assertFalse(pattern.matcher("axb").matches());

        Pattern quoted = RegexUtil.createQuotedPattern("a.*b", null);
        assertTrue(quoted.matcher("a.*b").matches());
        assertFalse(quoted.matcher("a..b").matches());
    }

    @Test
    public void escape() {
        // Each listed character gets a backslash in front: a\.b\\c.
        assertEquals("a\\.b\\\\c", RegexUtil.escape("a.b\\c", ".\\"));
    }

    @Test
    public void slashOptions() {
        // Flags are whatever follows the closing slash. No flags, or a value not starting with a
        // slash, gives null; "i" maps to CASE_INSENSITIVE and "s" to DOTALL.
        assertEquals("is", RegexUtil.extractOptions("/ab/is"));
        assertNull(RegexUtil.extractOptions("/ab/"));
        assertNull(RegexUtil.extractOptions("ab/i"));
        assertEquals(Pattern.CASE_INSENSITIVE | Pattern.DOTALL, RegexUtil.extractPatternOptions("/ab/is"));
        assertEquals("ab", RegexUtil.extractRegex("/ab/is"));
        assertEquals("ab", RegexUtil.extractRegex("ab"));
    }
}
