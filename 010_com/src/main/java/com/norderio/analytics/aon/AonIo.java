package com.norderio.analytics.aon;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.zip.ZipInputStream;

/**
 * Reads and writes the AON text form, which is JSON: maps as objects, lists
 * as arrays, strings, numbers, booleans and null. A zipped stream (as the
 * zip writer makes) is read from its single entry.
 */
final class AonIo
{
  private AonIo() {}

////////////////////////////////////////////////////////////////
// Write
////////////////////////////////////////////////////////////////

  static void write(Aobj obj, PrintWriter out, boolean minify)
  {
    write(obj, out, minify, 0);
    out.flush();
  }

  /** Writes the string as a quoted, escaped string value. */
  static void write(String str, PrintWriter out)
  {
    out.print('"');
    for (int i = 0; i < str.length(); i++)
    {
      char c = str.charAt(i);
      switch (c)
      {
        case '"': out.print("\\\""); break;
        case '\\': out.print("\\\\"); break;
        case '\n': out.print("\\n"); break;
        case '\r': out.print("\\r"); break;
        case '\t': out.print("\\t"); break;
        case '\b': out.print("\\b"); break;
        case '\f': out.print("\\f"); break;
        default:
          if (c < 0x20) out.printf("\\u%04x", (int)c);
          else out.print(c);
      }
    }
    out.print('"');
  }

  /**
   * NaN and infinite numbers have no JSON number form, so they are written as quoted strings.
   */
  private static void write(Aobj obj, PrintWriter out, boolean minify, int indent)
  {
    // A Java null and an AON null both write null.
    if (obj == null || obj.isNull()) out.print("null");
    else if (obj.isMap())
    {
      Amap map = obj.toMap();
      out.print('{');
      boolean first = true;
      for (Iterator<String> it = map.iterator(); it.hasNext(); )
      {
        String key = it.next();
        // A comma goes before every entry except the first, so there is never a trailing comma.
        if (!first) out.print(',');
        first = false;
        newline(out, minify, indent + 1);
        write(key, out);
        out.print(minify ? ":" : ": ");
        write(map.get(key), out, minify, indent + 1);
      }
      // An empty map is written as {} on one line. Otherwise the closing brace goes on its own
      // line at the map's indent.
      if (!first) newline(out, minify, indent);
      out.print('}');
    }
    else if (obj.isList())
    {
      Alist list = obj.toList();
      out.print('[');
      for (int i = 0; i < list.size(); i++)
      {
        if (i > 0) out.print(',');
        newline(out, minify, indent + 1);
        write(list.get(i), out, minify, indent + 1);
      }
      if (list.size() > 0) newline(out, minify, indent);
      out.print(']');
    }
    else if (obj.isString()) write(obj.toString(), out);
    else if (obj.isNumber() && (Double.isNaN(obj.toDouble()) || Double.isInfinite(obj.toDouble()))) write(obj.toString(), out);
    else out.print(obj.toString());
  }

  private static void newline(PrintWriter out, boolean minify, int indent)
  {
    // Minified output has no newlines or indents. Pretty output indents two spaces per level.
    if (minify) return;
    out.println();
    for (int i = 0; i < indent; i++) out.print("  ");
  }

////////////////////////////////////////////////////////////////
// Read
////////////////////////////////////////////////////////////////

  static Aobj read(Aon.Factory factory, InputStream in, String charset)
    throws IOException
  {
    // The stream must support mark. Two bytes are peeked and then rewound, because a zip stream
    // starts with PK.
    in.mark(4);
    int b0 = in.read();
    int b1 = in.read();
    in.reset();
    if (b0 == 'P' && b1 == 'K')
    {
      ZipInputStream zin = new ZipInputStream(in);
      // Only the first entry is read, and any others are ignored.
      zin.getNextEntry();
      in = zin;
    }
    // UTF-8 is assumed when no charset is given.
    return read(factory, charset == null ? new InputStreamReader(in, "UTF-8") : new InputStreamReader(in, charset));
  }

  static Aobj read(Aon.Factory factory, String in)
    throws IOException
  {
    return read(factory, new StringReader(in));
  }

  static Aobj read(Aon.Factory factory, Reader in)
    throws IOException
  {
    Parser p = new Parser(factory, in);
    // Loads the first character into cur. Every parse step expects cur to hold the next unread
    // character.
    p.next();
    Aobj ret = p.value();
    p.skipSpace();
    // Only whitespace may follow the value, so input like 1 2 fails here.
    if (p.cur != -1) throw p.error("Unexpected text after value");
    return ret;
  }

