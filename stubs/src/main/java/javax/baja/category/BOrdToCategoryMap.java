// Stand-in for the host framework's map of ords to category masks (category module absent): "ord=mask;ord=mask".
package javax.baja.category;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrdToCategoryMap
  extends BSimple
{
  public static final BOrdToCategoryMap DEFAULT = new BOrdToCategoryMap(new LinkedHashMap<>());

  private BOrdToCategoryMap(Map<String, BCategoryMask> map) { this.map = map; }

  /** The map of each ord to the mask at the same index. */
  public static BOrdToCategoryMap make(BOrd[] ords, BCategoryMask[] masks)
  {
    Map<String, BCategoryMask> m = new LinkedHashMap<>();
    for (int i = 0; i < ords.length; ++i) m.put(ords[i].toString(), masks[i]);
    return new BOrdToCategoryMap(m);
  }

  public int size() { return map.size(); }
  public BOrd getOrd(int index) { return BOrd.make(new java.util.ArrayList<>(map.keySet()).get(index)); }
  public BCategoryMask getCategoryMask(int index) { return new java.util.ArrayList<>(map.values()).get(index); }

  /** The mask mapped to the ord, or null (also for no ord, as of an unmounted component). */
  public BCategoryMask getCategoryMask(BOrd ord) { return ord == null ? null : map.get(ord.toString()); }

  /** The mask of the ord, else of its nearest mapped ancestor ("a/b" under "a"), or null. */
  public BCategoryMask getAppliedCategoryMask(BOrd ord)
  {
    if (ord == null) return null;
    for (String s = ord.toString(); ; s = s.substring(0, s.lastIndexOf('/')))
    {
      BCategoryMask m = map.get(s);
      if (m != null || s.lastIndexOf('/') < 0) return m;
    }
  }

  /** A copy of this map with the ord mapped to the mask, or unmapped for null. */
  public BOrdToCategoryMap setCategoryMask(BOrd ord, BCategoryMask mask)
  {
    Map<String, BCategoryMask> m = new LinkedHashMap<>(map);
    if (mask == null) m.remove(ord.toString()); else m.put(ord.toString(), mask);
    return new BOrdToCategoryMap(m);
  }

  public String encodeToString()
  {
    StringBuilder s = new StringBuilder();
    for (Map.Entry<String, BCategoryMask> e : map.entrySet())
      s.append(s.length() == 0 ? "" : ";").append(e.getKey()).append('=').append(e.getValue().encodeToString());
    return s.toString();
  }

  public BObject decodeFromString(String s)
  {
    Map<String, BCategoryMask> m = new LinkedHashMap<>();
    for (String e : s.split(";"))
    {
      int eq = e.lastIndexOf('=');
      if (eq > 0) m.put(e.substring(0, eq), (BCategoryMask)BCategoryMask.NULL.decodeFromString(e.substring(eq + 1)));
    }
    return new BOrdToCategoryMap(m);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdToCategoryMap.class);

  private final Map<String, BCategoryMask> map;
}
