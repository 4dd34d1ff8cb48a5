// Stand-in for the host framework's format helpers (framework core absent): %token% replacement from context facets.
package com.tridium.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public final class FormatUtil
{
  /** Matches text that still holds a %token%. */
  public static final Pattern FORMAT_TOKEN = Pattern.compile(".*%[^%\\s]+%.*");

  /** Replaces each %name% whose name is a facet of the context by the facet's text; others stay. */
  public static String formatFromContextFacets(String s, Context cx)
  {
    if (s == null || cx == null) return s;
    Matcher m = TOKEN.matcher(s);
    StringBuffer out = new StringBuffer();
    while (m.find())
    {
      BObject v = cx.getFacet(m.group(1));
      m.appendReplacement(out, Matcher.quoteReplacement(v == null ? m.group() : v.toString()));
    }
    m.appendTail(out);
    return out.toString();
  }

  private static final Pattern TOKEN = Pattern.compile("%([^%\\s]+)%");

  private FormatUtil()
  {
  }
}
