// Stand-in for the host framework's permissions of a user by category (the framework core is absent): "super", or the permissions of each category index, e.g. "1=rw,2=r" (or ";" between categories).
package javax.baja.security;

import java.util.Map;
import java.util.TreeMap;

import javax.baja.category.BCategoryMask;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPermissionsMap
  extends BSimple
{
  public static final BPermissionsMap SUPER_USER = new BPermissionsMap(true, new TreeMap<>());
  public static final BPermissionsMap DEFAULT = new BPermissionsMap(false, new TreeMap<>());

  private BPermissionsMap(boolean superUser, TreeMap<Integer, BPermissions> byCategory)
  {
    this.superUser = superUser;
    this.byCategory = byCategory;
  }

  public boolean isSuperUser() { return superUser; }

  /** One more than the highest category index the map grants on. */
  public int size() { return byCategory.isEmpty() ? 0 : byCategory.lastKey() + 1; }

  /** What the map grants on the category of the index, or null when it grants nothing there. */
  public BPermissions getPermissions(int index) { return byCategory.get(index); }

  /** What the map grants on an object of the categories of the mask: the union over its categories. */
  public BPermissions getPermissions(BCategoryMask mask)
  {
    if (superUser) return BPermissions.all;
    BPermissions p = BPermissions.none;
    for (Map.Entry<Integer, BPermissions> e : byCategory.entrySet())
      if (mask.get(e.getKey())) p = p.or(e.getValue());
    return p;
  }

  /** What either map grants: super if either is, else the union per category. */
  public BPermissionsMap or(BPermissionsMap m)
  {
    if (superUser || m.superUser) return SUPER_USER;
    TreeMap<Integer, BPermissions> u = new TreeMap<>(byCategory);
    for (Map.Entry<Integer, BPermissions> e : m.byCategory.entrySet()) u.merge(e.getKey(), e.getValue(), BPermissions::or);
    return new BPermissionsMap(false, u);
  }

  public String encodeToString()
  {
    if (superUser) return "super";
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<Integer, BPermissions> e : byCategory.entrySet())
      sb.append(sb.length() == 0 ? "" : ",").append(e.getKey()).append('=').append(e.getValue().encodeToString());
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    if (s.trim().equals("super")) return SUPER_USER;
    TreeMap<Integer, BPermissions> m = new TreeMap<>();
    for (String entry : s.split("[,;]"))
    {
      int eq = entry.indexOf('=');
      if (eq > 0) m.put(Integer.parseInt(entry.substring(0, eq).trim()), BPermissions.make(entry.substring(eq + 1).trim()));
    }
    return new BPermissionsMap(false, m);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermissionsMap.class);

  private final boolean superUser;
  private final TreeMap<Integer, BPermissions> byCategory;
}
