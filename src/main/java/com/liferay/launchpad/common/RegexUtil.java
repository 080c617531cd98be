package com.liferay.launchpad.common;

import java.util.regex.Pattern;

public class RegexUtil {

    /**
     * Creates a quoted pattern sequence.
     *
     * @param regex given regular expression
     * @param selectedOperators operators that will not be quoted
     * @return pattern
     */
    public static Pattern createQuotedPattern(String regex, String selectedOperators) {
        if (regex == null) {
            return null;
        }

        String pattern = null;

        if ((selectedOperators == null) || selectedOperators.isEmpty()) {
            pattern = Pattern.quote(regex);
        }
        else {
            int regexLen = regex.length();

            int pos = 0;

            StringBuilder quoted = new StringBuilder(regexLen);

            while (pos < regexLen) {
                char c = regex.charAt(pos);

                // Runs of operator characters are copied unquoted; the surrounding text is quoted
                // as literal blocks.
                while ((pos < regexLen) && (selectedOperators.indexOf(c) > -1)) {
                    quoted.append(c);

                    pos++;

                    if (pos < regexLen) {
                        c = regex.charAt(pos);
                    }
                }

                int begin = pos;

                // Collects the next run of non-operator characters to be quoted as one literal
                // block.
                while ((pos < regexLen) && (selectedOperators.indexOf(regex.charAt(pos)) < 0)) {
                    pos++;
                }

                if (pos > begin) {
                    // With operators "*", the input "a*b" becomes \Qa\E*\Qb\E, so only '*' acts as
                    // a regex operator.
                    quoted.append(Pattern.quote(regex.substring(begin, pos)));
                }
            }

            pattern = quoted.toString();
        }

        return Pattern.compile(pattern);
    }

    /**
     * Escapes the given regex, skipping selected operators.
     * @param regex regular expression to escape
     * @param operators skipped operators
     * @return escaped regex
     */
    public static String escape(String regex, String operators) {
        if (regex == null) {
            return null;
        }
        if ((operators != null) && (!operators.isEmpty())) {
            int backslashIndex = operators.indexOf('\\');
            // A backslash found after the first position is moved to the front; index 0 already
            // satisfies this.
            if (backslashIndex > 0) {
                operators = "\\" + operators.substring(0, backslashIndex) + operators.substring(backslashIndex + 1);
            }

            int regexLen = regex.length();

            StringBuilder newRegex = new StringBuilder(regexLen >> 1);

            for (int i = 0; i < regexLen; i++) {
                char c = regex.charAt(i);
                // Each character listed in operators gets a backslash, so with operators "." the
                // input "a.b" becomes "a\.b".
                if (operators.indexOf(c) > -1) {
                    newRegex.append('\\');
                }
                newRegex.append(c);
            }
            regex = newRegex.toString();
        }
        return regex;
    }

    /**
     * Extracts options, if pattern is in form /expr/opts.
     * @return options or <code>null</code> if options are not found
     */
    public static String extractOptions(String pattern) {
        if (pattern == null) {
            return null;
        }
        int lastIndex = pattern.lastIndexOf('/');
        // The options must be non-empty and follow a closing '/': "/ab/i" gives "i", while "/ab/"
        // and "ab/i" give null.
        if (pattern.startsWith("/") && (lastIndex > 0) && (lastIndex < pattern.length() - 1)) {
            return pattern.substring(lastIndex + 1);
        }
        return null;
    }

    /**
     * Extracts options used by {@link Pattern}, if pattern is in form /expr/opts.
     */
    public static int extractPatternOptions(String pattern) {
        int flags = 0;
        String options = extractOptions(pattern);
        if (options != null) {
            for (char option : options.toCharArray()) {
                switch (option) {
                    case 'i':
                        // case insensitive
                        flags |= Pattern.CASE_INSENSITIVE;
                        break;
                    case 'x':
                        // allow spaces and comments
                        flags |= Pattern.COMMENTS;
                        break;
                    case 'm':
                        // multiline mode
                        flags |= Pattern.MULTILINE;
                        break;
                    case 's':
                        // dot matches line terminators
                        flags |= Pattern.DOTALL;
                        break;
                    // Unknown option letters are ignored instead of being rejected.
                    default:
                        break;
                }
            }
        }
        return flags;
    }

    /**
     * Extracts regex, if pattern is in form /expr/opts.
     */
    public static String extractRegex(String pattern) {
        if (pattern == null) {
            return null;
        }
        int lastIndex = pattern.lastIndexOf('/');
        // For "/ab/i" this gives "ab"; input without a leading '/' or a later '/' is returned
        // unchanged.
        if (pattern.startsWith("/") && (lastIndex > 0)) {
            pattern = pattern.substring(1, lastIndex);
        }
        return pattern;
    }
}
