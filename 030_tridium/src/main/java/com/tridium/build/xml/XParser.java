package com.tridium.build.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

/**
 * XParser reads one XML element tree: the XML declaration, comments, processing instructions and
 * a DOCTYPE are skipped, entities and CDATA are decoded, and parsing stops after the root
 * element closes.
 */
public class XParser
{

////////////////////////////////////////////////////////////////
// Factories
////////////////////////////////////////////////////////////////

  public static XParser make(File file)
    throws IOException
  {
    // The file stream is closed by parse() unless parse(false) is used.
    return make(new FileInputStream(file));
  }

  public static XParser make(InputStream in)
  {
    return new XParser(new InputStreamReader(in, StandardCharsets.UTF_8));
  }

  /**
   * Make a parser of the given XML text.
   */
  public static XParser make(String xml)
  {
    return new XParser(new StringReader(xml));
  }

  private XParser(Reader in)
  {
    this.in = in;
  }

////////////////////////////////////////////////////////////////
// Parse
////////////////////////////////////////////////////////////////

  /**
   * Parse the root element and close the input.
   */
  public XElem parse()
    throws IOException
  {
    return parse(true);
  }

  public XElem parse(boolean close)
    throws IOException
  {
    try
    {
      StringBuilder b = new StringBuilder();
      char[] buf = new char[4096];
      // The whole input is read into memory before any parsing.
      for (int n; (n = in.read(buf)) > 0; ) b.append(buf, 0, n);
      s = b.toString();
      // A leading byte order mark is skipped.
      if (s.length() > 0 && s.charAt(0) == '\uFEFF') pos = 1;
      skipMisc();
      if (!s.startsWith("<", pos)) throw err("Expected root element");
      // Anything after the root element is left unexamined.
      return elem();
    }
    finally
    {
      // The reader is closed even when parsing fails.
      if (close) close();
    }
  }

  public void close()
  {
    try
    {
      in.close();
    }
    catch (IOException e)
    {
      // nothing left to release
    }
  }

  /**
   * Skip white space, comments, processing instructions and DOCTYPE.
   */
  private void skipMisc()
  {
    for (;;)
    {
      while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
      // Comments are tested before DOCTYPE because both start with "<!".
      if (s.startsWith("<!--", pos)) skipPast("-->");
      else if (s.startsWith("<?", pos)) skipPast("?>");
      else if (s.startsWith("<!DOCTYPE", pos)) skipPast(">");
      else return;
    }
  }

  private void skipPast(String end)
  {
    int i = s.indexOf(end, pos);
    // Unterminated comments, instructions or DOCTYPE throw with the line where the scan began.
    if (i < 0) throw err("Expected " + end);
    pos = i + end.length();
  }

