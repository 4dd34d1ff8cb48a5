/*
 * Parses date, time and timestamp text into BAbsTime and BTime values, and throws
 * RuntimeCompilerException with a message key when the layout or a range check fails. Each public
 * string method builds a DateTimeFields holder and passes a char array and start position to a
 * char-array parser. It then requires the returned end position to equal the text length, so
 * trailing characters are rejected. parseTimestamp chains the two parsers: parseDate fills year,
 * month and day, a single space must follow, and parseTime goes on from just after it into the
 * same holder. The advance helpers find token boundaries and stringToInt turns digit runs into
 * ints.
 */
package com.tridium.bql.compiler;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.BTime;

public class TimeUtil
{


  public static BAbsTime parseDate(String str) {
    DateTimeFields f = new DateTimeFields();
    char[] buf = str.toCharArray();
    int pos = parseDate(buf, 0, f);
    // parseDate stops at the first delimiter after the day, so text such as a trailing space
    // leaves pos short of the length and is rejected.
    if (pos != str.length()) throw new RuntimeCompilerException(0, "invalid.format.date", str);
    // The time parts are zero, giving the start of that day.
    return BAbsTime.make(f.year, BMonth.make(f.month), f.day, 0, 0, 0, 0);
  }

  public static BAbsTime parseTimestamp(String str) {
    char[] buf = str.toCharArray();
    int len = buf.length;
    DateTimeFields f = new DateTimeFields();

    int pos = parseDate(buf, 0, f);
    // pos equals len when the date used the whole string, so no time part follows; a delimiter
    // other than a space, such as '/', is also refused here.
    if (pos == len || buf[pos] != ' ') {
      throw new RuntimeCompilerException(0, "invalid.format.timestamp", str);
    }
    // The time parser starts one past the space and writes into the same holder f, so the date
    // fields set above are kept.
    pos = parseTime(buf, pos+1, f);
    if (pos != str.length()) {
      throw new RuntimeCompilerException(0, "invalid.format.timestamp", str);
    }
    return BAbsTime.make(f.year, BMonth.make(f.month), f.day, f.hour, f.minute, f.second, f.milli);
  }

  /**
   * Returns the position in chars where the date ended.
   */
  public static int parseDate(char[] chars, int pos, DateTimeFields fields) {
    String err = null;
    int d1 = 0, d2 = 0, d3= 0;
    int start = pos;
    int len = chars.length;

    // get the first token
    start = pos;
    // Each token runs up to the next '-', ' ', '/' or '\\', and separators may be mixed, such as
    // '-' and then '/'.
    pos = advance(chars, pos, DATE_DELIM);
    // An empty first token, as with a leading delimiter, makes stringToInt throw
    // NumberFormatException rather than a compiler exception.
    d1 = stringToInt(chars, start, pos-start);

    // make sure we didn't hit EOS
    if (pos == len) throw new RuntimeCompilerException(0, "invalid.format.date", new String(chars));
    pos++;

    // now get the second token
    start = pos;
    pos = advance(chars, pos, DATE_DELIM);
    // A second token that starts with a digit is a month number, made zero-based by the minus one
    // (token 3 gives 2). Otherwise it is read as a three-letter name, which stringToMonth also
    // maps to a zero-based index, or to -1 if unknown.
    if (Character.isDigit(chars[start])) {
      d2 = stringToInt(chars, start, pos-start)-1;
    }
    else {
      d2 = stringToMonth(chars, start, pos-start);
    }

    // make sure we didn't hit EOS
    if (pos == len) throw new RuntimeCompilerException(0, "invalid.format.date", new String(chars));
    pos++;

    // now get the third token
    start = pos;
    // The third token ends at a delimiter or at the end of the array, so in a timestamp it stops
    // on the space before the time.
    pos = advance(chars, pos, DATE_DELIM);
    d3 = stringToInt(chars, start, pos-start);

    // Which outer token exceeds 1000 decides the field order: a large first token means
    // year-month-day and a large last token means day-month-year, while the middle token is always
    // the month. A year of 1000 or less is refused in either place, so tokens 12, 3, 999 throw
    // required.fourDigitYear.
    if (d1  > 1000) {
      fields.year  = d1;
      fields.month = d2;
      fields.day   = d3;
    }
    else if (d3 > 1000) {
      fields.year  = d3;
      fields.month = d2;
      fields.day   = d1;
    }
    else {
      throw  new RuntimeCompilerException(0, "required.fourDigitYear", new String(chars));
    }
    // The returned position is the delimiter after the day or the array length, which lets callers
    // decide what may follow.
    return pos;
  }

