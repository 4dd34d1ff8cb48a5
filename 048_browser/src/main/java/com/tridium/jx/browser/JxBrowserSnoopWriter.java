/*
 * Turns an input stream into snooped HTML through the inherited SnoopHtmlWriter, with the no-snoop
 * flag turned on before piping starts. Links that start with "file:" are rewritten so they request
 * a file page on the workbench host, and every other href is left as it is.
 */
package com.tridium.jx.browser;

import com.tridium.web.SnoopHtmlWriter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JxBrowserSnoopWriter extends SnoopHtmlWriter
{
  public JxBrowserSnoopWriter(Writer out)
  {
    super(out);
  }

  protected void setIgnoreNoSnoop(boolean ignoreNoSnoop)
  {
    this.ignoreNoSnoop = ignoreNoSnoop;
  }

  public static void pipe(InputStream in, Writer out) throws IOException
  {
    Reader reader = new InputStreamReader(new BufferedInputStream(in));
    JxBrowserSnoopWriter snoop = new JxBrowserSnoopWriter(out);
    snoop.setIgnoreNoSnoop(true);
    snoop.pipe(reader);
  }

  @Override
  protected String hrefToUri(String href, Optional<String> tag)
  {
    if(href.startsWith("file:"))
    {
      // route file links through the workbench file page
      try
      {
        return "https://workbench/file.html?"+URLEncoder.encode(href, "UTF-8").replace("+", "%20");
      }
      catch(Exception e)
      {
        log.log(Level.FINE, "Cannot encode href for snooping" + href);
      }
    }
    // This is also reached when encoding fails, so the original href is used instead.
    return href;
  }

  private static final Logger log = Logger.getLogger("jxbrowser.snoop");
}
