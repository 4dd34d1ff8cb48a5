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
                // Keeps the text from the last colon onward with '%' put in front, so "x
                // %err:a:b%" becomes "%:b%". Text without a colon is returned as is.
                int colon = result.lastIndexOf(':');
                if (colon < 0) {
                    return result;
                }
                return '%' + result.substring(colon);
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