  public static BTime parseTime(String str) {
    DateTimeFields f = new DateTimeFields();
    char[] buf = str.toCharArray();
    int pos = parseTime(buf, 0, f);
    // Text after the time, such as a space after the seconds, leaves pos short of the length and
    // throws invalid.format.time.
    if (pos != str.length()) throw new RuntimeCompilerException(0, "invalid.format.time", str);
    return BTime.make(f.hour, f.minute, f.second, f.milli);
    }

  /**
   * Returns the position in chars where the time ended.
   */
  private static int parseTime(char[] chars, int pos, DateTimeFields fields) {
    int hour = 0, minute = 0, second = 0, milli = 0;
    int start = pos;
    int len = chars.length;

    start = pos;
    // The hour must be followed by ':', so a bare number fails here.
    pos = advance(chars, start, ':');
    hour = stringToInt(chars, start, pos-start);
    if (chars[pos++] != ':') throw new RuntimeCompilerException(0, "invalid.format.time", new String(chars));

    // get minute
    start = pos;
    // Minutes end at ':' or ' ', which makes seconds optional: '8:05' reaches the end and leaves
    // second and milli at zero.
    pos = advance(chars, start, AFTER_MINUTE);
    minute = stringToInt(chars, start, pos-start);
    if (pos != len && chars[pos] == ':') {
      // get second
      pos += 1;
      start = pos;
      // Seconds end at a space or '.', and a fraction is only looked for after seconds.
      pos = advance(chars, start, AFTER_SECOND);
      second = stringToInt(chars, start, pos-start);

      // Millis are read as a fraction of a second, so ".5" gives 500.
      if (pos != len && chars[pos] == '.') {
        // get milli
        pos += 1;
        start = pos;
        pos = advance(chars, start, ' ');
        milli = stringToInt(chars, start, pos-start);
        // Fewer than three fraction digits are scaled up, while three or more are kept as written,
        // so '.1234' gives 1234 and fails the range check below.
        for (int i = pos-start; i < 3; ++i) milli *= 10;
      }
    }

    // Every part comes from digits only, so only upper bounds need checking; the fields are
    // written only when all four pass, which leaves the holder unchanged on failure.
    if (hour   <= 23
     && minute <= 59
     && second <= 59
     && milli  <= 999) {
      fields.hour   = hour;
      fields.minute = minute;
      fields.second = second;
      fields.milli  = milli;
    }
    else {
      throw new RuntimeCompilerException(0, "invalid.format.time", new String(chars));
    }
    return pos;
  }

  /**
   * Linear membership test that CharBuf's skip and readString use to match a stop set.
   */
  private static boolean in(char c, char[] set) {
    for (int i = 0, len = set.length; i < len; ++i) {
      if (set[i] == c) return true;
    }
    return false;
  }

  /**
   * Returns the index of the first character at or after start that is in delim, or chars.length
   * when there is none; callers compare the result with the length to detect the end of input.
   */
  private static int advance(char[] chars, int start, char[] delim) {
    int i = start;
    final int len = chars.length;
    final int delimLen = delim.length;
    while (i != len) {
      for (int j = 0; j < delimLen; j++) {
        if (chars[i] == delim[j]) return i;
      }
      ++i;
    }
    return i;
  }

  /**
   * Single-character form of advance, with the same end-of-array result.
   */
  private static int advance(char[] chars, int start, char delim) {
    int i = start;
    final int len = chars.length;
    while (i != len) {
      if (chars[i] == delim) return i;
      ++i;
    }
    return i;
  }

  /**
   * Reads digits right to left, multiplying each by a place value that grows tenfold, so '205'
   * gives 5 + 0*10 + 2*100 = 205. An empty range or any non-digit throws NumberFormatException
   * with the offending text.
   */
  private static int stringToInt(char[] chars, int start, int len) {
    int val = 0;
    int place = 1;
    if (len == 0) throw new NumberFormatException(new String(chars, start, len));
    for (int i = start+len-1; i >= start; --i, place *= 10) {
      if (chars[i] < '0' || chars[i] > '9') {
        throw new NumberFormatException(new String(chars, start, len));
      }
      val += place * (chars[i] - '0');
    }
    return val;
  }