  private static final class Parser
  {
    Parser(Aon.Factory factory, Reader in)
    {
      this.factory = factory;
      this.in = in;
    }

    void next() throws IOException { cur = in.read(); }

    /**
     * Only space, tab, newline and carriage return count as whitespace.
     */
    void skipSpace() throws IOException
    {
      while (cur == ' ' || cur == '\t' || cur == '\n' || cur == '\r') next();
    }

    /**
     * The message names the current character, or end once the input is used up.
     */
    IOException error(String msg) { return new IOException(msg + " at '" + (cur < 0 ? "end" : String.valueOf((char)cur)) + "'"); }

    void expect(char c) throws IOException
    {
      skipSpace();
      if (cur != c) throw error("Expected '" + c + "'");
      next();
    }

    Aobj value() throws IOException
    {
      skipSpace();
      switch (cur)
      {
        case '{': return map();
        case '[': return list();
        case '"': return factory.make(string());
        // Literals are matched letter by letter, so tru or nul fails inside word.
        case 't': word("true"); return factory.make(true);
        case 'f': word("false"); return factory.make(false);
        case 'n': word("null"); return factory.makeNull();
        default:
          // A number must start with a minus or a digit, so a leading plus or dot is rejected.
          if (cur == '-' || (cur >= '0' && cur <= '9')) return number();
          throw error("Unexpected character");
      }
    }

    Amap map() throws IOException
    {
      Amap ret = factory.makeMap();
      // Steps past the opening brace.
      next();
      skipSpace();
      // An empty map. A trailing comma, as in {"a":1,}, fails as a missing key.
      if (cur == '}') { next(); return ret; }
      while (true)
      {
        skipSpace();
        if (cur != '"') throw error("Expected a key");
        String key = string();
        expect(':');
        ret.put(key, value());
        skipSpace();
        if (cur == ',') { next(); continue; }
        // Anything other than a comma must close the map.
        expect('}');
        return ret;
      }
    }

    Alist list() throws IOException
    {
      Alist ret = factory.makeList();
      next();
      skipSpace();
      // An empty list. A trailing comma, as in [1,], fails because value then finds the closing
      // bracket.
      if (cur == ']') { next(); return ret; }
      while (true)
      {
        ret.add(value());
        skipSpace();
        if (cur == ',') { next(); continue; }
        expect(']');
        return ret;
      }
    }

    String string() throws IOException
    {
      StringBuilder buf = new StringBuilder();
      next();
      while (cur != '"')
      {
        // Input that ends inside a string fails rather than returning the text read so far.
        if (cur == -1) throw error("Unterminated string");
        if (cur == '\\')
        {
          next();
          switch (cur)
          {
            case 'n': buf.append('\n'); break;
            case 'r': buf.append('\r'); break;
            case 't': buf.append('\t'); break;
            case 'b': buf.append('\b'); break;
            case 'f': buf.append('\f'); break;
            case 'u':
              char[] hex = new char[4];
              for (int i = 0; i < 4; i++) { next(); hex[i] = (char)cur; }
              buf.append((char)Integer.parseInt(new String(hex), 16));
              break;
            // Any other escaped character stands for itself, so \" gives a quote, \\ a backslash
            // and \/ a slash.
            default: buf.append((char)cur);
          }
        }
        else buf.append((char)cur);
        next();
      }
      // Steps past the closing quote.
      next();
      return buf.toString();
    }

    void word(String w) throws IOException
    {
      for (int i = 0; i < w.length(); i++)
      {
        if (cur != w.charAt(i)) throw error("Expected " + w);
        next();
      }
    }

    Aobj number() throws IOException
    {
      StringBuilder buf = new StringBuilder();
      boolean decimal = false;
      // Collects any run of sign, dot, exponent and digit characters. The parse calls do the
      // validation and throw NumberFormatException on text like 1-2.
      while (cur == '-' || cur == '+' || cur == '.' || cur == 'e' || cur == 'E' || (cur >= '0' && cur <= '9'))
      {
        // A dot or an exponent makes a double, so 1e3 reads as 1000.0, not an int.
        if (cur == '.' || cur == 'e' || cur == 'E') decimal = true;
        buf.append((char)cur);
        next();
      }
      String s = buf.toString();
      if (decimal) return factory.make(Double.parseDouble(s));
      long l = Long.parseLong(s);
      // Whole numbers become ints when they fit and longs otherwise, e.g. 42 is an int and
      // 3000000000 is a long. Text beyond long range throws.
      if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) return factory.make((int)l);
      return factory.make(l);
    }

    private final Aon.Factory factory;
    private final Reader in;
    int cur;
  }
}
