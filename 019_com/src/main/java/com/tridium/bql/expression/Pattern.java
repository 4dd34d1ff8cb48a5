/*
 * Compiles a wildcard pattern into a list of components and matches whole strings against it. '*'
 * and '%' match any run of characters, '_' matches one character, and a backslash escapes these or
 * gives \n, \r or \t. init splits the pattern into literal components, each prefixed with a space
 * marker, and single "*" components for each wildcard run. isMatch walks the components in order,
 * anchoring literals at the current position unless a wildcard came before, in which case it
 * slides forward to find them.
 */
package com.tridium.bql.expression;

import java.util.Vector;

/* Pattern - Matches strings against a wildcard pattern: '*' and '%' match any sequence, '_' matches one character */

public class Pattern
{
    public Pattern(String pattern)
    {
        init(pattern.toCharArray());
    }

    private void init(char[] pattern)
    {
        int i;
        Vector<String> pv;
        boolean onlyStars = true;
        StringBuilder buf;

        // An empty pattern compiles to no components, which matches only the empty string.
        if (pattern.length == 0)
        {
            this.pattern = new char[0][];
            return;
        }

        for (i = 0; i < pattern.length; i++)
        {
            if (pattern[i] != '*' && pattern[i] != '%')
            {
                onlyStars = false;
                break;
            }
        }
        // A pattern of only '*' and '%' sets matchAll, which accepts every string, including the
        // empty one.
        if (onlyStars)
        {
            matchAll = true;
            return;
        }

        i = 0;
        pv = new Vector<String>();
        // Each literal component starts with a space marker; wildcard runs
        // become a single "*" component
        buf = new StringBuilder(16);
        while (i != pattern.length)
        {
            // An escape adds its character to the current literal, starting a new literal with the
            // space marker if none is open. An unknown escape, or a backslash at the very end,
            // throws IllegalArgumentException.
            if (pattern[i] == '\\')
            {
                if (buf.length() == 0)
                    buf.append(' ');
                if (i < pattern.length - 1)
                {
                    char next = pattern[i + 1];
                    if (next == '%' ||
                            next == '*' ||
                            next == '_' ||
                            next == '\\')
                    {
                        buf.append(next);
                    }
                    else if (next == 'n')
                    {
                        buf.append('\n');
                    }
                    else if (next == 'r')
                    {
                        buf.append('\r');
                    }
                    else if (next == 't')
                    {
                        buf.append('\t');
                    }
                    else
                    {
                        throw new IllegalArgumentException("Invalid escape sequence: " +
                                "\\" + next);
                    }
                    i += 2;
                }
                else
                {
                    throw new IllegalArgumentException("Invalid escape sequence: " +
                            '\\');
                }
            }
            else if (pattern[i] == '%' || pattern[i] == '*' || pattern[i] == '_')
            {
                // '_' stays inside the current literal as ONE_CHAR, so "a_c" compiles to one
                // component " a", ONE_CHAR, "c" rather than splitting it.
                if (pattern[i] == '_')
                {
                    if (buf.length() == 0)
                        buf.append(' ');
                    buf.append(ONE_CHAR);
                    i++;
                }
                else
                {
                    // A run of stars and percents closes the open literal and becomes one "*"
                    // component: "ab**%c" compiles to [" ab", "*", " c"]. The space marker lets an
                    // escaped literal '*' never be mistaken for this component.
                    if (buf.length() > 0)
                        pv.addElement(buf.toString());
                    pv.addElement("*");
                    while (i < pattern.length &&
                            (pattern[i] == '%' || pattern[i] == '*'))
                    {
                        i++;
                    }
                    buf.setLength(0);
                }
            }
            else
            {
                if (buf.length() == 0)
                    buf.append(' ');
                buf.append(pattern[i]);
                i++;
            }
        }
        if (buf.length() > 0)
            pv.addElement(buf.toString());


        this.pattern = new char[pv.size()][];
        for (i = 0; i < pv.size(); i++)
        {
            this.pattern[i] = pv.elementAt(i).toCharArray();
        }
    }

    public boolean isMatch(String testStr)
    {
        char[] test;
        int ti, pi, ei, si;
        int len;
        boolean afterWildcard;

        if (matchAll)
            return (true);

        test = testStr.toCharArray();
        ti = 0;
        len = test.length;
        afterWildcard = false;
        // An empty test string matches only an empty pattern; the matchAll case was already
        // handled above.
        if (len == 0)
            return (pattern.length == 0);

        pi = 0;
        while (pi < pattern.length)
        {
            if (pattern[pi][0] != '*')
            {
                while (ti < len)
                {
                    si = ti;
                    ei = 1;
                    // Matching starts at index 1 to skip the space marker; ONE_CHAR accepts any
                    // test character.
                    while (ti < len && ei < pattern[pi].length &&
                            (pattern[pi][ei] == ONE_CHAR || pattern[pi][ei] == test[ti]))
                    {
                        ti++;
                        ei++;
                    }
                    if (ei == pattern[pi].length)
                    {
                        // When the last literal matches but characters remain, a preceding
                        // wildcard lets it be retried flush against the end. Example: "*ab" on
                        // "abab" first matches at 0 leaving ti = 2, so ti becomes 4 - 2 = 2 and
                        // the retry reaches the end.
                        if (pi == pattern.length - 1)
                        {
                            if (ti == len)
                                return (true);
                            else if (afterWildcard)
                            {
                                ti = len - (pattern[pi].length - 1);
                                continue;
                            }
                            else
                            {
                                return (false);
                            }
                        }
                        else
                        {
                            afterWildcard = false;
                            break;
                        }
                    }
                    // On a mismatch, running out of input or having no wildcard before the literal
                    // fails; otherwise the search restarts one character after the last starting
                    // point.
                    if (ti == len)
                    {
                        return (false);
                    }
                    else if (!afterWildcard)
                    {
                        return (false);
                    }
                    else
                    {
                        ti = si + 1;
                        if (ti == len)
                        {
                            return (false);
                        }
                    }
                }
            }
            else
            {
                // A trailing wildcard accepts whatever input is left; for example "ab*" matches
                // "ab" because the literal ends at the input's end and this star comes last.
                if (pi == pattern.length - 1)
                {
                    return (true);
                }
                afterWildcard = true;
            }
            pi++;
        }
        // Reached when the components run out before a match is confirmed, such as an empty
        // pattern against a non-empty string.
        return (false);
    }

    private char[][] pattern;
    private boolean matchAll;
    /**
     * Char 0 marks a '_' position inside a literal component.
     */
    private static final char ONE_CHAR = 0;
}