  /**
   * Matches a lower-cased three-letter abbreviation and returns its zero-based month, or -1 when
   * no name matches, so longer names such as 'january' give -1.
   */
  private static int stringToMonth(char[] chars, int start, int len) {
    String monthName = new String(chars, start, len).toLowerCase();
    switch (monthName.charAt(0)) {
      case 'j': if (monthName.equals("jan"))          return 0;
                if (monthName.equals("jun"))          return 5;
                if (monthName.equals("jul"))          return 6;
      case 'f': if (monthName.equals("feb"))          return 1;
      case 'm': if (monthName.equals("mar"))          return 2;
                if (monthName.equals("may"))          return 4;
      case 'a': if (monthName.equals("apr"))          return 3;
                if (monthName.equals("aug"))          return 7;
      case 's': if (monthName.equals("sep"))          return 8;
      case 'o': if (monthName.equals("oct"))          return 9;
      case 'n': if (monthName.equals("nov"))          return 10;
      case 'd': if (monthName.equals("dec"))          return 11;
    }
    return -1;
  }

  /**
   * Cursor over the window buf[offset, offset+len), with index moving from offset toward end; the
   * check methods throw RuntimeCompilerException carrying the whole window text.
   */
  private static class CharBuf
  {
    public CharBuf(char buf[], int offset, int len) {
      this.buf = buf;
      this.offset = offset;
      this.len = len;
      this.end = offset + len;
      this.index = offset;
    }

    public final boolean done() { return index == end; }
    public final void advance() { if (index != end) ++index; }

    /**
     * Moves past a run of ch and stops on the first other character or at end.
     */
    public final void skip(char ch) {
      while (index != end) {
        if (buf[index] != ch) break;
        ++index;
      }
    }

    /**
     * Moves past characters that are in stop, the opposite sense of readString, which stops on
     * them.
     */
    public final void skip(char[] stop) {
      while (index != end) {
        if (!in(buf[index], stop)) break;
        ++index;
      }
    }

    public final void checkDone(String errKey) {
      if (index != end) {
        throw new RuntimeCompilerException(0, errKey, toString());
      }
    }

    public final void checkNotDone(String errKey) {
      if (index == end) {
        throw new RuntimeCompilerException(0, errKey, toString());
      }
    }

    public final void checkCurrent(char ch, String errKey) {
      if (index == end || buf[index] != ch) {
        throw new RuntimeCompilerException(0, errKey, toString());
      }
    }

    /**
     * Reads a maximal run of digits from index and leaves index on the first non-digit; the first
     * character must be a digit.
     */
    public final int readNumber() {
      int start = index;
      if (!Character.isDigit(buf[start])) {
        System.out.println("not digit: '" + buf[start] + "'");
        throw new RuntimeCompilerException(0, "invalid.format.interval", new String(buf, offset, len));
      }
      while (index < end) {
        if (!Character.isDigit(buf[index])) break;
        ++index;
      }
      return stringToInt(buf, start, index - start);
    }

    public final String readString(char[] stop) {
      int start = index;
      while (index < end) {
        if (in(buf[index], stop)) break;
        ++index;
      }
      // drops a trailing 's' unless it is the only character
      int finish = index;
      // For example, 'hours' yields 'hour'.
      if (buf[index-1] == 's' && index-1 != start) finish--;
      return new String(buf, start, finish - start);
    }

    public final String toString() {
      return new String(buf, offset, len);
    }

    public char[] buf;
    public int offset;
    public int len;
    public int end;
    public int index;
  }

  /**
   * Mutable holder that the parsers fill in place; month is stored zero-based.
   */
  private static class DateTimeFields
  {
    public int year   = 0;
    public int month  = 0;
    public int day    = 0;
    public int hour   = 0;
    public int minute = 0;
    public int second = 0;
    public int milli  = 0;
  }

  /**
   * Separators accepted between date parts; the space also ends the day in a timestamp.
   */
  private static final char[] DATE_DELIM  = new char[] { '-', ' ', '/', '\\' };
  private static final char[] AFTER_MINUTE = new  char[] { ':', ' ' };
  private static final char[] AFTER_SECOND = new  char[] { ' ', '.' };

}
