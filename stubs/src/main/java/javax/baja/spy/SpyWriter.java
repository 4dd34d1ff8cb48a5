// Stand-in for the host framework's diagnostics pages (spy module absent): an HTML writer with table helpers.
package javax.baja.spy;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.UUID;

import org.owasp.encoder.Encode;

public class SpyWriter
  extends PrintWriter
{
  public SpyWriter(Writer out) { super(out); }
  /** A writer for the spy page at the path. */
  public SpyWriter(Writer out, javax.baja.file.FilePath path, javax.baja.sys.Context cx) { super(out); }

  public SpyWriter w(Object s) { print(s); return this; }
  public SpyWriter safe(Object s) { print(Encode.forHtml(String.valueOf(s))); return this; }
  public SpyWriter attr(String name, String value) { print(' ' + name + "='" + Encode.forHtmlAttribute(value) + "'"); return this; }
  public SpyWriter a(String href, String text) { return w("<a href='").w(Encode.forHtmlAttribute(href)).w("'>").safe(text).w("</a>"); }
  public SpyWriter a(String href, Object text) { return a(href, String.valueOf(text)); }

  /** The next prop writes its value without encoding it. */
  public SpyWriter unsafe() { unsafe = true; return this; }

  public SpyWriter startProps() { return w("<table class='spy-props'>\n"); }
  public SpyWriter startProps(String title) { return startProps().trTitle(title, 2); }
  public SpyWriter endProps() { return w("</table>\n"); }
  public SpyWriter trTitle(Object title, int span) { return w("<tr><th colspan='" + span + "'>").safe(title).w("</th></tr>\n"); }

  public SpyWriter prop(Object name, Object value)
  {
    w("<tr class='spy-prop'><td class='spy-prop-name'>").safe(name).w("</td><td class='spy-prop-value'>");
    if (unsafe) w(value); else safe(value);
    unsafe = false;
    return w("</td></tr>\n");
  }

  /** A prop whose value is a link. */
  public SpyWriter propValueLink(Object name, String href, String text)
  {
    w("<tr class='spy-prop'><td class='spy-prop-name'>").safe(name).w("</td><td class='spy-prop-value'>");
    return a(href, text).w("</td></tr>\n");
  }

  public SpyWriter startTable(boolean border) { return w(border ? "<table border='1'>\n" : "<table>\n"); }
  public SpyWriter endTable() { return w("</table>\n"); }
  public SpyWriter tr() { return w("<tr>"); }
  public SpyWriter endTr() { return w("</tr>\n"); }
  public SpyWriter th() { return w("<th>"); }
  public SpyWriter thTitle(Object title) { return w("<th>").safe(title).w("</th>"); }
  public SpyWriter endTh() { return w("</th>"); }

  public SpyWriter tr(Object... cells)
  {
    tr();
    for (Object c : cells) w("<td>").safe(c).w("</td>");
    return endTr();
  }

  /** The name with this runtime's CSRF token appended. */
  public static String addCsrfToken(String name) { return name + '_' + CSRF_TOKEN; }

  /** True when the name is the given name with this runtime's CSRF token appended. */
  public static boolean verifyNameAndCsrfToken(String name, String expected) { return addCsrfToken(expected).equals(name); }

  /** The name less the CSRF token that addCsrfToken appends, if it has one. */
  public static String getNameWithoutCsrfToken(String name)
  {
    return name.endsWith('_' + CSRF_TOKEN) ? name.substring(0, name.length() - CSRF_TOKEN.length() - 1) : name;
  }

  private static final String CSRF_TOKEN = UUID.randomUUID().toString();
  private boolean unsafe;

  public SpyWriter td() { return w("<td>"); }
  public SpyWriter endTd() { return w("</td>"); }
  public SpyWriter td(Object cell) { return w("<td>").safe(cell).w("</td>"); }
  public SpyWriter th(String title) { return w("<th>").safe(title).w("</th>"); }
}