  private XElem elem()
  {
    // Entered with pos on the '<'.
    pos++; // '<'
    // The element's line is its start tag's, taken before its name is read.
    int line = line();
    String qname = name();
    int colon = qname.indexOf(':');
    // The split is at the first colon: "a:b:c" gives prefix "a" and name "b:c".
    XElem e = colon < 0 ? new XElem(qname) : new XElem(qname.substring(0, colon), qname.substring(colon+1));
    e.line = line;
    for (;;)
    {
      skipSpace();
      if (s.startsWith("/>", pos)) { pos += 2; return e; }
      if (s.startsWith(">", pos)) { pos++; break; }
      String attr = name();
      skipSpace();
      expect('=');
      skipSpace();
      // 0 stands for end of input and fails the quote test below.
      char q = pos < s.length() ? s.charAt(pos) : 0;
      if (q != '"' && q != '\'') throw err("Expected quoted value for " + attr);
      // The value runs to the next quote of the same kind, so 'say "hi"' keeps its double quotes.
      int end = s.indexOf(q, ++pos);
      if (end < 0) throw err("Unterminated value for " + attr);
      // Entities are decoded; white space in the value is kept as written.
      e.addAttr(attr, decode(s.substring(pos, end)));
      pos = end + 1;
    }

    // content
    StringBuilder text = new StringBuilder();
    for (;;)
    {
      if (pos >= s.length()) throw err("Missing </" + qname + ">");
      if (s.startsWith("</", pos))
      {
        pos += 2;
        String close = name();
        // The closing tag must match the full qualified name, prefix included.
        if (!close.equals(qname)) throw err("Expected </" + qname + "> not </" + close + ">");
        skipSpace();
        expect('>');
        // Text gathered before the closing tag becomes the last content.
        addText(e, text);
        return e;
      }
      // A comment inside content is dropped, and the text on both sides joins into one run.
      if (s.startsWith("<!--", pos)) skipPast("-->");
      else if (s.startsWith("<![CDATA[", pos))
      {
        int end = s.indexOf("]]>", pos);
        if (end < 0) throw err("Unterminated CDATA");
        // CDATA text is taken raw, without entity decoding; 9 is the length of "<![CDATA[".
        text.append(s, pos + 9, end);
        pos = end + 3;
      }
      else if (s.startsWith("<?", pos)) skipPast("?>");
      else if (s.charAt(pos) == '<')
      {
        // Text seen before a child is stored first, so text and children keep document order.
        addText(e, text);
        e.addContent(elem());
      }
      else
      {
        int end = s.indexOf('<', pos);
        if (end < 0) end = s.length();
        text.append(decode(s.substring(pos, end)));
        pos = end;
      }
    }
  }

  private static void addText(XElem e, StringBuilder text)
  {
    // White-space-only runs are dropped; other runs are kept untrimmed.
    if (text.toString().trim().length() > 0) e.addContent(new XText(text.toString()));
    text.setLength(0);
  }

  private String name()
  {
    int start = pos;
    while (pos < s.length())
    {
      char c = s.charAt(pos);
      // Names may hold letters, digits, '_', ':', '-' and '.'.
      if (Character.isLetterOrDigit(c) || c == '_' || c == ':' || c == '-' || c == '.') pos++;
      else break;
    }
    if (start == pos) throw err("Expected name");
    return s.substring(start, pos);
  }

  private String decode(String t)
  {
    int amp = t.indexOf('&');
    if (amp < 0) return t;
    StringBuilder b = new StringBuilder(t.length());
    int i = 0;
    while (amp >= 0)
    {
      b.append(t, i, amp);
      // Each '&' needs a later ';', or the whole value fails.
      int semi = t.indexOf(';', amp);
      if (semi < 0) throw err("Unterminated entity");
      String ent = t.substring(amp + 1, semi);
      // Numeric references decode as code points: "&#x41;" and "&#65;" both give 'A'; a malformed
      // number throws NumberFormatException rather than XException.
      if (ent.equals("lt")) b.append('<');
      else if (ent.equals("gt")) b.append('>');
      else if (ent.equals("amp")) b.append('&');
      else if (ent.equals("quot")) b.append('"');
      else if (ent.equals("apos")) b.append('\'');
      else if (ent.startsWith("#x")) b.appendCodePoint(Integer.parseInt(ent.substring(2), 16));
      else if (ent.startsWith("#")) b.appendCodePoint(Integer.parseInt(ent.substring(1)));
      else throw err("Unknown entity &" + ent + ";");
      i = semi + 1;
      amp = t.indexOf('&', i);
    }
    b.append(t, i, t.length());
    return b.toString();
  }

  private void skipSpace()
  {
    while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
  }

  private void expect(char c)
  {
    if (pos >= s.length() || s.charAt(pos) != c) throw err("Expected '" + c + "'");
    pos++;
  }

  private int line()
  {
    int n = 1;
    // Lines count from 1, one per newline before pos.
    for (int i = 0; i < pos && i < s.length(); ++i) if (s.charAt(i) == '\n') n++;
    return n;
  }

  private XException err(String msg)
  {
    return new XException(msg, line());
  }

  private final Reader in;
  private String s;
  private int pos;
}
