package com.norderio.analytics.util;

import java.util.ArrayList;
import java.util.Vector;

import javax.baja.naming.SlotPath;
import javax.baja.nre.util.TextUtil;

/**
 * String functions class.
 */
public class StringUtils
{

  ////////////////////////////////////////////////////////////////
  // Concatenation
  ////////////////////////////////////////////////////////////////

  /**
   * Concatenate two uris together with the '/' delimiter.
   */
  public static String concatUris(String base, String path)
  {
    // A null or empty path returns the base unchanged; a null base throws.
    if (path == null || path.length() == 0) return base;

    // Exactly one slash is kept at the join, so "a/" + "/b" and "a" + "b" both give "a/b".
    if (base.endsWith("/"))
    {
      if (path.startsWith("/")) return base + path.substring(1);
      else return base + path;
    }
    else
    {
      if (path.startsWith("/")) return base + path;
      else return base+"/"+path;
    }
  }

  ////////////////////////////////////////////////////////////////
  // CSV
  ////////////////////////////////////////////////////////////////

  /**
   * Get a valid String representation of the specified cell. Correctly
   * escape all quotation marks and delimiters. If you want to ensure
   * that a quote char is placed around the String, use the {@link #csvCell(String s, boolean forceQuotes)}
   * version of this method.
   * @param s the cell data.
   * @return the cell data escaped for CSV, if necessary.
   */
  public static String csvCell(String s)
  {
    return csvCell(s, false);
  }

  /**
   * Get a valid String representation of the specified cell. Correctly
   * escape all quotation marks and delimiters. If forceQuotes is true,
   * then surround the String with quote chars.
   * @param s the cell data.
   * @param forceQuotes true to surround the resulting String with quote chars (").
   * @return the cell data escaped for CSV, if necessary.
   */
  public static String csvCell(String s, boolean forceQuotes)
  {
    // Each quote is doubled, so He said "hi" becomes He said ""hi"".
    if (s.indexOf('"') >= 0)
    {
      int len = s.length();
      // Sized for the worst case where every character is a quote.
      StringBuilder buf = new StringBuilder(len * 2);
      char c;
      for (int i = 0; i < len; i++)
      {
        c = s.charAt(i);
        if (c == '"')
        {
          // CSV escape rule for double quote
          buf.append(c);
        }
        buf.append(c);
      }
      s = buf.toString();
    }

    // Only a comma triggers automatic quoting; a newline or the quote doubling alone does not wrap
    // the cell.
    if (forceQuotes)
    {
      // by user's request, add beginning and ending quote char
      s = '"' + s + '"';
    }
    else if (s.indexOf(',') >= 0)
    {
      // we have a special char, encapsulate with escape quotes
      if (!s.startsWith("\"")) s = "\"" + s;
      // A cell that already starts or ends with a quote is not given a second one at that end.
      if (!s.endsWith("\"")) s += "\"";
    }

    return s;
  }

  ////////////////////////////////////////////////////////////////
  // Util
  ////////////////////////////////////////////////////////////////

  /**
   * Escape the specified path.  Calls SlotPath.escape() against
   * each part of the path.
   */
  public static String escapePath(String path)
  {
    // NOTE: this does not handle escaping of '/' characters
    // If a '/' character appears, it is assumed to be a
    // delimiter between path parts. However, a '/' for
    // escaping in a path is encoded as an escape sequence, and
    // thus should be parsed accordingly.

    // allocate buffer and store result in builder
    StringBuilder buf = new StringBuilder(path.length()*2);

    // process each part of the path
    String[] names = fields(path, '/');
    // Empty segments are dropped by fields, so "a//b" and "/a/b/" both become "/a/b", and an empty
    // path gives "".
    for (int i = 0, len = names.length; i < len; i++)
    {
      buf.append('/');                   // delim
      names[i] = SlotPath.escape(names[i]); // escape
      buf.append(names[i]);                    // append
    }
    return buf.toString();
  }

