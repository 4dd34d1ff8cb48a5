// Stand-in for the host framework's value document decoder: reads a value tree through a plugin (XML "bog" by default) (the framework core is absent).
package javax.baja.io;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.logging.Logger;

import com.tridium.driver.upgrade.Upgrade;
import com.tridium.nre.util.IElement;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BModule;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeException;
import javax.baja.xml.XElem;
import javax.baja.xml.XException;
import javax.baja.xml.XParser;

/** Reads what {@link ValueDocEncoder} writes. */
public class ValueDocDecoder
  implements AutoCloseable
{
  public static final int ELEM_START = 1;
  public static final int ELEM_END = 2;

  /** The input format: a pull parser over elements. */
  public interface IDecoderPlugin
  {
    BValue decodeDocument(ValueDocDecoder decoder) throws Exception;
    int next() throws Exception;
    IElement elem();
    void skip() throws Exception;
    void skip(int toDepth) throws Exception;
    int type();
    int line();
    int column();
    void close();
    int depth();
    String getEncoding() throws IOException;
    boolean isZipped() throws IOException;
    IElement parse() throws Exception;
    IElement parse(boolean close) throws Exception;
    IElement parseCurrent() throws Exception;
    IElement parseCurrent(boolean close) throws Exception;
    ITypeResolver getTypeResolver();
    void setTypeResolver(ITypeResolver typeResolver);
    RuntimeException err(String msg, Throwable cause);
    RuntimeException err(String msg);
    void warningAndSkip(String msg) throws RuntimeException;
    void warning(String msg) throws RuntimeException;
    Logger getLog();
    void setLog(Logger log);
    int getWarningCount();

    default BSimple decodeSimple(ValueDocDecoder decoder, Type type, String encoding, Context cx) throws IOException
    {
      return (BSimple)((BSimple)type.getInstance()).decodeFromString(encoding);
    }
  }

  /** Makes the values that elements name. */
  public interface ITypeResolver
  {
    BModule loadModule(ValueDocDecoder decoder, BComplex parent, String propName, String moduleStr, String typeStr);
    BValue newInstance(ValueDocDecoder decoder, BComplex parent, String propName, Property prop, String typeStr);
  }

  public ValueDocDecoder(InputStream in) throws Exception { this(new BogDecoderPlugin(in), null); }
  public ValueDocDecoder(File file) throws Exception { this(new BogDecoderPlugin(file), null); }
  /** Reads a file of a file space, plain or zipped. */
  public ValueDocDecoder(javax.baja.file.BIFile file) throws Exception { this(new BogDecoderPlugin(file), null); }
  public ValueDocDecoder(IDecoderPlugin plugin) throws Exception { this(plugin, null); }

  public ValueDocDecoder(IDecoderPlugin plugin, Context cx) throws Exception
  {
    this.plugin = plugin;
    this.cx = cx;
  }

  /** The value of an XML text written by {@link ValueDocEncoder#marshal}. */
  public static BValue unmarshal(String s) throws Exception
  {
    try (ValueDocDecoder d = new ValueDocDecoder(new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8))))
    {
      return d.decodeDocument();
    }
  }

  public IDecoderPlugin getPlugin() { return plugin; }
  public Context getContext() { return cx; }
  public ITypeResolver getTypeResolver() { return plugin.getTypeResolver(); }
  public void setTypeResolver(ITypeResolver r) { plugin.setTypeResolver(r); }
  /**
   * This stub always returns false, so decode never skips a type, unlike the framework's decoder,
   * which refuses blacklisted types.
   */
  public boolean isTypeBlackListed(Type type) { return false; }

  public BValue decodeDocument() throws Exception { return plugin.decodeDocument(this); }
  /** Decodes the document; the stand-in always reads it whole and closes nothing. */
  public BValue decodeDocument(boolean close) throws Exception { return decodeDocument(); }

  public int next() throws Exception { return plugin.next(); }
  public int type() { return plugin.type(); }
  public IElement elem() { return plugin.elem(); }
  public int depth() { return plugin.depth(); }
  public void skip() throws Exception { plugin.skip(); }
  public RuntimeException err(String msg) { return plugin.err(msg); }
  public RuntimeException err(String msg, Throwable cause) { return plugin.err(msg, cause); }
  public void warningAndSkip(String msg) { plugin.warningAndSkip(msg); }
  public void warning(String msg) { plugin.warning(msg); }

  /** Decodes the value whose element start is current, ending on its end. */
  public BValue decode() throws Exception
  {
    return decode(null, null, null);
  }

  private BValue decode(BComplex parent, String name, BValue existing) throws Exception
  {
    IElement e = plugin.elem();
    int depth = plugin.depth();
    Property prop = parent == null || name == null ? null : parent.getProperty(name);
    String t = e.get("t", null);
    String enc = e.get("v", null);
    boolean old = t != null && upgrades().containsKey(t);
    BValue v;
    boolean raw = inOld && t == null && existing == null;   // an old value's leaf of its own type: kept as its text
    if (t == null && existing != null) v = existing;
    else if (raw) v = enc != null ? BString.make(enc) : new OldValue(null);
    else if ((inOld || old) && !isType(t)) v = new OldValue(t);
    else
    {
      v = getTypeResolver().newInstance(this, parent, name, prop, t);
      if (v == null) return null;
      if (isTypeBlackListed(v.getType())) { skipTo(depth); return null; }
    }
    if (v instanceof BSimple && enc != null && !raw) v = plugin.decodeSimple(this, v.getType(), enc, cx);
    else if (v instanceof BComplex && v == (prop == null ? null : prop.getDefaultValue())) v = v.newCopy(true);
    boolean outer = !inOld;
    inOld = inOld || old || v instanceof OldValue;
    try
    {
      if (v instanceof BComplex) decodeChildren((BComplex)v, depth);
      else skipTo(depth);
    }
    finally
    {
      if (outer) inOld = false;
    }
    // an old value, read whole, is handed to the upgrade that lists its type
    return outer && inOldTree(v) ? upgrade(v, existing) : v;
  }

  private static boolean isType(String spec)
  {
    try
    {
      Sys.getType(spec);
      return true;
    }
    catch (TypeException e)
    {
      return false;
    }
  }

  private static boolean inOldTree(BValue v) { return v instanceof OldValue || upgrades().containsKey(v.getType().toString()); }

  /**
   * The value that replaces an old value: what the upgrade listing its type makes of it (null when
   * none does), holding the components and upgraded values of the old one's slots; a value of a
   * current type stays, its old slots replaced.
   */
  private BValue upgrade(BValue v, BValue target)
  {
    Upgrade up = upgrades().get(v.getType().toString());
    BValue r = v instanceof OldValue && up == null ? null : v;
    if (up != null)
    {
      try
      {
        r = up.upgrade(v, target);
      }
      catch (RuntimeException e)
      {
        warning("Cannot upgrade " + v.getType() + ": " + e);
        r = null;
      }
    }
    if (!(r instanceof BComplex) || !(v instanceof BComplex)) return r;
    BComplex from = (BComplex)v, to = (BComplex)r;
    for (Property p : from.getPropertiesArray())
    {
      BValue kid = from.get(p);
      boolean oldKid = inOldTree(kid);
      if (!oldKid && !(kid instanceof BComponent)) continue;
      Property tp = to.getProperty(p.getName());
      BValue cur = tp == null || to == from ? null : to.get(tp);
      BValue k = upgrade(kid, cur);
      if (k == kid && to == from) continue;
      if (to == from)
      {
        if (k != null) from.set(p, k, cx);
        else if (p.isFrozen()) from.set(p, p.getDefaultValue().newCopy(true), cx);
        else if (from instanceof BComponent) ((BComponent)from).remove(p, cx);
        continue;
      }
      if (k == null || (tp != null && (tp.isDynamic() || !k.getType().is(tp.getType())))) continue;
      if (k instanceof BComplex && ((BComplex)k).getParent() != null && k != cur) k = k.newCopy(true);
      if (tp != null) to.set(tp, k, cx);
      else if (k instanceof BComponent && to instanceof BComponent) ((BComponent)to).add(p.getName(), k, from.getFlags(p), cx);
    }
    return r;
  }

  /** The upgrades by the "module:Type" specs of the old types they list. */
  private static Map<String, Upgrade> upgrades()
  {
    if (upgrades == null)
    {
      Map<String, Upgrade> m = new HashMap<>();
      for (Upgrade u : ServiceLoader.load(Upgrade.class, Upgrade.class.getClassLoader()))
        for (String spec : u.upgradableClasses()) m.put(spec, u);
      upgrades = m;
    }
    return upgrades;
  }

  /** A value of a type that is no longer installed, as read: its slots are dynamic, its type the one the document names. */
  static class OldValue
    extends BComponent
  {
    OldValue(String spec)
    {
      int colon = spec == null ? -1 : spec.indexOf(':');
      type = colon < 0 ? TYPE : new Type(OldValue.class, spec.substring(0, colon), spec.substring(colon + 1)) {};
    }

    public Type getType() { return type; }
    public static final Type TYPE = Sys.loadType(OldValue.class);
    private final Type type;
  }

  private static volatile Map<String, Upgrade> upgrades;
  private boolean inOld;

  private void decodeChildren(BComplex c, int depth) throws Exception
  {
    while (true)
    {
      if (plugin.type() == ELEM_END && plugin.depth() == depth) return;
      int t = plugin.next();
      if (t == -1) throw err("Unexpected end of document");
      if (t == ELEM_END && plugin.depth() == depth) return;
      if (t != ELEM_START) continue;
      IElement k = plugin.elem();
      if (!"p".equals(k.name())) { plugin.skip(); continue; }
      String n = k.get("n", null);
      Property p = n == null ? null : c.getProperty(n);
      BValue kv = decode(c, n, p != null && p.isFrozen() ? c.get(p) : null);
      if (kv == null) continue;
      String f = k.get("f", null);
      String x = k.get("x", null);
      if (p != null && p.isFrozen())
      {
        if (kv != c.get(p)) c.set(p, kv, cx);
        if (f != null) c.setFlags(p, Flags.decodeFromString(f), cx);
      }
      else if (n != null)
      {
        BFacets facets = x == null ? BFacets.NULL : (BFacets)BFacets.NULL.decodeFromString(x);
        int flags = f == null ? 0 : Flags.decodeFromString(f);
        if (p != null) c.set(p, kv, cx);
        else if (c instanceof BComponent) ((BComponent)c).add(n, kv, flags, facets, cx);
        else if (c instanceof BVector) ((BVector)c).add(n, kv, flags);
        else warning("No property " + n + " in " + c.getType());
      }
    }
  }

  private void skipTo(int depth) throws Exception
  {
    if (plugin.type() == ELEM_END && plugin.depth() == depth) return;
    plugin.skip(depth);
  }

  public void close() { plugin.close(); }

  private final IDecoderPlugin plugin;
  private final Context cx;

