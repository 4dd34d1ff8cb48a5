package com.tridium.web;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SnoopHtmlWriter copies an HTML page, passing each href and src link through hrefToUri so that
 * a subclass can send them elsewhere. A page that holds the "@noSnoop" marker is copied as it is,
 * unless ignoreNoSnoop is set.
 */
public class SnoopHtmlWriter
  extends FilterWriter
{
  /**
   * Passes every write to the given writer; pipe writes the whole page to it in one call.
   */
  public SnoopHtmlWriter(Writer out)
  {
    super(out);
  }

  /** Copies the whole page from the reader. */
  public void pipe(Reader in) throws IOException
  {
    StringBuilder page = new StringBuilder();
    char[] buf = new char[4096];
    // The whole page is read before anything is written, as the marker may come after links.
    for (int n; (n = in.read(buf)) > 0; ) page.append(buf, 0, n);
    String html = page.toString();
    // With ignoreNoSnoop set, a marked page has its links passed through hrefToUri like any other.
    if (!ignoreNoSnoop && html.contains(NO_SNOOP))
    {
      out.write(html);
    }
    else
    {
      // For <img alt="x" src="a.png">, group 1 is "img", group 2 is src=" and group 3 is a.png. An
      // attribute with no tag before it gives an empty tag.
      Matcher m = LINK.matcher(html);
      StringBuffer sb = new StringBuffer();
      while (m.find())
      {
        String uri = hrefToUri(m.group(3), Optional.ofNullable(m.group(1)));
        // Text from the tag's start up to the attribute is kept. quoteReplacement keeps any $ or \
        // in a link from being read as a group reference.
        m.appendReplacement(sb, Matcher.quoteReplacement(html.substring(m.start(), m.start(2)) + m.group(2) + uri + m.group(4)));
      }
      m.appendTail(sb);
      out.write(sb.toString());
    }
    out.flush();
  }

  /** The link to write for the href of the tag; the link as it is here. */
  protected String hrefToUri(String href, Optional<String> tag)
  {
    return href;
  }

  protected boolean ignoreNoSnoop;

  private static final String NO_SNOOP = "@noSnoop";
  /** An href or src attribute, with the tag it is in: group 1 the tag, 3 the link. */
  private static final Pattern LINK = Pattern.compile("(?:<(\\w+)[^>]*?)?((?:href|src)\\s*=\\s*[\"'])([^\"']*)([\"'])", Pattern.CASE_INSENSITIVE);
}
