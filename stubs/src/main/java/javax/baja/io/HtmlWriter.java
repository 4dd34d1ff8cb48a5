// Stand-in for the host framework's HTML text writer (the framework core is absent): the XML writer with HTML attributes.
package javax.baja.io;

import java.io.Writer;

import javax.baja.xml.XWriter;

public class HtmlWriter
  extends XWriter
{
  public HtmlWriter(Writer out)
  {
    super(out);
  }

  /** Writes name="value" between spaces, so markup written after it starts a new attribute. */
  public HtmlWriter attr(String name, String value)
  {
    super.attr(name, value).w(' ');
    return this;
  }

  /** Writes a link to href showing the text, escaped. */
  public HtmlWriter a(String href, String text)
  {
    w("<a href=\"").safe(href).w("\">").safe(text).w("</a>");
    return this;
  }

  public HtmlWriter attr(String name, int value)
  {
    return attr(name, String.valueOf(value));
  }
}
