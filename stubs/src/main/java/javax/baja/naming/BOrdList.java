// Stand-in for the host framework's list of ords, encoded one per line (the framework core is absent).
package javax.baja.naming;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrdList
  extends BSimple
  implements Iterable<BOrd>
{
  public static final BOrdList DEFAULT = new BOrdList(new BOrd[0]);
  public static final BOrdList NULL = DEFAULT;

  public static BOrdList make(BOrd[] ords) { return new BOrdList(ords.clone()); }
  public static BOrdList make(BOrd ord) { return new BOrdList(new BOrd[] { ord }); }
  /** The list of its string encoding. */
  public static BOrdList make(String s) { return (BOrdList)DEFAULT.decodeFromString(s); }

  private BOrdList(BOrd[] ords) { this.ords = ords; }

  /** A new list of the list's ords and the ord last. */
  public static BOrdList add(BOrdList list, BOrd ord)
  {
    BOrd[] a = java.util.Arrays.copyOf(list.ords, list.ords.length + 1);
    a[list.ords.length] = ord;
    return new BOrdList(a);
  }

  public int size() { return ords.length; }
  public boolean isNull() { return ords.length == 0; }
  public BOrd get(int i) { return ords[i]; }
  public BOrd[] toArray() { return ords.clone(); }
  public Iterator<BOrd> iterator() { return Arrays.asList(ords).iterator(); }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (BOrd o : ords) sb.append(sb.length() == 0 ? "" : "\n").append(o);
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    List<BOrd> list = new ArrayList<>();
    for (String line : s.split("\n")) if (!line.trim().isEmpty()) list.add(BOrd.make(line));
    return new BOrdList(list.toArray(new BOrd[0]));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdList.class);

  private final BOrd[] ords;
}
