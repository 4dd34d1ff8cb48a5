// Stand-in for the host framework's value document encoder: writes a value tree through a plugin (XML "bog" by default) (the framework core is absent).
package javax.baja.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Type;
import javax.baja.xml.XWriter;

/**
 * Each value is written as an element "p" with the attributes n (name), t (type), f (flags),
 * x (facets), h (handle) and v (a simple's encoding); a complex's properties follow as child
 * elements under the key "k": its dynamic properties and the frozen ones that differ from
 * their defaults.
 */
public class ValueDocEncoder
  implements AutoCloseable
{
  /** The output format: the encoder calls these in document order. */
  public interface IEncoderPlugin
  {
    IEncoderPlugin encodeDocStart() throws IOException;
    IEncoderPlugin encodeDocEnd() throws IOException;
    default IEncoderPlugin encodeDocument(ValueDocEncoder enc, BValue val) throws IOException
    {
      encodeDocStart();
      enc.encode(val);
      return encodeDocEnd();
    }
    IEncoderPlugin start(String type) throws IOException;
    IEncoderPlugin startArray(String key) throws IOException;
    IEncoderPlugin endArray() throws IOException;
    IEncoderPlugin end() throws IOException;
    IEncoderPlugin end(String type) throws IOException;
    IEncoderPlugin endAttr() throws IOException;
    IEncoderPlugin newLine() throws IOException;
    IEncoderPlugin endProp() throws IOException;
    IEncoderPlugin key(String key) throws IOException;
    IEncoderPlugin attr(String name, boolean val) throws IOException;
    IEncoderPlugin attr(String name, double val) throws IOException;
    IEncoderPlugin attr(String name, String str) throws IOException;
    IEncoderPlugin attrSafe(String name, String str) throws IOException;
    IEncoderPlugin value(String str) throws IOException;
    IEncoderPlugin comment(String text) throws IOException;
    IEncoderPlugin incrementIndent() throws IOException;
    IEncoderPlugin decrementIndent() throws IOException;
    IEncoderPlugin indent() throws IOException;
    int getIndent();
    default String encodeSimple(ValueDocEncoder enc, BSimple x, Context cx) throws IOException { return x.encodeToString(); }
    IEncoderPlugin encodeType(Type type) throws IOException;
    void flush() throws IOException;
    void close() throws IOException;
    boolean isZipped();
    void setZipped(boolean on) throws IOException;
  }

  public ValueDocEncoder(OutputStream out) throws IOException { this(new XmlPlugin(out), null); }
  public ValueDocEncoder(OutputStream out, Context cx) throws IOException { this(new XmlPlugin(out), cx); }
  public ValueDocEncoder(File file) throws IOException { this(new FileOutputStream(file)); }
  public ValueDocEncoder(IEncoderPlugin plugin) throws IOException { this(plugin, null); }

  public ValueDocEncoder(IEncoderPlugin plugin, Context cx) throws IOException
  {
    this.plugin = plugin;
    this.cx = cx;
  }

  /** The XML text of a value. */
  public static String marshal(BValue v) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (ValueDocEncoder enc = new ValueDocEncoder(out)) { enc.encodeDocument(v); }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  /** The context of a property: the caller's facets merged over the slot's. */
  public static Context getMergedContext(BComplex parent, Slot slot, Context cx)
  {
    BFacets f = parent.getSlotFacets(slot);
    if (f == null || f.isNull()) return cx;
    return new BasicContext(cx, f);
  }

  public IEncoderPlugin getPlugin() { return plugin; }
  public Context getContext() { return cx; }
  public void setEncodeComments(boolean on) { encodeComments = on; }
  public void setEncodeTransients(boolean on) { encodeTransients = on; }

  /** Zips the document; call before it is written. */
  public void setZipped(boolean on) throws IOException { plugin.setZipped(on); }
  /**
   * This stub always returns false, so every simple's encoding is written, unlike the framework's
   * encoder, which blanks blacklisted types.
   */
  public boolean isTypeBlackListed(Type type) { return false; }

  public void encodeDocument(BValue v) throws IOException
  {
    plugin.encodeDocument(this, v);
    plugin.flush();
  }

  /** Encodes a value with no name. */
  public void encode(BValue v) throws IOException { encode(null, null, v); }

  /** Encodes a slot of a complex. */
  public void encode(BComplex parent, Property p) throws IOException { encode(parent, p, parent.get(p)); }

  private void encode(BComplex parent, Property p, BValue v) throws IOException
  {
    plugin.start("p");
    if (p != null) plugin.attr("n", p.getName());
    if (p == null || p.isDynamic() || p.getDefaultValue() == null || v.getType() != p.getDefaultValue().getType())
      plugin.encodeType(v.getType());
    if (p != null)
    {
      int f = parent.getFlags(p);
      if (p.isDynamic() ? f != 0 : f != p.getDefaultFlags()) plugin.attr("f", Flags.encodeToString(f));
      if (p.isDynamic() && !p.getFacets().isNull())
      {
        plugin.attr("x", p.getFacets().encodeToString());
        encodingFacets(p.getFacets());
      }
      encodingSlot(parent, p);
    }
    if (v instanceof BComponent)
    {
      BComponent c = (BComponent)v;
      if (c.getComponentSpace() != null) plugin.attr("h", String.valueOf(c.getHandle()));
      encodingComponent(c);
    }
    if (v instanceof BSimple)
    {
      String enc = isTypeBlackListed(v.getType()) ? "" : plugin.encodeSimple(this, (BSimple)v, p == null ? cx : getMergedContext(parent, p, cx));
      plugin.attr("v", enc);
    }
    encodingValue(v, cx);
    List<Property> kids = v instanceof BComplex ? children((BComplex)v) : new ArrayList<>();
    if (kids.isEmpty())
    {
      plugin.endProp();
      return;
    }
    plugin.endAttr();
    plugin.incrementIndent();
    plugin.startArray("k");
    for (Property k : kids) encode((BComplex)v, k);
    plugin.endArray();
    plugin.decrementIndent();
    plugin.end("p");
  }

  private List<Property> children(BComplex c)
  {
    List<Property> list = new ArrayList<>();
    for (Property k : c.getPropertiesArray())
    {
      if (!encodeTransients && Flags.has(c.getFlags(k), Flags.TRANSIENT)) continue;
      BValue kv = c.get(k);
      if (k.isFrozen() && kv instanceof BSimple && c.getFlags(k) == k.getDefaultFlags() && kv.equivalent(k.getDefaultValue())) continue;
      if (k.isFrozen() && kv instanceof BComplex && c.getFlags(k) == k.getDefaultFlags() && kv.equivalent(k.getDefaultValue())) continue;
      list.add(k);
    }
    return list;
  }

  // Hooks for encoders that add attributes
  protected void encodingSlot(BComplex parent, Slot slot) throws IOException {}
  protected void encodingValue(BValue val, Context cx) throws IOException {}
  protected void encodingFacets(BFacets f) throws IOException {}
  protected void encodingComponent(BComponent c) throws IOException {}
  protected void encodingComponentStub(BComponent c) throws IOException {}

  // Pass-throughs used by hooks
  public ValueDocEncoder key(String k) throws IOException { plugin.key(k); return this; }
  public ValueDocEncoder attr(String name, String v) throws IOException { plugin.attr(name, v); return this; }
  public ValueDocEncoder attr(String name, boolean v) throws IOException { plugin.attr(name, v); return this; }

  public void flush() throws IOException { plugin.flush(); }
  public void close() throws IOException { plugin.close(); }

  protected final IEncoderPlugin plugin;
  protected final Context cx;
  protected boolean encodeComments = true;
  protected boolean encodeTransients;

////////////////////////////////////////////////////////////////
// XML (bog) output
////////////////////////////////////////////////////////////////

  /** Writes the document as XML: a bajaObjectGraph root holding the value's "p" element. */
  public static class XmlPlugin
    implements IEncoderPlugin
  {
    public XmlPlugin(OutputStream out) { this.raw = out; this.out = new XWriter(out); }

    public IEncoderPlugin encodeDocStart() throws IOException { out.prolog().w("<bajaObjectGraph version=\"4.0\">\n"); return this; }
    public IEncoderPlugin encodeDocEnd() throws IOException { out.w("</bajaObjectGraph>\n"); return this; }
    public IEncoderPlugin start(String type) throws IOException { indent(); out.w('<').w(type); return this; }
    public IEncoderPlugin startArray(String key) throws IOException { return this; }
    public IEncoderPlugin endArray() throws IOException { return this; }
    public IEncoderPlugin end() throws IOException { out.w("/>\n"); return this; }
    public IEncoderPlugin end(String type) throws IOException { indent(); out.w("</").w(type).w(">\n"); return this; }
    public IEncoderPlugin endAttr() throws IOException { out.w(">\n"); return this; }
    public IEncoderPlugin newLine() throws IOException { out.w('\n'); return this; }
    public IEncoderPlugin endProp() throws IOException { out.w("/>\n"); return this; }
    public IEncoderPlugin key(String key) throws IOException { return this; }
    public IEncoderPlugin attr(String name, boolean val) throws IOException { return attr(name, String.valueOf(val)); }
    public IEncoderPlugin attr(String name, double val) throws IOException { return attr(name, String.valueOf(val)); }
    public IEncoderPlugin attr(String name, String str) throws IOException { out.attr(name, str); return this; }
    public IEncoderPlugin attrSafe(String name, String str) throws IOException { return attr(name, str); }
    public IEncoderPlugin value(String str) throws IOException { out.safe(str); return this; }
    public IEncoderPlugin comment(String text) throws IOException { indent(); out.w("<!-- ").w(text).w(" -->\n"); return this; }
    public IEncoderPlugin incrementIndent() throws IOException { indent += 2; return this; }
    public IEncoderPlugin decrementIndent() throws IOException { indent -= 2; return this; }
    public IEncoderPlugin indent() throws IOException { out.indent(indent); return this; }
    public int getIndent() { return indent; }
    public IEncoderPlugin encodeType(Type type) throws IOException { return attr("t", type.toString()); }
    public void flush() throws IOException { out.flush(); }
    public void close() throws IOException { out.close(); }
    public boolean isZipped() { return zip != null; }

    /** Writes the document as the one entry, "file.xml", of a zip. */
    public void setZipped(boolean on) throws IOException
    {
      if (on == isZipped()) return;
      if (!on) throw new IOException("Cannot unzip a started document");
      zip = new java.util.zip.ZipOutputStream(raw);
      zip.putNextEntry(new java.util.zip.ZipEntry("file.xml"));
      out = new XWriter(zip);
    }

    private final OutputStream raw;
    private java.util.zip.ZipOutputStream zip;
    private XWriter out;
    private int indent;
  }
}
