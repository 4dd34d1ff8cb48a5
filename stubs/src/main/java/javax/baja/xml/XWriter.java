// Stand-in for the host framework's XML text writer (the framework core is absent).
package javax.baja.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class XWriter
  extends Writer
{
  public XWriter(File file) throws IOException { this(new FileOutputStream(file)); }
  public XWriter(OutputStream out) { this(new OutputStreamWriter(out, StandardCharsets.UTF_8)); }
  public XWriter(Writer out) { this.out = out; }

  public XWriter prolog() { return w("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"); }

  /** Failures of the underlying writer come out unchecked, as the framework's writer does. */
  public XWriter w(String s) { raw(s); return this; }
  public XWriter w(char c) { raw(String.valueOf(c)); return this; }
  public XWriter w(int i) { raw(String.valueOf(i)); return this; }
  public XWriter w(Object o) { raw(String.valueOf(o)); return this; }
  /** Writes a line break. */
  public XWriter nl() { return w('\n'); }
  public XWriter println() { return nl(); }
  public XWriter println(Object o) { return w(o).nl(); }

  private void raw(String s)
  {
    try { out.write(s); }
    catch (IOException e) { throw new java.io.UncheckedIOException(e); }
  }

  public XWriter indent(int n)
  {
    for (int i = 0; i < n; ++i) raw(" ");
    return this;
  }

  /** Writes name="value" with a leading space, the value escaped. */
  public XWriter attr(String name, String value)
  {
    raw(" " + name + "=\"");
    safe(value, true);
    raw("\"");
    return this;
  }

  public XWriter safe(String s) { return safe(s, false); }

  public XWriter safe(String s, boolean escapeWhitespace)
  {
    raw(safeToString(s, escapeWhitespace));
    return this;
  }

  public static String safeToString(String s) { return safeToString(s, false); }

  public static String safeToString(String s, boolean escapeWhitespace)
  {
    if (s == null) return "";
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#x27;"); break;
        case '\n': case '\r': case '\t':
          if (escapeWhitespace) sb.append("&#x").append(Integer.toHexString(c)).append(';');
          else sb.append(c);
          break;
        default:
          if (c < 0x20) sb.append("&#x").append(Integer.toHexString(c)).append(';');
          else sb.append(c);
      }
    }
    return sb.toString();
  }

  public void write(char[] buf, int off, int len) throws IOException { out.write(buf, off, len); }
  /** Failures of the underlying writer come out unchecked, as the framework's writer does. */
  public void flush()
  {
    try { out.flush(); }
    catch (IOException e) { throw new java.io.UncheckedIOException(e); }
  }

  public void close()
  {
    try { out.close(); }
    catch (IOException e) { throw new java.io.UncheckedIOException(e); }
  }

  private final Writer out;
}
