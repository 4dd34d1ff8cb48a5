package com.norderio.analytics.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.baja.nre.util.TextUtil;

/**
 * {@link String} functions class.
 */
public class Strings {

    ////////////////////////////////////////////////////////////////
    // Concatenation
    ////////////////////////////////////////////////////////////////

    /**
     * Concatenate two URIs together with the '/' delimiter.
     */
    public static String concatUris(String base, String path)
    {
        if (path == null || path.length() == 0) return base;

        if (base.endsWith("/"))
        {
            if (path.startsWith("/"))
                return base + path.substring(1);
            else
                return base + path;
        }
        else
        {
            if (path.startsWith("/"))
                return base + path;
            else
                return base+"/"+path;
        }
    }

    /**
     * Takes a query string, separates the constituent name-value pairs, and stores them in a Map.
     * The input string must not be a complete URL, just the query string.
     * Example: Input: dataFilter=equals(out/value)&viewFilter=hasTag(gutils:book)&views=book,periodicSchedule,normalizedSchedule&isRule:false&ix.session.token=887626
     * Split the query string to separate the name value pairs using the field()
     *method.
     * If an = is found, split the name value pair on the basis of the first occurrence of the = sign.
     * Return the constitutent name-value pairs as a map of Strings.
     * @param query the query string
     * @return Map containing the parameter name as String key and parameter value as String value.
     */
    public static Map<String, String> decodeQueryString(String query)
    {
        // TreeMap keeps keys sorted, so encodeQueryString later emits parameters in key order
        // regardless of input order; repeated keys keep the last value.
        Map<String, String> ret = new TreeMap<>();
        boolean shouldDecode = false;
        // temp variables
        String[] pairs;         // query string components
        int idx;                // index of first occurrence of '='
        String key = null;
        String value = null;

        pairs = fields(query, '&');           // use the fields() function to split the query string on every '&'
        int len = pairs.length;
        for (int i = 0 ; i < len; i++)
        {
            idx = pairs[i].indexOf("=");    // find first occurrence of '='
            if (idx < 0) { pairs[i] = pairs[i] + "="; idx = pairs[i].length() - 1; }  // no '=': whole pair is the name, value is empty
            // Decoding is applied only when an encoded ':' or ';' is present, so a pair with just
            // %20 is left encoded.
            if(isDecodingRequired(pairs[i]))
                shouldDecode = true;
            else shouldDecode = false;
            try{
                if(shouldDecode){       // query contains URL encoded characters
                    // A pair without '=' has already been given a trailing '=', so it is kept
                    // with an empty value.
                    key = URLDecoder.decode(pairs[i].substring(0, idx), "UTF-8");
                    value = URLDecoder.decode(pairs[i].substring(idx+1), "UTF-8");
                }
                else{
                    key = pairs[i].substring(0, idx);    // Name component - From beginning of string to (not including ) index of '='
                    value = pairs[i].substring(idx+1);   // Value component - From index of '=' character +1  to end of string
                }
                ret.put(key, value);  // add the split name and value components to the Map
            }
            catch(Exception e){

            }
        }
        return ret;         // return the map containing the name-value pairs
    }

    ////////////////////////////////////////////////////////////////
    // CSV
    ////////////////////////////////////////////////////////////////

    /**
     * Parse an individual cell input and convert it the correct value.
     * Strip whitespace padding and surrounding quote marks. Does
     * not modify actual quoted data inside of the cell.
     *
     * @param s the CSV cell to decode.
     * @return a String with the decoded cell value
     */
    public static String decodeCsvCell(String s)
    {
        // trim the white space
        s = s.trim();

        // check to see if has special quote chars
        if (s.indexOf('"') < 0) return s;

        // remove escape quotes
        int len = s.length() - 1;
        // Only inputs of three or more characters are unquoted, so "\"\"" is left unchanged.
        if (len > 1)
        {
            // remove surrounding quote chars
            if (s.charAt(0) == '"' && s.charAt(len) == '"')
                s = s.substring(1, len);

            // remove side-by-side quotes
            s = TextUtil.replace(s, "\"\"", "\"");
        }

        return s;
    }

    /**
     * Break a CSV row into an array of cells. Escape all quotes using the
     * rules of CSV encoding. Quotes may exist inside of a cell
     * and the actual cell result will contain the unescaped quote.
     *
     * @param row the chars to parse.
     * @param cells an ArrayList to populate with decoded cell values. May be null.
     * @return the resulting ArrayList of cell String values
     */
    public static ArrayList<String> decodeCsvRow(CharSequence row, ArrayList<String> cells)
    {
        // The caller's list is appended to, not cleared; passing null allocates a fresh one.
        if (cells == null) cells = new ArrayList<>();

        int len = row.length();
        if (len == 0) return cells;

        boolean inquote = false;
        char ch;

        // tokenize line on comma
        StringBuilder cell = new StringBuilder();
        for (int i=0; i<len; ++i)
        {
            ch = row.charAt(i);
            // Only commas delimit here, unlike the delimiter-parameter readCsvLine.
            if (ch == ',')
            {
                if (inquote)
                {
                    // ok actual char
                    cell.append(ch);
                }
                else
                {
                    // found a delimiter at end of a cell
                    cells.add(decodeCsvCell(cell.toString()));

                    // reset
                    cell.setLength(0);
                }
            }
            else if (ch == '"')
            {
                // according to CSV rules inside a quote, if we have
                // a quote then the next char should be another quote,
                // we just flip our assumption here
                inquote = !inquote;
                cell.append(ch);
            }
            else
            {
                // regular char to copy
                cell.append(ch);
            }
        }

        // may have left data behind on the tokenizing, check on the way out
        cells.add(decodeCsvCell(cell.toString()));
        return cells;
    }

