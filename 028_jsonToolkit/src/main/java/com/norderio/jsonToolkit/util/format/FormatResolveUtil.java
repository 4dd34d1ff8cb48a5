package com.norderio.jsonToolkit.util.format;

import javax.baja.sys.BObject;
import javax.baja.util.BFormat;

/**
 * Utility for resolving BFormat errors and performing the correct substitutions and replacements
 */
public final class FormatResolveUtil {
    private FormatResolveUtil() {

    }

    public static String resolveFormat(BObject target, BFormat format, BBFormatErrorSubstituteValue errPolicy) {
        String s = format.format(target);
        return replaceErrors(s, errPolicy);
    }

    private static String replaceErrors(String result, BBFormatErrorSubstituteValue errorPolicy) {
        // ignore and any unmatched ordinal return the formatted text unchanged.
        switch (errorPolicy.getOrdinal()) {
            case BBFormatErrorSubstituteValue.BLANK:
                return removePercentPairs(result);
            case BBFormatErrorSubstituteValue.KEY_ONLY:
                // Replaces each "%err...%" marker with its last colon-separated part wrapped in '%',
                // so "x %err:a:b%" becomes "x %b%". Text without an "%err" marker is returned as is.
                StringBuilder sb = new StringBuilder(result.length());
                int from = 0;
                int start;
                while ((start = result.indexOf("%err", from)) >= 0) {
                    int end = result.indexOf('%', start + 1);
                    if (end < 0) {
                        break;
                    }
                    int colon = Math.max(result.lastIndexOf(':', end), start + 3);
                    sb.append(result, from, start).append('%').append(result, colon + 1, end + 1);
                    from = end + 1;
                }
                return sb.append(result.substring(from)).toString();
            default:
                return result;
        }
    }

    // Drops every character enclosed between a pair of '%' signs, including the signs themselves
    private static String removePercentPairs(String s) {
        // Percent pairs are stripped only when an "%err" marker is present. An unpaired '%' drops
        // everything after it, so "a%err:k%b" becomes "ab".
        if (s.contains("%err")) {
            StringBuilder sb = new StringBuilder(s.length());
            boolean filtering = false;
            for (char c : s.toCharArray()) {
                if (c == '%') {
                    filtering = !filtering;
                } else if (!filtering) {
                    sb.append(c);
                }
            }
            return sb.toString();
        } else {
            return s;
        }
    }
}