  /**
   * Tokenize a white-space delimited list of words. Any character
   * outside the printable range '!'..'~' acts as a separator; empty
   * tokens are skipped.
   */
  public static final String[] fields(String row)
  {
    StringBuilder buf = new StringBuilder(100);
    int len = row.length();
    Vector<String> v = new Vector<>(100);
    for (int i = 0; i < len; ++i)
    {
      char ch = row.charAt(i);
      // Everything outside '!'..'~' splits, including non-ASCII letters, so accented characters
      // separate words.
      if (ch < '!' || ch > '~') // space or control char
      {
        if (buf.length() > 0)
        {
          v.addElement(buf.toString());
          buf.setLength(0);
        }
        continue;
      }
      buf.append(ch);
    }
    if (buf.length() > 0)
      v.addElement(buf.toString());

    len = v.size();
    String[] ret = new String[len];
    // An input with no tokens gives an empty array, not null.
    if (len == 0) return ret;
    v.copyInto(ret);
    return ret;
  }

  /**
   * Split the given string on the specified delimiter character.
   * Empty tokens are skipped.
   */
  public static final String[] fields(String row, char delim)
  {
    StringBuilder buf = new StringBuilder(100);
    int len = row.length();
    Vector<String> v = new Vector<>(100);
    for (int i = 0; i < len; ++i)
    {
      char ch = row.charAt(i);
      // Runs of delimiters collapse, so "a,,b" yields two fields, not three with an empty one.
      if (ch == delim)
      {
        if (buf.length() > 0)
        {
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

  /**
   * Given a String, return a new String that has extracted
   * the first numeric value (digits, decimal point, negative
   * sign and an exponent).  Returns an empty String if no numeric
   * characters are found.
   */
  public static final String getNumber(String src)
  {
    int len = src.length();
    StringBuilder buf = new StringBuilder();
    boolean hasDec = false;
    boolean hasDigits = false;
    boolean hasMinus = false;
    boolean hasExp = false;
    for (int i=0; i<len; ++i)
    {
      char ch = src.charAt(i);

      // Only the first minus is kept wherever it appears, so "5-3" yields "5-3" rather than
      // stopping at "5".
      if (ch == '-' && !hasMinus)
      {
        buf.append('-');
        hasMinus=true;
      }
      else if (ch == '.' && !hasDec)
      {
        buf.append(ch);
        hasDec=true;
      }
      else if (Character.isDigit(ch))
      {
        buf.append(ch);
        hasDigits=true;
      }
      // handle scientific notation: [1-9].[0-9]+e[+-]?[0-9]+
      else if ((ch == 'e' || ch == 'E') && !hasExp)
      {
        // An 'e' before any digit is skipped, so text like "temp 12" still reaches the digits.
        if (hasDigits)
        {
          String sciNot = "e";
          if (i+1 < len)
          {
            char nextChar = src.charAt(i+1);

            // handle scientific notation with sign
            if (nextChar == '-' || nextChar == '+')
            {
              // A trailing sign with nothing after it ends the scan and the exponent is dropped.
              if (i+2 < len)
              {
                sciNot += nextChar;
                nextChar = src.charAt(i+2);
                // Skips the sign character so the loop next reads the exponent digit.
                i++;
              }
              else break;
            }

            if (Character.isDigit(nextChar))
            {
              buf.append(sciNot);
              hasExp = true;
            }
            else break;
          }
        }
      }
      else if (hasDigits) break;
    }
    src = buf.toString();
    return src; // can't be null due to StringBuilder
  }
  
  ////////////////////////////////////////////////////////////////
  // String & CSV
  ////////////////////////////////////////////////////////////////
  
  /**
   * Make a row of working CSV text out of the specified cell content.
   */
  public static String makeCsvRow(String[] row)
  {
    // A null row gives an empty string; null cells inside the row throw in csvCell.
    if (row == null) return "";

    int len = row.length;
    StringBuilder buf = new StringBuilder(len*15);
    boolean comma = false;
    for (int i=0; i<len; ++i)
    {
      if (comma) buf.append(',');
      else comma = true;
      buf.append(csvCell(row[i]));
    }
    return buf.toString();
  }  

  /**
   * Parse an individual CSV cell input to it's correct String value.
   * Remove white space padding and surrounding quote marks. Does
   * not modify actual quoted data in side of the cell.
   *
   * @param s the CSV cell to parse.
   * @return the parsed String.
   */
  public static String parseCsvCell(String s)
  {
    // trim the white space
    s = s.trim();

    // check to see if has special quote chars
    if (s.indexOf('"') < 0) return s;

    // remove escape quotes
    int len = s.length() - 1;
    // Stripping only applies to inputs of three or more characters, so "\"\"" stays as two quote
    // characters.
    if (len > 1)
    {
      // remove surrounding quote chars
      if (s.charAt(0) == '"' && s.charAt(len) == '"') s = s.substring(1, len);

      // remove side-by-side quotes
      s = TextUtil.replace(s, "\"\"", "\"");
    }

    return s;
  }
  
  /**
   * Read input as a CSV line, splitting on the given delimiter. Quotes
   * may exist inside of a cell and the actual cell result will contain
   * the unescaped quote. Each cell is passed through {@link #parseCsvCell}.
   *
   * @param row the chars to parse.
   * @param delim the cell delimiter.
   * @return the resulting parsed cells.
   */
  public static String[] readCsvLine(char[] row, char delim)
  {
    int len = row.length;
    if (len == 0) return new String[0];

    boolean inquote = false;
    ArrayList<String> cells = new ArrayList<>();

    // tokenize line on the delimiter
    StringBuilder cell = new StringBuilder();
    char ch;
    for (int i=0; i<len; ++i)
    {
      ch = row[i];
      if (ch == delim)
      {
        // A delimiter inside quotes is kept as data, so "a,b" parses as one cell.
        if (inquote)
        {
          // ok actual char
          cell.append(ch);
        }
        else
        {
          // found delimiter (end cell)
          cells.add(parseCsvCell(cell.toString()));

          // reset
          cell.setLength(0);
        }
      }
      else if (ch == '"')
      {
        // according to CSV rules inside a quote, if we have
        // a quote then the next char should be another quote,
        // we just flip the bit and continue being in quote
        // state and add the quote
        inquote = !inquote;
        // The quote itself stays in the cell; parseCsvCell strips the outer pair and undoubles
        // inner pairs.
        cell.append(ch);
      }
      else
      {
        // general char to copy
        cell.append(ch);
      }
    }

    // final cell at the end
    cells.add(parseCsvCell(cell.toString()));

    return cells.toArray(new String[]{});
  }

  /**
   * Read input as a CSV line, splitting on the given delimiter. The
   * input is trimmed first. Quotes may exist inside of a cell and the
   * actual cell result will contain the unescaped quote.
   *
   * @param s the String to parse.
   * @param delim the cell delimiter.
   * @return the resulting parsed cells.
   */
  public static String[] readCsvLine(String s, char delim)
  {
    // Trimming first means leading or trailing whitespace cannot create an extra cell.
    return readCsvLine(s.trim().toCharArray(), delim);
  }

  /**
   * Unescape the specified path.  Calls SlotPath.unescape() against
   * each part of the path.
   */
  public static String unescapePath(String path)
  {
    // NOTE: this does not handle escaping of '/' characters
    // If a '/' character appears, it is assumed to be a
    // delimiter between path parts. However, a '/' for
    // escaping in a path is encoded as an escape sequence, and
    // thus should be parsed accordingly.

    // allocate buffer and store result in builder
    StringBuilder buf = new StringBuilder(path.length()*2);

    // process each part of the path
    String[] names = fields(path, '/');
    for (int i = 0, len = names.length; i < len; i++)
    {
      buf.append('/');                   // delim
      names[i] = SlotPath.unescape(names[i]); // unescape
      buf.append(names[i]);                    // append
    }
    return buf.toString();
  }
}
