// Stand-in for the host framework's immutable map of names to text, encoded as name=value;... (the framework core is absent).
package javax.baja.util;

import java.util.Map;
import java.util.TreeMap;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNameMap
  extends BSimple
{
  public static final BNameMap DEFAULT = new BNameMap(new TreeMap<String, String>());
  public static final BNameMap NULL = DEFAULT;

  public static BNameMap make(BNameMap base, String name, String value)
  {
    TreeMap<String, String> m = new TreeMap<>(base.map);
    m.put(name, value);
    return new BNameMap(m);
  }

  public static BNameMap make(BNameMap base, String name, BFormat value) { return make(base, name, value.getPattern()); }

  public static BNameMap make(Map<String, BFormat> names)
  {
    TreeMap<String, String> m = new TreeMap<>();
    names.forEach((k, v) -> m.put(k, v.getPattern()));
    return new BNameMap(m);
  }

  /** The names of both maps; the second wins where both name one. */
  public static BNameMap make(BNameMap base, BNameMap over)
  {
    TreeMap<String, String> m = new TreeMap<>(base.map);
    m.putAll(over.map);
    return new BNameMap(m);
  }

  public static BNameMap remove(BNameMap base, String name)
  {
    TreeMap<String, String> m = new TreeMap<>(base.map);
    m.remove(name);
    return new BNameMap(m);
  }

  private BNameMap(TreeMap<String, String> map) { this.map = map; }

  public String[] list() { return map.keySet().toArray(new String[0]); }
  public BFormat get(String name) { String s = map.get(name); return s == null ? null : BFormat.make(s); }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, String> e : map.entrySet())
      sb.append(sb.length() == 0 ? "" : ";").append(e.getKey()).append('=').append(e.getValue());
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    TreeMap<String, String> m = new TreeMap<>();
    for (String pair : s.split(";"))
    {
      int eq = pair.indexOf('=');
      if (eq > 0) m.put(pair.substring(0, eq), pair.substring(eq + 1));
    }
    return new BNameMap(m);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNameMap.class);

  private final TreeMap<String, String> map;
}
