package com.tridium.nSnmp.util;

import java.nio.charset.StandardCharsets;

/**
 * Formats an OCTET STRING by its DISPLAY-HINT (RFC 2579 3.1): each part is an optional
 * '*' repeat, an octet count, a format (a, t text; x hex; d decimal; o octal), an optional
 * separator and, after '*', an optional terminator. The last part repeats until the data ends.
 */
public final class DisplayHintParser
{
  public static String stringDisplay(byte[] data, String hint)
  {
    // Without a hint the data is read as UTF-8 text.
    if (hint == null || hint.trim().isEmpty()) return new String(data, StandardCharsets.UTF_8);
    StringBuilder out = new StringBuilder();
    int pos = 0, h = 0, specStart = 0;
    while (pos < data.length)
    {
      if (h >= hint.length()) h = specStart;   // the last part applies again
      specStart = h;
      boolean star = hint.charAt(h) == '*';
      if (star) h++;
      int num = 0;
      while (h < hint.length() && Character.isDigit(hint.charAt(h))) num = num * 10 + hint.charAt(h++) - '0';
      // Digits with no format character after them throw.
      if (h >= hint.length()) throw new IllegalArgumentException("bad DISPLAY-HINT: " + hint);
      char fmt = hint.charAt(h++);
      // Any character after the format that is not a digit or '*' is the separator.
      Character sep = h < hint.length() && !Character.isDigit(hint.charAt(h)) && hint.charAt(h) != '*' ? hint.charAt(h++) : null;
      Character term = star && h < hint.length() && !Character.isDigit(hint.charAt(h)) && hint.charAt(h) != '*' ? hint.charAt(h++) : null;
      // With '*', the next data octet is the repeat count and is not printed.
      int repeat = star ? data[pos++] & 0xFF : 1;
      for (int r = 0; r < repeat && pos < data.length; r++)
      {
        // The octet count is clipped to the data that remains.
        int n = Math.min(num, data.length - pos);
        if (fmt == 'a' || fmt == 't') out.append(new String(data, pos, n, fmt == 't' ? StandardCharsets.UTF_8 : StandardCharsets.US_ASCII));
        else
        {
          long v = 0;
          for (int i = 0; i < n; i++) v = (v << 8) | (data[pos + i] & 0xFF);
          // Octets are read big-endian unsigned. Hex is padded to two digits per octet, so "2x" on
          // 0A 01 gives "0a01".
          out.append(fmt == 'x' ? String.format("%0" + (2 * n) + "x", v) : fmt == 'o' ? Long.toOctalString(v) : String.valueOf(v));
        }
        pos += n;
        // After the last repetition of a '*' part the terminator replaces the separator. Nothing
        // is appended after the final octet.
        if (pos < data.length && sep != null && !(term != null && r == repeat - 1)) out.append(sep);
      }
      // The terminator is written only when more data follows.
      if (term != null && pos < data.length) out.append(term);
    }
    return out.toString();
  }
}
