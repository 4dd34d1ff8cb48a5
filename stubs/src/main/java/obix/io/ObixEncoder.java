// Stand-in for the oBIX toolkit's XML encoder (no registry serves the toolkit): writes an object tree as oBIX XML.
package obix.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import obix.Abstime;
import obix.Bool;
import obix.Enum;
import obix.Feed;
import obix.Int;
import obix.Obj;
import obix.Op;
import obix.Real;
import obix.Status;
import obix.Val;

public class ObixEncoder
{
  public ObixEncoder(OutputStream out, String charset)
  {
    this.out = new OutputStreamWriter(out, charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset));
  }

  public static ObixEncoder make(OutputStream out, String charset) { return new ObixEncoder(out, charset); }

  /** The XML document of the object. */
  public static String toString(Obj obj)
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    try
    {
      ObixEncoder enc = new ObixEncoder(buf, null);
      enc.encode(obj);
      enc.flush();
    }
    catch (IOException e)
    {
      throw new java.io.UncheckedIOException(e);
    }
    return new String(buf.toByteArray(), StandardCharsets.UTF_8);
  }

  public void encode(Obj obj) throws IOException { encode(obj, 0); }

  public void flush() throws IOException { out.flush(); }

  private void encode(Obj obj, int indent) throws IOException
  {
    for (int i = 0; i < indent; ++i) out.write(' ');
    out.write('<');
    out.write(obj.getElement());
    attr("name", obj.getName());
    attr("href", obj.getHref() == null ? null : obj.getHref().get());
    attr("is", obj.getIs() == null ? null : obj.getIs().toString());
    if (obj instanceof Val) attr("val", ((Val)obj).encodeVal());
    if (obj.isNull()) attr("null", "true");
    if (obj.getStatus() != Status.ok) attr("status", obj.getStatus().toString());
    if (obj.isWritable()) attr("writable", "true");
    attr("display", obj.getDisplay());
    attr("displayName", obj.getDisplayName());
    attr("icon", obj.getIcon() == null ? null : obj.getIcon().get());
    facets(obj);
    Obj[] kids = obj.list();
    if (kids.length == 0)
    {
      out.write("/>\n");
      return;
    }
    out.write(">\n");
    for (Obj k : kids) encode(k, indent + 1);
    for (int i = 0; i < indent; ++i) out.write(' ');
    out.write("</" + obj.getElement() + ">\n");
  }

  private void facets(Obj obj) throws IOException
  {
    if (obj instanceof Int)
    {
      Int i = (Int)obj;
      if (i.getMin() != Long.MIN_VALUE) attr("min", String.valueOf(i.getMin()));
      if (i.getMax() != Long.MAX_VALUE) attr("max", String.valueOf(i.getMax()));
      attr("unit", i.getUnit() == null ? null : i.getUnit().get());
    }
    else if (obj instanceof Real)
    {
      Real r = (Real)obj;
      if (!Double.isInfinite(r.getMin())) attr("min", String.valueOf(r.getMin()));
      if (!Double.isInfinite(r.getMax())) attr("max", String.valueOf(r.getMax()));
      if (r.getPrecision() >= 0) attr("precision", String.valueOf(r.getPrecision()));
      attr("unit", r.getUnit() == null ? null : r.getUnit().get());
    }
    else if (obj instanceof Bool) attr("range", ((Bool)obj).getRange() == null ? null : ((Bool)obj).getRange().get());
    else if (obj instanceof Enum) attr("range", ((Enum)obj).getRange() == null ? null : ((Enum)obj).getRange().get());
    else if (obj instanceof Abstime) attr("tz", ((Abstime)obj).getTimeZone().getID());
    else if (obj instanceof Op)
    {
      attr("in", ((Op)obj).getIn() == null ? null : ((Op)obj).getIn().toString());
      attr("out", ((Op)obj).getOut() == null ? null : ((Op)obj).getOut().toString());
    }
    else if (obj instanceof Feed)
    {
      attr("in", ((Feed)obj).getIn() == null ? null : ((Feed)obj).getIn().toString());
      attr("of", ((Feed)obj).getOf() == null ? null : ((Feed)obj).getOf().toString());
    }
    else if (obj instanceof obix.List)
      attr("of", ((obix.List)obj).getOf() == null ? null : ((obix.List)obj).getOf().toString());
  }

  private void attr(String name, String val) throws IOException
  {
    if (val == null) return;
    out.write(' ');
    out.write(name);
    out.write("=\"");
    for (int i = 0; i < val.length(); ++i)
    {
      char c = val.charAt(i);
      switch (c)
      {
        case '<': out.write("&lt;"); break;
        case '>': out.write("&gt;"); break;
        case '&': out.write("&amp;"); break;
        case '"': out.write("&quot;"); break;
        default:
          if (c < 0x20) out.write("&#x" + Integer.toHexString(c) + ";");
          else out.write(c);
      }
    }
    out.write('"');
  }

  private final Writer out;
}