    /**
     * Get a valid String representation of the specified cell. Correctly
     * escape all quotation marks and delimiters. If you want to force the
     * cell data to show up inside of a quoted string, use the
     * {@link #encodeCsvCell(String s, boolean forceQuotes)} method.
     *
     * @param s the cell data.
     * @return a String with the cell data encoded for CSV.
     */
    public static String encodeCsvCell(String s)
    {
        return encodeCsvCell(s, false);
    }

    /**
     * Get a valid String representation of the specified cell. Correctly
     * escape all quotation marks and delimiters. If forceQuotes is true,
     * then surround the String with quote chars.
     * @param s the cell data.
     * @param forceQuotes true to surround the resulting String with quote chars (").
     * @return the cell data escaped for CSV, if necessary.
     */
    public static String encodeCsvCell(String s, boolean forceQuotes)
    {
        // check for quotes
        if (s.indexOf('"') >= 0)
        {
            int len = s.length();
            StringBuilder buf = new StringBuilder(len * 2);

            // walk the string
            char c;
            for (int i = 0; i < len; i++)
            {
                c = s.charAt(i);
                // Doubling each quote follows CSV escaping: a"b becomes a""b.
                if (c == '"')
                {
                    // CSV escape rule for double quote
                    buf.append(c);
                }
                buf.append(c);
            }
            s = buf.toString();
        }

        if (forceQuotes)
        {
            // by user's request, add beginning and ending quote char
            s = '"' + s + '"';
        }
        else if (s.indexOf(',') >= 0)
        {
            // Only a comma forces quoting; an existing leading or trailing quote is reused rather
            // than added again.
            if (!s.startsWith("\"")) s = "\"" + s;
            if (!s.endsWith("\"")) s += "\"";
        }

        return s;
    }

    /**
     * Encode a list of cell values into a CSV row. At this point, the
     * entire row has been tabulated by an external process.
     *
     * @param row the array of values for the CSV row.
     * @return a String representing the encoded row.
     */
    public static String encodeCsvRow(ArrayList<String> row)
    {
        if (row == null) return "";

        int len = row.size();
        StringBuilder buf = new StringBuilder(len*15);
        boolean comma = false;
        for (int i=0; i<len; ++i)
        {
            if (comma) buf.append(',');
            else comma = true;
            buf.append(encodeCsvCell(row.get(i)));
        }
        return buf.toString();
    }
    /**
     * Builds a query string from the given name-value pairs. Names and values
     * containing '&amp;', '+', '=' or '|' are URL encoded, except the value of
     * a "dataFilter" parameter.
     *
     * @param map the parameter names and values
     * @return the encoded query string
     */
    public static String encodeQueryString(Map<String, String> map)
    {
        StringBuilder buf = new StringBuilder();

        try
        {
            boolean first = true;
            for (Map.Entry<String, String> e : map.entrySet())
            {
                if(first)
                {
                    first = false;
                }
                else
                {
                    buf.append('&');
                }

                // Keys and values without '=', '|', '&' or '+' are written raw, so other reserved
                // characters such as spaces pass through unencoded.
                if(shouldEncode(e.getKey()))
                {
                    buf.append(URLEncoder.encode(e.getKey(),"UTF-8"));
                }
                else buf.append(e.getKey());

                buf.append('=');
                if(shouldEncode(e.getValue()))
                {
                    // dataFilter values are never encoded, even when they contain these
                    // characters.
                    if(!e.getKey().equalsIgnoreCase("dataFilter"))
                    {
                        buf.append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                    else buf.append(e.getValue());
                }
                else buf.append(e.getValue());
            }
        }
        catch(RuntimeException x)
        {
            throw x;
        }
        catch(Exception x)
        {
            // Checked exceptions from URLEncoder are rethrown unchecked so callers need no throws
            // clause.
            throw new RuntimeException(x);
        }
        return buf.toString();
    }

    ////////////////////////////////////////////////////////////////
    // Strings/Fields
    ////////////////////////////////////////////////////////////////
    /**
     * Breaks up the given string into separate words based on the specified delim.
     */
    public static String[] fields(String row, char delim)
    {
        StringBuilder buf = new StringBuilder(100);
        int len = row.length();
        Vector<String> v = new Vector<>(100);
        for (int i=0; i<len; ++i) {
            char ch = row.charAt(i);
            // Consecutive delimiters produce no empty field.
            if (ch == delim) {
                if (buf.length() > 0) {
                    v.addElement(buf.toString());
                    buf.setLength(0);
                }
            }
            else buf.append(ch);
        }
        if (buf.length() > 0)
            v.addElement(buf.toString());
        len = v.size();
        String[] ret = new String[len];
        if (len == 0) return ret;
        v.copyInto(ret);
        return ret;
    }

    /* test whether the string contains an encoded ':' (%3A) or ';' (%3B) */
    public static boolean isDecodingRequired(String query)
    {
        return  query.contains("%3A") || query.contains("%3B");
    }

    private static boolean shouldEncode(String str)
    {
        // Scans from the end; order does not matter since any match returns true.
        for (int i = str.length();--i >= 0;)
        {
            switch (str.charAt(i))
            {
                case '=': case '|':
                case '&': case '+':
                    return true;
            }
        }
        return false;
    }
}
