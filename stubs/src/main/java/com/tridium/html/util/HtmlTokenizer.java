// Stand-in for the html module's tokenizer (module absent): splits HTML into text, comments, start and end tags.
package com.tridium.html.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class HtmlTokenizer
{
  public abstract void handleText(String str);
  public abstract void handleComment(String str);
  /** Tag and attribute names come upper case unless the parse keeps their case. */
  public abstract void handleStartTag(int row, String tag, Map<String, String> attribs);
  public abstract void handleEndTag(int row, String tag);

  public void parse(String html) throws IOException
  {
    parse(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)), false);
  }

  public void parse(InputStream in, boolean keepCase) throws IOException
  {
    StringBuilder sb = new StringBuilder();
    Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
    char[] buf = new char[4096];
    for (int n; (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
    tokenize(sb.toString(), keepCase);
  }

  private void tokenize(String s, boolean keepCase)
  {
    int row = 1, i = 0, len = s.length();
    while (i < len)
    {
      int lt = s.indexOf('<', i);
      if (lt < 0) lt = len;
      if (lt > i) handleText(s.substring(i, lt));
      row += count(s, i, lt);
      if (lt >= len) break;
      if (s.startsWith("<!--", lt))
      {
        int end = s.indexOf("-->", lt + 4);
        if (end < 0) end = len;
        handleComment(s.substring(lt + 4, end));
        row += count(s, lt, end);
        i = Math.min(len, end + 3);
        continue;
      }
      int gt = s.indexOf('>', lt);
      if (gt < 0) gt = len;
      String tag = s.substring(lt + 1, gt).trim();
      if (tag.startsWith("/")) handleEndTag(row, name(tag.substring(1).trim(), keepCase));
      else if (!tag.startsWith("!") && !tag.startsWith("?") && !tag.isEmpty()) startTag(row, tag, keepCase);
      row += count(s, lt, gt);
      i = gt + 1;
    }
  }

  private void startTag(int row, String tag, boolean keepCase)
  {
    if (tag.endsWith("/")) tag = tag.substring(0, tag.length() - 1);
    int sp = 0;
    while (sp < tag.length() && !Character.isWhitespace(tag.charAt(sp))) sp++;
    Map<String, String> attribs = new LinkedHashMap<>();
    int i = sp, len = tag.length();
    while (i < len)
    {
      while (i < len && Character.isWhitespace(tag.charAt(i))) i++;
      int ns = i;
      while (i < len && tag.charAt(i) != '=' && !Character.isWhitespace(tag.charAt(i))) i++;
      if (i == ns) { i++; continue; }
      String an = name(tag.substring(ns, i), keepCase);
      while (i < len && Character.isWhitespace(tag.charAt(i))) i++;
      String value = "";
      if (i < len && tag.charAt(i) == '=')
      {
        i++;
        while (i < len && Character.isWhitespace(tag.charAt(i))) i++;
        if (i < len && (tag.charAt(i) == '"' || tag.charAt(i) == '\''))
        {
          char q = tag.charAt(i);
          int end = tag.indexOf(q, i + 1);
          if (end < 0) end = len;
          value = tag.substring(i + 1, end);
          i = end + 1;
        }
        else
        {
          int vs = i;
          while (i < len && !Character.isWhitespace(tag.charAt(i))) i++;
          value = tag.substring(vs, i);
        }
      }
      attribs.put(an, replaceLiterals(value));
    }
    handleStartTag(row, name(tag.substring(0, sp), keepCase), attribs);
  }

  private static String name(String n, boolean keepCase) { return keepCase ? n : n.toUpperCase(java.util.Locale.ROOT); }

  private static int count(String s, int from, int to)
  {
    int n = 0;
    for (int i = from; i < to && i < s.length(); ++i) if (s.charAt(i) == '\n') n++;
    return n;
  }

  /** Replaces the character entities (&amp;lt; &amp;#65; ...) by the characters they stand for. */
  public static String replaceLiterals(String str)
  {
    if (str.indexOf('&') < 0) return str;
    StringBuilder sb = new StringBuilder(str.length());
    for (int i = 0; i < str.length(); ++i)
    {
      char c = str.charAt(i);
      int semi = c == '&' ? str.indexOf(';', i) : -1;
      if (semi < 0 || semi - i > 10) { sb.append(c); continue; }
      String ent = str.substring(i + 1, semi);
      String rep = ENTITIES.get(ent);
      if (rep == null && ent.startsWith("#"))
      {
        try
        {
          int cp = ent.startsWith("#x") || ent.startsWith("#X") ? Integer.parseInt(ent.substring(2), 16) : Integer.parseInt(ent.substring(1));
          rep = new String(Character.toChars(cp));
        }
        catch (IllegalArgumentException e)
        {
          rep = null;
        }
      }
      if (rep == null) { sb.append(c); continue; }
      sb.append(rep);
      i = semi;
    }
    return sb.toString();
  }

  private static final Map<String, String> ENTITIES = new java.util.HashMap<>();
  static
  {
    ENTITIES.put("lt", "<"); ENTITIES.put("gt", ">"); ENTITIES.put("amp", "&"); ENTITIES.put("quot", "\"");
    ENTITIES.put("apos", "'"); ENTITIES.put("nbsp", "\u00a0"); ENTITIES.put("copy", "\u00a9"); ENTITIES.put("reg", "\u00ae");
  }
}