////////////////////////////////////////////////////////////////
// Bog type resolver
////////////////////////////////////////////////////////////////

  /** Makes values by type spec; with no type the frozen property's default stands. */
  public static class BogTypeResolver
    implements ITypeResolver
  {
    public BModule loadModule(ValueDocDecoder decoder, BComplex parent, String propName, String moduleStr, String typeStr)
    {
      return Sys.loadModule(moduleStr);
    }

    public BValue newInstance(ValueDocDecoder decoder, BComplex parent, String propName, Property prop, String typeStr)
    {
      if (typeStr == null)
      {
        if (prop != null) return prop.getDefaultValue();
        decoder.warningAndSkip("Missing type for " + propName);
        return null;
      }
      try
      {
        return (BValue)Sys.getType(typeStr).getInstance();
      }
      catch (TypeException e)
      {
        decoder.warningAndSkip("Type not found: " + typeStr + " (" + propName + ")");
        return null;
      }
    }
  }

////////////////////////////////////////////////////////////////
// XML (bog) input
////////////////////////////////////////////////////////////////

  /** Reads the XML form: a bajaObjectGraph root holding one "p" element. */
  public static class BogDecoderPlugin
    implements IDecoderPlugin
  {
    public BogDecoderPlugin(InputStream in) throws IOException { this.p = XParser.make(in); }
    public BogDecoderPlugin(File f) throws IOException { this(new FileInputStream(f)); }

    /** Reads a file, plain or zipped (its first entry). */
    public BogDecoderPlugin(javax.baja.file.BIFile file) throws IOException { this(unzip(file.getInputStream())); }

    private static InputStream unzip(InputStream in) throws IOException
    {
      java.io.BufferedInputStream b = new java.io.BufferedInputStream(in);
      b.mark(2);
      boolean zipped = b.read() == 'P' && b.read() == 'K';
      b.reset();
      if (!zipped) return b;
      java.util.zip.ZipInputStream z = new java.util.zip.ZipInputStream(b);
      if (z.getNextEntry() == null) throw new IOException("Empty zip");
      return z;
    }

    public BValue decodeDocument(ValueDocDecoder decoder) throws Exception
    {
      try
      {
        if (next() != ELEM_START || !elem().name().equals("bajaObjectGraph")) throw err("Expected <bajaObjectGraph>");
        while (next() != ELEM_START)
          if (type() == -1 || (type() == ELEM_END && depth() == 1)) throw err("Empty document");
        return decoder.decode();
      }
      finally
      {
        close();
      }
    }

    public int next() { return p.next(); }
    public IElement elem() { return p.elem(); }
    public void skip() { p.skip(); }
    public void skip(int toDepth) { p.skip(toDepth); }
    public int type() { return p.type(); }
    public int line() { return p.line(); }
    public int column() { return p.column(); }
    public void close() { p.close(); }
    public int depth() { return p.depth(); }
    public String getEncoding() { return "UTF-8"; }
    /**
     * This stub returns false even when the BIFile constructor unzipped the input, unlike the
     * framework's plugin, which reports whether the input was zipped.
     */
    public boolean isZipped() { return false; }
    public IElement parse() { return p.parse(); }
    public IElement parse(boolean close) { return p.parse(close); }
    public IElement parseCurrent() { return p.parseCurrent(); }
    public IElement parseCurrent(boolean close) { return p.parseCurrent(close); }
    public ITypeResolver getTypeResolver() { return resolver; }
    public void setTypeResolver(ITypeResolver r) { resolver = r; }
    public RuntimeException err(String msg, Throwable cause) { return new XException(msg + " [line " + p.line() + "]", cause); }
    public RuntimeException err(String msg) { return new XException(msg + " [line " + p.line() + "]"); }

    public void warningAndSkip(String msg)
    {
      warning(msg);
      if (type() == ELEM_START) skip();
    }

    public void warning(String msg)
    {
      warnings++;
      log.warning(msg + " [line " + p.line() + "]");
    }

    public Logger getLog() { return log; }
    public void setLog(Logger l) { log = l; }
    public int getWarningCount() { return warnings; }

    private final XParser p;
    private ITypeResolver resolver = new BogTypeResolver();
    private Logger log = Logger.getLogger("sys.bog");
    private int warnings;
  }
}
