// Stand-in for the host framework's immutable name/value map used as slot metadata (the framework core is absent).
package javax.baja.sys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.util.BFormat;

public final class BFacets
  extends BSimple
  implements Context
{
  public static final String MIN = "min";
  public static final String MAX = "max";
  public static final String PRECISION = "precision";
  public static final String UNITS = "units";
  public static final String RADIX = "radix";
  public static final String RANGE = "range";
  public static final String TRUE_TEXT = "trueText";
  public static final String FALSE_TEXT = "falseText";
  public static final String FIELD_EDITOR = "fieldEditor";
  public static final String UX_FIELD_EDITOR = "uxFieldEditor";
  public static final String FIELD_WIDTH = "fieldWidth";
  public static final String MULTI_LINE = "multiLine";
  public static final String SECURITY = "security";
  public static final String SHOW_MILLISECONDS = "showMilliseconds";
  public static final String SHOW_SECONDS = "showSeconds";
  public static final String SHOW_TIME_ZONE = "showTimeZone";
  public static final String TARGET_TYPE = "targetType";
  public static final String ALLOW_NULL = "allowNull";
  public static final String SKIP_INTERN_PICKLE = "skipInternPickle";

  public static final BFacets NULL = new BFacets(Collections.<String, BObject>emptyMap());
  public static final BFacets DEFAULT = NULL;
  public static final BFacets EMPTY = NULL;

  private BFacets(Map<String, BObject> map) { this.map = map; }

  public static BFacets make(String key, BObject value)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    m.put(key, value);
    return new BFacets(m);
  }

  public static BFacets make(String key, boolean v) { return make(key, BBoolean.make(v)); }
  /** The facets of their encoded form. */
  public static BFacets make(String encoded)
  {
    try { return (BFacets)NULL.decodeFromString(encoded); }
    catch (IOException e) { throw new IllegalArgumentException(encoded, e); }
  }
  public static BFacets make(String key, int v) { return make(key, BInteger.make(v)); }
  public static BFacets make(String key, long v) { return make(key, BLong.make(v)); }
  public static BFacets make(String key, float v) { return make(key, BFloat.make(v)); }
  public static BFacets make(String key, double v) { return make(key, BDouble.make(v)); }
  public static BFacets make(String key, String v) { return make(key, BString.make(v)); }
  public static BFacets make(String key, javax.baja.data.BIDataValue v) { return make(key, (BObject)v); }
  // Values that are both a BObject and a BIDataValue: picked over the two overloads above.
  /** Other simples that are data values too (its erasure, BSimple, keeps it apart from the overloads above). */
  public static <T extends BSimple & javax.baja.data.BIDataValue> BFacets make(String key, T v) { return make(key, (BObject)v); }

  public static BFacets make(String k1, BObject v1, String k2, BObject v2) { return make(new String[] { k1, k2 }, new BObject[] { v1, v2 }); }
  public static BFacets make(String k1, BObject v1, String k2, BObject v2, String k3, BObject v3) { return make(new String[] { k1, k2, k3 }, new BObject[] { v1, v2, v3 }); }

  public static BFacets make(String[] keys, javax.baja.data.BIDataValue[] values) { return make(keys, java.util.Arrays.copyOf(values, values.length, BObject[].class)); }

  public static BFacets make(String[] keys, BBoolean[] values) { return make(keys, (BObject[])values); }
  public static BFacets make(String[] keys, BString[] values) { return make(keys, (BObject[])values); }

  public static BFacets make(String[] keys, BObject[] values)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    for (int i = 0; i < keys.length; ++i) if (values[i] != null) m.put(keys[i], values[i]);
    return m.isEmpty() ? NULL : new BFacets(m);
  }

  public static BFacets make(Map<String, ?> map)
  {
    if (map == null || map.isEmpty()) return NULL;
    Map<String, BObject> m = new LinkedHashMap<>();
    for (Map.Entry<String, ?> e : map.entrySet()) m.put(e.getKey(), (BObject)e.getValue());
    return new BFacets(m);
  }

  /** The union of two facet sets; b's values win. */
  public static BFacets make(java.util.Hashtable<String, ? extends javax.baja.data.BIDataValue> table)
  {
    Map<String, BObject> m = new java.util.LinkedHashMap<>();
    for (Map.Entry<String, ? extends javax.baja.data.BIDataValue> e : table.entrySet()) m.put(e.getKey(), (BObject)e.getValue());
    return make(m);
  }

  public static BFacets make(BFacets facets) { return facets; }

  public static BFacets make(BFacets a, BFacets b)
  {
    if (a == null || a.isNull()) return b == null ? NULL : b;
    if (b == null || b.isNull()) return a;
    Map<String, BObject> m = new LinkedHashMap<>(a.map);
    m.putAll(b.map);
    return new BFacets(m);
  }

  public static BFacets make(BFacets base, String key, BObject value) { return make(base, make(key, value)); }
  public static BFacets make(BFacets base, String key, int value) { return make(base, make(key, value)); }
  public static BFacets make(BFacets base, String key, javax.baja.data.BIDataValue value) { return make(base, key, (BObject)value); }
  /** Simples that are data values too take this form, so neither of the above is ambiguous. */
  public static <T extends BSimple & javax.baja.data.BIDataValue> BFacets make(BFacets base, String key, T value) { return make(base, key, (BObject)value); }

  public static BFacets makeRemove(BFacets base, String key)
  {
    if (base == null || !base.map.containsKey(key)) return base == null ? NULL : base;
    Map<String, BObject> m = new LinkedHashMap<>(base.map);
    m.remove(key);
    return make(m);
  }

  public static BFacets makeRemove(BFacets base, String[] keys)
  {
    BFacets f = base;
    for (String k : keys) f = makeRemove(f, k);
    return f;
  }

  public static BFacets makeBoolean(String trueText, String falseText)
  {
    return make(TRUE_TEXT, BString.make(trueText), FALSE_TEXT, BString.make(falseText));
  }

  public static BFacets makeBoolean(BString trueText, BString falseText) { return makeBoolean(trueText.getString(), falseText.getString()); }
  public static BFacets makeBoolean(BFormat trueText, BFormat falseText) { return makeBoolean(String.valueOf(trueText), String.valueOf(falseText)); }

  public static BFacets makeNumeric(int precision) { return make(PRECISION, precision); }
  public static BFacets makeNumeric(BObject units, int precision)
  {
    return units == null ? makeNumeric(precision) : make(UNITS, units, PRECISION, BInteger.make(precision));
  }
  public static BFacets makeNumeric(BObject units, int precision, double min, double max)
  {
    return make(makeNumeric(units, precision), make(MIN, BDouble.make(min), MAX, BDouble.make(max)));
  }
  public static BFacets makeNumeric(BObject units, double min, double max)
  {
    return make(units == null ? NULL : make(UNITS, units), make(MIN, BDouble.make(min), MAX, BDouble.make(max)));
  }

  public static BFacets makeInt(int min, int max) { return make(MIN, BInteger.make(min), MAX, BInteger.make(max)); }
  /** The facets of an integer in the units. */
  public static BFacets makeInt(BObject units) { return make(UNITS, units); }
  public static BFacets makeInt(BObject units, int min, int max)
  {
    return make(units == null ? NULL : make(UNITS, units), makeInt(min, max));
  }

  public static BFacets makeEnum(BEnumRange range) { return make(RANGE, range); }
  /** Enum facets with no range yet. */
  public static BFacets makeEnum() { return makeEnum(BEnumRange.NULL); }

  public static BFacets tryMake(Object o) { return o instanceof BFacets ? (BFacets)o : NULL; }

  public BObject get(String key) { return map.get(key); }

  public BObject get(String key, BObject def)
  {
    BObject v = map.get(key);
    return v == null ? def : v;
  }

  public BObject getFacet(String key) { return get(key); }

  // Context: facets passed where a context is expected
  public Context getBase() { return null; }
  public javax.baja.user.BUser getUser() { return null; }
  public BFacets getFacets() { return this; }
  public String getLanguage() { return Sys.getLanguage(); }
  public String getLanguageTag() { return getLanguage(); }

  public String gets(String key, String def)
  {
    BObject v = map.get(key);
    return v == null ? def : (v instanceof BString ? ((BString)v).getString() : v.toString());
  }

  public int geti(String key, int def)
  {
    BObject v = map.get(key);
    return v instanceof BNumber ? ((BNumber)v).intValue() : v instanceof BEnum ? ((BEnum)v).getOrdinal() : def;
  }

  public double getd(String key, double def)
  {
    BObject v = map.get(key);
    return v instanceof BNumber ? ((BNumber)v).doubleValue() : def;
  }

  public boolean getb(String key, boolean def)
  {
    BObject v = map.get(key);
    return v instanceof BBoolean ? ((BBoolean)v).getBoolean() : def;
  }

  public String[] list() { return map.keySet().toArray(new String[0]); }
  public int size() { return map.size(); }
  public boolean isNull() { return map.isEmpty(); }
  public boolean isEmpty() { return map.isEmpty(); }

  /** The facets as they are pickled; this stand-in keeps no intern table, so the option changes nothing. */
  public static BFacets makePickle(BFacets facets, String option) { return facets; }
  public Map<String, BObject> toMap() { return Collections.unmodifiableMap(map); }

  /**
   * This stub writes each entry as key=full type spec=value, joined by "|". Niagara writes a short
   * type code instead, as in "precision=i:1|min=d:0". Its decodeFromString below reads only this
   * stub's form, not strings encoded by Niagara.
   */
  public String encodeToString() throws IOException
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet())
    {
      if (sb.length() > 0) sb.append('|');
      BObject v = e.getValue();
      String enc = v instanceof BSimple ? ((BSimple)v).encodeToString() : v.toString();
      sb.append(e.getKey()).append('=').append(v.getType()).append('=').append(enc.replace("%", "%25").replace("|", "%7C"));
    }
    return sb.toString();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    if (s == null || s.isEmpty()) return NULL;
    List<String> parts = new ArrayList<>();
    for (String p : s.split("\\|")) parts.add(p);
    Map<String, BObject> m = new LinkedHashMap<>();
    for (String p : parts)
    {
      int a = p.indexOf('=');
      int b = p.indexOf('=', a + 1);
      if (a < 0 || b < 0) throw new IOException("Invalid facets: " + s);
      Type t = Sys.getType(p.substring(a + 1, b));
      BObject proto = t.getInstance();
      String enc = p.substring(b + 1).replace("%7C", "|").replace("%25", "%");
      m.put(p.substring(0, a), proto instanceof BSimple ? ((BSimple)proto).decodeFromString(enc) : proto);
    }
    return new BFacets(m);
  }

  public String toString(Context cx)
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet())
    {
      if (sb.length() > 0) sb.append(',');
      sb.append(e.getKey()).append('=').append(e.getValue().toString(cx));
    }
    return sb.toString();
  }

  public boolean equals(Object o) { return o instanceof BFacets && ((BFacets)o).map.equals(map); }
  public int hashCode() { return map.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFacets.class);

  private final Map<String, BObject> map;
}
